package com.duowan.appupdatelib.callback

import com.duowan.appupdatelib.bean.UpdateEntity

/**
 * 后台下载服务桥接接口
 * <p>
 * 提供绑定和解绑后台下载服务的能力
 */
interface ServiceBridge {

	/**
	 * 绑定下载服务并开始下载
	 *
	 * @param updateEntity 更新实体
	 * @param listener     下载监听器
	 */
	fun bindService(updateEntity: UpdateEntity, listener: DownloadListener?)

	/**
	 * 释放资源
	 */
	fun release()

	/**
	 * 解绑下载服务
	 */
	fun unbindService()
}

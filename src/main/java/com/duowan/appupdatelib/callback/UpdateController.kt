package com.duowan.appupdatelib.callback

import android.content.Context
import com.duowan.appupdatelib.bean.UpdateEntity

/**
 * 更新控制器接口
 * <p>
 * 提供更新流程中的核心控制功能，包括检查更新、下载、错误处理等
 */
interface UpdateController {

	/**
	 * 获取上下文
	 *
	 * @return Android 上下文
	 */
	val context: Context?

	/**
	 * 获取网络服务
	 *
	 * @return NetworkService 实例
	 */
	val networkService: NetworkService?

	/**
	 * 取消当前操作
	 */
	fun cancel()

	/**
	 * 重试当前操作
	 */
	fun retry()

	/**
	 * 检查更新
	 *
	 * @param updateEntity 包含更新配置的实体
	 * @param cb 更新控制器
	 */
	fun checkUpdate(updateEntity: UpdateEntity, cb: UpdateController)

	/**
	 * 检查更新完成回调
	 *
	 * @param cb 更新控制器
	 */
	fun onCheckComplete(cb: UpdateController)

	/**
	 * 开始下载
	 *
	 * @param updateEntity 更新实体（包含下载地址、文件名等信息）
	 * @param isExternal   是否为外部调用
	 * @param listener     下载开始监听器
	 */
	fun startDownload(updateEntity: UpdateEntity, isExternal: Boolean = false, listener: DownloadStartListener? = null)

	/**
	 * 设置服务器索引
	 *
	 * @param serverIndex 服务器索引
	 */
	fun setServerIndex(serverIndex: Int)

	/**
	 * 下载开始回调监听器
	 */
	interface DownloadStartListener {
		/**
		 * 下载开始后触发
		 */
		fun onDownloadStart()
	}

	/**
	 * 解析 JSON 字符串生成 UpdateEntity
	 *
	 * @param json 包含版本信息的 JSON 字符串
	 * @return 解析后的 UpdateEntity 对象
	 */
	@Throws(Exception::class)
	fun parseUpdateEntity(json: String): UpdateEntity?
}

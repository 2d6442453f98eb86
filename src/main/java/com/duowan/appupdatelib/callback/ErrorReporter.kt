package com.duowan.appupdatelib.callback

import com.duowan.appupdatelib.bean.UpdateEntity
import com.duowan.appupdatelib.download.DownloadStrategy

/**
 * 错误上报接口
 * <p>
 * 用于上报更新过程中的错误信息
 */
interface ErrorReporter {

	/**
	 * 获取错误码
	 */
	fun getErrorCode(): Int

	/**
	 * 上报错误信息
	 *
	 * @param download 下载策略
	 * @param index CDN 下标
	 * @param updateEntity 更新实体
	 * @param e 异常对象
	 */
	fun onRetry(download: DownloadStrategy, index: Int, updateEntity: UpdateEntity, e: Exception)
}

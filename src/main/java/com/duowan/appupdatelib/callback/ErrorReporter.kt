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
	val errorCode: Int

	/**
	 * 上报错误信息
	 *
	 * @param strategy 下载策略
	 * @param errorCode 错误码
	 * @param updateEntity 更新实体
	 * @param exception 异常对象
	 */
	fun reportError(
		strategy: DownloadStrategy,
		errorCode: Int,
		updateEntity: UpdateEntity?,
		exception: Exception?,
	)
}

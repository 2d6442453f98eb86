package com.duowan.appupdatelib.callback

import com.duowan.appupdatelib.bean.UpdateEntity
import java.io.File

/**
 * APK 下载监听器
 * <p>
 * 用于监听下载过程中的状态变化，包括开始、进度、完成和错误事件
 */
interface DownloadListener {

	/**
	 * 下载开始时触发
	 */
	fun onStart()

	/**
	 * 下载进度更新时触发
	 *
	 * @param progress  已下载字节数
	 * @param totalSize 文件总字节数
	 */
	fun onProgress(progress: Long, totalSize: Long)

	/**
	 * 下载完成时触发
	 *
	 * @param apk          下载完成的 APK 文件
	 * @param updateEntity 包含更新信息的实体
	 */
	fun onFinish(apk: File, updateEntity: UpdateEntity)

	/**
	 * 下载出错时触发
	 *
	 * @param e 下载过程中的异常信息
	 */
	fun onError(e: Throwable)
}

package com.duowan.appupdatelib.callback

import com.duowan.appupdatelib.bean.RequestEntity
import com.duowan.appupdatelib.bean.UpdateEntity
import com.duowan.appupdatelib.defaultimp.DownloadService
import java.io.File

/**
 * 网络服务抽象接口
 * <p>
 * 提供网络请求能力，用于配置检查和文件下载。
 */
interface NetworkService {

	/**
	 * 网络请求回调接口
	 * <p>
	 * 用于异步通知请求结果
	 */
	interface RequestCallback {

		/**
		 * 请求成功回调
		 *
		 * @param response 响应字符串
		 */
		fun onResponse(response: String)

		/**
		 * 请求失败回调
		 *
		 * @param e 异常信息
		 */
		fun onRequestFailure(e: Throwable)
	}

	/**
	 * 下载回调接口
	 * <p>
	 * 用于异步通知下载状态和进度
	 */
	interface DownloadCallback {

		/**
		 * 下载开始回调
		 */
		fun onStart()

		/**
		 * 下载进度回调
		 *
		 * @param progress  已下载字节数
		 * @param totalSize 文件总字节数
		 */
		fun onProgress(progress: Long, totalSize: Long)

		/**
		 * 下载成功回调
		 *
		 * @param file 下载完成的文件
		 */
		fun onSuccess(file: File)

		/**
		 * 下载失败回调
		 *
		 * @param e 异常信息
		 */
		fun onError(e: Throwable)
	}

	/**
	 * 发起网络请求
	 *
	 * @param url      请求地址
	 * @param params   请求实体
	 * @param cb 响应回调
	 */
	fun request(url: String, params: RequestEntity, cb: RequestCallback)

	/**
	 * 下载 APK 文件
	 *
	 * @param updateEntity 更新实体（包含下载地址、文件名等）
	 * @param callback     下载回调
	 */
	fun download(updateEntity: UpdateEntity, callback: DownloadService.ServiceDownloadCallback)

	/**
	 * 取消所有请求
	 */
	fun cancel()
}

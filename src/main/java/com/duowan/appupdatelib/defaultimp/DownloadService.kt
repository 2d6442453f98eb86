package com.duowan.appupdatelib.defaultimp

import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Binder
import android.os.Build
import android.os.IBinder
import com.duowan.appupdatelib.UpdateManager
import com.duowan.appupdatelib.bean.UpdateEntity
import com.duowan.appupdatelib.callback.DownloadListener
import com.duowan.appupdatelib.callback.NetworkService
import com.duowan.appupdatelib.log.LogFacade
import com.duowan.appupdatelib.utils.ResultReport
import java.io.File

/**
 * 后台下载服务
 * <p>
 * 通过 Binder 接口与外部通信
 */
class DownloadService : Service() {
	/**
	 * 下载 Binder
	 */
	inner class DownloadBinder : Binder() {

		// 当前绑定的回调对象
		private var downloadCallback: ServiceDownloadCallback? = null

		/** 当前下载实体，用于取消下载时调用 NetworkService.cancel() */
		private var currentUpdateEntity: UpdateEntity? = null

		/**
		 * 开始下载
		 *
		 * @param updateEntity 更新实体
		 * @param listener     下载监听器
		 */
		fun startDownload(updateEntity: UpdateEntity, listener: DownloadListener?) {
			// 保存当前下载实体，用于取消下载
			currentUpdateEntity = updateEntity
			// 创建新的回调对象
			val callback = ServiceDownloadCallback(updateEntity, listener)
			// Kept so cancelDownload can silence this callback; a later startDownload replaces it
			// and leaves the earlier callback live.
			downloadCallback = callback
			// 调用服务方法进行实际下载
			this@DownloadService.startDownload(updateEntity, callback)
		}

		/**
		 * 取消下载
		 */
		fun cancelDownload() {
			// 取消回调，防止后续回调继续处理
			downloadCallback?.cancel()
			// 调用 NetworkService 的 cancel 方法，确保下载真正被取消
			currentUpdateEntity?.getNetworkService()?.cancel()
			// 停止服务
			closeService()
		}
	}

	/**
	 * onBind 回调
	 *
	 * @param intent Intent
	 * @return Binder
	 */
	override fun onBind(intent: Intent?): IBinder {
		LogFacade.info(TAG, "service bind")
		// Set on every bind; each bind gets a fresh DownloadBinder, so callback and entity state
		// belong to that binding.
		isServiceRunning = true
		return DownloadBinder()
	}

	override fun onCreate() {
		super.onCreate()
	}

	override fun onDestroy() {
		super.onDestroy()
	}

	override fun onUnbind(intent: Intent?): Boolean {
		// Returning the default false means a later bind goes through onBind again, not onRebind.
		isServiceRunning = false
		return super.onUnbind(intent)
	}

	/**
	 * 关闭服务
	 */
	private fun closeService() {
		LogFacade.info(TAG, "service closed")
		// stopSelf ends the service only once no client is still bound, but the flag is cleared at
		// once.
		isServiceRunning = false
		stopSelf()
	}

	/**
	 * 服务内部下载实现
	 *
	 * @param updateEntity 更新实体
	 * @param listener     下载回调
	 */
	fun startDownload(updateEntity: UpdateEntity, listener: ServiceDownloadCallback) {
		// With a null networkService nothing starts and no callback ever fires.
		updateEntity.getNetworkService()?.download(updateEntity, listener)
	}

	/**
	 * Service 内部下载回调实现
	 * <p>
	 * 包装原始的 DownloadListener，在下载完成/出错时自动关闭 Service
	 */
	inner class ServiceDownloadCallback(
		private val updateEntity: UpdateEntity,
		listener: DownloadListener?,
	) : NetworkService.DownloadCallback {

		/**
		 * Mutable so cancel can drop the reference to the caller's listener.
		 */
		private var listener: DownloadListener? = listener

		// 是否已取消
		private var isCancelled = false

		/**
		 * 下载开始
		 */
		override fun onStart() {
			// Every callback checks this first, so events arriving after cancel are dropped.
			if (isCancelled) return
			listener?.onStart()
		}

		/**
		 * 下载进度
		 *
		 * @param progress  当前进度
		 * @param totalSize 总大小
		 */
		override fun onProgress(progress: Long, totalSize: Long) {
			if (isCancelled) return
			listener?.onProgress(progress, totalSize)
		}

		/**
		 * 下载成功
		 *
		 * @param apk 下载的文件
		 */
		override fun onSuccess(apk: File) {
			if (isCancelled) return
			// Reported before the listener runs, so it is counted even if onFinish throws.
			ResultReport.reportDownloadSuccess() // 上报下载完成
			listener?.onFinish(apk, updateEntity)
			// 下载完成后关闭 Service
			try {
				closeService()
			} catch (e: Exception) {
				e.printStackTrace()
				// Keeps isRunning consistent when stopping the service fails.
				setRunning(false)
			}
		}

		/**
		 * 下载错误
		 *
		 * @param e 错误信息
		 */
		override fun onError(e: Throwable) {
			if (isCancelled) return
			listener?.onError(e)
			// 下载错误后关闭 Service
			try {
				closeService()
			} catch (e: Exception) {
				e.printStackTrace()
				setRunning(false)
			}
		}

		/**
		 * 取消回调
		 */
		fun cancel() {
			listener = null
			isCancelled = true
		}
	}

	companion object {
		const val TAG = "DownloadService"

		/** Service 运行标志 */
		private var isServiceRunning = false

		/**
		 * 检查 Service 是否正在运行
		 */
		fun isRunning(): Boolean {
			return isServiceRunning
		}

		/**
		 * 标记 Service 运行状态
		 */
		fun setRunning(running: Boolean) {
			isServiceRunning = running
		}

		/**
		 * 绑定Service
		 * <p>
		 * 封装服务绑定的操作，包括启动 Service、绑定 Service 以及标记运行状态
		 *
		 * @param connection Service 连接回调
		 */
		fun bindService2(connection: ServiceConnection) {
			val serviceIntent = Intent(UpdateManager.getAppContext(), DownloadService::class.java)
			// Android O (API 26) 以下先用 startService 启动
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
				// Below API 26 the service is also started so it outlives the binding; from API 26
				// a background startService can throw, so only binding is used.
				UpdateManager.getAppContext().startService(serviceIntent)
			}
			UpdateManager.getAppContext().bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE)
			// Marked running as soon as binding is requested, before onBind runs and even if
			// binding fails.
			setRunning(true)
		}

		/**
		 * 检查 Service 是否正在运行
		 */
		fun checkRunning(): Boolean {
			return isRunning()
		}
	}
}

/*
 * Binds DownloadService through DownloadService.bindService2 and, once the connection arrives,
 * starts the download on the returned DownloadBinder. unbindService reverses this: it cancels any
 * started download, which also stops the service, and then unbinds through the app context if a
 * bind is recorded.
 */
package com.duowan.appupdatelib.defaultimp

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import com.duowan.appupdatelib.UpdateManager
import com.duowan.appupdatelib.bean.UpdateEntity
import com.duowan.appupdatelib.callback.DownloadListener
import com.duowan.appupdatelib.callback.ServiceBridge

/**
 * 后台下载服务桥接
 * <p>
 * 负责绑定和解绑 DownloadService
 */
class DefaultServiceBridge : ServiceBridge {

	// 下载 Binder
	private var downloadBinder: DownloadService.DownloadBinder? = null

	// Service 连接
	private var serviceConnection: ServiceConnection? = null

	// 是否已绑定
	private var isBound = false

	// 绑定 DownloadService
	override fun bindService(updateEntity: UpdateEntity, downloadListener: DownloadListener?) {
		// Each call replaces the stored connection, and that object is what unbindService later
		// passes to the app context.
		serviceConnection = object : ServiceConnection {
			override fun onServiceConnected(name: ComponentName, service: IBinder) {
				// Also set at bind time, so unbinding before the connection arrives still
				// calls unbindService.
				isBound = true
				// The cast only holds when the binder is DownloadService's own in-process
				// DownloadBinder.
				startBinderDownload(
					service as DownloadService.DownloadBinder,
					updateEntity,
					downloadListener
				)
			}

			override fun onServiceDisconnected(name: ComponentName) {
				isBound = false
			}
		}

		DownloadService.bindService2(serviceConnection!!)
		isBound = true
	}

	// 开启下载
	private fun startBinderDownload(
		binder: DownloadService.DownloadBinder,
		updateEntity: UpdateEntity,
		downloadListener: DownloadListener?,
	) {
		downloadBinder = binder
		downloadBinder!!.startDownload(updateEntity, downloadListener)
	}

	override fun release() {
		unbindService()
	}

	/**
	 * 解绑 DownloadService
	 * <p>
	 * 注意：解绑时取消下载，并关闭 Service
	 */
	override fun unbindService() {
		// 取消下载
		if (downloadBinder != null) {
			// downloadBinder is set only after the connection arrives, so unbinding before then
			// skips cancellation.
			downloadBinder!!.cancelDownload()
		}
		// 解绑 Service
		if (isBound && serviceConnection != null) {
			UpdateManager.getAppContext().unbindService(serviceConnection!!)
			isBound = false
		}
	}
}

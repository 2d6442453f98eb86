/*
 * Default download listener: progress is only logged, start and error are ignored, and a finished
 * APK goes straight to InstallUtils.verifyAndInstall.
 */
package com.duowan.appupdatelib.defaultimp

import com.duowan.appupdatelib.bean.UpdateEntity
import com.duowan.appupdatelib.callback.DownloadListener
import com.duowan.appupdatelib.callback.UpdateController
import com.duowan.appupdatelib.log.LogFacade
import com.duowan.appupdatelib.utils.InstallUtils
import java.io.File

/**
 * 默认的下载回调
 */
class DefaultDownloadListener : DownloadListener {

	override fun onProgress(progress: Long, totalSize: Long) {
		LogFacade.debug(TAG, "progress = $progress, total = $totalSize ")
	}

	override fun onFinish(apk: File, updateEntity: UpdateEntity) {
		// The install call requires a DownloadStartListener, so an empty one is passed because
		// nothing here reacts to it.
		InstallUtils.verifyAndInstall(updateEntity, apk, object : UpdateController.DownloadStartListener {
			override fun onDownloadStart() {
			}
		})
	}

	override fun onStart() {

	}

	override fun onError(e: Throwable) {

	}

	companion object{
		const val TAG = "DefaultDownloadListener"
	}
}

package com.cyratix.jolive.app.update

import android.os.Handler
import android.os.Looper
import android.provider.Settings
import com.cyratix.jolive.baseapi.AppInjector
import com.cyratix.jolive.baseapi.update.UpdateChecker
import com.cyratix.jolive.baseapi.update.UpdateStatus
import com.cyratix.jolive.baseapi.update.UpdateStatusAutoUpdate
import com.cyratix.jolive.baseapi.update.UpdateStatusNone
import com.cyratix.jolive.baseapi.update.UpdateStatusNotAvailable
import com.duowan.appupdatelib.UpdateHelper
import com.duowan.appupdatelib.callback.UpdateListener
import com.duowan.appupdatelib.utils.UpdatePrefs
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * The app's update check, the UpdateChecker that PluginManager registers. It sets up the update
 * library with the app's logger and version, and runs the library's automatic check with the
 * app's dialog controller and download handler: an update found is offered by
 * AppUpdateDialogController (once a day, or at once when forced) and returned as
 * UpdateStatusAutoUpdate with the dialog that offers it; no update, or a check that failed, gives
 * UpdateStatusNotAvailable; a check or download already running gives UpdateStatusNone.
 */
class UpdateManager : UpdateChecker {

    override suspend fun check(): UpdateStatus {
        val context = AppInjector.application
        val library = com.duowan.appupdatelib.UpdateManager
        library.setLogger(AppUpdateLogger())
            .setAppId(APP_ID)
            .setSourceVersion(context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: "")
            .setHdid(Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: "")
            .cleanOldApks(context)
        return suspendCancellableCoroutine { cont ->
            lateinit var helper: UpdateHelper
            helper = library.createBuilder(AppInjector.activity)
                .withUpdateDialog(AppUpdateDialogController())
                .withDownloadListener(UpdateDownloadHandler())
                .withCheckListener(object : UpdateListener {
                    override fun onStart() {}

                    // The library stops the check just before it hands a found update on, which
                    // clears its checking flag; the result is read once that has run.
                    override fun onStop() {
                        Handler(Looper.getMainLooper()).post {
                            cont.resume(when {
                                helper.checking -> UpdateStatusNotAvailable
                                UpdatePrefs.getInstance().isForceUpdate() -> UpdateStatusAutoUpdate(ForceUpdateDialog())
                                else -> UpdateStatusAutoUpdate(UpdateDialog())
                            })
                        }
                    }
                })
                .build()
            if (helper.isBusy()) {
                cont.resume(UpdateStatusNone)
            } else {
                helper.setServerIndex(UpdateHelper.MODE_AUTO)
            }
        }
    }

    companion object {
        const val APP_ID = "jolive"
    }
}

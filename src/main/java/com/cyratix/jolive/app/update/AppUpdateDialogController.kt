/*
 * Turns update-library callbacks into dialogs on the current activity. checkUpdate shows
 * UpdateDialog at most once per calendar day, keeping the last shown day in private preferences.
 * showUpdateDialog shows ForceUpdateDialog on every call. Both go through showDialogWhenResumed,
 * which waits for the resumed state, stores the update info and controller in UpdateStatusStore,
 * then adds the fragment.
 */
package com.cyratix.jolive.app.update

import android.content.Context
import android.content.SharedPreferences
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.duowan.appupdatelib.bean.UpdateEntity
import com.duowan.appupdatelib.callback.UpdateController
import com.duowan.appupdatelib.callback.UpdateHandler
import com.cyratix.jolive.baseapi.AppInjector
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import tv.athena.klog.api.LogFacade
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 更新 ui 实现
 */
class AppUpdateDialogController : UpdateHandler {
    /**
     * Read from AppInjector on each access, so it follows whichever activity the injector holds at
     * that moment.
     */
    private val activity: FragmentActivity
        get() = AppInjector.activity

    /**
     * The file name and key must stay unchanged or the once-a-day record is lost.
     */
    private val preferences: SharedPreferences
        get() = activity.getSharedPreferences("update", Context.MODE_PRIVATE)

    private fun readLastDialogDate(): String {
        // Before any save this returns the default, which never equals a formatted day, so the
        // first check shows the dialog.
        return preferences.getString(KEY_LAST_AUTO_DIALOG_SHOWN_DATE, "") ?: ""
    }

    private fun saveLastDialogDate(date: String) {
        preferences.edit().putString(KEY_LAST_AUTO_DIALOG_SHOWN_DATE, date).apply()
    }

    override fun install(updateInfo: UpdateEntity, file: File, fileExsits: Boolean) {
        LogFacade.info(TAG, "fileExsitsPrompt: $updateInfo")
    }

    /**
     * 该方法，是在每个自然日展示自动更新对话框
     */
    override fun checkUpdate(updateInfo: UpdateEntity, updateHelper: UpdateController) {
        LogFacade.info(TAG, "showAutoUpdateDialog: $updateInfo")
        // A check that arrives while the activity is in the background runs once it is resumed
        // again.
        activity.lifecycleScope.launchWhenResumed {
            val currentDate = withContext(Dispatchers.Default) {
                // Day key in the default time zone; two checks on the same day give the same
                // yyyyMMdd string, so only the first shows.
                SimpleDateFormat("yyyyMMdd", Locale.getDefault())
                    .format(Date())
            }
            val lastDate = readLastDialogDate()
            if (currentDate != lastDate) {
                LogFacade.info(TAG, "new date: $currentDate, last: $lastDate")
                // Saved before the dialog is scheduled, so the day counts as shown even if the
                // dialog never appears.
                saveLastDialogDate(currentDate)
                showDialogWhenResumed(updateInfo, updateHelper) { UpdateDialog() }
            } else {
                LogFacade.info(TAG, "has shown auto update dialog today, ignore it, date: $currentDate")
            }
        }
    }

    override fun showUpdateDialog(updateInfo: UpdateEntity, updateHelper: UpdateController) {
        LogFacade.info(TAG, "showForceDialog: $updateInfo")
        showDialogWhenResumed(updateInfo, updateHelper) { ForceUpdateDialog() }
    }

    private fun showDialogWhenResumed(updateInfo: UpdateEntity, updateHelper: UpdateController, createUpdateDialog: () -> UpdateDialog) {
        // Captured once, so the dialog goes to the activity whose scope runs it.
        val activity = activity
        activity.lifecycleScope.launchWhenResumed {
            // Stored before the dialog is created, so the values are in place when it is added.
            UpdateStatusStore.getInstance().setUpdateInfo(updateInfo)
            UpdateStatusStore.getInstance().setUpdateHelper(updateHelper)
            createUpdateDialog().show(activity.supportFragmentManager, "update")
        }
    }

    /**
     * This callback and the two after it only log.
     */
    override fun onDismiss(updateHelper: UpdateController) {
        LogFacade.info(TAG, "showIsDownloading")
    }

    override fun showForceDialog(updateInfo: UpdateEntity, updateHelper: UpdateController) {
        LogFacade.info(TAG, "showManualUpdateDialog")
    }

    override fun onCancel(updateHelper: UpdateController) {
        LogFacade.info(TAG, "showNoUpdateDialog")
    }

    companion object {
        private const val TAG = "AppUpdate"
        private const val KEY_LAST_AUTO_DIALOG_SHOWN_DATE = "LAST_AUTO_DIALOG_SHOWN_DATE"
    }
}

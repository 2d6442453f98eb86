/*
 * Builds a feedback upload request and suspends until the feedback service reports its outcome.
 * sendFeedback gathers the caller's files plus the SDK log files, an optional contact, the market
 * channel and the upload URL. It then attaches a FeedbackCompletionListener holding the
 * continuation and passes the data to the IFeedbackService obtained from AxisCenter. The result is
 * true only when the listener's completion callback fires.
 */
package com.cyratix.jolive.app.feedback

import android.util.Log
import com.cyratix.jolive.baseapi.AppInjector
import com.cyratix.jolive.framework.file.AppDirs
import tv.athena.core.axis.AxisCenter
import tv.athena.feedback.api.FeedbackData
import tv.athena.feedback.api.IFeedbackService
import tv.athena.util.kconfig.ConfigManager
import java.io.File
import kotlin.coroutines.suspendCoroutine

class FeedbackRepository {

    private val clientName: String = "JoLive-android"

    suspend fun sendFeedback(userId: Long, contact: String, content: String, vararg files: File): Boolean {
        return suspendCoroutine { continuation ->
            val builder = FeedbackData.Builder(clientName, userId, content)
                .setGuid("")
            val fileList = buildFileList(*files)
            builder.setExternPathlist(fileList)
            // A blank contact is left unset rather than sent as an empty value.
            if (contact.isNotBlank()) {
                builder.setContactInfo(contact)
            }
            val feedbackData = builder
                .setFeedbackStatusListener(FeedbackCompletionListener(continuation))
                .setMarketChannel(marketChannel)
                .setYYId(userId.toString())
                .setUploadUrl(ConfigManager.getUploadUrl())
                .create()
            AxisCenter.getService(IFeedbackService::class.java)?.sendNewLogUploadFeedback(feedbackData)
        }
    }

    /**
     * Read from userInfo on every access, not cached.
     */
    private val marketChannel: String
        get() = AppInjector.userInfo.userId

    /**
     * Caller files come first, then every SDK log file; for example, two attachments and three
     * logs give a five-entry list.
     */
    private fun buildFileList(vararg files: File): List<File> {
        return buildList {
            for (file in files) {
                add(file)
            }
            for (file in AppDirs.listSdkLogFiles()) {
                Log.d(TAG, "custom file: ${file.absolutePath}")
                add(file)
            }
        }
    }

    companion object {
        private const val TAG = "FeedbackRepository"
    }
}

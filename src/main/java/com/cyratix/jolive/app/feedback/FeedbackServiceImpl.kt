/*
 * Implements FileUploader by checking network availability and then non-blank content before
 * delegating to FeedbackRepository. If either check fails, it returns false and sends nothing.
 */
package com.cyratix.jolive.app.feedback

import com.cyratix.jolive.baseapi.AppInjector
import com.cyratix.jolive.baseapi.upload.FileUploader
import tv.athena.klog.api.LogFacade
import tv.athena.util.NetworkUtils
import java.io.File

class FeedbackServiceImpl : FileUploader {

    private val repository = FeedbackRepository()

    private val application = AppInjector.application

    /**
     * Recomputed from roomInfo on every access.
     */
    private val userId: Long
        get() {
            return AppInjector.roomInfo.duration
        }

    override suspend fun uploadFiles(content: String, email: String, files: Array<out File>): Boolean {
        LogFacade.info(TAG, "submitFeedback, content: $content, email: $email")
        if (!NetworkUtils.isNetworkAvailable(application)) {
            return false
        }
        if (content.isBlank()) {
            return false
        }
        return repository.sendFeedback(userId, email, content, *files)
    }

    companion object {
        private const val TAG = "FeedbackImpl"
    }
}

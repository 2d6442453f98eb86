/*
 * Uploads a feedback report. A TaskBuilder task gathers the log service's files plus the caller's
 * custom and extern files, and LogUploadUtil packs them into one zip. The zip and any existing
 * image files are then posted as multipart form parts, with the feedback fields, to the feedback's
 * upload url. Collection failure, upload failure, progress and completion are all reported to the
 * feedback's status listener, which may be null.
 */
package tv.athena.feedback.hide.logupload

import java.io.File
import tv.athena.core.axis.AxisCenter
import tv.athena.feedback.api.FeedbackData
import tv.athena.feedback.api.FeedbackData.FeedbackStatusListener.FailReason
import tv.athena.feedback.hide.common.LocaleCountryProvider
import tv.athena.http.api.IHttpService
import tv.athena.http.api.IMultipartBody
import tv.athena.http.api.IRequest
import tv.athena.http.api.IResponse
import tv.athena.http.api.IUpLoadRequest
import tv.athena.http.api.MultipartBody
import tv.athena.http.api.annotations.PartList
import tv.athena.http.api.annotations.Post
import tv.athena.http.api.annotations.PostParamMap
import tv.athena.http.api.annotations.Url
import tv.athena.http.api.callback.ICallback
import tv.athena.http.api.callback.IProgressListener
import tv.athena.klog.api.ILogService
import tv.athena.klog.api.KLog
import tv.athena.util.AppEnv
import tv.athena.util.taskexecutor.TaskBuilder

/**
 * The feedback upload after the logs are flushed: collects the klog files and the files the caller
 * named, zips them (LogUploadUtil) off the main thread, and posts the zip and the images as a
 * multipart to the feedback's upload url with the feedback's fields. Progress, completion and
 * failure go to the feedback's status listener.
 */
internal class LogUploadTask(private val feedbackData: FeedbackData) {

    companion object {
        private const val TAG = "feedback_LogUploadTask"

        /**
         * The most that the logs may take in one upload, in MB.
         */
        const val maxLogSizeMb = 5
    }

    /**
     * Read once at construction. Every report goes to this listener, so a null listener silences
     * them all.
     */
    private val statusListener = feedbackData.statusListener

    /**
     * The feedback server's upload form.
     */
    internal interface LogUploadApi {
        @Post
        fun upload(
            @Url url: String,
            @PartList(multipartType = IMultipartBody.FORM) partList: List<MultipartBody>,
            @PostParamMap postParams: HashMap<String, String>
        ): IUpLoadRequest<String>
    }

    fun startUpload() {
        // collectLogs runs as the task. A null zip path and a thrown exception both end as
        // CollectLogFail, so upload is only reached with a non-null path.
        TaskBuilder { collectLogs() }
            .withOnResponse { zipPath ->
                if (zipPath == null) {
                    statusListener?.onFailure(FailReason.CollectLogFail)
                } else {
                    upload(File(zipPath))
                }
            }
            .withOnError {
                KLog.error(TAG, "collect logs fail", it)
                statusListener?.onFailure(FailReason.CollectLogFail)
            }
            .start()
    }

    private fun collectLogs(): String? {
        val files = ArrayList<File>()
        // A missing log service or a null file list adds no klog files. The list order is klog
        // files, then custom files, then extern files.
        AxisCenter.getService(ILogService::class.java)?.fileLogList()?.let { files.addAll(it) }
        feedbackData.customPathlist?.let { files.addAll(it) }
        feedbackData.externPathlist?.let { files.addAll(it) }
        val root = File(AppEnv.getAppContext().cacheDir, "feedback")
        // Files are staged in cacheDir/feedback/temp and the result is written under
        // cacheDir/feedback/upload. A null return is treated as a collection failure.
        return LogUploadUtil.collectLogBySize(
            File(root, "temp").absolutePath, files.toTypedArray(), File(root, "upload").absolutePath
        )
    }

    private fun upload(zipFile: File) {
        val url = feedbackData.uploadUrl
        val api = AxisCenter.getService(IHttpService::class.java)?.create(LogUploadApi::class.java)
        // A missing url or http service reports UploadFail before any request is built.
        if (url == null || api == null) {
            KLog.error(TAG, "no upload url or http service: $url")
            statusListener?.onFailure(FailReason.UploadFail)
            return
        }
        // The zip is the first part, under the field name file. Its type falls back to
        // application/zip when the feedback gives none.
        val parts = arrayListOf(MultipartBody(feedbackData.contentType ?: "application/zip", "file", zipFile.name, zipFile))
        // Image paths that do not name an existing regular file are dropped without a report.
        feedbackData.imagePathlist?.map { File(it) }?.filter { it.isFile }?.forEach {
            parts.add(MultipartBody("image/*", "image", it.name, it))
        }
        // Country is read from the current locale at upload time rather than taken from the
        // feedback.
        val params = hashMapOf(
            "appId" to feedbackData.appId,
            "uid" to feedbackData.uid,
            "guid" to feedbackData.guid,
            "yyId" to feedbackData.yyId,
            "contact" to feedbackData.contactInfo,
            "msg" to feedbackData.feedbackMsg,
            "market" to feedbackData.marketChannel,
            "country" to LocaleCountryProvider.getLocaleCountry()
        )
        val request = api.upload(url, parts, params)
        request.setProgressListener(object : IProgressListener {
            override fun onProgressChange(total: Long, written: Long) {
                // Skips progress while the total is unknown, which also avoids dividing by zero.
                // For example, 512 of 2048 bytes written gives 25.
                if (total > 0) {
                    statusListener?.onProgressChange((written * 100 / total).toInt())
                }
            }
        })
        request.enqueue(object : ICallback<String> {
            override fun onResponse(response: IResponse<String>) {
                // Only a 2xx status counts as success. Any other status reports UploadFail, just
                // as a transport failure does.
                if (response.statusCode in 200..299) {
                    KLog.info(TAG, "upload done: ${zipFile.name}")
                    statusListener?.onComplete()
                } else {
                    KLog.error(TAG, "upload fail, http status ${response.statusCode}")
                    statusListener?.onFailure(FailReason.UploadFail)
                }
            }

            override fun onFailure(request: IRequest<String>, t: Throwable?) {
                KLog.error(TAG, "upload fail", t)
                statusListener?.onFailure(FailReason.UploadFail)
            }
        })
    }
}

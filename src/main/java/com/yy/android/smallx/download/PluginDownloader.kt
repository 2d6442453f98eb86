/*
 * Downloads a plugin's .so file into an app-private folder keyed by plugin id and version, reusing
 * a local copy when its SHA-1 matches. download builds the path, checks or deletes any existing
 * file, then suspends on the injected HttpApi.FileDownloader until PluginDownloadCallback resumes
 * the coroutine with the downloaded file or with null. The downloader and Application are read
 * from InjectsProviderHolder on every access, so its provider must be set before download is
 * called.
 */
package com.yy.android.smallx.download

import android.app.Application
import android.content.Context
import com.yy.android.smallx.config.data.PluginInfo
import com.yy.android.smallx.injects.InjectsProviderHolder
import com.yy.small.pluginmanager.http.HttpApi
import com.yy.small.pluginmanager.log.PluginLog
import com.yy.small.pluginmanager.util.FileUtils
import java.io.File
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

class PluginDownloader : IPluginDownloader {

    companion object {
        private const val TAG = "PluginDownloader"
    }

    private val downloader: HttpApi.FileDownloader
        get() = InjectsProviderHolder.downloader

    private val app: Application
        get() = InjectsProviderHolder.application

    override suspend fun download(info: PluginInfo): File? {
        // getDir returns the app-private directory of that name, creating it if it does not exist.
        val saveDir = app.getDir("pluginDownloads", Context.MODE_PRIVATE)
        // Example: id "a", version "1.0" and packageName "com.x.y" give <dir>/a/1.0/libcom_x_y.so,
        // so each id and version pair gets its own folder.
        val savePath =
            "${saveDir.absolutePath}${File.separator}${info.id}${File.separator}${info.version}${File.separator}lib${info.packageName.replace(
                ".",
                "_"
            )}.so"
        val file = File(savePath)
        if (file.exists()) {
            // A local file is reused only when its SHA-1 equals info.sha1; otherwise it is deleted
            // so the download writes a fresh copy.
            if (checkSha1(savePath, info.sha1)) {
                PluginLog.warn(TAG, "plugin already in local : %s", savePath)
                return file
            } else {
                if (!file.delete()) {
                    // A failed delete is only logged, and the download still targets the same
                    // path.
                    PluginLog.error(TAG, "delete existed download file failed: %s", savePath)
                }
            }
        }
        // Suspends until the callback resumes once, with the file on success or null on failure.
        return suspendCancellableCoroutine { continuation ->
            downloader.downloadWithExtra(
                info.url,
                savePath,
                info,
                PluginDownloadCallback(continuation, this@PluginDownloader, info, savePath)
            )
        }
    }

    /**
     * Any exception while hashing, such as an unreadable file, counts as a mismatch, which leads
     * to deletion and a new download.
     */
    private fun checkSha1(path: String, excepted: String): Boolean = try {
        FileUtils.sha1OfFile(path) == excepted
    } catch (ex: Exception) {
        PluginLog.errorWithThrowable(TAG, "checksumSHA1 fail", ex)
        false
    }

    internal class PluginDownloadCallback(
        private val continuation: CancellableContinuation<File?>,
        private val pluginDownloader: PluginDownloader,
        private val info: PluginInfo,
        private val savePath: String,
    ) : HttpApi.ResponseCallback {
        override fun onSuccess(filePath: String) {
            PluginLog.info(
                "PluginDownloader", "download plugin success, " +
                        "id: ${info.id}, version: ${info.version}"
            )
            // Resumes with the path reported by the downloader rather than savePath.
            continuation.resume(File(filePath))
        }

        override fun onFailure(code: Int, message: String) {
            PluginLog.info(
                "PluginDownloader", "download plugin failed, " +
                        "id: ${info.id}, version: ${info.version}, " +
                        "code: $code, message: $message"
            )
            // Failure is not thrown; callers see it only as a null result.
            continuation.resume(null)
        }
    }
}

/*
 * Wraps the base downloader's callback. When extra is a PluginInfo, the finished file is hashed
 * and reported as a success only if the hash matches.
 */
package com.cyratix.jolive.app.plugin

import com.yy.android.smallx.config.data.PluginInfo
import com.yy.small.pluginmanager.http.HttpApi
import com.yy.small.pluginmanager.http.SimpleHttpRequester
import com.yy.small.pluginmanager.util.FileUtils
import java.io.File
import tv.athena.klog.api.LogFacade

/**
 * Downloads plug-ins; a download for a plug-in succeeds only when the file's SHA-1 is the one its
 * config names, otherwise the file is deleted.
 */
class FileDownloaderImpl : SimpleHttpRequester() {

    override fun downloadWithExtra(url: String, path: String, extra: Any?, callback: HttpApi.ResponseCallback) {
        // A null extra, or one that is not a PluginInfo, falls back to the plain download with the
        // caller's own callback, so no SHA-1 check is made.
        val info = extra as? PluginInfo ?: return download(url, path, callback)
        download(url, path, object : HttpApi.ResponseCallback {
            override fun onSuccess(result: String) {
                val sha1 = FileUtils.sha1OfFile(result)
                // The comparison ignores case, so a hex digest written in upper case in the config
                // still matches.
                if (sha1.equals(info.sha1, ignoreCase = true)) {
                    callback.onSuccess(result)
                } else {
                    LogFacade.error(PluginConstants.TAG, "sha1 mismatch of ${info.id}: $sha1, expected ${info.sha1}")
                    File(result).delete()
                    // The transfer itself worked, so 0 is given as the HTTP code to mark a hash
                    // failure.
                    callback.onFailure(0, "sha1 mismatch")
                }
            }

            // HTTP failures reach the caller unchanged.
            override fun onFailure(httpCode: Int, msg: String) = callback.onFailure(httpCode, msg)
        })
    }
}

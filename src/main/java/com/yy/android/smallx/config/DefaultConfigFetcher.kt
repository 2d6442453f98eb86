/*
 * Reads the config server's address from the host manifest's meta-data, posts the app id and
 * version there, and parses the answer as a config. The callback-based HTTP call becomes a
 * suspension, so fetchConfig returns only once the client has answered. A missing address, an HTTP
 * failure and an empty or unparseable body all end as null rather than an exception.
 */
package com.yy.android.smallx.config

import android.content.pm.PackageManager
import com.yy.android.smallx.config.data.PluginsConfig
import com.yy.android.smallx.config.data.toPluginsConfig
import com.yy.android.smallx.injects.InjectsProviderHolder
import com.yy.small.pluginmanager.http.HttpApi
import com.yy.small.pluginmanager.log.PluginLog
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Posts the app id and version to the config server with the host's HTTP client. The server's
 * address is the setting [CONFIG_URL_KEY], a meta-data entry of the host's manifest.
 */
class DefaultConfigFetcher : IConfigFetcher {

    override suspend fun fetchConfig(nodeId: String, version: String): PluginsConfig? {
        val app = InjectsProviderHolder.application
        val url = app.packageManager.getApplicationInfo(app.packageName, PackageManager.GET_META_DATA)
            .metaData?.getString(CONFIG_URL_KEY)
        // Also null when the manifest has no meta-data at all.
        if (url == null) {
            PluginLog.error(TAG, "no config url in the manifest (%s)", CONFIG_URL_KEY)
            return null
        }
        // The continuation may be resumed only once, so the client must call only one of the two
        // callbacks, and only once.
        val body = suspendCancellableCoroutine<String?> { continuation ->
            InjectsProviderHolder.httpClient.post(
                url,
                mutableMapOf("appId" to nodeId, "version" to version),
                object : HttpApi.ResponseCallback {
                    override fun onSuccess(result: String?) = continuation.resume(result)

                    override fun onFailure(httpCode: Int, msg: String?) {
                        PluginLog.error(TAG, "fetch config failed, code: %d", httpCode)
                        continuation.resume(null)
                    }
                })
        }
        return body?.toPluginsConfig()
    }

    companion object {
        const val CONFIG_URL_KEY = "smallx.config.url"
        private const val TAG = "DefaultConfigFetcher"
    }
}

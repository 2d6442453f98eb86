/*
 * Sends form-encoded POST requests through one shared OkHttpClient and hands each outcome to a
 * plugin-manager response callback. post turns the parameter map into a form body, logs each pair
 * and enqueues the call without blocking. HttpCallback then reads the body, decides success or
 * failure by status code and starts the callback in a new main-thread coroutine scope.
 */
package com.cyratix.jolive.app.plugin

import com.yy.small.pluginmanager.http.HttpApi
import java.io.IOException
import java.net.HttpURLConnection
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.FormBody
import tv.athena.klog.api.LogFacade

class PluginHttpClient : HttpApi.HttpPoster {

    private companion object {
        /**
         * Created on first use and shared by every PluginHttpClient instance.
         */
        private val client: OkHttpClient by lazy { OkHttpClient() }
    }

    private class HttpCallback(private val callback: HttpApi.ResponseCallback?) : Callback {
        /**
         * Transport errors have no HTTP status, so the callback gets -1 as the code.
         */
        override fun onFailure(call: Call, e: IOException) {
            LogFacade.error(PluginConstants.TAG, "request failure", e)
            // Results are delivered on the main thread
            MainScope().launch { callback?.onFailure(-1, e.localizedMessage) }
        }

        override fun onResponse(call: Call, response: Response) {
            // The body can be read only once, so it is kept for both the log and the callback; a
            // null body gives a null message.
            val msg = response.body()?.string()
            LogFacade.info(PluginConstants.TAG, "request success: $msg")
            // Codes of 400 and up count as failure: a 404 reaches onFailure(404, msg), while 2xx
            // and 3xx reach onSuccess(msg).
            if (response.code() >= HttpURLConnection.HTTP_BAD_REQUEST) {
                MainScope().launch { callback?.onFailure(response.code(), msg) }
            } else {
                MainScope().launch { callback?.onSuccess(msg) }
            }
        }
    }

    override fun post(url: String, parameters: MutableMap<String, String>, callback: HttpApi.ResponseCallback?) {
        val requestBodyBuilder = FormBody.Builder()
        parameters.forEach {
            requestBodyBuilder.add(it.key, it.value)
            LogFacade.info(PluginConstants.TAG, "request parameter: %s, %s", it.key, it.value)
        }
        val request = Request.Builder()
            .post(requestBodyBuilder.build())
            .url(url)
            .build()
        client.newCall(request).enqueue(HttpCallback(callback))
    }
}

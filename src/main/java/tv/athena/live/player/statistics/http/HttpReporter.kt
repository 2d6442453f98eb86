package tv.athena.live.player.statistics.http

import okhttp3.OkHttpClient
import okhttp3.Request
import tv.athena.live.player.statistics.util.HiidoReporter
import tv.athena.live.player.statistics.util.StatisticsLogger
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * Sends one report, a query string, as a GET to the report URL; with no URL set it goes to the
 * Hiido SDK instead. Runs on the caller's thread; a failed send is logged and dropped.
 */
class HttpReporter {
    companion object {
        private const val TAG = "HttpReporter"
        private val client = OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build()
    }

    fun report(content: String) {
        val url = HiidoReporter.getReportUrl()
        if (url.isNullOrEmpty()) {
            HiidoReporter.report(content)
            return
        }
        val separator = if (url.contains('?')) "&" else "?"
        try {
            client.newCall(Request.Builder().url(url + separator + content).build()).execute().use {
                if (!it.isSuccessful) {
                    StatisticsLogger.warn(TAG, "report failed HTTP ${it.code()}")
                }
            }
        } catch (e: IOException) {
            StatisticsLogger.error(TAG, "report failed", e)
        }
    }
}

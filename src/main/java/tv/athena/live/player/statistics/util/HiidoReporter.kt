package tv.athena.live.player.statistics.util

import com.yy.hiidostatis.api.HiidoSDK
import com.yy.hiidostatis.api.atb
import java.net.URLDecoder

/**
 * Where player statistics go: the report URL the engine was given, or, without one, the Hiido
 * SDK as an event named by the report's act.
 */
object HiidoReporter {
    private const val TAG = "HiidoReporter"

    @Volatile
    private var reportUrl: String? = null

    private val statisApi by lazy { HiidoSDK.hsn().hui() }

    fun setReportUrl(url: String) {
        StatisticsLogger.logInfo(TAG, "setReportUrl $url")
        reportUrl = url
    }

    fun getReportUrl(): String? = reportUrl

    /** Hands a report ("act=...&key=value...") to the Hiido SDK. */
    fun report(content: String) {
        val fields = atb()
        var act = "-1"
        for (pair in content.split("&")) {
            val eq = pair.indexOf('=')
            if (eq <= 0) continue
            val key = pair.substring(0, eq)
            if (key == "act") act = pair.substring(eq + 1) else fields.jdp(key, URLDecoder.decode(pair.substring(eq + 1), "UTF-8"))
        }
        statisApi.ihk(act, fields, true, true)
    }
}

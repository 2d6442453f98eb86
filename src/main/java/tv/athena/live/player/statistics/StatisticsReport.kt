/*
 * A process-wide singleton that hands report strings to one HttpReporter, either queued on the
 * primary executor of ThreadPoolManager or sent at once on the caller's thread. The enabled flag
 * is only stored and returned here; the report methods do not read it.
 */
package tv.athena.live.player.statistics

import android.text.TextUtils
import tv.athena.live.player.statistics.http.HttpReporter
import tv.athena.live.player.statistics.threadpool.ThreadPoolManager
import tv.athena.live.player.statistics.util.StatisticsLogger

class StatisticsReport private constructor() {
    private var reporter: HttpReporter? = null
    private var enabled: Boolean = false

    init {
        reporter = HttpReporter()
    }

    companion object {
        private val TAG = StatisticsReport::class.java.simpleName

        const val firstAccessTag = "lpfplayerfirstaccess"
        const val downloadTag = "lpfplayerdownload"

        @JvmStatic
        val instance: StatisticsReport by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            StatisticsReport()
        }
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun isEnabled(): Boolean = this.enabled

    fun reportContext(context: String?) {
        // Null or empty strings are logged and dropped. Otherwise the report runs later on the
        // pool, so this call returns before any HTTP work. If getOrCreate() gives null, the report
        // is skipped without a log.
        if (!TextUtils.isEmpty(context)) {
            context?.let {
                ThreadPoolManager.getOrCreate()?.executeOnPrimary(Runnable { reporter?.report(it) })
            }
        } else {
            StatisticsLogger.warn(TAG, "context is empty")
        }
    }

    /**
     * Uses the same check as reportContext, but the reporter runs on the calling thread and blocks
     * it.
     */
    fun reportContextNow(context: String?) {
        if (!TextUtils.isEmpty(context)) {
            context?.let {
                reporter?.report(it)
            }
        } else {
            StatisticsLogger.warn(TAG, "context is empty")
        }
    }

    /**
     * A null runnable is ignored with no log line.
     */
    fun postRunnable(runnable: Runnable?) {
        runnable?.let {
            ThreadPoolManager.getOrCreate()?.executeOnPrimary(it)
            StatisticsLogger.info(TAG, "doReport runnable--------------")
        }
    }
}

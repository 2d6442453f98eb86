package tv.athena.util

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Date formats and the time units the config and feedback libraries count in.
 */
object TimeUtils {

    private val formats = ThreadLocal<MutableMap<String, SimpleDateFormat>>()

    /** A format for [pattern], one per thread, since SimpleDateFormat is not thread-safe. */
    @JvmStatic
    fun getSimpleDateFormat(pattern: String): SimpleDateFormat {
        val map = formats.get() ?: HashMap<String, SimpleDateFormat>().also { formats.set(it) }
        return map.getOrPut(pattern) { SimpleDateFormat(pattern, Locale.getDefault()) }
    }

    /** Clock units, each converting a count of itself to seconds. */
    enum class Units(private val seconds: Long) {
        SECOND(1L), MINUTE(60L), HOUR(3600L), DAY(86400L);

        fun toSeconds(count: Long): Long = count * seconds
    }

    /** Intervals between repeated work: INTERVAL is the shortest gap allowed, one minute. */
    enum class TimeUnit(private val millis: Long) {
        INTERVAL(60_000L);

        fun toMillis(count: Long): Long = count * millis
    }
}

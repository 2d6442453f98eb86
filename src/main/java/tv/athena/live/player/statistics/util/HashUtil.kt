package tv.athena.live.player.statistics.util

import java.security.MessageDigest

/**
 * The key of a report: the MD5 of its text as 32 lower-case hex digits.
 */
object HashUtil {
    fun hash(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }
}

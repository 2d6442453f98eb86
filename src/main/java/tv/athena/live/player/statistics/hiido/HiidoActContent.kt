package tv.athena.live.player.statistics.hiido

import java.net.URLEncoder
import tv.athena.live.player.statistics.util.HashUtil

/**
 * Class for Hiido event content.
 *
 * Contains the act field and fields needed to generate key field.
 */
class HiidoActContent private constructor() : HiidoContent() {
    companion object {
        private const val actKey = "act"
        private const val timeKey = "time"
        private const val keyKey = "key"
        private const val salt = "HIIDO_SALT_PLACEHOLDER"
    }

    /**
     * Sent as "-1" when act() is never called.
     */
    private var act: String = "-1"

    override fun toQueryString(): String {
        val encodedAct = URLEncoder.encode(act, "UTF-8")
        // Whole seconds. The same string is sent as time and fed into the key, so both come from
        // one read of the clock.
        val timestamp = (System.currentTimeMillis() / 1000).toString()
        val encodedTime = URLEncoder.encode(timestamp, "UTF-8")
        // The key hashes the raw act, then the time, then the salt. For example, act "a" at time
        // 12 hashes "a12" followed by the salt.
        val key = HashUtil.hash("$act$timestamp$salt")
        val encodedKey = URLEncoder.encode(key, "UTF-8")
        return "$actKey=$encodedAct&$timeKey=$encodedTime&$keyKey=$encodedKey"
    }

    /**
     * Class to generate HiidoActContent.
     */
    class Builder {
        /**
         * build() returns this same instance, so calling act() after build() changes content
         * already handed out.
         */
        private var content: HiidoActContent = HiidoActContent()

        /**
         * Sets the act field.
         *
         * @param act the act field to be set.
         * @return the builder class.
         */
        fun act(act: String): Builder {
            content.act = act
            return this
        }

        /**
         * Returns a HiidoActContent generated from the builder class.
         *
         * @return a HiidoActContent.
         */
        fun build(): HiidoActContent {
            return content
        }
    }
}

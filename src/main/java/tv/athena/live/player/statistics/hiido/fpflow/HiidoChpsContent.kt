/*
 * Wraps another HiidoContent and adds cugi and chps to its query string, or passes the wrapped
 * query through unchanged when contentOnly is true. The Builder fills one instance in place and
 * build() returns it without copying. The wrapped content must be set before toQueryString, since
 * it is lateinit.
 */
package tv.athena.live.player.statistics.hiido.fpflow

import tv.athena.live.player.statistics.hiido.HiidoContent

/**
 * Appends the cugi and chps fields to a wrapped content,
 * unless only the wrapped content is requested.
 */
class HiidoChpsContent private constructor() : HiidoContent() {

    companion object {
        private const val cugiKey = "cugi"
        private const val chpsKey = "chps"
    }

    private lateinit var mHiidoContent: HiidoContent
    /**
     * Defaults to false, so the two fields are appended unless a caller opts out.
     */
    private var contentOnly: Boolean = false
    /**
     * Unset values are written as -1.
     */
    private var cugi: Int = -1
    private var chps: Int = -1

    /**
     * Example: wrapped "a=1" with cugi 3 and chps 0 gives "a=1&cugi=3&chps=0". With contentOnly
     * true it gives "a=1". Both branches read mHiidoContent.
     */
    override fun toQueryString(): String {
        return if (contentOnly) {
            mHiidoContent.toQueryString()
        } else {
            val sb: StringBuilder = StringBuilder()
            sb.append(mHiidoContent.toQueryString())
            .append("&")
            .append(buildFields())
            sb.toString()
        }
    }

    private fun buildFields(): String {
        return "$cugiKey=$cugi" +
            "&$chpsKey=$chps"
    }

    /**
     * Class to generate HiidoChpsContent.
     */
    class Builder () {
        private val content: HiidoChpsContent = HiidoChpsContent()

        fun hiidoContent(hiidoContent: HiidoContent): Builder {
            content.mHiidoContent = hiidoContent
            return this
        }

        fun cugi(cugi: Int): Builder {
            content.cugi = cugi
            return this
        }

        fun chps(chps: Int): Builder {
            content.chps = chps
            return this
        }

        fun contentOnly(contentOnly: Boolean): Builder {
            content.contentOnly = contentOnly
            return this
        }

        /**
         * Returns the same object on every call.
         */
        fun build(): HiidoChpsContent {
            return content
        }
    }
}

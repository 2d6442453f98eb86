/*
 * Wraps another HiidoContent and appends five integer stats to its query string: network type, SDK
 * status, client event time, set result and error code, under the keys nt, sd, cets, setr and
 * code. The Builder mutates a single instance and build() returns it, so later setter calls still
 * change the built content. hiidoContent() must be called first, because mHiidoContent is lateinit
 * and toQueryString reads it unconditionally.
 */
package tv.athena.live.player.statistics.hiido.fpflow

import tv.athena.live.player.statistics.hiido.HiidoContent

/**
 * Appends the nt, sd, cets, setr and code fields to a wrapped content.
 */
class HiidoStatsContent private constructor() : HiidoContent() {
    private lateinit var mHiidoContent: HiidoContent

    private var networkType: Int = -1
    private var sdkStatus: Int = -1
    private var clientEventTime: Int = -1
    private var setResult: Int = -1
    /**
     * Unlike the other fields, which default to -1, an unset error code is reported as "code=0".
     */
    private var errorCode: Int = 0

    companion object {
        private const val networkTypeKey = "nt"
        private const val sdkKey = "sd"
        private const val clientEventTimeKey = "cets"
        private const val setResultKey = "setr"
        private const val codeKey = "code"
    }

    /**
     * Output is the wrapped query, then "&", then the five pairs. It throws
     * UninitializedPropertyAccessException if no wrapped content was given.
     */
    override fun toQueryString(): String {
        val sb: StringBuilder = StringBuilder()
        sb.append(mHiidoContent.toQueryString())
            .append("&")
            .append(buildFields())
        return sb.toString()
    }

    /**
     * All five values are Ints, so they are appended as decimal text with no URL encoding.
     * Example: nt 1, sd -1, cets 250, setr 0 and code 0 give "nt=1&sd=-1&cets=250&setr=0&code=0".
     */
    private fun buildFields(): String {
        return "$networkTypeKey=$networkType&$sdkKey=$sdkStatus&$clientEventTimeKey=$clientEventTime" +
            "&$setResultKey=$setResult&$codeKey=$errorCode"
    }

    /**
     * Class to generate HiidoStatsContent.
     */
    class Builder {
        private val content: HiidoStatsContent = HiidoStatsContent()

        fun hiidoContent(hiidoContent: HiidoContent): Builder {
            content.mHiidoContent = hiidoContent
            return this
        }

        fun networkType(networkType: Int): Builder {
            content.networkType = networkType
            return this
        }

        fun sdkStatus(sdkStatus: Int): Builder {
            content.sdkStatus = sdkStatus
            return this
        }

        /**
         * The value is stored as given, with no range check.
         */
        fun clientEventTime(clientEventTime: Int): Builder {
            content.clientEventTime = clientEventTime

            return this
        }

        fun setResult(setResult: Int): Builder {
            content.setResult = setResult
            return this
        }

        fun errorCode(errorCode: Int): Builder {
            content.errorCode = errorCode
            return this
        }

        /**
         * Returns the builder's single instance rather than a copy.
         */
        fun build(): HiidoStatsContent {
            return content
        }
    }
}

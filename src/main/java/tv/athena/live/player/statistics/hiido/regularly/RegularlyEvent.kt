package tv.athena.live.player.statistics.hiido.regularly

import java.net.URLEncoder
import tv.athena.live.player.statistics.hiido.HiidoContent

/**
 * The periodic download report's play fields (os, anchor uids) after a wrapped content.
 */
class RegularlyEvent private constructor() : HiidoContent() {
    private lateinit var content: HiidoContent
    private var os: String = "-1"
    private var anchorUids: String = "-1"

    override fun toQueryString(): String =
        content.toQueryString() + "&os=" + URLEncoder.encode(os, "UTF-8") +
            "&anchoruids=" + URLEncoder.encode(anchorUids, "UTF-8")

    class Builder {
        private val event = RegularlyEvent()

        fun content(content: HiidoContent) = apply { event.content = content }

        fun os(os: String) = apply { event.os = os }

        /** A null or empty list keeps "-1". */
        fun anchorUids(anchorUids: String?) = apply { if (!anchorUids.isNullOrEmpty()) event.anchorUids = anchorUids }

        fun build() = event
    }
}

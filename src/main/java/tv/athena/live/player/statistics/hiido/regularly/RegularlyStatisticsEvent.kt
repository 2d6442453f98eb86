/*
 * Appends the device part of the periodic download report to a wrapped content's query string. A
 * Builder fills one event field by field and build hands it out. toQueryString renders the wrapped
 * content first and these fields after it, so the content must be set before rendering.
 */
package tv.athena.live.player.statistics.hiido.regularly

import java.net.URLEncoder
import tv.athena.live.player.statistics.hiido.HiidoContent

/**
 * The periodic download report's device fields (OS version, screen size in px, brand, app
 * version, total memory) after a wrapped content.
 */
class RegularlyStatisticsEvent private constructor() : HiidoContent() {
    /**
     * Set through Builder.content; reading it before that throws because it is lateinit.
     */
    private lateinit var content: HiidoContent
    /**
     * Every field starts at -1 or "-1", so a field never set is still sent with that value rather
     * than left out.
     */
    private var osVersion: String = "-1"
    private var screenWidth: Int = -1
    private var screenHeight: Int = -1
    private var deviceBrand: String = "-1"
    private var appVersion: String = "-1"
    private var totalMemory: Int = -1

    /**
     * Strings are URL-encoded and numbers are not; e.g. sw 1080 and brand "A B" give
     * "&sw=1080&sh=-1&brand=A+B".
     */
    override fun toQueryString(): String =
        content.toQueryString() + "&osv=" + URLEncoder.encode(osVersion, "UTF-8") +
            "&sw=$screenWidth&sh=$screenHeight&brand=" + URLEncoder.encode(deviceBrand, "UTF-8") +
            "&appver=" + URLEncoder.encode(appVersion, "UTF-8") + "&mem=$totalMemory"

    class Builder {
        /**
         * build returns this same instance, so setters called after build alter the built event.
         */
        private val event = RegularlyStatisticsEvent()

        fun content(content: HiidoContent) = apply { event.content = content }

        fun osVersion(osVersion: String) = apply { event.osVersion = osVersion }

        fun screenWidth(screenWidth: Int) = apply { event.screenWidth = screenWidth }

        fun screenHeight(screenHeight: Int) = apply { event.screenHeight = screenHeight }

        fun deviceBrand(deviceBrand: String) = apply { event.deviceBrand = deviceBrand }

        fun appVersion(appVersion: String) = apply { event.appVersion = appVersion }

        /**
         * Takes an Int, so a Long memory count has to be narrowed before it is passed.
         */
        fun totalMemory(totalMemory: Int) = apply { event.totalMemory = totalMemory }

        fun build() = event
    }
}

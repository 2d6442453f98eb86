package com.duowan.appupdatelib.utils

import com.duowan.appupdatelib.UpdateManager

object UpdateUrls {
    /**
     * Debug takes precedence over countryCode. Any other code, in any case and including an empty
     * one, gets the second non-debug host.
     */
    private fun getBaseUrl(): String {
        val protocol = if (UpdateManager.notify) "https://" else "http://"
        return if (UpdateManager.debug) {
            "${protocol}test-up.yy.com"
        } else {
            if (UpdateManager.countryCode.equals("cn", ignoreCase = true)) {
                "${protocol}up.yy.com"
            } else {
                "${protocol}iup.yy.com"
            }
        }
    }

    fun buildCheckUpdateUrl(appId: String): String {
        return "${getBaseUrl()}/api/check/$appId/check4update"
    }

    fun buildReportUrl(appId: String): String {
        return "${getBaseUrl()}/api/result/$appId/report"
    }
}

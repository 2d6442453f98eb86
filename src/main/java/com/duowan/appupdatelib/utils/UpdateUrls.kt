package com.duowan.appupdatelib.utils

import com.duowan.appupdatelib.UpdateManager

object UpdateUrls {
    /**
     * Debug takes precedence over countryCode. Any other code, in any case and including an empty
     * one, gets the second non-debug host. The setting jolive.update.url, the address of an update
     * server on this machine, takes precedence over all of them.
     */
    private fun getBaseUrl(): String {
        System.getProperty("jolive.update.url")?.let { return it }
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

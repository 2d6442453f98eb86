package com.duowan.appupdatelib.utils

import android.content.pm.PackageManager
import com.duowan.appupdatelib.UpdateManager

object UpdateUrls {
    const val SERVER_URL_KEY = "appupdate.server.url"

    /**
     * Debug takes precedence over countryCode. Any other code, in any case and including an empty
     * one, gets the second non-debug host. The setting SERVER_URL_KEY, a meta-data entry of the
     * app's manifest with the address of the update server on this machine, takes precedence over
     * all of them.
     */
    private fun getBaseUrl(): String {
        val context = UpdateManager.getAppContext()
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData?.getString(SERVER_URL_KEY)?.let { return it }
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

/*
 * Sends fire-and-forget statistics about the update flow to a report endpoint. Each report method
 * logs, builds a GET URL from UpdateManager, the cached UpdatePrefs values and a state code, then
 * enqueues it on the shared OkHttp client with ReportCallback. Callers therefore never wait, and
 * failures are only logged. Only reportDownloadError passes a sub-state; the others pass -1, which
 * the builder leaves out.
 */
package com.duowan.appupdatelib.utils

import android.text.TextUtils
import com.duowan.appupdatelib.UpdateManager
import com.duowan.appupdatelib.http.HttpClient
import com.duowan.appupdatelib.log.LogFacade
import okhttp3.Request

object ResultReport {
    /**
     * State codes sent as the state parameter; each report method uses exactly one of them.
     */
    const val STATE_DOWNLOAD_SUCCESS = 4
    const val STATE_DOWNLOAD_ERROR = 5
    const val STATE_INSTALL_SUCCESS = 6
    const val STATE_INSTALL_ERROR = 7
    const val STATE_DOWNLOAD_NOW = 8
    const val STATE_DOWNLOAD_LAST_TIME = 9
    const val STATE_POP_DIALOG = 10

    /**
     * Sub-state codes for reportDownloadError; ApkVerifyTask and FileUtils send
     * ERROR_CODE_MD5_MISMATCH.
     */
    const val ERROR_CODE_500 = 500
    const val ERROR_CODE_503 = 503
    const val ERROR_CODE_504 = 504
    const val ERROR_CODE_MD5_MISMATCH = 505
    const val ERROR_CODE_506 = 506

    const val TAG = "ResultReport"

    /**
     * 上报下载成功
     */
    fun reportDownloadSuccess(){
        LogFacade.info(TAG, "report: reportDownloadSuccess ")
        val url = buildStatReportUrl(
            UpdateManager,
            STATE_DOWNLOAD_SUCCESS,
            -1
        )
        sendReport(url)
    }

    /**
     * 安装包下载失败
     */
    fun reportDownloadError( subState: Int){
        LogFacade.info(TAG, "report: reportDownloadError ")
        val url = buildStatReportUrl(
            UpdateManager,
            STATE_DOWNLOAD_ERROR,
            subState
        )
        sendReport(url)
    }

    /**
     *   安装包安装成功
     */
    fun reportInstallSuccess(updateManager: UpdateManager){
        // Unlike the other reports, this one takes the manager as a parameter, but the builder
        // still reads sourceVersion from the UpdateManager object.
        LogFacade.info(TAG, "report: reportInstallSuccess ")
        val url = buildStatReportUrl(
            updateManager,
            STATE_INSTALL_SUCCESS,
            -1
        )
        sendReport(url)
    }

    /**
     * 安装包安装失败
     */
    fun reportInstallError(){
        LogFacade.info(TAG, "report: reportInstallError ")
        val url = buildStatReportUrl(
            UpdateManager,
            STATE_INSTALL_ERROR,
            -1
        )
        sendReport(url)
    }

    /**
     * 弹升级对话框
     */
    fun reportPopDialog(){
        LogFacade.info(TAG, "report: reportPopDialog ")
        val url = buildStatReportUrl(
            UpdateManager,
            STATE_POP_DIALOG,
            -1
        )
        sendReport(url)
    }

    /**
     * 点击更新，立即升级
     */
    fun reportDownloadNow(){
        LogFacade.info(TAG, "report: reportDownloadNow ")
        val url = buildStatReportUrl(
            UpdateManager,
            STATE_DOWNLOAD_NOW,
            -1
        )
        sendReport(url)
    }

    fun reportDownloadLastTime(){
        LogFacade.info(TAG, "report: reportDownloadLastTime ")
        val url = buildStatReportUrl(
            UpdateManager,
            STATE_DOWNLOAD_LAST_TIME,
            -1
        )
        sendReport(url)
    }



    fun sendReport(url: String) {
        val client = HttpClient.getOkHttpClient()
        val call = client.newCall(Request.Builder().url(url).build())
        // enqueue runs the request on OkHttp's dispatcher threads, so this returns at once and can
        // be called from any thread.
        call.enqueue(ReportCallback())
    }




    private fun buildStatReportUrl(updateManager: UpdateManager, state: Int, subState: Int): String {
        // Starts from the report endpoint for the app id, then adds the fixed parameters ruleId,
        // appid, n, timestamp, hdid and force from the manager and UpdatePrefs.
        val url = StringBuffer(UpdateUrls.buildReportUrl(updateManager.appId))
        url.append("?")

        val prefs = UpdatePrefs.getInstance()
        url.append("ruleId=" + prefs.ruleId +"&")
        url.append("appid=" + updateManager.appId + "&")
        url.append("n=" + prefs.sign + "&")
        url.append("timestamp=" + prefs.timeStamp + "&")
        url.append("hdid=" + updateManager.hdid + "&")
        url.append("&force=" + prefs.forceFlag)
        // Optional parameters are added only when non-empty.
        if (!TextUtils.isEmpty(UpdateManager.sourceVersion)) {
            url.append("&sourceVersion=" + UpdateManager.sourceVersion)
        }
        //targetVersion

        if (!TextUtils.isEmpty(prefs.targetVer)) {
            url.append("&targetVersion=" + prefs.targetVer)
        }

        if (!TextUtils.isEmpty(updateManager.uid)) {
            url.append("&uid=" + updateManager.uid)
        }
        if (!TextUtils.isEmpty(updateManager.yyno)) {
            url.append("&yyno=" + updateManager.yyno)
        }
        if (!TextUtils.isEmpty(updateManager.channel)) {
            url.append("&channel=" + updateManager.channel)
        }
        if (!TextUtils.isEmpty(updateManager.ispType)) {
            url.append("&ispType=" + updateManager.ispType)
        }
        if (!TextUtils.isEmpty(updateManager.netType)) {
            url.append("&netType=" + updateManager.netType)
        }
        if (!TextUtils.isEmpty(updateManager.osVersion)) {
            url.append("&osVersion=" + updateManager.osVersion)
        }
        if (!TextUtils.isEmpty(updateManager.countryCode)) {
            url.append("&country=" + updateManager.countryCode)
        }
        // state and subState are added only when positive, so -1 leaves subState out. Example:
        // reportDownloadError(505) ends the URL with &state=5&subState=505.
        if (state > 0) {
            url.append("&state=$state")
        }
        if (subState > 0) {
            url.append("&subState=$subState")
        }
        LogFacade.info(TAG, "report url = $url")


        return url.toString()
    }


}

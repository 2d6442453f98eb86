/*
 * Handles the end of the update-check HTTP call. Each outcome first tries to send one stats event
 * through StatsReporter, timed from the startTime the caller captured and tagged with the URL and
 * the IPs HttpDnsService holds for its host. It then hands the result to the RequestCallback. Any
 * exception while building or sending the event is caught and logged, so stats trouble never keeps
 * the callback from being reached.
 */
package com.duowan.appupdatelib.defaultimp

import android.text.TextUtils
import com.duowan.appupdatelib.statistics.StatsReporter
import com.duowan.appupdatelib.statistics.StatsThresholds
import com.duowan.appupdatelib.callback.NetworkService
import com.duowan.appupdatelib.log.LogFacade
import com.duowan.appupdatelib.utils.UpdateHelper
import com.yy.gslbsdk.HttpDnsService
import com.yy.hiidostatis.api.atb
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException
import java.net.URI

class CheckCallback(
    private val startTime: Long,
    private val url: String,
    private val callBack: NetworkService.RequestCallback
) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        try {
            // startTime is taken just before enqueue, so this time includes dispatcher queueing as
            // well as the network round trip.
            val consumeTime = System.currentTimeMillis() - startTime
            StatsReporter.report(
                atb()
                    .apply {
                        jdl(StatsReporter.getReqConsumeKey(), consumeTime)
                        // A malformed url makes URI(url).host throw here; that skips the stats
                        // event but not the failure callback below.
                        jdp(StatsReporter.getServerIpKey(), HttpDnsService.getService().getIpsByHost(URI(url).host).mIps.joinToString(","))
                        jdk(StatsReporter.getStateKey(), 0)
                        jdp(StatsReporter.getReasonKey(), e.message)
                        jdk(StatsReporter.getStageKey(), 0)
                        jdp(StatsReporter.getUrlKey(), url)
                    }
            )
        } catch (e1: Exception) {
            LogFacade.errorThrowable(DefaultNetworkService.TAG, e1)
        }
        // Sits outside the try, so it runs even when stats fail; it is called directly on OkHttp's
        // callback thread, not posted.
        callBack.onRequestFailure(e)
    }

    override fun onResponse(call: Call, response: Response) {
        val consumeTime = System.currentTimeMillis() - startTime
        // string() consumes the body, so it is read once and the text is reused for parsing,
        // logging and forwarding. A missing body gives null, which makes JSONObject throw below
        // and skips stats.
        val responseStr = response.body()?.string()
        LogFacade.info(DefaultNetworkService.TAG, "response = $responseStr")
        try {
            // The HTTP status is not checked: a non-2xx reply whose body has a code field still
            // takes one of these branches.
            val code = JSONObject(responseStr).getInt("code")
            if (code == 0) {
                val data = JSONObject(responseStr).getJSONObject("data")
                val reporter = atb()
                reporter.jdl(StatsReporter.getReqConsumeKey(), consumeTime)
                reporter.jdk(StatsReporter.getStageKey(), StatsThresholds.getBaseValue())
                reporter.jdp(StatsReporter.getUrlKey(), url)
                reporter.jdk(StatsReporter.getStateKey(), 1)
                reporter.jdp(
                    StatsReporter.getServerIpKey(),
                    HttpDnsService.getService().getIpsByHost(URI(url).host).mIps.joinToString(",")
                )
                // ruleId and targetVersion are required inside data. If either is absent, the
                // catch logs it and no success event is sent, but the body is still forwarded.
                reporter.jdk(StatsReporter.getRuleIdKey(), data.getInt("ruleId"))
                reporter.jdp(StatsReporter.getTargetVerKey(), data.getString("targetVersion"))
                reporter.jdk(StatsReporter.getRspCodeKey(), response.code())
                StatsReporter.report(reporter)
            } else {
                val reporter = atb()
                reporter.jdp(StatsReporter.getServerIpKey(), HttpDnsService.getService().getIpsByHost(URI(url).host).mIps.joinToString(","))
                reporter.jdk(StatsReporter.getStateKey(), 0)
                reporter.jdk(StatsReporter.getRspCodeKey(), response.code())
                reporter.jdk(StatsReporter.getStageKey(), StatsThresholds.getBaseValue())
                reporter.jdp(StatsReporter.getUrlKey(), url)
                // For a non-zero code, the whole body is sent as the reason.
                reporter.jdp(StatsReporter.getReasonKey(), responseStr)
                StatsReporter.report(reporter)
            }
        } catch (e: Exception) {
            LogFacade.errorThrowable(DefaultNetworkService.TAG, e)
        }
        // The body is forwarded whatever its code field held. Only a null or empty body is
        // dropped, and then callBack gets no call at all.
        if (!TextUtils.isEmpty(responseStr)) {
            UpdateHelper.postDelayed(Runnable { callBack.onResponse(responseStr!!) }, 0)
        }
    }

}

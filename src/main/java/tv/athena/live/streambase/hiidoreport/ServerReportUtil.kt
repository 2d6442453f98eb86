/*
 * Turns stream-protocol request outcomes into HiidoReporter metrics, all under service code 50436.
 * Callers call recordTimeByOpId when a request goes out, then reportSuccess with the response or
 * reportFailed with the failure. Those methods pick a URI from the message class, compute the
 * elapsed time and a return code, and then drop the per-type count. A channel listener is attached
 * to each new YLKLive through LiveEngine, and it clears the timings, counts and line-address flags
 * on join success and on leave. updateReceiveBackUpLine and updateUserSelectStreamLine set the
 * flags that decide which line-address codes are sent.
 */
package tv.athena.live.streambase.hiidoreport

import android.util.SparseArray
import app.proto.StreamMessages
import com.google.protobuf.nano.MessageNano
import tv.athena.live.streambase.LiveEngine
import tv.athena.live.streambase.SdkContext
import tv.athena.live.streambase.YLKLive
import tv.athena.live.streambase.log.Logger
import tv.athena.live.streambase.model.Channel
import tv.athena.live.streambase.model.ChannelEventListener
import tv.athena.live.streambase.protocol.nano.StreamProtos
import tv.athena.live.streambase.services.Service

object ServerReportUtil {
    const val TAG = "SMServerReportUtil"
    const val REPORT_SERVICE_CODE = 50436
    const val URI_CODE_KEY = "uriCode"
    const val RET_CODE_TIMEOUT = "7000100"
    const val RET_CODE_KEY = "report_ret_code"

    /**
     * Send times in milliseconds, keyed by opId. They are read to compute costTime and are removed
     * only on success or when the channel changes.
     */
    private val opStartTimes = SparseArray<Long>()
    /**
     * Maps a message class name to its send count, starting at 0 for the first send and adding one
     * for each later send. After two retries, for example, it holds 2. reportSuccess and
     * reportFailed remove the entry, so the next send starts again at 0.
     */
    private val requestCounts: HashMap<String, Long> = HashMap()

    private var joined = false
    /**
     * The channel from the last join success, or null after leave. updateReceiveBackUpLine
     * compares against it.
     */
    private var channelInfo: Channel? = null
    private var ylkLive: YLKLive? = null
    /**
     * Becomes true once the join-channel line-address code has been sent. From then on, only the
     * first QueryGearLineInfoResponse outcome after a join is reported under the join URI.
     */
    private var lineAddrReported = false
    private var receiveBackUpLine = false
    private var isUserSelectStreamLine = false//用户切换了线路

    private val listener = object : ChannelEventListener {
        override fun onJoining(channelId: Channel) {

        }

        // Join success and leave reset the same state, so the next channel's first line-address
        // fetch is again reported as a join.
        override fun onJoinSuccess(channelId: Channel) {
            Logger.debug(TAG, "onJoinSuccess($channelId)")
            channelInfo = channelId
            joined = true
            lineAddrReported = false
            receiveBackUpLine = false
            isUserSelectStreamLine = false
            opStartTimes.clear()
            requestCounts.clear()
        }

        override fun onLeave() {
            Logger.debug(TAG, "onLeave()")
            channelInfo = null
            joined = false
            lineAddrReported = false
            receiveBackUpLine = false
            isUserSelectStreamLine = false
            opStartTimes.clear()
            requestCounts.clear()
        }

        override fun onJoinFailed(code: Int, reason: String) {

        }
    }

    /**
     * Each YLKLive that LiveEngine fills gets the listener, and the previous instance loses it
     * first, so channel events come from only the latest instance.
     */
    init {
        LiveEngine.getInstance().addLiveInfoFiller(object : LiveEngine.LiveInfoFiller {
            override fun fillLive(live: YLKLive) {
                Logger.debug(TAG, "init: on ylkLive create, cur ylkLive:$ylkLive")
                // 监听器从旧的YLKLive移到新创建的YLKLive
                if (ylkLive !== null) {
                    ylkLive?.removeEventHandler(listener)
                }
                ylkLive = live
                ylkLive?.addEventHandler(listener)
            }
        })
    }

    /**
     * These URIs are built once, when the object initializes, from the app id current at that
     * moment. With app id 123, for example, this one is "123/android/GetStreamConfig".
     */
    val streamConfigUriValue = getAppId() + "/android/GetStreamConfig"
    val startStreamUri = getAppId() + "/android/StartStream"
    val stopStreamUri = getAppId() + "/android/StopStream"
    val streamHeartBeatUri = getAppId() + "/android/StreamHeartBeatReq"
    val channelStreamsQueryUri = getAppId() + "/android/ChannelStreamsQuery"
    val channelStreamsUpdateUri = getAppId() + "/android/ChannelStreamsUpdate"
    val channelGearLineInfoQueryUri = getAppId() + "/android/ChannelGearLineInfoQuery"
    val channelCdnPlayInfoReportUri = getAppId() + "/android/ChannelCdnPlayInfoReport"

    val joinChanFetchStreamsUri = getAppId() + "/android/JoinChanFetchStreams"
    val broadcastFetchStreamsUri = getAppId() + "/android/BroadcastFetchStreams"
    val joinChanFetchLineaddrUri = getAppId() + "/android/JoinChanFetchLineaddr"
    val broadcastFetchLineaddrUri = getAppId() + "/android/BroadcastFetchLineaddr"
    val userClickFetchLineaddrUri = getAppId() + "/android/UserClickFetchLineaddr"
    val joinChanFetchLineFristFrameUri = getAppId() + "/android/JoinChanFetchLineFristFrame"

    private fun getAppId() = SdkContext.getInstance().userInfo.appId.toString()

    /**
     * The lock on this object serializes updates to the two maps with reportSuccess and
     * reportFailed. For one class name, successive calls store 0, 1, 2 and so on, and each call
     * overwrites the send time for its opId.
     */
    fun <T : MessageNano> recordTimeByOpId(opId: Int, type: Class<T>) {
        try {
            synchronized (this) {
                opStartTimes.put(opId, System.currentTimeMillis())
                if (requestCounts.containsKey(type.name)) {
                    val i: Long? = requestCounts[type.name]
                    var count = 0L
                    if (i != null) {
                        count = i + 1
                    }
                    requestCounts.put(type.name, count)
                    Logger.debug(TAG, "recordTimeByOpId type name : ${type.name} -- $count")
                } else {
                    requestCounts.put(type.name, 0L)
                    Logger.debug(TAG, "recordTimeByOpId type name : ${type.name} -- 0")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.error(TAG, "recordTimeByOpId exception")
        }
    }

    /**
     * The per-type reports read requestCounts and opStartTimes, so the removals must come after
     * them. If a missing start time makes a !! throw, the catch skips the later reports and both
     * removals.
     */
    fun <T : MessageNano> reportSuccess(opId: Int, t: T) {
        try {
            synchronized (this) {
                reportSingleRequest(t, opId)
                reportStreamQueryRequestSuccess(opId, t.javaClass)
                reportStreamUpdateRequestSuccess(opId, t.javaClass)
                reportFetchLineAddrSuccess(opId, t.javaClass)
                requestCounts.remove(t.javaClass.name)
                opStartTimes.remove(opId)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.error(TAG, "reportSuccess exception")
        }
    }

    /**
     * No opId is passed here, so the request's start time stays in opStartTimes until the next
     * join or leave clears it.
     */
    fun <T : MessageNano> reportFailed(failure: Service.LaunchFailure, type: Class<T>) {
        try {
            synchronized(this) {
                reportTimeOut(failure, type)
                reportStreamQueryRequestFailed(type)
                reportStreamUpdateRequestFailed(type)
                reportFetchLineAddrFailed(type)
                requestCounts.remove(type.name)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.error(TAG, "reportFailed exception")
        }
    }

    /**
     * 以0开头的code上报0；除此之外的code，以9000000打底，再拼接后台返回的code
     */
    private fun <T : MessageNano> reportSingleRequest(message: T, opId: Int) {
        // Per the rule above, status "0" or "05" is sent as "0", while status "12" is sent as
        // "900000012". costTime stays 0 when no send time was recorded for opId.
        val param: Map<String, String> = buildReportParams(message, message.javaClass)
        // Classes with no branch in buildReportParams get no URI, so nothing is reported for them.
        val uriCode: String = param[URI_CODE_KEY] ?: return
        val reportRetCode: String = if (null == param[RET_CODE_KEY] || param[RET_CODE_KEY]!!.startsWith("0")) "0" else "9000000" + param[RET_CODE_KEY]
        var costTime = 0L
        if (null != opStartTimes[opId]) {
            val currentTimeStamp = System.currentTimeMillis()
            val requestTimeStamp: Long = opStartTimes[opId]!!
            costTime = currentTimeStamp - requestTimeStamp
        }
        Logger.debug(TAG, "reportSingeRequest [ uriCode: $uriCode ] [ reportRetCode : $reportRetCode" + "] [ costTime : $costTime]")
        HiidoReporter.reportReturnCode(REPORT_SERVICE_CODE, uriCode, costTime, reportRetCode)
    }


    /**
     * 请求超时时上报7000100
     */
    private fun <T : MessageNano> reportTimeOut(failure: Service.LaunchFailure, c: Class<T>) {
        // Only RequestTimeout produces a report here, sent with cost 0. Other failure kinds send
        // nothing from this method.
        if (failure == Service.LaunchFailure.RequestTimeout) {
            // The null message means only the URI is filled in, not a return code.
            val param: Map<String, String> = buildReportParams(null, c)
            val uriCode: String = param[URI_CODE_KEY] ?: return
            Logger.debug(TAG, "reportTimeOut [ uriCode: $uriCode ] [ reportRetCode : $RET_CODE_TIMEOUT] ")
            HiidoReporter.reportReturnCode(REPORT_SERVICE_CODE, uriCode, 0, RET_CODE_TIMEOUT)
        }
    }

    private fun <T : MessageNano> buildReportParams(message: T?, c: Class<T>): Map<String, String> {
        val map = HashMap<String, String>()
        // Matches by Class equality. Each branch creates an empty instance only to get its class.
        // StreamModeInfo reports its mode field, whereas the other branches report a status or
        // result field.
        when (c) {
            StreamMessages.RouteInfo().javaClass -> {
                map[URI_CODE_KEY] = streamConfigUriValue
                (message as? StreamMessages.RouteInfo)?.let {
                    map[RET_CODE_KEY] = it.status.toString()
                }
            }
            StreamMessages.ChannelStatus().javaClass -> {
                map[URI_CODE_KEY] = startStreamUri
                (message as? StreamMessages.ChannelStatus)?.let {
                    map[RET_CODE_KEY] = it.status.toString()
                }
            }
            StreamMessages.StreamStatus().javaClass -> {
                map[URI_CODE_KEY] = stopStreamUri
                (message as? StreamMessages.StreamStatus)?.let {
                    map[RET_CODE_KEY] = it.status.toString()
                }
            }
            StreamMessages.StreamModeInfo().javaClass -> {
                map[URI_CODE_KEY] = streamHeartBeatUri
                (message as? StreamMessages.StreamModeInfo)?.let {
                    map[RET_CODE_KEY] = it.mode.toString()
                }
            }
            StreamProtos.QueryStreamInfoResp().javaClass -> {
                map[URI_CODE_KEY] = channelStreamsQueryUri
                (message as? StreamProtos.QueryStreamInfoResp)?.let {
                    map[RET_CODE_KEY] = it.result.toString()
                }
            }
            StreamProtos.UpdateStreamInfoResp().javaClass -> {
                map[URI_CODE_KEY] = channelStreamsUpdateUri
                (message as? StreamProtos.UpdateStreamInfoResp)?.let {
                    map[RET_CODE_KEY] = it.result.toString()
                }
            }
            StreamProtos.QueryGearLineInfoResponse().javaClass -> {
                map[URI_CODE_KEY] = channelGearLineInfoQueryUri
                (message as? StreamProtos.QueryGearLineInfoResponse)?.let {
                    map[RET_CODE_KEY] = it.result.toString()
                }

            }
            StreamProtos.CdnPlayInfoHeartBeatResponse().javaClass -> {
                map[URI_CODE_KEY] = channelCdnPlayInfoReportUri
                (message as? StreamProtos.CdnPlayInfoHeartBeatResponse)?.let {
                    map[RET_CODE_KEY] = it.result.toString()
                }
            }
        }
        return map
    }


    /**
     * 上报频道信息接口请求时间
     */

    /**
     * 入频道请求成功
     */
    private fun <T : MessageNano> reportStreamQueryRequestSuccess(opId: Int, c: Class<T>) {
        // The retry count is sent as the code. A query sent three times before success has count 2
        // and is reported as "2".
        if (c == StreamProtos.QueryStreamInfoResp::class.java && requestCounts.containsKey(c.name)) {
            val currentTimeStamp = System.currentTimeMillis()
            val requestTimeStamp: Long = opStartTimes[opId]!!
            val costTime = currentTimeStamp - requestTimeStamp
            val retryTimes: String = (requestCounts[c.name] ?: 0).toString()
            Logger.debug(TAG, "reportStreamQueryRequestSuccess [ uriCode: $joinChanFetchStreamsUri ] [ " +
                    "reportRetCode : $retryTimes] [ costTime : $costTime]")
            HiidoReporter.reportReturnCode(REPORT_SERVICE_CODE, joinChanFetchStreamsUri, costTime, retryTimes)
        }
    }


    /**
     * 超时，重试无效，SDK上报-1
     */
    private fun <T : MessageNano> reportStreamQueryRequestFailed(c: Class<T>) {
        // The retry count is only logged; the code sent is "-1".
        if (c == StreamProtos.QueryStreamInfoResp::class.java && requestCounts.containsKey(c.name)) {
            val retryTimes: String = (requestCounts[c.name] ?: 0).toString()
            Logger.debug(TAG, "reportStreamQueryRequestFailed [ uriCode: $joinChanFetchStreamsUri ] [ reportRetCode : $retryTimes] ")
            HiidoReporter.reportReturnCode(REPORT_SERVICE_CODE, joinChanFetchStreamsUri, 0L, "-1")
        }
    }


    fun <T : MessageNano> reportStreamUpdateRequestSuccess(opId: Int, type: Class<T>) {
        // Unlike the private helpers, this method is public. It reads the maps without taking the
        // lock unless it is called through reportSuccess.
        if (type == StreamProtos.UpdateStreamInfoResp::class.java && requestCounts.containsKey(type.name)) {
            val currentTimeStamp = System.currentTimeMillis()
            val requestTimeStamp: Long = opStartTimes[opId]!!
            val costTime = currentTimeStamp - requestTimeStamp
            //上报正确但是次数非0
            val retryTimes: String = (requestCounts[type.name] ?: 0).toString()
            // The retry count collapses to two codes: 0 gives "0", and any retry gives "1".
            var reportCode = if ("0" == retryTimes) "0" else "1"
            Logger.debug(TAG, "reportStreamUpdateRequestSuccess [ uriCode: $broadcastFetchStreamsUri ] [ " +
                    "reportRetCode : $reportCode] [ costTime : $costTime]")
            HiidoReporter.reportReturnCode(REPORT_SERVICE_CODE, broadcastFetchStreamsUri, costTime, reportCode)

        }
    }

    /**
     *  更新频道信息重试无效，SDK上报-1
     */
    private fun <T : MessageNano> reportStreamUpdateRequestFailed(c: Class<T>) {
        if (c == StreamProtos.UpdateStreamInfoResp::class.java && requestCounts.containsKey(c.name)) {
            Logger.debug(TAG, "reportStreamUpdateRequestFailed [ uriCode: $joinChanFetchStreamsUri ] [ reportRetCode : -1 ")
            HiidoReporter.reportReturnCode(REPORT_SERVICE_CODE, broadcastFetchStreamsUri, 0L, "-1")
        }
    }


    /**
     * 上报拉取线路地址接口请求时间
     */

    /**
     * 入频道请求线路地址成功
     */
    private fun <T : MessageNano> reportFetchLineAddrSuccess(opId: Int, c: Class<T>) {
        if (c == StreamProtos.QueryGearLineInfoResponse::class.java && requestCounts.containsKey(c.name)) {
            val currentTimeStamp = System.currentTimeMillis()
            val requestTimeStamp: Long = opStartTimes[opId]!!
            val costTime = currentTimeStamp - requestTimeStamp
            val retryTimes: String = (requestCounts[c.name] ?: 0).toString()
            // The first success after a join is sent to the join URI and also to the user-click or
            // broadcast URI below. Later successes go only to one of those two URIs.
            if (!lineAddrReported) {
                //入频道，拉到的地址
                Logger.debug(TAG, "reportFetchLineAddrSuccess [ uriCode: $joinChanFetchLineaddrUri ] [ " +
                        "reportRetCode : $retryTimes] [ costTime : $costTime]" + "[ isUserSelectStreamLine : $isUserSelectStreamLine]")
                HiidoReporter.reportReturnCode(REPORT_SERVICE_CODE, joinChanFetchLineaddrUri, costTime, retryTimes)
                lineAddrReported = true
            }
            if (isUserSelectStreamLine) {
                //走了用户选择
                Logger.debug(TAG, "reportFetchLineAddrSuccess [ uriCode: $userClickFetchLineaddrUri ] [ " +
                        "reportRetCode : $retryTimes] [ costTime : $costTime]" + "[ isUserSelectStreamLine : $isUserSelectStreamLine]")
                HiidoReporter.reportReturnCode(REPORT_SERVICE_CODE, userClickFetchLineaddrUri, costTime, retryTimes)
            } else {
                //走了广播更新
                Logger.debug(TAG, "reportFetchLineAddrSuccess [ uriCode: $broadcastFetchLineaddrUri ] [ reportRetCode : $retryTimes]" +
                        " [ costTime : $costTime][ isUserSelectStreamLine : $isUserSelectStreamLine]")
                HiidoReporter.reportReturnCode(REPORT_SERVICE_CODE, broadcastFetchLineaddrUri, costTime, retryTimes)
            }
        }
    }

    /**
     * 超时，重试无效，SDK上报-1，收到备用线路时上报2
     */
    private fun <T : MessageNano> reportFetchLineAddrFailed(c: Class<T>) {
        if (c == StreamProtos.QueryGearLineInfoResponse::class.java && requestCounts.containsKey(c.name)) {
            // The containsKey check and the non-null values stored by recordTimeByOpId keep this
            // non-null for the !! further down.
            val retryTimes: Long? = requestCounts[c.name]
            Logger.debug(TAG, "reportFetchLineAddrFailed retryTimes : $retryTimes")
            // On the first failure after a join, "-1" is sent to the join URI. If a backup line
            // has arrived, a second report with "2" follows.
            if (!lineAddrReported) {
                //入频道失败
                HiidoReporter.reportReturnCode(REPORT_SERVICE_CODE, joinChanFetchLineaddrUri, 0L, "-1")
                if (receiveBackUpLine) {
                    Logger.debug(TAG, "reportFetchLineAddrFailed hasReceiveBackUpLine [ uriCode: $joinChanFetchLineaddrUri ] [ " +
                            "reportRetCode : 2] ")
                    HiidoReporter.reportReturnCode(REPORT_SERVICE_CODE, joinChanFetchLineaddrUri, 0L, "2")
                }
                lineAddrReported = true
            }
            if (isUserSelectStreamLine) {
                Logger.debug(TAG, "reportFetchLineAddrFailed isUserSelectStreamLine [ uriCode: $joinChanFetchLineaddrUri ] [ " +
                        "reportRetCode : -1] ")
                HiidoReporter.reportReturnCode(REPORT_SERVICE_CODE, userClickFetchLineaddrUri, 0L, "-1")
            } else {
                // On the broadcast path, "2" replaces "-1" only when a backup line has arrived and
                // the count is exactly 2, meaning the third send. In every other case "-1" is
                // sent.
                if (receiveBackUpLine) {
                    if (retryTimes!! == 2L) {
                        HiidoReporter.reportReturnCode(REPORT_SERVICE_CODE, broadcastFetchLineaddrUri, 0L, "2")
                        return
                    }
                }
                HiidoReporter.reportReturnCode(REPORT_SERVICE_CODE, broadcastFetchLineaddrUri, 0L, "-1")
            }
        }
    }


    /**
     * The result is true when the channel matches the joined channel on both ids. It is also true
     * when both the argument and channelInfo are null, because null equals null.
     */
    fun updateReceiveBackUpLine(channel: Channel?) {
        receiveBackUpLine = channel?.channelId == channelInfo?.channelId && channel?.subChannelId == channelInfo?.subChannelId
    }

    fun updateUserSelectStreamLine(isUserSelect: Boolean) {
        isUserSelectStreamLine = isUserSelect
    }

    /**
     * Always sends code "0" with the cost supplied by the caller, and does not touch the timing or
     * count maps.
     */
    fun reportJoinChannelFirstFrame(costTime: Long) {
        Logger.debug(TAG, "calculateJoinChannelFetchLineFirstFrame [uri : $joinChanFetchLineFristFrameUri ][costTime : $costTime] ")
        HiidoReporter.reportReturnCode(REPORT_SERVICE_CODE, joinChanFetchLineFristFrameUri, costTime, "0")
    }
}

/*
 * Times CDN player events and reports each result as code 50333 through HiidoReporter.
 * CallStartPlay records a start time per player uuid and queues a 60-second timeout on a private
 * handler thread. First video, stop, destroy and error events then report the elapsed time with a
 * result code, and drop both the start time and the queued timeout. A second measurement runs from
 * the timestamp set by setJoinYlkStatus to the same events and is reported against its own uri. If
 * a timeout fires first, any measurements still pending are reported as live_room_timeout.
 */
package tv.athena.live.streambase.hiidoreport

import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import java.util.concurrent.ConcurrentHashMap
import tv.athena.live.streambase.SdkContext
import tv.athena.live.streambase.log.Logger

object CdnPlayerReportUtil {

    /**
     * Message what for the per-player 60-second timeout; its obj is that player's token from
     * cdnTimeoutTokens.
     */
    const val MSG_CDN_TIMEOUT = 2

    /**
     * Result code reported when the timeout fires before any end event.
     */
    const val LIVE_ROOM_TIMEOUT = "live_room_timeout"

    /**
     * Result code for a successful first video frame.
     */
    private const val DEFAULT_CODE = "0"

    const val TAG = "SMCdnPlayerReportUtil"

    const val JOIN_YLK_KEY = "hasJoinYLK"

    /**
     * Keyed only by JOIN_YLK_KEY, so it holds at most one join timestamp in milliseconds; a new
     * JoinYlk overwrites it.
     */
    private val joinYlkTimes = ConcurrentHashMap<String, Long>()

    /**
     * Both uris read the prefix from SdkContext once, when this object is first initialized, so
     * later prefix changes are not picked up.
     */
    private val cdnPlayUri : String = uriPrefix() + "/android/live/cdnplay"
    private val ylkJoinCdnPlayUri : String =  uriPrefix() +"/android/live/ylk_join_cdnplay"

    /**
     * Start time in milliseconds per player uuid; an entry means that player's measurement has not
     * been reported yet.
     */
    private val cdnPlayerStartTimes = ConcurrentHashMap<Int, Long>()

    /**
     * One boxed uuid per player, queued as the timeout message obj so it can be removed by reference.
     */
    private val cdnTimeoutTokens = ConcurrentHashMap<Int, Any>()

    private val handlerThread = HandlerThread("SMCdnPlayerReportUtil")

    private var handler: Handler? = null

    /**
     * The thread is started here and every timeout message runs on it, while start and end events
     * run on the caller's thread, so the maps are read from more than one thread.
     */
    init {
        handlerThread.start()
        handler = object : Handler(handlerThread.looper) {

            override fun handleMessage(msg: Message) {
                when (msg?.what) {
                    MSG_CDN_TIMEOUT -> {
                        // obj is the boxed uuid token; anything that is not an Int falls back to
                        // -1.
                        val cdnPlayerUuid = msg.obj as? Int ?: -1
                        val startTime = cdnPlayerStartTimes[cdnPlayerUuid]
                        // A missing start time means an end event already reported this player, so
                        // only the join part below may still report.
                        if (startTime != null) {
                            val spendTime = System.currentTimeMillis() - startTime
                            HiidoReporter.reportReturnCode(
                                    50333,
                                    cdnPlayUri,
                                    spendTime,
                                    LIVE_ROOM_TIMEOUT
                            )
                            cdnPlayerStartTimes.remove(cdnPlayerUuid)
                            Logger.v(
                                TAG,
                                "handleMessage cdnPlayTimeOut [uriCode : $cdnPlayUri] [spendTime: $spendTime]"
                            )
                        }
                        // The join measurement is closed by the first timeout of any player, and
                        // it is reported with a fixed spend time rather than one computed from its
                        // timestamp.
                        if (joinYlkTimes.containsKey(JOIN_YLK_KEY)) {
                            val spendTime: Long = 60L
                            HiidoReporter.reportReturnCode(
                                    50333,
                                    ylkJoinCdnPlayUri,
                                    spendTime,
                                    LIVE_ROOM_TIMEOUT
                            )
                            joinYlkTimes.remove(JOIN_YLK_KEY)
                            Logger.v(
                                    TAG,
                                    "handleMessage joinYLK to cdnPlayTimeOut [uriCode: $ylkJoinCdnPlayUri] [spendTime: $spendTime]"
                            )
                        }
                    }
                }
            }

        }
    }

    private fun uriPrefix():String{
        return SdkContext.getInstance().getUserInfo().reportUriPrefix.toString()
    }

    /**
     * JoinYlk records the join time. Reset clears only the player start times and leaves the join
     * time, tokens and queued timeouts, so a timeout queued before Reset reports at most the join
     * part.
     */
    fun setJoinYlkStatus(function: CdnPlayerFunction) {
        Logger.v("SMThunderReportUtil", "cdn setJoinYLKStatus($function)")
        if (function == CdnPlayerFunction.JoinYlk) {
            // join YLK is started
            joinYlkTimes[JOIN_YLK_KEY] = System.currentTimeMillis()
        } else if (function is CdnPlayerFunction.Reset) {
            // reset status
            cdnPlayerStartTimes.clear()
        }
    }

    /**
     * Routes a start to timer setup and each end event to both measurements; an end event for a
     * uuid with no start time reports nothing for the player part.
     */
    fun onCdnPlayerFunction(cdnPlayerFunction: CdnPlayerFunction) {
        if (cdnPlayerFunction is CdnPlayerFunction.CallStartPlay) {
            // A repeat start for the same uuid overwrites the start time and replaces the pending
            // timeout message.
            cdnPlayerStartTimes[cdnPlayerFunction.playerUuid] = System.currentTimeMillis()
            // send message of cdn timeout, to 60 sec
            handler?.let {
                // Autoboxing may give a new Integer instance on each call, so the first boxed
                // value is stored and reused. Entries are never removed, so a later start for the
                // same uuid can still remove the message queued earlier.
                val token: Any = cdnTimeoutTokens.getOrPut(cdnPlayerFunction.playerUuid) { cdnPlayerFunction.playerUuid }
                it.removeMessages(MSG_CDN_TIMEOUT, token)
                val msg = Message.obtain()
                msg.what = MSG_CDN_TIMEOUT
                msg.obj = token
                // The timeout fires after 60000 ms unless an end event for this uuid cancels it
                // first.
                it.sendMessageDelayed(msg, 60000)
            }
        } else if (cdnPlayerFunction is CdnPlayerFunction.CallDestroyCdnPlayer) {
            // Player cost is computed before the join measurement; the two read separate maps and
            // do not depend on each other.
            calculateCdnPlayerCost(cdnPlayerFunction.playerUuid, cdnPlayerFunction)
            calculateJoinYlkToCdnPlay(cdnPlayerFunction.playerUuid, cdnPlayerFunction)
        } else if (cdnPlayerFunction is CdnPlayerFunction.CdnPlayerStopPlay) {
            calculateCdnPlayerCost(cdnPlayerFunction.playerUuid, cdnPlayerFunction)
            calculateJoinYlkToCdnPlay(cdnPlayerFunction.playerUuid, cdnPlayerFunction)
        } else if (cdnPlayerFunction is CdnPlayerFunction.CdnPlayerOnFirstVideo) {
            calculateCdnPlayerCost(cdnPlayerFunction.playerUuid, cdnPlayerFunction)
            calculateJoinYlkToCdnPlay(cdnPlayerFunction.playerUuid, cdnPlayerFunction)
        } else if (cdnPlayerFunction is CdnPlayerFunction.CallPlayerOnErrorEvent) {
            calculateCdnPlayerCost(cdnPlayerFunction.playerUuid, cdnPlayerFunction)
            calculateJoinYlkToCdnPlay(cdnPlayerFunction.playerUuid, cdnPlayerFunction)
        }
    }

    /**
     * Reports the time elapsed since this player's start under a code chosen by event type, then
     * clears the start time and cancels the pending timeout. With no start time it does nothing,
     * so repeated end events report only once.
     */
    private fun calculateCdnPlayerCost(cdnPlayerUuid: Int, cdnPlayerFunction: CdnPlayerFunction) {
        val startTime = cdnPlayerStartTimes[cdnPlayerUuid]
        if (startTime != null) {
            val timeDelay = System.currentTimeMillis() - startTime
            when (cdnPlayerFunction) {
                is CdnPlayerFunction.CdnPlayerOnFirstVideo -> {
                    HiidoReporter.reportReturnCode(
                            50333,
                            cdnPlayUri,
                            timeDelay,
                            DEFAULT_CODE
                    )
                    Logger.v(
                        TAG,
                        "calculateCdnPlayerCost CdnPlayerOnFirstVideo [uriCode : $cdnPlayUri] [playerUuid = $cdnPlayerUuid] [code : $DEFAULT_CODE] [spendTime : $timeDelay]"
                    )
                    cdnPlayerStartTimes.remove(cdnPlayerFunction.playerUuid)
                }

                is CdnPlayerFunction.CallDestroyCdnPlayer, is CdnPlayerFunction.CdnPlayerStopPlay -> {
                    // Seconds are truncated, so 4500 ms gives 4 and stop_cdn_player_3_6. The
                    // ranges share endpoints and the first match wins, so exactly 3 s gives 0_3.
                    // Anything over 60 s, or a negative delay, falls to stop_cdn_60.
                    val sec: Long = timeDelay / 1000
                    val code = when {
                        sec in 0..3 -> "stop_cdn_player_0_3"
                        sec in 3..6 -> "stop_cdn_player_3_6"
                        sec in 6..10 -> "stop_cdn_player_6_10"
                        sec in 10..20 -> "stop_cdn_player_10_20"
                        sec in 20..30 -> "stop_cdn_player_20_30"
                        sec in 30..60 -> "stop_cdn_player_30_60"
                        else -> "stop_cdn_60"
                    }
                    HiidoReporter.reportReturnCode(
                            50333,
                            cdnPlayUri,
                            timeDelay,
                            code
                    )
                    cdnPlayerStartTimes.remove(cdnPlayerUuid)
                    Logger.v(
                        TAG,
                        "calculateCdnPlayerCost CallDestroyCdnPlayer [uriCode : $cdnPlayUri] [playerUuid = $cdnPlayerUuid] [code = $code] [spendTime : $timeDelay]"
                    )
                }
                is CdnPlayerFunction.CallPlayerOnErrorEvent -> {
                    // An errorCode of 5 yields error_cdn_player_5.
                    val code = "error_cdn_player_" + cdnPlayerFunction.errorCode
                    HiidoReporter.reportReturnCode(
                            50333,
                            cdnPlayUri,
                            timeDelay,
                            code
                    )
                    cdnPlayerStartTimes.remove(cdnPlayerFunction.playerUuid)
                    Logger.v(
                        TAG,
                        "calculateCdnPlayerCost CallPlayerOnErrorEvent [uriCode : $cdnPlayUri] [playerUuid = $cdnPlayerUuid] [code = $code] [spendTime : $timeDelay]"
                    )
                }
                else -> {}
            }
            // Cancels this player's pending timeout. The queue matches obj by reference against
            // the token queued at start. This runs only when a start time was found.
            cdnTimeoutTokens[cdnPlayerUuid]?.let { handler?.removeMessages(MSG_CDN_TIMEOUT, it) }
            Logger.v(TAG, "calculateCdnPlayerCost handle removeMessage")
        }
    }

    /**
     * Measures from the join time to this player event. Only first video clears the join time, so
     * after a destroy or error it stays set and a later first video or timeout reports again. Stop
     * play reports nothing here.
     */
    private fun calculateJoinYlkToCdnPlay(cdnPlayerUuid: Int, function: CdnPlayerFunction) {
        val joinTime = joinYlkTimes[JOIN_YLK_KEY]
        if (joinTime != null) {
            val timeDelay = System.currentTimeMillis() - joinTime
            when (function) {
                is CdnPlayerFunction.CdnPlayerOnFirstVideo -> {
                    HiidoReporter.reportReturnCode(
                            50333,
                        ylkJoinCdnPlayUri,
                            timeDelay,
                            DEFAULT_CODE
                    )
                    Logger.v(
                        TAG,
                        "calculateJoinYLKToCDNPlay CdnPlayerOnFirstVideo [uriCode : $ylkJoinCdnPlayUri] [code : $DEFAULT_CODE] [spendTime : $timeDelay]"
                    )
                    joinYlkTimes.remove(JOIN_YLK_KEY)
                    // Also forwards the join-to-first-frame delay to the server report.
                    ServerReportUtil.reportJoinChannelFirstFrame(timeDelay)
                }
                is CdnPlayerFunction.CallDestroyCdnPlayer -> {
                    // Same buckets as the player cost, but measured from the join time instead of
                    // the player start.
                    val sec: Long = timeDelay / 1000
                    val code = when {
                        sec in 0..3 -> "stop_cdn_player_0_3"
                        sec in 3..6 -> "stop_cdn_player_3_6"
                        sec in 6..10 -> "stop_cdn_player_6_10"
                        sec in 10..20 -> "stop_cdn_player_10_20"
                        sec in 20..30 -> "stop_cdn_player_20_30"
                        sec in 30..60 -> "stop_cdn_player_30_60"
                        else -> "stop_cdn_60"
                    }
                    HiidoReporter.reportReturnCode(
                            50333,
                            ylkJoinCdnPlayUri,
                            timeDelay,
                            code
                    )
                    Logger.v(
                        TAG,
                        "calculateJoinYLKToCDNPlay CallDestroyCdnPlayer [uriCode : $ylkJoinCdnPlayUri] [code = $code] [spendTime : $timeDelay]"
                    )
                }
                is CdnPlayerFunction.CallPlayerOnErrorEvent -> {
                    val code = "error_cdn_player_" + function.errorCode
                    HiidoReporter.reportReturnCode(
                            50333,
                            ylkJoinCdnPlayUri,
                            timeDelay,
                            code
                    )
                    Logger.v(
                        TAG,
                        "calculateJoinYLKToCDNPlay CallPlayerOnErrorEvent [uriCode: $ylkJoinCdnPlayUri][code = $code] [spendTime : $timeDelay]"
                    )
                }
                else -> {}
            }
        }
    }
}

/*
 * Measures how long Thunder operations take and reports each duration through HiidoReporter under
 * event 50333. recordCallThunderFunction and setJoinYLKStatus2 store start times in three
 * concurrent maps. The listener registered on room join ends a measurement as a success, with from
 * = 1 and tag "0". Stop calls, leaving the room and onEventInfo end it as stopped, with from = 2
 * and a tag bucketed by seconds. A 60-second delayed message on a private HandlerThread reports a
 * remote pull, and the guest join, as timed out if they are still pending. Each calculate method
 * removes its start entry after reporting, so a later event for the same step sends nothing.
 */
package tv.athena.live.streambase.hiidoreport

import android.annotation.SuppressLint
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import java.util.concurrent.ConcurrentHashMap
import tv.athena.live.streambase.SdkContext
import tv.athena.live.streambase.log.Logger
import tv.athena.live.streambase.thunder.ThunderEventListener
import tv.athena.live.streambase.thunder.ThunderManager
import tv.athena.live.thunderapi.ThunderEventHandler2

/**
 * 用来上报雷石tpg中几个播放相关的http接口上报 总共5个点
 * 1、加入主播视频服务器的时间上报  接口为 ：/android/live/joinroom
 * 2、开播时启动摄像头的时间上报    接口为 ：/android/live/startlive/video
 * 3、开播时启动麦克风的时间上报  接口为  ：/android/live/startlive/audio
 * 4、观众端创建播放拉流时间上报   接口为  ：/android/live/thunderplay
 * 5、游客加入主播视频服务器到雷石拉流时间上报  接口为 ：/android/live/ylk_join_thunderplay
 *
 **/
object ThunderReportUtil {

    const val reportTag = "SMThunderReportUtil"
    const val reportEventId = 50333
    /**
     * Tag sent with every successful completion (from = 1).
     */
    private const val zeroTag = "0"
    const val liveRoomTimeoutEvent = "live_room_timeout"
    const val hasJoinKey = "hasJoin"
    /**
     * Calculate methods take 1 for a success and 2 for an end caused by stop or leave. Any other
     * value only logs and leaves the start entry in place.
     */
    const val fromStop = 2

    private fun baseUrl() = SdkContext.getInstance().userInfo.reportUriPrefix.toString()

    /**
     * These URLs are built once, when the object initializes. A reportUriPrefix set after that
     * does not change them.
     */
    private val joinRoomUrl = "${baseUrl()}/android/live/joinroom"
    private val startLiveVideoUrl = "${baseUrl()}/android/live/startlive/video"
    private val startLiveAudioUrl = "${baseUrl()}/android/live/startlive/audio"
    val thunderPlayUrl = "${baseUrl()}/android/live/thunderplay"
    val ylkJoinThunderPlayUrl = "${baseUrl()}/android/live/ylk_join_thunderplay"

    /**
     * Start times for JoinThunderRoom, StartLocalVideo and StartLocalAudio, keyed by those
     * singleton objects. There is one entry per kind, so a second start call overwrites the first
     * time.
     */
    val functionTimeMap = ConcurrentHashMap<ThunderFunction, Long>()
    /**
     * When each remote uid's video pull started, set by RemoteVideoStopByFalse. It is concurrent
     * because the handler thread also reads and removes entries.
     */
    val uidTimeMap = ConcurrentHashMap<String, Long>() // k : uid , v: like function map

    /**
     * Holds at most one entry, under hasJoinKey: the time the guest joined, used for the
     * join-to-play measurement.
     */
    val joinYlkTimeMap = ConcurrentHashMap<String, Long>()

    /**
     * Any ThunderFunction other than JoinYLKStatus or LeaveRoomStatus is only logged here.
     */
    fun setJoinYLKStatus2(function: ThunderFunction) {
        Logger.info(reportTag, "thunder setJoinYLKStatus($function)")
        if (function == ThunderFunction.JoinYLKStatus) {  //游客加入视频服务器流程
            joinYlkTimeMap[hasJoinKey] = System.currentTimeMillis()
        } else if (function == ThunderFunction.LeaveRoomStatus) { //离开房间
            reportPendingAsStoppedAndClear()
        }

    }

    /**
     * Ends every pending measurement as stopped, then resets all state.
     */
    private fun reportPendingAsStoppedAndClear() {
        // Each calculate call reports only when its start entry exists, so an idle state sends
        // nothing.
        calculateJoinThunderRoomTime(fromStop)
        calculateStartLocalVideoTime(fromStop)
        calculateStartLocalAudioTime(fromStop)
        // The keys are copied first because calculateThunderPlay removes each uid from this same
        // map.
        uidTimeMap.keys.toList().forEach { calculateThunderPlay(it, fromStop) }
        calculateJoinYLKToThunderPlay(fromStop)
        // These clears drop anything still present, such as entries another thread wrote while the
        // reports ran.
        uidTimeMap.clear()
        functionTimeMap.clear()
        joinYlkTimeMap.clear()
    }

    /**
     * Start calls store the current time, and stop calls end the matching measurement with
     * fromStop. RemoteVideoStopByFalse also schedules that uid's 60-second timeout.
     * RemoteVideoStopByTrue ends both the uid's play time and the guest join-to-play time.
     */
    fun recordCallThunderFunction(function: ThunderFunction) {
        if (function == ThunderFunction.JoinThunderRoom) {
            Logger.info(reportTag, "init ThunderReport")
            // Registered here so that later Thunder callbacks can close the pending measurements.
            ThunderManager.getInstance().addEventListener(thunderListener)
            val currentTimeMillis = System.currentTimeMillis()
            Logger.info(reportTag, "recordCallThunderFunction function : $function - $currentTimeMillis")
            functionTimeMap[ThunderFunction.JoinThunderRoom] = currentTimeMillis
        } else if (function == ThunderFunction.StartLocalVideo) {
            val currentTimeMillis = System.currentTimeMillis()
            Logger.info(reportTag, "recordCallThunderFunction function : $function - $currentTimeMillis")
            functionTimeMap[ThunderFunction.StartLocalVideo] = currentTimeMillis
        } else if (function == ThunderFunction.StopLocalVideo) {
            calculateStartLocalVideoTime(fromStop)
        } else if (function == ThunderFunction.StartLocalAudio) {
            val currentTimeMillis = System.currentTimeMillis()
            Logger.info(reportTag, "recordCallThunderFunction function : $function - $currentTimeMillis")
            functionTimeMap[ThunderFunction.StartLocalAudio] = currentTimeMillis
        } else if (function == ThunderFunction.StopLocalAudio) {
            Logger.info(reportTag, "recordCallThunderFunction function : $function ")
            calculateStartLocalAudioTime(fromStop)
        } else if (function is ThunderFunction.RemoteVideoStopByFalse) {
            val currentTimeMillis = System.currentTimeMillis()
            Logger.info(reportTag, "recordCallThunderFunction [function : $function] [uid : ${function.uid} ] + [ time - $currentTimeMillis ] ")
            uidTimeMap[function.uid] = currentTimeMillis
            // The interned uid becomes the message obj. Handler.removeMessages in
            // calculateThunderPlay matches obj by reference, so both sides must use the same
            // interned String instance.
            val message = handler?.obtainMessage()?.also {
                it.obj = function.uid.intern()
                it.what = 2
            }
            // 60 * 1000 = 60,000 ms. If handler is null, nothing is scheduled.
            handler?.sendMessageDelayed(message, 60 * 1000)
        } else if (function is ThunderFunction.RemoteVideoStopByTrue) {
            calculateThunderPlay(function.uid, fromStop)
            calculateJoinYLKToThunderPlay(fromStop)
        }
    }


    @SuppressLint("HandlerLeak")
    private val reportThread = HandlerThread(reportTag).apply {
        Logger.info(reportTag, "SMThunderReportUtil init()")
        start()
    }

    private var handler: Handler? = object : Handler(reportThread.looper) {
        override fun handleMessage(msg: Message) {
            Logger.info(reportTag, "handleMessage ${msg?.what} - $msg")
            // what = 2 is the remote-play timeout posted by recordCallThunderFunction.
            if (msg?.what == 2) {
                val uid = msg?.obj as? String
                val startTime = uidTimeMap[uid]
                // Null once the pull has already reported a success or a stop, since that removed
                // the entry; in that case nothing is sent.
                if (startTime != null) {
                    val spendTime = System.currentTimeMillis() - startTime
                    Logger.info(reportTag, "handleMessage [uid = ${uid} ], [timeOut: ${spendTime} ]")
                    // 拉流超时上报
                    HiidoReporter.reportReturnCode(reportEventId, thunderPlayUrl, spendTime, liveRoomTimeoutEvent)
                    uidTimeMap.remove(uid)
                }
                // The guest-join timeout rides on the uid timeout messages. It fires with
                // whichever one arrives first while the join entry still exists, and later
                // messages then find the key gone.
                if (joinYlkTimeMap.containsKey(hasJoinKey)) {
                    val spendTime = System.currentTimeMillis() - joinYlkTimeMap[hasJoinKey]!!
                    Logger.info(reportTag, "handleMessage anchor_thunder_play_timeout [ spendTime - $spendTime ]")
                    // 游客加入到拉流超时上报
                    HiidoReporter.reportReturnCode(reportEventId, ylkJoinThunderPlayUrl, spendTime, liveRoomTimeoutEvent)
                    joinYlkTimeMap.remove(hasJoinKey)
                }

            }
        }
    }

    private val thunderListener = object : ThunderEventListener() {

        // Any event-info callback is treated as the end of the session. Every pending measurement
        // is reported as stopped and all three maps are reset.
        override fun onEventInfo(result: ThunderEventHandler2.Result2?) {
            super.onEventInfo(result)
            reportPendingAsStoppedAndClear()
        }

        override fun onCaptureStateChanged(state: Int) {
            super.onCaptureStateChanged(state)
            // A capture state change, whatever its value, ends the video-start measurement as a
            // success.
            calculateStartLocalVideoTime(from = 1)
        }

        override fun onConnectionStateChanged(state: Int) {
            super.onConnectionStateChanged(state)
            // A connection state change, whatever its value, ends the audio-start measurement as a
            // success.
            calculateStartLocalAudioTime(from = 1)
        }

        // Any stream event, regardless of streamId, event or code, ends the join-room measurement
        // as a success.
        override fun onStreamEvent(streamId: String?, event: String?, code: Int) {
            super.onStreamEvent(streamId, event, code)
            // 加入主播服务器 成功后计算时间差
            calculateJoinThunderRoomTime(from = 1)
        }

        override fun onRemoteVideoStats(uid: String?, width: Int, height: Int, bitrate: Int) {
            super.onRemoteVideoStats(uid, width, height, bitrate)
            // A null uid is looked up as "-1", which matches only a pull recorded under that exact
            // string. The first stats for a uid end both its play time and the guest join-to-play
            // time.
            calculateThunderPlay(uid ?: "-1", from = 1)
            calculateJoinYLKToThunderPlay(from = 1)
        }
    }

    /**
     * Reports the time from the guest join to a stream playing or stopping, then removes the join
     * entry. The pending timeout message is left queued; it later finds no entry and sends nothing
     * for this step.
     */
    fun calculateJoinYLKToThunderPlay(from: Int) {
        val joinTime = joinYlkTimeMap[hasJoinKey]
        if (joinTime != null) {
            val currentTimeMillis = System.currentTimeMillis()
            val spendTime = currentTimeMillis - joinTime
            Logger.info(reportTag, "calculateJoinYLKToThunderPlay [from : $from] [spendTime - $spendTime]")
            when (from) {
                1 -> {
                    HiidoReporter.reportReturnCode(reportEventId, ylkJoinThunderPlayUrl, spendTime, zeroTag)
                    joinYlkTimeMap.remove(hasJoinKey) //一次就移除掉
                }
                2 -> {
                    // Integer division floors to whole seconds, and when takes the first matching
                    // range. For example, 4,500 ms gives 4 and "3_6", while 3,000 to 3,999 ms
                    // gives 3, which hits 0..3 first and becomes "0_3". Ten seconds gives "6_10",
                    // and 11 or more gives "10_".
                    val spendTagStr = spendTime / 1000 //秒
                    val spendTag = when (spendTagStr) {
                        in 0..3 -> {
                            "stop_thunder_player_0_3"
                        }
                        in 3..6 -> {
                            "stop_thunder_player_3_6"
                        }
                        in 6..10 -> {
                            "stop_thunder_player_6_10"
                        }
                        else -> {
                            "stop_thunder_player_10_"
                        }
                    }

                    HiidoReporter.reportReturnCode(reportEventId, ylkJoinThunderPlayUrl, spendTime, spendTag)
                    joinYlkTimeMap.remove(hasJoinKey)
                }
            }
        }
    }

    /**
     * Ends one uid's pull measurement, then cancels that uid's queued timeout so it cannot report
     * a second time. Other uids' timeouts stay queued.
     */
    fun calculateThunderPlay(uid: String, from: Int) {
        val startTime = uidTimeMap[uid]
        if (startTime != null) {
            val currentTimeMillis = System.currentTimeMillis()
            val spendTime = currentTimeMillis - startTime
            Logger.info(reportTag, "calculateThunderPlay [from : $from] [uid = $uid ] [spendTime - $spendTime ]")
            when (from) {
                1 -> {
                    HiidoReporter.reportReturnCode(reportEventId, thunderPlayUrl, spendTime, zeroTag)
                    uidTimeMap.remove(uid) //一次就移除掉
                }
                2 -> {
                    // Buckets by whole seconds exactly as in calculateJoinYLKToThunderPlay, so a
                    // boundary value such as 6 s falls into "3_6".
                    val spendTagStr = spendTime / 1000 //秒
                    val spendTag = when (spendTagStr) {
                        in 0..3 -> {
                            "stop_thunder_player_0_3"
                        }
                        in 3..6 -> {
                            "stop_thunder_player_3_6"
                        }
                        in 6..10 -> {
                            "stop_thunder_player_6_10"
                        }
                        else -> {
                            "stop_thunder_player_10_"
                        }
                    }
                    HiidoReporter.reportReturnCode(reportEventId, thunderPlayUrl, spendTime, spendTag)
                    uidTimeMap.remove(uid) //一次就移除掉
                }
            }
            // Cancels the pending timeout for this uid only.
            handler?.removeMessages(2, uid.intern()) //该uid的消息
        }
    }

    /**
     * Measures from StartLocalAudio to either a connection state change (success) or
     * StopLocalAudio or a reset (stopped). It does nothing if no start was recorded.
     */
    fun calculateStartLocalAudioTime(from: Int) {
        if (functionTimeMap.containsKey(ThunderFunction.StartLocalAudio)) {
            val currentTimeMillis = System.currentTimeMillis()
            val spendTime = currentTimeMillis - functionTimeMap[ThunderFunction.StartLocalAudio]!!
            Logger.info(reportTag, "calculateStartLocalAudioTime [from : $from] [spendTime - $spendTime]")
            when (from) {
                1 -> {
                    HiidoReporter.reportReturnCode(reportEventId, startLiveAudioUrl, spendTime, zeroTag)
                    functionTimeMap.remove(ThunderFunction.StartLocalAudio) // 一次就移除掉
                }
                2 -> {
                    val spendTagStr = spendTime / 1000 //秒
                    val spendTag = when (spendTagStr) {
                        in 0..3 -> {
                            "stop_live_audio_0_3"
                        }
                        in 3..6 -> {
                            "stop_live_audio_3_6"
                        }
                        in 6..10 -> {
                            "stop_live_audio_6_10"
                        }
                        else -> {
                            "stop_live_audio_10_"
                        }
                    }
                    HiidoReporter.reportReturnCode(reportEventId, startLiveAudioUrl, spendTime, spendTag)
                    functionTimeMap.remove(ThunderFunction.StartLocalAudio)
                }
            }
        }
    }

    /**
     * Measures from StartLocalVideo to either a capture state change (success) or StopLocalVideo
     * or a reset (stopped). It does nothing if no start was recorded.
     */
    fun calculateStartLocalVideoTime(from: Int) {
        if (functionTimeMap.containsKey(ThunderFunction.StartLocalVideo)) {
            val currentTimeMillis = System.currentTimeMillis()
            val spendTime = currentTimeMillis - functionTimeMap[ThunderFunction.StartLocalVideo]!!
            Logger.info(reportTag, "calculateStartLocalVideoTime [from : $from] [spendTime - $spendTime]")
            when (from) {
                1 -> {
                    HiidoReporter.reportReturnCode(reportEventId, startLiveVideoUrl, spendTime, zeroTag)
                    functionTimeMap.remove(ThunderFunction.StartLocalVideo)//一次就移除掉
                }
                2 -> {
                    val spendTagStr = spendTime / 1000 //秒
                    val spendTag = when (spendTagStr) {
                        in 0..3 -> {
                            "stop_live_video_0_3"
                        }
                        in 3..6 -> {
                            "stop_live_video_3_6"
                        }
                        in 6..10 -> {
                            "stop_live_video_6_10"
                        }
                        else -> {
                            "stop_live_video_10_"
                        }
                    }

                    HiidoReporter.reportReturnCode(reportEventId, startLiveVideoUrl, spendTime, spendTag)
                    functionTimeMap.remove(ThunderFunction.StartLocalVideo)
                }
            }
        }
    }

    /**
     * Measures from JoinThunderRoom to either the first stream event (success) or a leave or reset
     * (stopped). After it reports, the entry is gone, so later stream events send nothing until
     * the next join.
     */
    fun calculateJoinThunderRoomTime(from: Int) {
        if (functionTimeMap.containsKey(ThunderFunction.JoinThunderRoom)) {
            val currentTimeMillis = System.currentTimeMillis()
            val spendTime = currentTimeMillis - functionTimeMap[ThunderFunction.JoinThunderRoom]!!
            Logger.info(reportTag, "calculateJoinThunderRoomTime [from : $from ] [spendTime - $spendTime")
            when (from) {
                1 -> {
                    HiidoReporter.reportReturnCode(reportEventId, joinRoomUrl, spendTime, zeroTag)
                    functionTimeMap.remove(ThunderFunction.JoinThunderRoom) //一次就移除掉
                }
                2 -> {
                    val spendTagStr = spendTime / 1000 //秒
                    // Uses the leave_room tag family with the same whole-second, first-match
                    // buckets; for example, 7,200 ms gives 7 and "leave_room_6_10".
                    val spendTag = when (spendTagStr) {
                        in 0..3 -> {
                            "leave_room_0_3"
                        }
                        in 3..6 -> {
                            "leave_room_3_6"
                        }
                        in 6..10 -> {
                            "leave_room_6_10"
                        }
                        else -> { // 超过 10s
                            "leave_room_10_"
                        }
                    }
                    HiidoReporter.reportReturnCode(reportEventId, joinRoomUrl, spendTime, spendTag)
                    functionTimeMap.remove(ThunderFunction.JoinThunderRoom)
                }

            }
        }
    }
}

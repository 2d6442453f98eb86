/*
 * Receives callbacks from the Thunder SDK by extending ThunderEventHandler2 and fans each one out
 * to a list of registered ThunderEventListener objects. Registration, removal and every dispatch
 * synchronize on the instance's own monitor. Listeners therefore run one at a time, in
 * registration order, on the thread that delivered the event, while that lock is held. Many
 * overrides log the event and then pass the same arguments to the listener method of the same
 * name; others forward without logging, two drop the event, and three stats overrides run the base
 * handler first. Two public dispatch methods let callers push preview events to listeners through
 * the same lock.
 */
package tv.athena.live.streambase.thunder

import tv.athena.live.streambase.log.Logger
import tv.athena.live.thunderapi.ThunderEventHandler2
import tv.athena.live.thunderapi.entity.EntityStats

/**
 * @Description
 *     Classes for listener for Thunder event management
 */
class ThunderEventCallback : ThunderEventHandler2() {
    /**
     * Holds the log tag; it sits in the companion, so one value is shared by every instance.
     */
    companion object {
        private var tag = "AthLiveThunderEventCallback"
    }

    // Register to monitor the collection of behavior
    private val listeners = ArrayList<ThunderEventListener>()

    /**
     * Uses contains, which compares with equals, so registering a listener that is already present
     * is ignored and it still gets one call per event; the logged size is the count before the
     * add. Dispatch holds the same lock, so an add from another thread waits until the event in
     * progress has reached every listener, and the new listener first hears the next event.
     */
    fun addListener(listener: ThunderEventListener) {
        synchronized(this@ThunderEventCallback) {
            if (!listeners.contains(listener)) {
                Logger.info(
                    tag,
                    "registerThunderEventListener [size : " + listeners.size + "]" + listener
                )
                listeners.add(listener)
            }
        }
    }

    /**
     * Removes the first entry equal to the argument and does nothing if none is found, though the
     * log line is written either way. An unregister from another thread waits for the event in
     * progress to finish, so the listener can still be called for an event that was already being
     * dispatched when removal was requested.
     */
    fun removeListener(listener: ThunderEventListener) {
        synchronized(this@ThunderEventCallback) {
            Logger.info(
                tag,
                "unRegisterRtcEventListener [size : " + listeners.size + "]" + listener
            )
            listeners.remove(listener)
        }
    }

    /**
     * Drops every registration, not only the caller's; listeners added afterwards receive later
     * events normally.
     */
    fun removeAllListeners() {
        synchronized(this@ThunderEventCallback) {
            Logger.info(
                tag,
                "unRegisterAllRtcEventListener()"
            )
            listeners.clear()
        }
    }

    /**
     * Like every dispatcher except onEventInfo, this walks the live list. Java monitors are
     * reentrant, so a listener that calls addListener or removeListener from inside the loop
     * changes the list mid-iteration, which the ArrayList iterator typically rejects with
     * ConcurrentModificationException; listeners must not register or unregister from within such
     * a callback.
     */
    override fun onPlayTypeChanged(playType: Int) {
        synchronized(this@ThunderEventCallback) {
            Logger.info(tag, "onError($playType)")
            for (l in listeners) {
                l.onPlayTypeChanged(playType)
            }
        }
    }

    /**
     * Writes one line for the event and then one line per listener before calling it, so with
     * three listeners this event produces four log lines, each per-listener line showing the full
     * list size.
     */
    override fun onStreamEvent(recvRoom: String, strUid: String, eventCode: Int) {
        synchronized(this@ThunderEventCallback) {
            Logger.info(
                tag,
                "onJoinRoomSuccess($recvRoom, $strUid, $eventCode)"
            )
            for (l in listeners) {
                Logger.info(
                    tag,
                    "onJoinRoomSuccess [size : " + listeners.size + "]" + l
                )
                l.onStreamEvent(recvRoom, strUid, eventCode)
            }
        }
    }

    /**
     * The loop walks a snapshot taken before the first call, so a listener removed by an earlier
     * listener in the same pass is still called once for this event.
     */
    override fun onEventInfo(status: Result2) {
        synchronized(this@ThunderEventCallback) {
            Logger.info(
                tag,
                "onLeaveRoom($status)"
            )
            // A copy: a listener may leave on this event (AvpTokenManager removes itself here).
            for (l in listeners.toList()) {
                // The size printed is read from the live list, not the snapshot, so it can fall
                // during the pass as listeners remove themselves.
                Logger.info(tag, "onLeaveRoom [size : " + listeners.size + "]" + l)
                l.onEventInfo(status)
            }
        }
    }

    override fun onRemoteStreamStateChanged(bStarted: Boolean, uMsg: Int) {
        synchronized(this@ThunderEventCallback) {
            Logger.info(
                tag,
                "onBizAuthResult($bStarted, $uMsg)"
            )
            for (l in listeners) {
                l.onRemoteStreamStateChanged(bStarted, uMsg)
            }
        }
    }

    override fun onVolumeIndication(bStarted: Boolean, uCode: Int, uMsg: Int) {
        synchronized(this@ThunderEventCallback) {
            Logger.info(
                tag,
                "onBizAuthStreamResult($bStarted, $uCode, $uMsg)"
            )
            for (l in listeners) {
                l.onVolumeIndication(bStarted, uCode, uMsg)
            }
        }
    }

    override fun onRoomModeChanged(eCode: Int) {
        synchronized(this@ThunderEventCallback) {
            Logger.info(
                tag,
                "onSdkAuthResult($eCode)"
            )
            for (l in listeners) {
                l.onRoomModeChanged(eCode)
            }
        }
    }

    override fun onRecordingState(recording: Boolean) {
        synchronized(this@ThunderEventCallback) {
            for (l in listeners) {
                l.onRecordingState(recording)
            }
        }
    }

    override fun onUserOffline2(userId: String, reason: Int) {
        synchronized(this@ThunderEventCallback) {
            Logger.info(tag, "onUserJoined($userId, $reason)")
            for (l in listeners) {
                l.onUserOffline2(userId, reason)
            }
        }
    }

    override fun onUserOnline(userId: String, bTest: Int) {
        synchronized(this@ThunderEventCallback) {
            Logger.info(tag, "onUserOffline($userId, $bTest)")
            for (l in listeners) {
                l.onUserOnline(userId, bTest)
            }
        }
    }

    /**
     * Interpolating a ByteArray into the string prints its type and identity hash, not its
     * contents, so the log shows only which array arrived; every listener receives that same array
     * instance.
     */
    override fun onSeiData(oldToken: ByteArray) {
        synchronized(this@ThunderEventCallback) {
            Logger.info(tag, "onTokenWillExpire($oldToken)")
            for (l in listeners) {
                l.onSeiData(oldToken)
            }
        }
    }

    override fun onConnected() {
        synchronized(this@ThunderEventCallback) {
            for (l in listeners) {
                l.onConnected()
            }
        }
    }

    override fun onRemoteAudioLevel(remoteUid: String, txQuality: Int, rxQuality: Int) {
        synchronized(this@ThunderEventCallback) {
            Logger.info(
                tag,
                "onNetworkQuality($remoteUid, $txQuality，$rxQuality)"
            )
            for (l in listeners) {
                l.onRemoteAudioLevel(
                    remoteUid,
                    txQuality,
                    rxQuality
                )
            }
        }
    }

    /**
     * Reads four bitrate fields of stats only to build the log line; listeners get the unchanged
     * stats object, one after another.
     */
    override fun onMediaInfo(stats: EntityStats.RoomStats) {
        synchronized(this@ThunderEventCallback) {
            Logger.info(
                tag,
                "onRoomStats(视频包的接收码率 " + stats.rxVideoBitrate
                    + " bps 音频接收码率 " + stats.rxAudioBitrate + " bps"
                    + " -- 视频发送码率 " + stats.txVideoBitrate
                    + " 音频发送码率 " + stats.txAudioBitrate + " bps)"
            )
            for (l in listeners) {
                l.onMediaInfo(stats)
            }
        }
    }

    /**
     * Nothing is logged here; the info array is one shared instance, so any change a listener
     * makes to it is seen by the listeners after it.
     */
    override fun onSpeakerLevels(info: Array<SpeakerLevel>, totalVolume: Int) {
        synchronized(this@ThunderEventCallback) {
            for (l in listeners) {
                l.onSpeakerLevels(
                    info,
                    totalVolume
                )
            }
        }
    }

    override fun onStateChanged(pushEngineType: Int, pushType: Int, errorCode: Int) {
        synchronized(this@ThunderEventCallback) {
            for (l in listeners) {
                l.onStateChanged(
                    pushEngineType,
                    pushType,
                    errorCode
                )
            }
        }
    }

    override fun onStreamMetadata(
        remoteUid: String,
        quality: Int,
        sampleRate: Short,
        streamType: Short
    ) {
        synchronized(this@ThunderEventCallback) {
            Logger.info(
                tag,
                "onAudioQuality($remoteUid, $quality, $sampleRate, $streamType)"
            )
            for (l in listeners) {
                l.onStreamMetadata(
                    remoteUid,
                    quality,
                    sampleRate,
                    streamType
                )
            }
        }
    }

    override fun onDisconnected() {
        synchronized(this@ThunderEventCallback) {
            Logger.info(
                tag,
                "onConnectionLost()"
            )
            for (l in listeners) {
                l.onDisconnected()
            }
        }
    }

    override fun onReconnecting() {
        synchronized(this@ThunderEventCallback) {
            Logger.info(
                tag,
                "onConnectionInterrupted()"
            )
            for (l in listeners) {
                l.onReconnecting()
            }
        }
    }

    override fun onNetworkType(type: Int) {
        synchronized(this@ThunderEventCallback) {
            for (l in listeners) {
                l.onNetworkType(type)
            }
        }
    }

    /**
     * Like the other raw-data callbacks below, this does no logging, so each call costs the lock
     * plus one call per listener. The buffer goes to each listener along with size, timestamp, id
     * and mediaType unchanged. A listener that blocks here holds up every other event and any add
     * or remove, since all of them share one lock.
     */
    override fun onMediaPacket(
        buffer: ByteArray,
        size: Long,
        timestamp: Long,
        id: String,
        mediaType: Long
    ) {
        synchronized(this@ThunderEventCallback) {
            for (l in listeners) {
                l.onMediaPacket(
                    buffer,
                    size,
                    timestamp,
                    id,
                    mediaType
                )
            }
        }
    }

    override fun onCustomData(data: ByteArray) {
        synchronized(this@ThunderEventCallback) {
            for (l in listeners) {
                l.onCustomData(data)
            }
        }
    }

    override fun onPcmDataReceived(
        data: ByteArray,
        dataLen: Int,
        sampleRate: Int,
        channels: Int
    ) {
        synchronized(this@ThunderEventCallback) {
            for (l in listeners) {
                l.onPcmDataReceived(
                    data,
                    dataLen,
                    sampleRate,
                    channels
                )
            }
        }
    }

    override fun onEncodedFrame(
        data: ByteArray,
        dataLen: Int,
        timestamp: Long,
        from: Int,
        streamType: Int
    ) {
        synchronized(this@ThunderEventCallback) {
            for (l in listeners) {
                l.onEncodedFrame(
                    data,
                    dataLen,
                    timestamp,
                    from,
                    streamType
                )
            }
        }
    }

    override fun onDataStreamMessage(data: ByteArray, uid: String) {
        synchronized(this@ThunderEventCallback) {
            for (l in listeners) {
                l.onDataStreamMessage(data, uid)
            }
        }
    }

    override fun onAudioRoute(route: Int) {
        synchronized(this@ThunderEventCallback) {
            for (l in listeners) {
                l.onAudioRoute(route)
            }
        }
    }

    override fun onRemoteAudioMuted(remoteUid: String, bMuted: Boolean) {
        synchronized(this@ThunderEventCallback) {
            Logger.info(
                tag,
                "onRemoteAudioStopped($remoteUid, $bMuted)"
            )
            for (l in listeners) {
                l.onRemoteAudioMuted(
                    remoteUid,
                    bMuted
                )
            }
        }
    }

    override fun onRemoteVideoMuted(remoteUid: String, bMuted: Boolean) {
        synchronized(this@ThunderEventCallback) {
            Logger.info(
                tag,
                "onRemoteVideoStopped($remoteUid, $bMuted)"
            )
            for (l in listeners) {
                l.onRemoteVideoMuted(
                    remoteUid,
                    bMuted
                )
            }
        }
    }

    override fun onRemoteVideoStats(uin: String, nVideoW: Int, nVideoH: Int, uElapsed: Int) {
        synchronized(this@ThunderEventCallback) {
            Logger.info(
                tag,
                "onRemoteVideoPlay($uin, $nVideoW, $nVideoH, $uElapsed)"
            )
            for (l in listeners) {
                l.onRemoteVideoStats(
                    uin,
                    nVideoW,
                    nVideoH,
                    uElapsed
                )
            }
        }
    }

    override fun onRemoteVideoSizeChanged(uin: String, nVideoW: Int, nVideoH: Int, uElapsed: Int) {
        synchronized(this@ThunderEventCallback) {
            Logger.info(
                tag,
                "onVideoSizeChanged($uin, $nVideoW, $nVideoH, $uElapsed)"
            )
            for (l in listeners) {
                l.onRemoteVideoSizeChanged(
                    uin,
                    nVideoW,
                    nVideoH,
                    uElapsed
                )
            }
        }
    }

    override fun onConnectionStateChanged(eVideoProfile: Int) {
        synchronized(this@ThunderEventCallback) {
            Logger.info(
                tag,
                "onFirstLocalAudioFrameSent($eVideoProfile)"
            )
            for (l in listeners) {
                l.onConnectionStateChanged(eVideoProfile)
            }
        }
    }

    override fun onCaptureStateChanged(nWidth: Int) {
        synchronized(this@ThunderEventCallback) {
            Logger.info(
                tag,
                "onFirstLocalVideoFrameSent($nWidth)"
            )
            for (l in listeners) {
                l.onCaptureStateChanged(nWidth)
            }
        }
    }

    override fun onStreamStatus(strMediaUrl: String, iCode: Int) {
        synchronized(this@ThunderEventCallback) {
            Logger.info(
                tag,
                "onPublishStreamToCDNStatus $strMediaUrl, $iCode"
            )
            for (l in listeners) {
                l.onStreamStatus(
                    strMediaUrl,
                    iCode
                )
            }
        }
    }

    override fun onTokenPrivilegeWillExpire(publishOrplay: Int) {
        synchronized(this@ThunderEventCallback) {
            Logger.info(
                tag,
                "onNetworkTypeChanged($publishOrplay)"
            )
            for (l in listeners) {
                l.onTokenPrivilegeWillExpire(publishOrplay)
            }
        }
    }

    override fun onAudioRouteChanged(routing: Int) {
        synchronized(this@ThunderEventCallback) {
            Logger.info(
                tag,
                "onConnectionStatus($routing)"
            )
            for (l in listeners) {
                l.onAudioRouteChanged(routing)
            }
        }
    }

    override fun onNetworkQualityChanged(networkQuality: Int) {
        // Not dispatched to listeners
    }

    override fun onLastMileQuality(quality: Int) {
        // Not dispatched to listeners
    }

    /**
     * Not one of the base handler's overrides: it runs on the caller's thread and notifies every
     * registered listener under the same lock as the SDK events. It never interleaves with an SDK
     * event dispatch and waits if one is in progress.
     */
    fun dispatchStartPreview() {
        synchronized(this@ThunderEventCallback) {
            Logger.info(
                tag,
                "onStartPreview()"
            )
            for (l in listeners) {
                l.onLeaveRoom()
            }
        }
    }

    /**
     * If called from inside a listener callback, this re-enters the lock held by that dispatch. It
     * then notifies all listeners as a nested pass before the outer loop moves on to its next
     * listener.
     */
    fun dispatchStopPreview() {
        synchronized(this@ThunderEventCallback) {
            Logger.info(
                tag,
                "onStopPreview()"
            )
            for (l in listeners) {
                l.onRejoinRoom()
            }
        }
    }

    /**
     * Builds and writes the log line before taking the lock, so formatting does not hold up
     * registration or other events. When stats is null, every value above is null, StringBuilder
     * appends each as the text null, and the null stats is still forwarded to listeners.
     */
    override fun onStatsUpdate(stats: LocalStats?) {
        val width = stats?.rxPackets
        val height = stats?.cpuTotalUsage
        val frameRate = stats?.txPacketLoss
        val encodedBitrate = stats?.rxPacketLoss
        val sentWidth = stats?.txBitrate
        var sentHeight = stats?.rxJitter
        val encodeType = stats?.txJitter
        val configBitrate = stats?.rtt
        val encodeFps = stats?.downlinkLoss
        val sentEncodeType = stats?.uplinkLoss
        val configFps = stats?.duration
        val sb = StringBuilder()
            .append("onLocalVideoStats [本地编码器输出帧率:")
            .append(height)
            .append(']')
            .append("sentFrameRate: ")
            .append(width)
            .append("[视频编码码率: ")
            .append(frameRate)
            .append("/kbps] ")
            .append("[视频编码 w: ")
            .append(encodedBitrate)
            .append(", h: ")
            .append(sentWidth)
            .append("] ")
            .append("[视频的编码类型: ")
            .append(sentHeight)
            .append(']')
            .append("[视频的编码方式：")
            .append(encodeType)
            .append("] ")
            .append("[后台配置码率: ")
            .append(configBitrate)
            .append("] ")
            .append("[后台配置帧率: ")
            .append(encodeFps)
            .append("] ")
            .append("[后台配置 w: ")
            .append(sentEncodeType)
            .append(", h: ")
            .append(configFps)
            .append(']')
        Logger.info(
            tag,
            sb.toString()
        )
        // The lock is taken only here, since the lines above read no shared state.
        synchronized(this@ThunderEventCallback) {
            for (l in listeners) {
                l.onStatsUpdate(stats)
            }
        }
    }

    /**
     * The base handler runs first and outside the lock, so whatever it does finishes before any
     * listener is notified.
     */
    override fun onRtcStats(stats: AudioStats?) {
        super.onRtcStats(stats)
        synchronized(this@ThunderEventCallback) {
            for (l in listeners) {
                l.onRtcStats(stats)
            }
        }
    }

    /**
     * Same order as onRtcStats: base handler first, then each listener, with uid and stats passed
     * on even when null.
     */
    override fun onRemoteStats(uid: String?, stats: RemoteStats?) {
        super.onRemoteStats(uid, stats)
        synchronized(this@ThunderEventCallback) {
            for (l in listeners) {
                l.onRemoteStats(uid, stats)
            }
        }
    }

    /**
     * Follows the same base-then-listeners order, and nulls are forwarded here as well.
     */
    override fun onRemoteVideoStatsEx(uid: String?, stats: VideoStats?) {
        super.onRemoteVideoStatsEx(uid, stats)
        synchronized(this@ThunderEventCallback) {
            for (l in listeners) {
                l.onRemoteVideoStatsEx(uid, stats)
            }
        }
    }
}

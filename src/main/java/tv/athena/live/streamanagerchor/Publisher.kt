/*
 * Drives an anchor's outgoing video and audio streams. Each start call fetches stream metadata and
 * configures the Thunder engine when the metadata arrives. Each medium's state then moves from
 * Idle through Pending to Publishing once the engine event listener reports that medium's event.
 * While either medium is publishing, a start-stream request and a periodic heartbeat send the
 * shared state to the service layer: uid, channel, liveMeta, current and base LiveConfig, transfer
 * list, buzInfo and extraMetaData. Stop calls return a medium to Idle, send stop-stream requests
 * and recompute the transfer list. Once both media are Idle, resetData clears the shared state and
 * stops the heartbeat.
 */
package tv.athena.live.streamanagerchor

import com.bratevik.utils.CollectionUtils
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet
import tv.athena.live.streamanagerchor.bean.BusinessLiveConfigs
import tv.athena.live.streamanagerchor.bean.LiveConfig
import tv.athena.live.streamanagerchor.bean.LiveMeta
import tv.athena.live.streamanagerchor.bean.ThunderMeta
import tv.athena.live.streamanagerchor.bean.TransferInfo
import tv.athena.live.streamanagerchor.bean.VideoEncoderType
import tv.athena.live.streamanagerchor.bean.VideoOrientation
import tv.athena.live.streamanagerchor.bean.YLKLocalVideoStats
import tv.athena.live.streamanagerchor.config.AnchorConfigManager
import tv.athena.live.streamanagerchor.record.VideoServerRecordManager
import tv.athena.live.streamanagerchor.service.HeartBeatOperation
import tv.athena.live.streamanagerchor.service.LiveMetaFetcher
import tv.athena.live.streamanagerchor.service.StartStreamOperation
import tv.athena.live.streamanagerchor.service.StopStreamOperation
import tv.athena.live.streambase.SdkContext
import tv.athena.live.streambase.YLKLive
import tv.athena.live.streambase.config.system.SystemConfigManager
import tv.athena.live.streambase.hiidoreport.ThunderFunction
import tv.athena.live.streambase.hiidoreport.ThunderReportUtil
import tv.athena.live.streambase.model.Channel
import tv.athena.live.streambase.model.MetaData
import tv.athena.live.streambase.services.Service
import tv.athena.live.streambase.thunder.ThunderCompat
import tv.athena.live.streambase.thunder.ThunderEventListener
import tv.athena.live.streambase.thunder.ThunderManager
import tv.athena.live.streambase.trigger.JobLogInfo
import tv.athena.live.streambase.trigger.PeriodicJob
import tv.athena.live.streambase.trigger.PeriodicTrigger
import tv.athena.live.streambase.trigger.TimerPulse
import tv.athena.live.streambase.utils.CleanupStack
import tv.athena.live.thunderapi.IAthThunderEngineApi
import tv.athena.live.thunderapi.ThunderEventHandler2
import tv.athena.live.thunderapi.entity.ThunderIntPair
import tv.athena.live.thunderapi.entity.EntityStats
import tv.athena.live.thunderapi.entity.ThunderVideoEncodeParam2

class Publisher(private val ylkLive: YLKLive) : Publisher2 {

    private var groupSubscribed = false
    /**
     * Read from ylkLive when startPublish or pausePublish runs. It is used as the sender in
     * start-stream, heartbeat and transfer entries and in the ThunderMeta built on metadata
     * success.
     */
    private var uid = 0L
    /**
     * Rebuilt from the channel id and uid each time a metadata fetch succeeds, and attached to the
     * new liveMeta.
     */
    private var thunderMeta: ThunderMeta? = null
    /**
     * Set by the metadata callbacks or by setPublishUrl, and passed to every start, heartbeat and
     * stop operation, so it is passed as null until one of those has run.
     */
    private var liveMeta: LiveMeta? = null
    private lateinit var camera: YLKCamera
    private lateinit var microphone: MicrophoneController
    override lateinit var audioFilter: AudioFilter
        private set
    private lateinit var mYLKRecordManager: VideoServerRecordManager
    /**
     * Set only by setCaptureMode; setUpTransferInfos uses it as the mic number of this publisher's
     * own transfer entry.
     */
    private var micNo = 0
    private var listener: PublisherListener? = null
    /**
     * The config currently applied. startPublish stores it, switchQuality replaces it and
     * orientation changes resize it; stopPublish and resetData clear it.
     */
    private var liveConfig: LiveConfig? = null
    /**
     * The first config switchQuality sees after a start. It is kept across later switches and sent
     * beside liveConfig in start-stream and heartbeat requests.
     */
    private var baseLiveConfig: LiveConfig? = null

    /**
     * Null until either medium first reaches Publishing; updateHeartbeat does nothing while it is
     * null.
     */
    private var heartbeatJob: PeriodicJob? = null

    /**
     * Serializes the engine calls in startInnerVideoPublish and stopInnerVideoPublish.
     */
    private val videoLock = Any()
    /**
     * Held only by startInnerAudioPublish around its engine call.
     */
    private val audioLock = Any()
    /**
     * Goes Idle to Pending in startPublish, Pending to Publishing in onCaptureStateChanged, and
     * back to Idle in stopPublish.
     */
    override var videoState = VideoState.Idle
        private set
    /**
     * Goes Idle to Pending in pausePublish, Pending to Publishing in onConnectionStateChanged, and
     * back to Idle in resumePublish.
     */
    override var audioState = AudioState.Idle
        private set
    /**
     * Collects the stop actions pushed by startPublish, pausePublish, performHeartbeats and
     * startVideoServerRecord; resetData flushes it once both media are Idle.
     */
    private val cleanupStack = CleanupStack(TAG)
    /**
     * Target channels for the stream, including this publisher's own entry from
     * setUpTransferInfos. It is a copy-on-write set, so it can be iterated while entries are added
     * or removed elsewhere.
     */
    private val transferInfos: MutableSet<TransferInfo> = CopyOnWriteArraySet()
    /**
     * Fetched once at construction. When it is null, engine start calls return -100, switchQuality
     * returns 1 and encoder lookups map to ERROR.
     */
    private val thunderEngine: IAthThunderEngineApi? = ThunderManager.getInstance().getEngine()

    /**
     * Business key/value pairs. setPublishExtras merges them, setPublishOptions removes them by
     * key, and start-stream and heartbeat requests receive this map itself.
     */
    private val buzInfo = ConcurrentHashMap<String, Any>()

    /**
     * Timer that runs heartbeatJob. performHeartbeats starts it, updateHeartbeat restarts it when
     * its ticker is no longer alive, and stopHeartBeat and resetData stop it.
     */
    private val heartbeatTrigger = PeriodicTrigger(TimerPulse(TAG))

    /**
     * setExtraMetaData replaces this with a new map rather than changing it in place; resetData
     * clears it.
     */
    private var extraMetaData = ConcurrentHashMap<Byte, Int>()
    /**
     * Handles the metadata fetch started by startPublish. Stream names and the scene app id go to
     * the engine first, then switchQuality configures the encoder, and only then is the local
     * video stream started.
     */
    private val videoPublishCallback = object : PublishFlowCallback {
        override fun onSuccess(liveMeta: LiveMeta) {
            // stopPublish can run while the fetch is in flight; this return drops the late result
            // so a stopped video is not started again.
            if (videoState == VideoState.Idle) {
                AnchorLog.warn(TAG, "videoPublishFlow ignore, video already stopped")
                return
            }
            this@Publisher.liveMeta = liveMeta
            // Falls back to "0" when the channel, or its id, is null.
            val shortSid = getChannel()?.channelId ?: "0"
            thunderMeta = ThunderMeta(shortSid, uid.toString())
            liveMeta.thunderMeta = thunderMeta
            AnchorLog.info(TAG, "videoPublishFlow " + "[audioName : " + this@Publisher.liveMeta?.audio?.name + "] " + "[videoName: " + this@Publisher.liveMeta?.video?.name + "] " + "[groupName: " + this@Publisher.liveMeta?.group + "]")

            ThunderManager.getInstance()
                .setCompatParameter(
                    ThunderCompat.makeCustomStreamJson(
                        this@Publisher.liveMeta?.group,
                        this@Publisher.liveMeta?.video?.name,
                        this@Publisher.liveMeta?.audio?.name
                    )
                )
            // Only a non-zero sceneId is pushed to the engine as the custom publish app id.
            if (SdkContext.getInstance().getUserInfo().sceneId != 0) {
                val sceneId = SdkContext.getInstance().getUserInfo().sceneId.toString()
                AnchorLog.info(TAG, "videoPublisFlow sceneId: $sceneId")
                ThunderManager.getInstance().setCompatParameter(ThunderCompat.makeCustomPublishAppid(sceneId))
            }
            SdkContext.getInstance().nextSequence()
            // Applies the config saved by startPublish. Because baseLiveConfig was cleared at the
            // last stop, this first call sets baseLiveConfig to that config.
            switchQuality(liveConfig)
            // A non-zero engine result is reported with type 2, the value this class uses for
            // video. Success is reported later, from onCaptureStateChanged.
            val ret = startInnerVideoPublish()
            if (ret != 0) {
                listener?.onPublishFailed(2, ret, "thunder 调用失败")
            }
        }

        override fun onError(code: Int, message: String) {
            // -1 is the type this class uses for failures not tied to one medium.
            listener?.onPublishFailed(-1, code, message)
        }
    }

    /**
     * Handles the metadata fetch started by pausePublish. The setup matches the video callback but
     * has no Idle check. After the audio stream starts, it also tells the engine whether to
     * subscribe to the group and advances the sequence.
     */
    private val audioPublishCallback = object : PublishFlowCallback {
        override fun onSuccess(liveMeta: LiveMeta) {
            this@Publisher.liveMeta = liveMeta
            val shortSid = getChannel()?.channelId ?: "0"
            thunderMeta = ThunderMeta(shortSid, uid.toString())
            liveMeta.thunderMeta = thunderMeta

            AnchorLog.info(TAG, "audioPublishFlow " + "[audioName : " + this@Publisher.liveMeta?.audio?.name + "] " + "[videoName: " + this@Publisher.liveMeta?.video?.name + "] " + "[groupName: " + this@Publisher.liveMeta?.group + "]")
            ThunderManager.getInstance()
                .setCompatParameter(
                    ThunderCompat.makeCustomStreamJson(
                        this@Publisher.liveMeta?.group,
                        this@Publisher.liveMeta?.video?.name,
                        this@Publisher.liveMeta?.audio?.name
                    )
                )
            if (SdkContext.getInstance().getUserInfo().sceneId != 0) {
                val sceneId = SdkContext.getInstance().getUserInfo().sceneId.toString()
                AnchorLog.info(TAG, "audioPublishFlow sceneId: $sceneId")
                ThunderManager.getInstance()
                    .setCompatParameter(ThunderCompat.makeCustomPublishAppid(sceneId))
            }
            val ret = startInnerAudioPublish()
            // Type 1 marks audio in listener reports.
            if (ret != 0) {
                listener?.onPublishFailed(1, ret, "thunder 调用失败")
            }
            if (isGroupEnabled()) {
                // Group subscription follows isGroupEnabled, which is play type 2.
                ThunderManager.getInstance().setCompatParameter(ThunderCompat.makeSubscribeGroupInThunderJson(true))
            } else {
                ThunderManager.getInstance().setCompatParameter(ThunderCompat.makeSubscribeGroupInThunderJson(false))
            }
            SdkContext.getInstance().nextSequence()
        }

        override fun onError(code: Int, message: String) {
            listener?.onPublishFailed(-1, code, message)
        }
    }
    /**
     * Registered while either medium is not Idle. It turns engine events into listener calls and
     * performs both Pending to Publishing transitions.
     */
    private val thunderEventListener: ThunderEventListener = object : ThunderEventListener() {

        override fun onStreamEvent(taskId: String?, uid: String?, event: Int) {
            super.onStreamEvent(taskId, uid, event)
            AnchorLog.info(TAG, "joinThunder $taskId uid $uid")
        }

        override fun onEventInfo(status: ThunderEventHandler2.Result2) {
            AnchorLog.info(TAG, "onLeaveRoom $status")
            super.onEventInfo(status)
        }

        override fun onStatsUpdate(stats: ThunderEventHandler2.LocalStats) {
            super.onStatsUpdate(stats)
            // Fields are forwarded under the names used here: txBitrate as the capture value and
            // rxPacketLoss as the encode value, passed in (encode, capture) order.
            val videoCapFps: Int = stats.txBitrate
            val videoEncFps: Int = stats.rxPacketLoss
            listener?.onVideoEncodeResolution(videoEncFps, videoCapFps)
            // txJitter selects hardware (1) or software (2), and rxJitter selects the codec (2 or
            // 3); any other pair gives ERROR. Example: txJitter 2 with rxJitter 3 gives
            // SOFT_ENCODER_H265.
            val encodeMode: Int = stats.txJitter
            val encodeType: Int = stats.rxJitter
            val videoEncoderType: VideoEncoderType = if (encodeMode == 0x1) {
                when (encodeType) {
                    0x2 -> {
                        VideoEncoderType.HARD_ENCODER_H264
                    }
                    0x3 -> {
                        VideoEncoderType.HARD_ENCODER_H265
                    }
                    else -> {
                        VideoEncoderType.ERROR
                    }
                }
            } else if (encodeMode == 0x2) {
                when (encodeType) {
                    0x2 -> {
                        VideoEncoderType.SOFT_ENCODER_X264
                    }
                    0x3 -> {
                        VideoEncoderType.SOFT_ENCODER_H265
                    }
                    else -> {
                        VideoEncoderType.ERROR
                    }
                }
            } else {
                VideoEncoderType.ERROR
            }
            listener?.onVideoEncodeType(videoEncoderType)
            // The app and total CPU usage values are passed on as the upload-rate event.
            val cpuAppUsage = stats.cpuAppUsage
            val cpuTotalUsage = stats.cpuTotalUsage
            listener?.onVideoUploadRateEvent(cpuAppUsage, cpuTotalUsage)
            val statsReal = YLKLocalVideoStats()
            statsReal.setThunderVideoStats(stats)
            listener?.onLocalVideoStats(statsReal)
        }

        // The quality value is forwarded as an audio capture error with code -1.
        override fun onNetworkQualityChanged(quality: Int) {
            super.onNetworkQualityChanged(quality)
            listener?.onAudioCaptureErrorEvent(-1, quality)
        }

        override fun onAudioRouteChanged(routing: Int) {
            super.onAudioRouteChanged(routing)
            listener?.onConnectionStatus(routing)
        }

        // Marks video as Publishing, then rebuilds the own transfer entry, sends start-stream and
        // recreates the heartbeat. This order lets the start request and the heartbeat interval
        // both see the Publishing state.
        override fun onCaptureStateChanged(state: Int) {
            super.onCaptureStateChanged(state)
            AnchorLog.info(TAG, "onFirstLocalVideoFrameSent $state")
            listener?.onFirstLocalVideoFrameSent(state)
            listener?.onPublishSuccess(2)
            videoState = VideoState.Publishing
            setUpTransferInfos()
            runSendStartStream()
            performHeartbeats()
        }

        // Audio counterpart: it sets audioState to Publishing and runs the same three steps, so
        // the heartbeat job is recreated each time either medium starts.
        override fun onConnectionStateChanged(connectState: Int) {
            super.onConnectionStateChanged(connectState)
            AnchorLog.info(TAG, "onFirstLocalAudioFrameSent $connectState")
            listener?.onFirstLocalAudioFrameSent(connectState)
            listener?.onPublishSuccess(1)
            audioState = AudioState.Publishing
            setUpTransferInfos()
            runSendStartStream()
            performHeartbeats()
        }

        // Null info is ignored; upload and download loss rates are both reported with the total
        // duration.
        override fun onMediaInfo(info: EntityStats.RoomStats?) {
            super.onMediaInfo(info)
            info?.let {
                listener?.onVideoUploadPackageLossRate(it.txPacketLossRate, it.totalDuration)
                listener?.onVideoDownloadPackageLossRate(it.rxPacketLossRate, it.totalDuration)
            }
        }

        // Every call is forwarded to the listener. Only a non-zero result also raises a publish
        // failure: streamType 1 is reported as video (2) and streamType 2 as audio (1); other
        // stream types are only forwarded.
        override fun onVolumeIndication(enableAudioRecordingOrPlayout: Boolean, streamType: Int, bizAuthResult: Int) {
            super.onVolumeIndication(enableAudioRecordingOrPlayout, streamType, bizAuthResult)
            listener?.onPublishAuthFailed(enableAudioRecordingOrPlayout, streamType, bizAuthResult)
            when (streamType) {
                1 -> {
                    if (bizAuthResult != 0) {
                        AnchorLog.warn(TAG, "video auth failed; bizAuthResult = $bizAuthResult")
                        listener?.onPublishFailed(2, bizAuthResult, "video auth failed")
                    }
                }
                2 -> {
                    if (bizAuthResult != 0) {
                        AnchorLog.warn(TAG, "audio auth failed; bizAuthResult = $bizAuthResult")
                        listener?.onPublishFailed(1, bizAuthResult, "audio auth failed")
                    }
                }
            }
        }

        // Any non-zero state is reported as a failure with type -1.
        override fun onRemoteStreamStateChanged(task: Boolean, connectState: Int) {
            super.onRemoteStreamStateChanged(task, connectState)
            if (connectState != 0) {
                AnchorLog.warn(TAG, "video or audio auth failed; result = $connectState")
                listener?.onPublishFailed(-1, connectState, "video or audio auth failed")
            }
        }

        override fun onRoomModeChanged(mode: Int) {
            super.onRoomModeChanged(mode)
            listener?.onPublishSdkAuthResult(mode)
            // Modes 0 and 10007 are not treated as failures; every other mode raises a publish
            // failure with type -1.
            if (mode != 0 && mode != 10007) {
                AnchorLog.warn(TAG, "sdk auth failed; result = $mode")
                listener?.onPublishFailed(-1, mode, "sdk auth failed")
            }
        }
    }

    enum class VideoState {
        Idle, Pending, Publishing
    }

    enum class AudioState {
        Idle, Pending, Publishing
    }

    /**
     * Private alias of the metadata result callback so the two flow objects share one type.
     */
    private interface PublishFlowCallback : LiveMetaFetcher.MetaResultCallback

    /**
     * Runs after all property initializers above, so thunderEngine is already set when the camera,
     * microphone and audio filter are built with it. These lateinit fields must be set here before
     * any getter or delegate reads them.
     */
    init {
        AnchorLog.verbose(TAG, "Publisher init begin")
        ylkLive.addRoleListener(PublisherStateHolder)
        initCamera()
        initMicrophone()
        initAudioFilter()
        initRecordManager()
        AnchorLog.verbose(TAG, "Publisher init finish")
    }

    private fun isGroupEnabled(): Boolean {
        AnchorLog.info(TAG, "Publisher getGroupEnable [mediaMode = " + ylkLive.getPlayType() + "]")
        // Play type 2 is what this class treats as group mode; startPublish refuses to start video
        // in it.
        return ylkLive.getPlayType() == 2
    }

    private fun getChannel(): Channel? {
        AnchorLog.info(TAG, "Publisher [ mChannel : " + ylkLive.getChannel() + " ] ")
        return ylkLive.getChannel()
    }

    private fun currentVideoOrientation(): VideoOrientation? {
        AnchorLog.info(TAG, "[videoOrientation : " + camera.videoOrientation + "]")
        return camera.videoOrientation
    }

    private fun initRecordManager() {
        mYLKRecordManager = VideoServerRecordManager(ylkLive)
    }

    /**
     * Registers the event listener unless both media are Idle. Callers invoke it just before
     * starting an engine stream so that the first-frame events reach this class.
     */
    private fun attachThunderListener(function: String) {
        if (videoState == VideoState.Idle && audioState == AudioState.Idle) {
            return
        }
        AnchorLog.info(TAG, "registerThunderEventListener $function")
        ThunderManager.getInstance().addEventListener(thunderEventListener)
    }

    /**
     * Removes the listener only when both media are Idle, so stopping one medium keeps events
     * flowing for the other; callers must set their state to Idle first.
     */
    private fun detachThunderListener(function: String) {
        if (videoState != VideoState.Idle || audioState != AudioState.Idle) {
            return
        }
        AnchorLog.info(TAG, "registerThunderEventListener: $function ")
        ThunderManager.getInstance().removeEventListener(thunderEventListener)
    }

    /**
     * The early return keeps the shared data while the other medium is still active. Otherwise it
     * clears config, metadata, business maps and transfers, stops the trigger and flushes the
     * cleanup stack.
     */
    private fun resetData() {
        if (videoState != VideoState.Idle || audioState != AudioState.Idle) {
            return
        }
        AnchorLog.info(TAG, "resetData ")
        if (!CollectionUtils.isEmpty(buzInfo)) {
            buzInfo.clear()
        }
        if (!CollectionUtils.isEmpty(extraMetaData)) {
            extraMetaData.clear()
        }
        baseLiveConfig = null
        liveConfig = null
        liveMeta = null
        thunderMeta = null
        transferInfos.clear()
        // Stops the trigger but leaves heartbeatJob set; the next performHeartbeats removes and
        // replaces that job.
        heartbeatTrigger.stop()
        cleanupStack.flush2(null)
    }

    /**
     * Returns 2001 without a channel, 4 if video is not Idle, 1 in group mode, and 0 otherwise. A
     * 0 only means the metadata fetch started; the outcome arrives through videoPublishCallback
     * and the listener.
     */
    override fun startPublish(liveConfig: LiveConfig): Int {
        if (getChannel() == null) {
            AnchorLog.warn(TAG, "startVideoPublish not init mChannel")
            return 2001
        }
        if (videoState != VideoState.Idle) {
            AnchorLog.warn(TAG, "startVideoPublish already in state: $videoState")
            return 4
        }
        if (isGroupEnabled()) {
            AnchorLog.warn(TAG, "you are in groupMode can not startVideo")
            return 1
        }
        uid = ylkLive.getUid()
        videoState = VideoState.Pending
        this.liveConfig = liveConfig
        // Swaps width and height to match the camera orientation before the config is used.
        modifyConfigByOrientation(this.liveConfig)
        AnchorLog.info(TAG, "startVideoPublish  [channel : " + getChannel() + "] [videoState : " + videoState + " ] [mCurrentLiveConfig : " + this.liveConfig + "] [role : " + ylkLive.getClientRole() + "]")

        LiveMetaFetcher.fetchLiveMeta(uid, getChannel(), videoPublishCallback)
        // Refreshes an existing heartbeat (for example while audio is already publishing) with the
        // Pending state; it does nothing if no job exists yet.
        updateHeartbeat()
        // The pushed action calls stopPublish, which returns 4 and changes nothing if video is
        // already Idle.
        cleanupStack.push("stopVideoPublish") {
            stopPublish()
        }
        return 0
    }

    /**
     * The state goes Idle first so that detachThunderListener, setUpTransferInfos and resetData
     * all see it. Returns 4 when video is already Idle.
     */
    override fun stopPublish(): Int {
        if (videoState === VideoState.Idle) {
            AnchorLog.warn(TAG, "stopVideoPublish ignore ")
            return 4
        }
        videoState = VideoState.Idle
        // Resets the capture orientation to Portrait for the next start.
        camera.setVideoCaptureOrientation(VideoOrientation.Portrait)
        baseLiveConfig = null
        liveConfig = null
        stopInnerVideoPublish()
        // Sent before setUpTransferInfos, so the stop covers the entries as they were while video
        // ran; stopPublish passes Audio as the filter type.
        stopTransferWithFilterType(transferInfos, TransferInfo.FilterType.Audio, null)
        setUpTransferInfos()
        // If audio is still publishing, this switches the running heartbeat to the audio-only
        // interval and fires it at once.
        updateHeartbeat()
        resetData()
        return 0
    }

    /**
     * Sends a stop-stream request carrying sessionKey for this uid on the current channel, with
     * every transfer entry sent with filter Nil. Returns silently if there is no channel or
     * channel id.
     */
    override fun setPublishUrl(sessionKey: String) {
        AnchorLog.info(TAG, "unRegisterStreamOnServer, mChannel:" + getChannel() + ", token:" + sessionKey)

        val shortSid = getChannel()?.channelId ?: return
        val thunderMeta = ThunderMeta(shortSid, ylkLive.getUid().toString())
        // Replaces liveMeta with one that has empty stream names and a fresh ThunderMeta;
        // resetData below clears it again only when both media are Idle.
        liveMeta = LiveMeta(LiveMeta.VideoMeta(""), LiveMeta.AudioMeta("", ""), "", thunderMeta)
        // Adds this uid's own channel entry with mic 0 so the stop request covers it too.
        transferInfos.add(TransferInfo(ylkLive.getUid(), getChannel(), 0, TransferInfo.FilterType.Nil))
        stopTransferWithFilterType(transferInfos, TransferInfo.FilterType.Nil, sessionKey)
        resetData()
    }

    /**
     * Starts audio publishing. Returns 2001 without a channel, 4 if audio is not Idle, and 0 after
     * starting the metadata fetch handled by audioPublishCallback. Unlike startPublish, it does
     * not check group mode and stores no LiveConfig.
     */
    override fun pausePublish(): Int {
        if (getChannel() == null) {
            AnchorLog.warn(TAG, "startVideoPublish not init mChannel")
            return 2001
        }
        if (audioState != AudioState.Idle) {
            AnchorLog.warn(TAG, "startAudioPublish already in state: $audioState")
            return 4
        }
        uid = ylkLive.getUid()
        audioState = AudioState.Pending
        AnchorLog.info(TAG, "startAudioPublish [audioState : " + audioState + "] [role : " + ylkLive.getClientRole() + "]")
        LiveMetaFetcher.fetchLiveMeta(uid, getChannel(), audioPublishCallback)
        updateHeartbeat()
        // The pushed action calls resumePublish, which stops audio and returns 4 if audio is
        // already Idle.
        cleanupStack.push("stopAudioPublish") {
            resumePublish()
        }
        return 0
    }

    /**
     * Stops audio publishing and returns 4 if audio is already Idle. Mirrors stopPublish, except
     * the stop request passes Video as the filter type.
     */
    override fun resumePublish(): Int {
        if (audioState === AudioState.Idle) {
            AnchorLog.warn(TAG, "stopAudioPublish ignore ")
            return 4
        }
        audioState = AudioState.Idle
        stopInnerAudioPublish()
        stopTransferWithFilterType(transferInfos, TransferInfo.FilterType.Video, null)
        setUpTransferInfos()
        updateHeartbeat()
        resetData()
        return 0
    }

    /**
     * 开启本地视频流推送
     * @return thunder 调用结果，引擎为空时为 -100
     */
    private fun startInnerVideoPublish(): Int {
        var value = -100
        synchronized(videoLock) {
            if (thunderEngine != null) {
                attachThunderListener("startInnerVideoPublish")
                // stopLocalVideoStream(false) 即开启本地视频推流
                value = thunderEngine.stopLocalVideoStream(false)
                AnchorLog.info(TAG, "startInnerVideoPublish [value : $value]")
                ThunderReportUtil.recordCallThunderFunction(ThunderFunction.StartLocalVideo)
            }
        }
        return value
    }

    /**
     * Makes the config's long side match the camera: Portrait needs height at least width,
     * Landscape needs width at least height. Example: 1280x720 under Portrait becomes 720x1280.
     * Other orientations or equal sides leave the config unchanged; the passed object is changed
     * in place.
     */
    private fun modifyConfigByOrientation(configToModify: LiveConfig?) {
        if (configToModify == null) {
            AnchorLog.info(TAG, "modifyConfigByOrientation: null configToModify")
            return
        }
        val currentOrientation = currentVideoOrientation()
        if (currentOrientation == null) {
            AnchorLog.info(TAG, "modifyConfigByOrientation: null orientation")
            return
        }
        val originHeight = configToModify.height
        val originWidth = configToModify.width
        when (currentOrientation) {
            VideoOrientation.Portrait -> {
                if (originWidth > originHeight) {
                    configToModify.width = originHeight
                    configToModify.height = originWidth
                }
            }
            VideoOrientation.Landscape -> {
                if (originWidth < originHeight) {
                    configToModify.width = originHeight
                    configToModify.height = originWidth
                }
            }
            else -> {
            }
        }
    }

    /**
     * Detaches the listener before stopping the stream; the detach only happens if audio is Idle
     * as well.
     */
    private fun stopInnerVideoPublish() {
        synchronized(videoLock) {
            if (thunderEngine != null) {
                detachThunderListener("stopInnerVideoPublish")
                val value = thunderEngine.stopLocalVideoStream(true)
                AnchorLog.info(TAG, "stopInnerVideoPublish [value : $value] ")
                ThunderReportUtil.recordCallThunderFunction(ThunderFunction.StopLocalVideo)
            }
        }
    }

    private fun startInnerAudioPublish(): Int {
        var value = -100
        synchronized(audioLock) {
            if (thunderEngine != null) {
                attachThunderListener("startInnerAudioPublish")
                value = thunderEngine.stopLocalAudioStream(false)
                AnchorLog.info(TAG, "startInnerAudioPublish [value : $value]")
                ThunderReportUtil.recordCallThunderFunction(ThunderFunction.StartLocalAudio)
            }
        }
        return value
    }

    private fun stopInnerAudioPublish() {
        if (thunderEngine != null) {
            detachThunderListener("stopInnerAudioPublish")
            // true stops the local audio stream; startInnerAudioPublish passes false to start it.
            val value = thunderEngine.stopLocalAudioStream(true)
            AnchorLog.info(TAG, "stopAudioPublish, [code : $value]")
            ThunderReportUtil.recordCallThunderFunction(ThunderFunction.StopLocalAudio)
        }
    }

    /**
     * Rebuilds every entry of infoSet with keepType as its filter and sends one stop-stream for
     * all of them. stopPublish passes Audio, resumePublish passes Video and setPublishUrl passes
     * Nil. Returns early without a channel.
     */
    private fun stopTransferWithFilterType(
        infoSet: Set<TransferInfo>,
        keepType: TransferInfo.FilterType,
        sessionKey: String?
    ) {
        if (getChannel() == null) {
            AnchorLog.info(TAG, "stopTransferWithFilterType but mChannel == null")
            return
        }
        // New entries are built so the stored ones keep their own filter types.
        val triSet: MutableSet<TransferInfo> = HashSet()
        for (info in infoSet) {
            triSet.add(
                TransferInfo(
                    info.uid,
                    Channel(info.toCidStr, info.toSidStr),
                    info.micNo,
                    keepType
                )
            )
        }
        AnchorLog.info(TAG, "stopTransferWithFilterType infoSet = [$triSet], keepType = [$keepType]")
        val operation = StopStreamOperation(
            ylkLive.getUid(),
            getChannel(),
            liveMeta,
            triSet,
            SdkContext.getInstance().getSequence(),
            FilterTransferNoOpCallback
        )
        // Null when called from stopPublish and resumePublish; only setPublishUrl supplies a key.
        operation.setSessionKey(sessionKey)
        Service.getInstance().launchWithCallback(operation, StopTransferFilterResultCallback())
    }

    override val cameraApi: PublisherCameraApi
        get() = camera

    private fun initCamera() {
        camera = YLKCamera(thunderEngine, ylkLive, this)
    }

    /**
     * Pushes stopVideoServerRecord onto the cleanup stack that resetData flushes.
     */
    override fun startVideoServerRecord(recordUid: Long, programId: String) {
        mYLKRecordManager.startVideoServerRecord(recordUid, programId)
        cleanupStack.push("startVideoServerRecord") {
            this.stopVideoServerRecord()
        }
    }

    override fun stopVideoServerRecord() {
        mYLKRecordManager.stopVideoServerRecord()
    }

    /**
     * Applies the same swap as modifyConfigByOrientation but to the live config. A null config is
     * treated as 0x0, so nothing changes. The new size then goes out through updateHeartbeat;
     * neither the camera nor the engine encoder is touched here.
     */
    fun changeVideoCaptureOrientation(orientation: VideoOrientation) {
        val originHeight = liveConfig?.height ?: 0
        val originWidth = liveConfig?.width ?: 0
        when (orientation) {
            VideoOrientation.Portrait -> {
                if (originWidth > originHeight) {
                    liveConfig?.width = originHeight
                    liveConfig?.height = originWidth
                }
            }
            VideoOrientation.Landscape -> {
                if (originWidth < originHeight) {
                    liveConfig?.width = originHeight
                    liveConfig?.height = originWidth
                }
            }
            else -> {
            }
        }
        AnchorLog.info(TAG, "changeVideoCaptureOrientation [orientation: $orientation] [mCurrentLiveConfig: $liveConfig]")
        updateHeartbeat()
    }

    private fun initAudioFilter() {
        audioFilter = AudioFilterImpl(thunderEngine)
    }

    /**
     * Returns 101 for a null config, 1 when there is no engine, and otherwise the result of
     * setVideoEncoderConfig. Play types 0, 1 and 3 are copied into the pair with thunderPubmode;
     * other types leave the pair as constructed.
     */
    override fun switchQuality(config: LiveConfig?): Int? {
        if (config == null) {
            AnchorLog.warn(TAG, "switchQuality liveConfig == null")
            return 101
        }
        val publishConfig = ThunderIntPair()
        var resCode = 1
        when (config.thunderPlayType) {
            0 -> {
                publishConfig.first = 0
                publishConfig.second = config.thunderPubmode
            }
            1 -> {
                publishConfig.first = 1
                publishConfig.second = config.thunderPubmode
            }
            3 -> {
                publishConfig.first = 3
                publishConfig.second = config.thunderPubmode
            }
        }
        // 首次切换时记录基础配置
        baseLiveConfig = baseLiveConfig ?: liveConfig ?: wrapperLiveConfigParams(publishConfig, config)
        // wrapperLiveConfigParams changes config in place and returns it. So liveConfig becomes
        // this same object, and the engine's size, rates and encoder type are what the JSON below
        // uses.
        liveConfig = wrapperLiveConfigParams(publishConfig, config)
        // Because liveConfig is config, this orientation swap also reaches the width and height
        // written into the encoder parameters.
        modifyConfigByOrientation(liveConfig)

        val encodeParam = ThunderCompat.VideoPublisherConfig.PublisherStreamConfig()
        encodeParam.setCodeRate(config.codeRate)
        encodeParam.setMode(publishConfig.second)
        encodeParam.setFps(config.frameRate)
        encodeParam.setWidth(config.width)
        encodeParam.setHeight(config.height)
        val encodeParams = arrayListOf(encodeParam)
        val videoPublishConfig = ThunderCompat.VideoPublisherConfig()
        videoPublishConfig.setPublishMode(publishConfig.first)
        videoPublishConfig.setStreamConfigs(encodeParams)
        val json = ThunderCompat.makeVideoPublishConfigJson(videoPublishConfig)
        // The JSON parameters are applied before setVideoEncoderConfig.
        thunderEngine?.setParameters(json)
        if (thunderEngine != null) {
            resCode = thunderEngine.setVideoEncoderConfig(publishConfig)
        }
        AnchorLog.info(TAG, "switchQuality [resCode : $resCode ] [liveConfig : $config ]")
        // Sends the new config in an immediate heartbeat when a heartbeat job is running.
        updateHeartbeat()
        return resCode
    }

    /**
     * Asks the engine which parameters it will use for this play type and mode, then overwrites
     * config in place. encodedType 1 or 2 picks hardware or software and codecType 2 or 3 picks
     * the codec; any other value gives ERROR, so encodedType 1 with codecType 2 gives
     * HARD_ENCODER_H264. Each numeric field keeps config's value when the engine returns no
     * parameters.
     */
    private fun wrapperLiveConfigParams(publishConfig: ThunderIntPair, config: LiveConfig): LiveConfig {
        val athThunderVideoEncodeParams: ThunderVideoEncodeParam2? = thunderEngine?.getVideoEncoderParam(publishConfig)
        val encoderType = athThunderVideoEncodeParams?.encodedType ?: -0x1
        val encoderMode = athThunderVideoEncodeParams?.codecType ?: -0x1
        val videoEncoderType = when (encoderType) {
            0x1 -> {
                when (encoderMode) {
                    0x2 -> VideoEncoderType.HARD_ENCODER_H264
                    0x3 -> VideoEncoderType.HARD_ENCODER_H265
                    else -> VideoEncoderType.ERROR
                }
            }
            0x2 -> {
                when (encoderMode) {
                    0x2 -> VideoEncoderType.SOFT_ENCODER_X264
                    0x3 -> VideoEncoderType.SOFT_ENCODER_H265
                    else -> VideoEncoderType.ERROR
                }
            }
            else -> VideoEncoderType.ERROR
        }
        config.setEncodeType(videoEncoderType)
        config.height = athThunderVideoEncodeParams?.height ?: config.height
        config.width = athThunderVideoEncodeParams?.width ?: config.width
        config.codeRate = athThunderVideoEncodeParams?.codeRate ?: config.codeRate
        config.frameRate = athThunderVideoEncodeParams?.frameRate ?: config.frameRate
        // currate also takes the engine's codeRate.
        config.currate = athThunderVideoEncodeParams?.codeRate ?: config.currate
        AnchorLog.info(TAG, "wrapperLiveConfigParams : [liveConfig: $config ]  [athThunderVideoEncodeParams : $athThunderVideoEncodeParams]")
        return config
    }

    /**
     * Only stores the listener; every listener call in this class goes through this null-safe
     * reference, so events before this call reach no one.
     */
    override fun setPublishConfig(handler: PublisherListener): Int {
        AnchorLog.info(TAG, "setEventHandler $handler")
        listener = handler
        return 0
    }

    override val microphoneApi: PublisherMicrophoneApi
        get() = microphone

    private fun initMicrophone() {
        microphone = MicrophoneController()
        microphone.initialize(thunderEngine)
    }

    /**
     * Merges entries, overwriting equal keys; an empty map returns before any heartbeat refresh.
     */
    override fun setPublishExtras(buzInfoMap: Map<String, Any>) {
        AnchorLog.info(TAG, "setBuzInfo: $buzInfoMap")
        if (CollectionUtils.isEmpty(buzInfoMap)) {
            return
        } else {
            buzInfo.putAll(buzInfoMap)
        }
        updateHeartbeat()
    }

    /**
     * A null map clears all business info; otherwise each listed key is removed and its value
     * ignored. No heartbeat is refreshed here, so the change goes out with the next one.
     */
    override fun setPublishOptions(optionMap: Map<String, Any>?) {
        if (optionMap == null) {
            buzInfo.clear()
            AnchorLog.info(TAG, "clearBuzMap for all")
            return
        }
        for (entry in optionMap.entries) {
            val key = entry.key
            if (buzInfo.containsKey(key)) {
                AnchorLog.info(TAG, "container key: $key")
                buzInfo.remove(key)
            }
        }
    }

    /**
     * Returns 4 for empty input. Each key goes through toInt, a decimal string and toByte, so key
     * 7 becomes byte 7, while a key outside -128..127 makes toByte throw NumberFormatException.
     * The heartbeat is refreshed only while a medium is Publishing.
     */
    override fun setExtraMetaData(metaData: MetaData): Int {
        if (CollectionUtils.isEmpty(metaData)) {
            AnchorLog.info(TAG, "setExtraMetaData metaData = [$metaData]")
            return 4
        }
        val originMetaData = ConcurrentHashMap<Byte, Int>()
        for (entry in metaData.entries) {
            val key = entry.key
            val value = entry.value
            originMetaData[(+key.toInt()).toString().toByte()] = value
        }
        extraMetaData = originMetaData
        AnchorLog.info(TAG, "videoState:$videoState, audioState: $audioState setExtraMetaData: $extraMetaData")
        if (VideoState.Publishing == videoState || audioState == AudioState.Publishing) {
            updateHeartbeat()
        }
        return 0
    }

    override val liveConfigs: List<LiveConfig>? get() {
        AnchorLog.info(TAG, "getSingleLiveConfig [liveConfigs : " + AnchorConfigManager.INSTANCE.getLiveConfigs() + "]")
        return AnchorConfigManager.INSTANCE.getLiveConfigs()
    }

    /**
     * Returns the first manager config with isDefault equal to 1, or null if none matches or the
     * manager returns no list.
     */
    override val currentLiveConfig2: LiveConfig? get() {
        var defaultLiveConfig: LiveConfig? = null
        for (single in AnchorConfigManager.INSTANCE.getLiveConfigs().orEmpty()) {
            if (single.isDefault == 1) {
                defaultLiveConfig = single
                break
            }
        }
        AnchorLog.info(TAG, "getLiveConfigDefaultQuality [defaultLiveConfig : $defaultLiveConfig]")
        return defaultLiveConfig
    }

    override val businessLiveConfigs: BusinessLiveConfigs? get() {
        val businessConfig = AnchorConfigManager.INSTANCE.businessConfig
        AnchorLog.info(TAG, " getBusinessConfig : $businessConfig")
        return businessConfig
    }

    /**
     * The applied config, not the default one; null until startPublish and again after stopPublish
     * or resetData.
     */
    override val currentLiveConfig: LiveConfig? get() {
        AnchorLog.info(TAG, "getCurrentLiveConfig $liveConfig")
        return liveConfig
    }

    /**
     * Performs the same engine lookup and mapping as wrapperLiveConfigParams without changing the
     * passed config. Null input gives null, and a missing engine gives ERROR.
     */
    override fun getVideoEncoderType(liveConfig: LiveConfig?): VideoEncoderType? {
        var videoEncoderType: VideoEncoderType? = null
        if (liveConfig != null) {
            val publishConfig = ThunderIntPair()
            when (liveConfig.thunderPlayType) {
                0 -> {
                    publishConfig.first = 0
                    publishConfig.second = liveConfig.thunderPubmode
                }
                1 -> {
                    publishConfig.first = 1
                    publishConfig.second = liveConfig.thunderPubmode
                }
                3 -> {
                    publishConfig.first = 3
                    publishConfig.second = liveConfig.thunderPubmode
                }
            }

            val athThunderVideoEncodeParams: ThunderVideoEncodeParam2? = thunderEngine?.getVideoEncoderParam(publishConfig)

            val encoderType = athThunderVideoEncodeParams?.encodedType ?: -0x1
            val encoderMode = athThunderVideoEncodeParams?.codecType ?: -0x1
            videoEncoderType = when (encoderType) {
                0x1 -> {
                    when (encoderMode) {
                        0x2 -> {
                            VideoEncoderType.HARD_ENCODER_H264
                        }
                        0x3 -> {
                            VideoEncoderType.HARD_ENCODER_H265
                        }
                        else -> {
                            VideoEncoderType.ERROR
                        }
                    }
                }
                0x2 -> {
                    when (encoderMode) {
                        0x2 -> {
                            VideoEncoderType.SOFT_ENCODER_X264
                        }
                        0x3 -> {
                            VideoEncoderType.SOFT_ENCODER_H265
                        }
                        else -> {
                            VideoEncoderType.ERROR
                        }
                    }
                }
                else -> {
                    VideoEncoderType.ERROR
                }
            }
            // 根据编码参数查枚举类型
            AnchorLog.info(TAG, "getVideoEncoderType [liveConfig: $liveConfig]  [videoEncoderType: $videoEncoderType]")
        }
        return videoEncoderType
    }

    /**
     * Only stores micNo; it takes effect the next time setUpTransferInfos builds the own transfer
     * entry.
     */
    override fun setCaptureMode(micNo: Int): Int {
        AnchorLog.info(TAG, "setMicNo ($micNo)")
        this.micNo = micNo
        return 0
    }

    /**
     * Snapshots the current publishing flags, group mode and sequence for sendStartStream.
     */
    private fun runSendStartStream() {
        val videoPublishing: Boolean = videoState === VideoState.Publishing
        val audioPublishing: Boolean = audioState === AudioState.Publishing
        val groupEnable = isGroupEnabled()
        sendStartStream(
            videoPublishing,
            audioPublishing,
            groupEnable,
            SdkContext.getInstance().getSequence(),
            isFilterEnabled()
        )
    }

    /**
     * Returns without a channel or when both media are Idle. The transfer set is copied into a new
     * list, while buzInfo and extraMetaData are passed as the fields themselves.
     */
    private fun sendStartStream(
        videoPublishing: Boolean,
        audioPublishing: Boolean,
        groupEnable: Boolean,
        sequenceNo: Long,
        isFilterEnable: Boolean
    ) {
        if (getChannel() == null) {
            AnchorLog.info(TAG, "sendStartStream but mChannel == null")
            return
        }

        if (videoState == VideoState.Idle && audioState == AudioState.Idle) {
            AnchorLog.info(TAG, "sendStartStream ignore, State is Idle")
            return
        }
        Service.getInstance().launchWithCallback(
            StartStreamOperation(
                uid,
                sequenceNo,
                videoPublishing,
                audioPublishing,
                groupEnable,
                getChannel(),
                liveMeta,
                isFilterEnable,
                liveConfig,
                baseLiveConfig,
                ArrayList(transferInfos),
                buzInfo,
                extraMetaData,
            ),
            StartStreamResultCallback()
        )
    }

    /**
     * Replaces any existing job with a new one whose interval reflects the current state, so
     * moving from audio-only to video publishing switches to the video interval. Each call pushes
     * another stopHeartBeat onto the cleanup stack.
     */
    private fun performHeartbeats() {
        if (heartbeatJob != null) {
            heartbeatTrigger.removeJob(heartbeatJob!!)
            heartbeatJob = null
        }
        if (heartbeatJob == null) {
            // The guard always allows firing, and the executor sends one heartbeat and reports
            // success without waiting for the request's result.
            heartbeatJob = PeriodicJob(
                heartbeatInterval(),
                true,
                AlwaysTrueCondition(),
                object : PeriodicJob.JobExecutor {
                    override fun fire(job: PeriodicJob, completion: PeriodicJob.JobCallback) {
                        sendHeartbeat()
                        completion.onResult(job, true)
                    }
                },
                JobLogInfo(true, "Publisher")
            )
            AnchorLog.info(TAG, "performHeartbeats addJob trigger:$heartbeatJob")
            heartbeatTrigger.addJob(heartbeatJob!!)
            heartbeatTrigger.start()
            cleanupStack.push("clean stopHeartbeats") {
                stopHeartBeat()
            }
        }
    }

    /**
     * Stops the trigger before removing the job; it does nothing when no job exists.
     */
    private fun stopHeartBeat() {
        AnchorLog.info(TAG, "stopHeartBeat remove:$heartbeatJob")
        if (heartbeatJob != null) {
            heartbeatTrigger.stop()
            heartbeatTrigger.removeJob(heartbeatJob!!)
            heartbeatJob = null
        }
    }

    /**
     * Fired by the periodic job; skipped without a channel or when both media are Idle. It reads
     * the current sequence without advancing it, while updateHeartbeat advances it before an
     * immediate fire.
     */
    private fun sendHeartbeat() {
        AnchorLog.info(TAG, "sendHeartbeat: videoState =" + videoState + ", audioState = " + audioState + " ," + "heartbeatJob = " + heartbeatJob + " ")
        if (getChannel() == null) {
            AnchorLog.info(TAG, "sendHeartbeat but mChannel == null")
            return
        }
        if (videoState == VideoState.Idle && audioState == AudioState.Idle) {
            return
        }
        Service.getInstance().launchWithCallback(
            HeartBeatOperation(
                uid,
                SdkContext.getInstance().getSequence(),
                videoState === VideoState.Publishing,
                audioState === AudioState.Publishing,
                isGroupEnabled(),
                getChannel(),
                liveMeta,
                isFilterEnabled(),
                liveConfig,
                baseLiveConfig,
                ArrayList(transferInfos),
                buzInfo,
                extraMetaData
            ),
            HeartbeatResultCallback()
        )
    }

    /**
     * Sends state changes out at once. It does nothing when both media are Idle or before
     * performHeartbeats has created a job. Otherwise it restarts a dead trigger, advances the
     * sequence, recomputes the interval and fires the job immediately.
     */
    private fun updateHeartbeat() {
        AnchorLog.info(TAG, "updateHeartbeat: videoState =" + videoState + ", audioState = " + audioState + " ," + "heartbeatJob = " + heartbeatJob + " ")
        if (videoState == VideoState.Idle && audioState == AudioState.Idle) {
            return
        }
        if (heartbeatJob == null) {
            return
        }
        if (!heartbeatTrigger.isTickerAlive()) {
            AnchorLog.info(TAG, "PeriodicTrigger to ReStart")
            heartbeatTrigger.start()
        }
        SdkContext.getInstance().nextSequence()
        heartbeatJob!!.intervalMillis = heartbeatInterval()
        heartbeatJob!!.fireImmediately()
    }

    /**
     * The config gives seconds, converted here to milliseconds, so a 10-second setting becomes
     * 10000. Video Publishing uses the video interval; any other video state uses the audio-only
     * one.
     */
    private fun heartbeatInterval(): Long =
        (if (videoState === VideoState.Publishing) SystemConfigManager.INSTANCE.heartbeatIntervalSec().videoHeartbeatSec else SystemConfigManager.INSTANCE.heartbeatIntervalSec().audioOnlyHeartbeatSec) * 1000

    /**
     * Any entry with the same target cid and sid is replaced, and a heartbeat refresh sends the
     * new list.
     */
    override fun startTransfer(info: TransferInfo): Int {
        AnchorLog.info(TAG, "registerTransferInfo info:$info")
        removeSameTransferInfo(info.uid, info.toCidStr, info.toSidStr)
        transferInfos.add(info)
        updateHeartbeat()
        return 0
    }

    /**
     * Matches on target cid and sid only; the uid argument is not compared, so entries of any uid
     * to that channel are removed.
     */
    private fun removeSameTransferInfo(uid: Long, cid: String, sid: String) {
        val infoSet: MutableSet<TransferInfo> = CopyOnWriteArraySet()
        for (tri in transferInfos) {
            if (tri.toCidStr == cid && tri.toSidStr == sid) {
                infoSet.add(tri)
                AnchorLog.info(TAG, "removeSameTransferInfo remove: tri = [$tri]")
            }
        }
        if (!CollectionUtils.isEmpty(infoSet)) {
            transferInfos.removeAll(infoSet)
        }
    }

    /**
     * Removes the entry by equality, sends a stop-stream for that single target, then refreshes
     * the heartbeat with the shorter list.
     */
    override fun stopTransfer(info: TransferInfo): Int {
        AnchorLog.info(TAG, "unRegisterTransferInfo info:$info")
        transferInfos.remove(info)
        stopTransferToOther(info)
        updateHeartbeat()
        return 0
    }

    private fun stopTransferToOther(info: TransferInfo) {
        if (getChannel() == null) {
            AnchorLog.info(TAG, "stopTransferToOther but mChannel == null")
            return
        }
        AnchorLog.info(TAG, "stopTransferToOther info:$info")
        val infoSet: MutableSet<TransferInfo> = HashSet()
        infoSet.add(info)
        Service.getInstance().launchWithCallback(
            StopStreamOperation(
                uid,
                getChannel(),
                liveMeta,
                infoSet,
                SdkContext.getInstance().getSequence(),
                StopToOtherNoOpCallback
            ),
            StopTransferResultCallback()
        )
    }

    /**
     * Rebuilds this publisher's own entry for the current channel and micNo. Both Publishing gives
     * filter Nil, video only gives Audio and audio only gives Video; with neither Publishing but
     * one Pending, the constructor's filter is kept. When both are Idle the entry is only removed.
     */
    private fun setUpTransferInfos() {
        if (getChannel() == null) {
            AnchorLog.info(TAG, "setUpTransferInfos but mChannel == null")
            return
        }
        // Uses the uid captured at the last start call, not a fresh ylkLive lookup.
        val transferInfo = TransferInfo(uid, getChannel(), micNo)
        AnchorLog.info(TAG, "setUpTransferInfos [videoState: $videoState ] [audioState : $audioState ] [transferInfo : $transferInfo]")
        if (videoState == VideoState.Idle && audioState == AudioState.Idle) {
            removeSameTransferInfo(uid, transferInfo.toCidStr, transferInfo.toSidStr)
            return
        }
        if (videoState == VideoState.Publishing && audioState == AudioState.Publishing) {
            transferInfo.filterType = TransferInfo.FilterType.Nil
        } else if (videoState == VideoState.Publishing && audioState != AudioState.Publishing) {
            transferInfo.filterType = TransferInfo.FilterType.Audio
        } else if (videoState != VideoState.Publishing && audioState == AudioState.Publishing) {
            transferInfo.filterType = TransferInfo.FilterType.Video
        }
        removeSameTransferInfo(uid, transferInfo.toCidStr, transferInfo.toSidStr)
        transferInfos.add(transferInfo)
    }

    /**
     * Returns false on every call, so start-stream and heartbeat requests are sent with the filter
     * flag off.
     */
    private fun isFilterEnabled(): Boolean {
        return false
    }

    companion object {
        private const val TAG = "Publisher "
    }
}

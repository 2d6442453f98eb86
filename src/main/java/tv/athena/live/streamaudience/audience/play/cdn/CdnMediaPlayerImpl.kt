/*
 * Plays a live stream over a CDN. It turns a StreamInfo into a play url, starts the shared player
 * with it and reports the outcome as PlayerMessageCenter messages. startPlay compares the new
 * StreamInfo with playingStreamInfo and calls playWithNewUrl, which uses a pre-resolved line or
 * asks the stream helper for lines; handleResponse then runs the stage check and ends in
 * innerStartPlay. StageChangeManager and backup-line callbacks also lead into innerStartPlay or
 * post failure codes. The shared state is playState, playingInfo (used to drop stale player
 * errors) and curPlayInfo (read by the periodic heartbeat), and release must come last.
 */
package tv.athena.live.streamaudience.audience.play.cdn

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.SurfaceView
import android.view.View
import tv.athena.core.axis.AxisCenter
import tv.athena.live.player.IAthLivePlayerEngine
import tv.athena.live.player.PlayerHandle
import tv.athena.live.player.PlayerScreenShotCallback
import tv.athena.live.player.bean.PlayerStatisticsInfo
import tv.athena.live.streamaudience.audience.play.PlayerEngine
import tv.athena.live.streamaudience.audience.play.PlayerHost
import tv.athena.live.streamaudience.audience.play.playermessage.PlayerInfos
import tv.athena.live.streamaudience.audience.play.playermessage.PlayerMessage
import tv.athena.live.streamaudience.audience.play.playermessage.PlayerMessageCenter
import tv.athena.live.streamaudience.audience.play.screenshot.ScreenShotCallback
import tv.athena.live.streamaudience.audience.services.CdnPlayInfoHeartBeat
import tv.athena.live.streamaudience.audience.services.QueryGearLineOperation
import tv.athena.live.streamaudience.audience.streamline.PlayFailInfo
import tv.athena.live.streamaudience.audience.streamline.StageLine
import tv.athena.live.streamaudience.audience.streamline.StreamLineRepo
import tv.athena.live.streamaudience.config.PlayerConfigManager
import tv.athena.live.streamaudience.model.LiveInfo
import tv.athena.live.streamaudience.model.StreamInfo
import tv.athena.live.streamaudience.model.StreamLineInfo
import tv.athena.live.streamaudience.model.VideoGearInfo
import tv.athena.live.streamaudience.model.VideoScale
import tv.athena.live.streambase.SdkContext
import tv.athena.live.streambase.config.system.SystemConfigManager
import tv.athena.live.streambase.hiidoreport.CdnPlayerFunction
import tv.athena.live.streambase.hiidoreport.CdnPlayerReportUtil
import tv.athena.live.streambase.log.Logger
import tv.athena.live.streambase.model.Channel
import tv.athena.live.streambase.model.ChannelEventListener
import tv.athena.live.streambase.protocol.nano.StreamProtos
import tv.athena.live.streambase.services.ProtoLaunchCallback
import tv.athena.live.streambase.services.Service
import tv.athena.live.streambase.services.retrystrategies.NoRetryStrategy
import tv.athena.live.streambase.trigger.PeriodicJob
import tv.athena.live.streambase.trigger.PeriodicTrigger
import tv.athena.live.streambase.trigger.TimerPulse
import tv.athena.live.streambase.utils.NetworkUtils
import java.util.Locale
import java.util.UUID
import java.util.concurrent.Executor

/**
 * CDN方式播放器具体实现
 */
internal class CdnMediaPlayerImpl(
        private val playInfoController: PlayerHost
) : StageChangeManager.StageChangeListener, PlayerEngine, StreamLineRepo.BackupLineListener {

    companion object {
        private const val TAG = "all==pl==cdn==CdnMediaPlayerImpl"

        /**
         * After a delayed stop, the player keeps going without video for 9000 ms and then gets a
         * full stop.
         */
        private const val DELAY_STOP_MS = 9 * 1000L  // 延迟停止声音的时间9s
    }

    // 播放状态变化：当前播放状态应该怎么样
    enum class PlayState {
        INIT,       // 关播，初始状态
        PLAY,       // 开播
        PLAYING,    // 实际处于播放状态
        STOP_WITH_DELAY_AUDIO    // 关流但延迟停止声音的状态
    }

    private val playerId: String
    /**
     * Drives the heartbeat PeriodicJob. It is started by sendHeartBeat, stopped by
     * stopSendHeartBeat and stopped again in release.
     */
    private val trigger: PeriodicTrigger = PeriodicTrigger(TimerPulse(getTag()))
    /**
     * Main-looper handler used only for the delayed full stop, so that stop runs on the main
     * thread. clearDelayedAudio drops everything queued on it.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())

    private var playState = PlayState.INIT
    /**
     * Id the player returns after each startPlay. It is -1 before the first start, when the player
     * is null and after release, and it tags every CdnPlayerReportUtil event.
     */
    private var streamId: Int = -1
    /**
     * Read only when innerStartPlay calls player.startPlay, so a change affects the next start and
     * not the stream already playing.
     */
    private var fastAccess = true
    /**
     * Stored video and audio flags that innerStartPlay applies to the player again before each
     * start. This undoes the setVideoEnable(false) made by a delayed stop.
     */
    private var videoEnabled = true
    private var audioEnabled = true

    private var playerEngine: IAthLivePlayerEngine? = null
    private var player: PlayerHandle? = null
    private var videoView: View? = null

    // 当前播放的地址以及streamKey
    private var playingInfo: PlayingUrlAndStreamKey? = null

    // 当前streamInfo
    private var playingStreamInfo: StreamInfo? = null

    /**
     * Null only after release. Every use goes through ?., so stage callbacks that arrive after
     * release do nothing.
     */
    private var stageChangeManager: StageChangeManager? = null

    // 记录当前播放的播放信息（开播心跳需要使用）
    private var curPlayInfo: CurPlayInfo? = null

    /**
     * Player callbacks reach this listener through CdnEventForwarder. Errors are filtered against
     * the most recent start, while play time and first-video events are always applied.
     */
    private val cdnPlayerListener = object : CdnEventListener {
        override fun onPlayerError(playerHandle: PlayerHandle?, errorCode: Int, subCode: Int,
            url: String?) {
            // 只处理最新的url的回调
            val newUrl = playingInfo?.url
            // The url is compared with finalUrl as stored by innerStartPlay, which is after the
            // https rewrite and the playeruid suffix. An error from a url that was replaced since
            // then is therefore dropped.
            if (newUrl != url) {
                Logger.debug(getTag(), "onPlayerError: ignore callback url:$url, new url:$newUrl")
                return
            }
            // 只处理最新的streamKey的回调
            val urlStreamKey = playingInfo?.streamKey
            val streamKey = playInfoController.getStreamHelper()?.playStreamKey
            // A second filter: even for the same url, the error is dropped once the helper has
            // moved to another playStreamKey.
            if (urlStreamKey != streamKey) {
                Logger.debug(getTag(), "onPlayerError: ignore callback streamKey:$urlStreamKey, new streamKey:$streamKey")
                return
            }
            // Stored so that the next heartbeat carries the error. innerStartPlay resets it to 0
            // on each new play.
            curPlayInfo?.errorCode = errorCode
            postPlayFailMessage(errorCode)
            CdnPlayerReportUtil.onCdnPlayerFunction(
                    CdnPlayerFunction.CallPlayerOnErrorEvent(streamId, errorCode.toString())
            )
        }

        override fun onPlayTime(playerHandle: PlayerHandle?, time: Int) {
            // Integer division, so a time of 2500 becomes a rate of 2. The value carries over into
            // the next play's CurPlayInfo.
            curPlayInfo?.rate = (time / 1000)
        }

        override fun onVideoPlay(playerHandle: PlayerHandle?, lWidth: Int, lHeight: Int, lDuringSec: Int) {
            // The first video frame moves the state from PLAY to PLAYING. startPlay treats both
            // states the same way.
            setPlayState(PlayState.PLAYING)
            CdnPlayerReportUtil.onCdnPlayerFunction(
                    CdnPlayerFunction.CdnPlayerOnFirstVideo(streamId)
            )
        }
    }

    init {
        // The id is generated first because the engine creates and later destroys the player under
        // this same id.
        playerId = generatePlayerId()
        Logger.debug(getTag(), "init: hash:$this")

        playerEngine = AxisCenter.getService(IAthLivePlayerEngine::class.java)
        player = playerEngine?.createPlayer(playerId)

        val eventForwarder = CdnEventForwarder(cdnPlayerListener)
        val channel = playInfoController.getYlkLive().channel
        Logger.debug(getTag(), "init: channel:$channel")

        // The forwarder needs the channel. If the live instance has not joined yet, the channel is
        // filled in by onJoinSuccess, and until then the forwarder has no streamModel.
        if (channel != null) {
            eventForwarder.streamModel = channel
        } else {
            playInfoController.getYlkLive().addEventHandler(object : ChannelEventListener {
                override fun onJoinSuccess(channel: Channel) {
                    eventForwarder.streamModel = channel
                }

                override fun onJoinFailed(code: Int, msg: String) {
                }

                override fun onLeave() {
                }

                fun onChannelUpdated(channel: Channel) {
                }
            })
        }
        // The listener is set only after the forwarder has its channel, or has registered to
        // receive it. release clears it again before destroying the player.
        player?.setPlayerListener(eventForwarder)

        // This object is the stage listener, so the onLineSwitchNeeded, onPlayLine, onCanNotPlay
        // and onStageError callbacks from the manager come back here.
        stageChangeManager = StageChangeManager(playInfoController.getStreamHelper()).apply {
            stageListener = this@CdnMediaPlayerImpl
        }

        // Registers for backup-line events. release removes this registration.
        playInfoController.getStreamHelper()?.setBackupListener(this)
    }

    /**
     * 创建view
     * @param context 上下文
     * @return 播放View
     */
    override fun createView(context: Context?): View? {
        // The view is created once and reused until destroyView clears the reference, after which
        // the next call creates a new one. The context argument is not used.
        if (videoView == null) {
            videoView = player?.createVideoView(2)
        }
        Logger.debug(getTag(), "createVideoView: $videoView")

        return videoView
    }

    /**
     * 销毁view
     */
    override fun destroyView() {
        Logger.debug(getTag(), "destroyVideoView: $videoView")
        // Only the reference is dropped and the player is not told. The next createView will ask
        // the player for a fresh view.
        videoView = null
    }

    /**
     * 开始播放
     * @param streamInfo 开播流信息
     * @param switchQuality 是否因为切换清晰度而调用
     */
    override fun startPlay(streamInfo: StreamInfo, switchQuality: Boolean) {
        Logger.debug(getTag(), "startPlay: playState:$playState, switchQuality:$switchQuality")
        //切换的时候没网络，直接回调失败
        val curPlayStreamInfo = playingStreamInfo
        // A quality switch without network posts the switch failure and returns before
        // playingStreamInfo is updated, so the earlier stream still counts as current.
        if (switchQuality && !NetworkUtils.isNetworkConnected(SdkContext.getInstance().context)) {
            postSwitchFailMessage()
            return
        }
        // INIT always resolves a new url. In PLAY or PLAYING a new url is resolved only when the
        // video and audio keys change in one of the cases below. In STOP_WITH_DELAY_AUDIO the
        // pending delayed stop is cancelled first.
        if (playState == PlayState.INIT) {
            setPlayState(PlayState.PLAY)
            playWithNewUrl(streamInfo, false)

        } else if (playState == PlayState.PLAY || playState == PlayState.PLAYING) {
            //比对playing的streamInfo与即将开播的，如果有变化，则play
            if (switchQuality) {
                // A quality switch always resolves a new url, even when the StreamInfo is
                // unchanged.
                playWithNewUrl(streamInfo, true)
            } else {
                // 视频变化了
                if (streamInfo.video != null
                        && curPlayStreamInfo?.video != null
                        && streamInfo.video != curPlayStreamInfo.video) {
                    // The five checks below split on whether the old and new video are null or
                    // equal, so at most one of them can call playWithNewUrl. For example, old
                    // video A and new video B hit only this branch.
                    playWithNewUrl(streamInfo, false)
                }

                // 从视频变成纯音频了
                if (streamInfo.video == null && curPlayStreamInfo?.video != null && streamInfo.audio != null) {
                    playWithNewUrl(streamInfo, false)
                }

                // 从纯音频变成视频
                if (curPlayStreamInfo?.video == null && streamInfo.video != null) {
                    playWithNewUrl(streamInfo, false)
                }

                // 纯音频的情况
                val curAudio = curPlayStreamInfo?.audio
                if (curAudio != null
                        && streamInfo.audio != null
                        && curAudio != streamInfo.audio
                        && curPlayStreamInfo?.video == null
                        && streamInfo.video == null) {
                    playWithNewUrl(streamInfo, false)
                }

                // 视频不变但新增了音频流，需要重新播的。
                if (curAudio == null
                        && curPlayStreamInfo?.video != null
                        && streamInfo.audio != null
                        && streamInfo.video != null
                        && curPlayStreamInfo.video == streamInfo.video) {
                    // Same video as before, but the old info had no audio and the new one has
                    // audio.
                    playWithNewUrl(streamInfo, false)
                }
            }

        } else if (playState == PlayState.STOP_WITH_DELAY_AUDIO) {
            // This cancels the 9 s stop, but it also calls stopPlay(false) and stops the player at
            // once. The state becomes INIT before playWithNewUrl runs.
            clearDelayedAudio()
            playWithNewUrl(streamInfo, false)
        }

        // Must run before the assignment below, because it logs the old playingStreamInfo against
        // the new one.
        printStreamChange(streamInfo)

        // Stored whether or not a url was started, so the next startPlay compares against this
        // info.
        playingStreamInfo = streamInfo
    }

    /**
     * cdn 快速接入切换
     * @param fastAccess 是否开启快速接入
     */
    override fun setFastAccess(fastAccess: Boolean) {
        Logger.debug(getTag(), "setFastAccess: from :" + this.fastAccess + " to " + fastAccess)
        this.fastAccess = fastAccess
    }

    /**
     * @param delayStopAudio 是否需要延迟声响
     */
    override fun stopPlay(delayStopAudio: Boolean) {
        Logger.debug(getTag(), "stopPlay: delayStopAudio=$delayStopAudio, playState=$playState")
        // 已经处于停止状态，直接返回
        if (playState == PlayState.INIT) {
            return
        }

        if (delayStopAudio) {
            // 发关流但音频延迟中，直接返回
            if (playState == PlayState.STOP_WITH_DELAY_AUDIO) {
                // A second delayed stop does not queue another runnable or push back the running 9
                // s timer.
                return
            }

            setPlayState(PlayState.STOP_WITH_DELAY_AUDIO)
            player?.setVideoEnable(false)
            // After DELAY_STOP_MS this calls stopPlay(false), which sets INIT, stops the player
            // and ends the heartbeat. startPlay and innerStartPlay cancel it through
            // clearDelayedAudio.
            handler.postDelayed(Runnable {
                Logger.debug(getTag(), "delay stop play stream.")
                stopPlay(false)
            }, DELAY_STOP_MS)

        } else {
            setPlayState(PlayState.INIT)
            player?.stopPlay()
            // The heartbeat ends only on a full stop. During the delayed-audio phase it keeps
            // running.
            stopSendHeartBeat()
        }

        // Reported on both branches. A delayed stop therefore reports once now and once more when
        // the 9 s runnable performs the full stop.
        CdnPlayerReportUtil.onCdnPlayerFunction(
                CdnPlayerFunction.CdnPlayerStopPlay(streamId)
        )
    }

    /**
     * 设置是否显示视频图像
     * @param videoEnabled 是否显示视频图像
     */
    override fun setVideoEnabled(videoEnabled: Boolean) {
        Logger.debug(getTag(), "setVideoEnable: ${this.videoEnabled} to $videoEnabled, playState:$playState")
        this.videoEnabled = videoEnabled
        // The flag is kept even when player is null, and innerStartPlay applies it again at the
        // next start.
        player?.setVideoEnable(videoEnabled)
    }

    /**
     * 设置是否播放视频声音
     * @param audioEnabled 是否播放视频声音
     */
    override fun setAudioEnabled(audioEnabled: Boolean) {
        Logger.debug(getTag(), "setAudioEnable: ${this.audioEnabled} to $audioEnabled, playState:$playState")
        this.audioEnabled = audioEnabled
        player?.setAudioEnable(audioEnabled)
    }

    /**
     * 设置是否显示视频和播放声音
     * @param enabled 是否显示视频和播放声音
     */
    override fun setVideoAudioEnabled(enabled: Boolean) {
        Logger.debug(getTag(), "setVideoAudioEnabled: $enabled, playState:$playState")
        // Only the player is changed here. videoEnabled and audioEnabled are left as they are, so
        // the next innerStartPlay applies the stored flags again.
        if (enabled) {
            player?.enableVideoAndAudio()
        } else {
            player?.disableVideoAndAudio()
        }
    }

    /**
     * 清除废弃播放器的声音
     */
    override fun clearDelayedAudio() {
        Logger.debug(getTag(), "clearDelayedAudio: ")
        // The stop runs first and the queue is cleared after it, so a delayed stop is both carried
        // out at once and prevented from firing again later.
        stopPlay(false)
        // A null token removes every callback and message on this handler. Here that is only the
        // delayed-stop runnable.
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * z轴层级的操作
     * @param isMediaOverlay 是否显示在view上面
     */
    override fun setZOrderMediaOverlay2(isMediaOverlay: Boolean) {
        Logger.debug(getTag(), "setZOrderMediaOverlay: isMediaOverlay=[$isMediaOverlay]")
        // 只有SurfaceView有此api，所以需要判断
        if (videoView is SurfaceView) {
            (videoView as SurfaceView).setZOrderMediaOverlay(isMediaOverlay)
        } else {
            Logger.debug(getTag(),
                    "setZOrderTop fail,videoView=" + videoView
                            + ",isSurfaceView=" + (videoView is SurfaceView))
        }
    }

    /**
     * z轴层级的操作
     * @param isZOrderTop 是否一直显示在最顶上
     */
    override fun setZOrderTop(isZOrderTop: Boolean) {
        Logger.debug(getTag(), "setZOrderTop: isZOrderTop=[$isZOrderTop]")
        // 只有SurfaceView有此api，所以需要判断
        if (videoView is SurfaceView) {
            (videoView as SurfaceView).setZOrderOnTop(isZOrderTop)
        } else {
            Logger.debug(getTag(),
                    "setZOrderTop fail,videoView=" + videoView
                            + ",isSurfaceView=" + (videoView is SurfaceView))
        }
    }

    /**
     * 设置图形的缩放方式
     */
    override fun setScale(scale: VideoScale?) {
        if (scale == null) {
            return
        }
        // Each VideoScale value maps to the integer the player expects: FillParent is 0, AspectFit
        // is 1 and ClipToBounds is 2. A null scale leaves the current scaling unchanged.
        val vs = when(scale) {
            VideoScale.FillParent -> 0
            VideoScale.AspectFit -> 1
            VideoScale.ClipToBounds -> 2
        }
        Logger.debug(getTag(), "videoScale=$scale")
        player?.setVideoScale(vs)
    }
    /**
     * 获取截图
     */
    override fun getScreenShot(callback: ScreenShotCallback, executor: Executor?) {
        // Without a player the callback still gets exactly one null bitmap, on the executor if one
        // is given and otherwise synchronously on the calling thread.
        if (player == null) {
            if (executor != null) {
                executor.execute { callback.onScreenShot(null) }
            } else {
                callback.onScreenShot(null)
            }
            Logger.warn(getTag(), "getVideoScreenShot null player")
        } else {
            player?.getScreenShot(object : PlayerScreenShotCallback {
                override fun onScreenShot(bitmap: Bitmap?) {
                    callback.onScreenShot(bitmap)
                }
            }, executor)
        }
    }

    /**
     * 结束播放引擎
     */
    override fun release() {
        Logger.debug(getTag(), "destroy, hash:$this")
        // Stops playback, ends the heartbeat and drops any pending delayed stop before the player
        // itself is torn down.
        clearDelayedAudio()

        setPlayState(PlayState.INIT)
        // The listener is detached before destroyPlayer, so no player callback can reach this
        // object while it is being dismantled.
        player?.let {
            it.setPlayerListener(null)
            playerEngine?.destroyPlayer(it, playerId)
        }

        playInfoController.getStreamHelper()?.setBackupListener(null)

        // The listener is cleared before destroy, so the manager cannot call back into this object
        // during its teardown.
        stageChangeManager?.apply {
            stageListener = null
            destroy()
        }
        stageChangeManager = null

        player = null
        playerEngine = null

        trigger.stop()
        // Reported with the last streamId before it is reset to -1.
        CdnPlayerReportUtil.onCdnPlayerFunction(CdnPlayerFunction.CallDestroyCdnPlayer(streamId))
        streamId = -1
        playingInfo = null
        heartbeatStarted = false
        playingStreamInfo = null
        curPlayInfo = null
    }

    /**
     * 阶段通知
     */
    override fun onLineSwitchNeeded(lineStage: StageLine?, playingStreamInfo: StreamInfo?) {
        Logger.debug(getTag(), "sc==onStageChange: lineStage:$lineStage, playingStreamInfo:$playingStreamInfo")
        // Asks the manager for a url matching the stage, using the current gear index. The answer
        // comes back through onPlayLine, onCanNotPlay or onStageError.
        stageChangeManager?.requestCdnURLAsStageChange(playingStreamInfo, playInfoController.getGearIndex())
    }

    /**
     * 拉流域名查询成功
     */
    override fun onPlayLine(line: StreamLineInfo.Line, streamInfo: StreamInfo) {
        Logger.debug(getTag(), "onStageReqSuccess: line:$line, streamInfo:$streamInfo")
        // A line delivered by the stage manager is played directly, with no checkPlayingStage call
        // in between.
        innerStartPlay(line.url, streamInfo, line)
    }

    /**
     * 拉流域名查询失败
     */
    override fun onCanNotPlay(line: StreamLineInfo.Line?, streamInfo: StreamInfo) {
        Logger.debug(getTag(), "onStageReqFail: line:$line, streamInfo:$streamInfo")
        postPlayFailMessage(101)
    }

    /**
     * 使用备份线路播放
     * @param reqLineNo 请求线路
     * @param streamInfo 用于备份流线路
     */
    override fun onStageError(reqLineNo: Int, streamInfo: StreamInfo) {
        Logger.debug(getTag(), "onStageReqUseBackUpLine: lineNum:$reqLineNo, streamInfo:$streamInfo")
        // Backup lines are tried first. Failure code 103 is posted only when no backup line
        // matches any known stream key.
        if (!tryBackUpStreamLine(streamInfo, reqLineNo)) {
            postPlayFailMessage(103)
        }
    }

    /**
     * 重新请求播放地址并播放
     * @param streamInfo 流信息
     * @param switchQuality 是否因为切换清晰度而调用
     */
    private fun playWithNewUrl(streamInfo: StreamInfo, switchQuality: Boolean) {
        // The video stream key is preferred, and an audio-only stream falls back to its audio key.
        // For example, a stream with video key "v1" and audio key "a1" yields "v1".
        var streamKey = if (streamInfo.video != null) streamInfo.video?.streamKey else streamInfo.audio.streamKey

        // Without a key nothing is played and no failure message is posted. playState may already
        // be PLAY at this point.
        if (streamKey.isNullOrEmpty()) {
            Logger.warn(getTag(), "playWithNewUrl, streamKey is invalid [$streamKey]")
            return
        }
        // Records the target stream and gear with a null stage before any url is known.
        // playStreamKey is then up to date, and handleResponse uses it to reject stale replies.
        playInfoController.getStreamHelper()?.updatePlayingStageAndStreamKey(null, playInfoController.getGearIndex(), streamInfo)

        // 设置本次播放的流清晰度，播放器的播放url需要清晰度的线路
        val lineNum = playInfoController.getGearIndex()
        // A line already resolved with a url lets the query be skipped.
        val line = streamInfo.lineHasUrl

        Logger.debug(getTag(),
                "playWithNewUrl: streamKey:$streamKey, lineNum:$lineNum, line:$line, switchQ:$switchQuality")

        //获取播放地址并开始播放
        if (line != null) {
            // 使用后清空
            streamInfo.lineHasUrl = null
            val url = line.url

            if (url.isNullOrEmpty()) {
                requestCdnUrl(streamKey, streamInfo, lineNum, switchQuality)
            } else {
                val stage = line.stage
                val checkStageWillPlay = stageChangeManager?.checkPlayingStage(stage, lineNum, streamInfo)
                Logger.debug(getTag(), "playWithNewUrl: checkStageWillPlay:$checkStageWillPlay")

                // With PLAY the url is started at once. With CAN_NOT_PLAY a url for the required
                // stage is requested instead. Any other result, including null after release,
                // leaves the player untouched.
                if (checkStageWillPlay == StageChangeManager.StagePlayStrategy.PLAY) {
                    innerStartPlay(url, streamInfo, line)
                } else if (checkStageWillPlay == StageChangeManager.StagePlayStrategy.CAN_NOT_PLAY) {
                    stageChangeManager?.requestCdnURLAsStageChange(streamInfo, line.lineNo)
                }
            }

        } else {
            requestCdnUrl(streamKey, streamInfo, lineNum, switchQuality)
        }
    }

    /**
     * 设置播放状态
     * @param state 当前播放状态
     */
    private fun setPlayState(state: PlayState) {
        Logger.debug(getTag(), "setPlayState: $state")
        playState = state
    }

    /**
     * A 32-character lowercase hex string from a random UUID. The current time in milliseconds is
     * used instead if the string is empty or the UUID call throws.
     */
    private fun generatePlayerId() : String {
        return try {
            val uuid = UUID.randomUUID().toString()
                    .replace("-", "")
                    .lowercase(Locale.ROOT)
            if (TextUtils.isEmpty(uuid)) {
                System.currentTimeMillis().toString()
            } else {
                uuid
            }
        } catch (e: Exception) {
            Logger.error(getTag(), "UUidUtil", e)
            System.currentTimeMillis().toString()
        }
    }

    /**
     * 打印播放流变化
     */
    private fun printStreamChange(streamInfo: StreamInfo) {
        val old = playingStreamInfo
        // The video and audio keys of the old and new StreamInfo are logged side by side, so that
        // a change is visible in the log.
        val vCur = old?.video?.streamKey
        val aCur = old?.audio?.streamKey

        val vNew = streamInfo.video?.streamKey
        val aNew = streamInfo.audio?.streamKey

        Logger.debug(getTag(), "printStreamChange: v:$vCur ---> $vNew, a:$aCur ---> $aNew")
    }

    /**
     * 发起获取实际url地址请求
     * @param streamKey 流key
     * @param streamInfo 流信息
     * @param lineNum 请求的流线路
     * @param switchQuality 是否因为切换清晰度而调用
     */
    private fun requestCdnUrl(streamKey: String, streamInfo: StreamInfo, lineNum: Int, switchQuality: Boolean) {
        Logger.debug(getTag(), "requestCdnURL: streamKey=$streamKey,lineNum=$lineNum, switchQuality:$switchQuality")
        // The reply comes back to handleResponse with the key and line number captured here.
        // handleResponse compares them with the current stream key and ignores expired replies.
        playInfoController.getStreamHelper()?.fetchCdnUrl(
                streamInfo,
                lineNum,
                switchQuality,
                object : QueryGearLineOperation.GearLineCallback {
                    override fun onGearLineResult(result: Int, msg: String?, streamLineInfo: StreamLineInfo?) {
                        handleResponse(result, switchQuality, streamLineInfo, lineNum, streamKey, streamInfo)
                    }
                }
        )
    }

    /**
     * 尝试使用自己其他streamKey对应的线路进行播放
     * @param streamInfo 流信息
     * @param reqLineNo 请求的线路
     */
    private fun tryBackUpStreamLine(streamInfo: StreamInfo, reqLineNo: Int): Boolean {
        // 使用自己其他streamKey对应的线路进行播放
        val backInfos: List<StreamLineInfo.Line>? =
                playInfoController.getStreamHelper()?.backUpStreamLineInfo?.lineHasUrlList
        // Each backup line with a non-empty stream key is checked against every StreamInfo of
        // every LiveInfo, taking video keys before audio keys. The first match starts that line
        // and returns true.
        Logger.debug(getTag(), "tryBackUpStreamLine: backLines.size=${backInfos?.size ?: 0}")

        backInfos?.forEach { info ->
            val streamKey = info.streamKey
            if (!streamKey.isNullOrEmpty()) {
                // 取出Real streamKey或者audieo streamKey，相差时用于提示
                val lives = playInfoController.getLiveInfos()
                // Logs the known keys so that a mismatch between backup and live keys can be seen.
                // It runs once per backup line that is checked.
                printStreamKeys(lives, streamKey)

                lives?.forEach { lInfo ->
                    lInfo?.streamInfoList?.forEach {
                        val key = if (it.video != null) it.video?.streamKey else it.audio?.streamKey

                        if (key != null && streamKey == key) {
                            Logger.debug(getTag(), "tryBackUpStreamLine find out backup line: $info, matchStreamInfo=$it")
                            // The backup line's url is played together with the caller's
                            // StreamInfo, not the matched StreamInfo, so gear and stream key
                            // records follow the original request.
                            innerStartPlay(info.url, streamInfo, info)
                            return true
                        }
                    }
                }
            }
        }
        return false
    }

    /**
     * 打印streamKey
     */
    private fun printStreamKeys(liveInfos: Set<LiveInfo>?, streamKey: String) {
        val keysV = mutableListOf<String>()
        val keysA = mutableListOf<String>()
        liveInfos?.forEach { live ->
            live.streamInfoList?.forEach {
                val v = it?.video?.streamKey
                val a = it?.audio?.streamKey
                if (v != null) {
                    keysV.add(v)
                }
                if (a != null) {
                    keysA.add(a)
                }
            }
        }
        // Video keys are listed when any exist, and audio keys only when no video key was found.
        val streamKeyList = if (keysV.isNotEmpty()) keysV else keysA
        Logger.debug(getTag(), "printStreamKeys: back line key:$streamKey, streamKeyList:$streamKeyList")
    }

    /**
     * 实际开始播放（通知线路变更）
     */
    private fun innerStartPlay(cdnUrl: String, streamInfo: StreamInfo, line: StreamLineInfo.Line) {
        // Clears any running play first: stopPlay(false) stops the old stream and heartbeat when
        // the state was not INIT, and the pending delayed stop is removed. The state then goes to
        // PLAY.
        clearDelayedAudio()
        setPlayState(PlayState.PLAY)

        // 记录播放地址和线路，开播信息使用
        val rate = curPlayInfo?.rate ?: 0
        val lineNo = line.lineNo
        val lineId = line.urlId
        // 线路quic配置和本地quic开关都开启时才使用quic
        val quicEnable = line.isQuic != 0
        val readQuic = PlayerConfigManager.INSTANCE.isQuic()
        val isHttps = quicEnable && readQuic
        var urlTmp = cdnUrl
        if (isHttps && !urlTmp.startsWith("https")) {
            Logger.debug(getTag(), "setBlitzMediaPlayer replaceFirst url")
            urlTmp = urlTmp.replaceFirst("http", "https")
        }
        // The uid is appended with "&", so "x?a=1" with uid 42 becomes "x?a=1&playeruid=42". This
        // final string is what the player receives and what onPlayerError compares against.
        val finalUrl = appendPlayerUid(urlTmp)

        // 记录当前清晰度
        var gearInfo: VideoGearInfo? = null
        // The gear info is updated only for video streams, but the gear index always takes the
        // line's number.
        if (streamInfo.video != null) {
            gearInfo = streamInfo.video?.videoGearInfo
            playInfoController.setGearInfo(gearInfo)
        }
        playInfoController.setGearIndex(line.lineNo)

        Logger.debug(getTag(), "url==innerStartPlay: lineno=$lineNo, streamKey=${streamInfo.video?.streamKey}," +
                " rStreamKey=${streamInfo.audio?.streamKey}, quality=$gearInfo, url=$finalUrl")

        // Reapplies the stored flags so that a stream started after a delayed stop shows video
        // again.
        setVideoEnabled(videoEnabled)
        setAudioEnabled(audioEnabled)
        // A new record for each play. The rate is carried over from the previous play, while the
        // error code and p2p value start at 0.
        curPlayInfo = CurPlayInfo(0, rate, lineNo, lineId, 0, line.isBackupLine)
        player?.startPlay(finalUrl, isHttps, fastAccess)

        // The stop is reported under the previous streamId, before streamId is replaced by the new
        // player's id.
        CdnPlayerReportUtil.onCdnPlayerFunction(
                CdnPlayerFunction.CdnPlayerStopPlay(streamId)
        )
        streamId = player?.getStreamId() ?: -1

        // 记录实际播放的地址和streamKey信息
        val streamKey = streamInfo.video?.streamKey ?: streamInfo.audio?.streamKey
        // The stream key is stored with video first, then audio, so that player errors from an
        // older url or key can be recognised.
        playingInfo = PlayingUrlAndStreamKey(finalUrl, streamKey)
        CdnPlayerReportUtil.onCdnPlayerFunction(
                CdnPlayerFunction.CallStartPlay(streamId)
        )

        // 更新参数metrics
        val statInfo = PlayerStatisticsInfo(
                -1,
                playInfoController.getYlkLive().uid.toString(),
                playInfoController.getYlkLive().channel?.channelId ?: "0",
                SdkContext.getInstance().deviceInfo.clientVersion,
                "",
                line.lineNo.toString(),
                SdkContext.getInstance().deviceInfo.sdkVersion
        )
        player?.updateStatisticParams(streamId, statInfo, finalUrl, isHttps)

        // 发送开播心跳
        sendHeartBeat()

        // 记录开播线路
        playInfoController.getStreamHelper()?.let {
            // The final stage and line number are recorded, overwriting the null stage set earlier
            // by playWithNewUrl.
            it.updatePlayingStageAndStreamKey(line.stage, line.lineNo, streamInfo)
            it.updateStreamLineListOnPlay()
        }

        // 发送消息
        postLineMessage(line)
    }

    private fun appendPlayerUid(url: String?): String {
        return "$url&playeruid=${playInfoController.getYlkLive().uid}"
    }

    /**
     * 将播放地址中的域名替换为ip加域名的形式
     */
    private fun replaceHostWithIp(url: String): String {
        val index = url.indexOf("media-videos-node.cdn.example")
        if (index == -1) {
            return url
        }
        val suffix = url.substring(index + 29)
        val prefix = url.substring(0, index)
        return prefix + "203.0.113.40/media-videos-node.cdn.example" + suffix
    }

    /**
     * 获取cdn线路信息
     * @param retGearIndex 返回的线路
     * @param reqStreamKey 请求的streamKey
     */
    private fun getCdnLineInfo(retGearIndex: Int, reqStreamKey: String, streamLines: StreamLineInfo?): StreamLineInfo.Line? {
        // Returns the line whose stream key and line number both match. If there is no match and
        // retGearIndex is -1, the first line is returned, so a request for (k1,-1) against lines
        // [(k1,0),(k1,1)] gives (k1,0). Otherwise the result is null.
        if (streamLines == null) {
            Logger.info(getTag(), "getCdnLineInfo: streamLineInfo is null.")
            return null
        }

        var cdnLineInfo: StreamLineInfo.Line? = null
        // 先按照返回值线路的streamKey获取对应的lineInfo
        val lineHasUrlList = streamLines.lineHasUrlList
        if (lineHasUrlList != null) {
            for (line in lineHasUrlList) {
                if (line.streamKey == reqStreamKey && line.lineNo == retGearIndex) {
                    cdnLineInfo = line
                    break
                }
            }
        }
        // 线路为-1且没有匹配的线路时，使用第一个线路
        if (cdnLineInfo == null && retGearIndex == -1 && lineHasUrlList != null && lineHasUrlList.isNotEmpty()) {
            cdnLineInfo = lineHasUrlList[0]
        }
        return cdnLineInfo
    }

    /**
     * 处理拉流线路的返回值
     */
    private fun handleResponse(result: Int,
                               switchQuality: Boolean,
                               streamLineInfo: StreamLineInfo?,
                               lineNum: Int,
                               streamKey: String,
                               streamInfo: StreamInfo) {
        // 检查streamKey变化，streamKey已变化时直接不响应回调
        val newStreamKey = playInfoController.getStreamHelper()?.playStreamKey
        // A reply for a key the helper has already moved away from is dropped without posting
        // anything, so an older request cannot start the wrong stream.
        if (newStreamKey != streamKey) {
            Logger.debug(getTag(), "handleResponse, ignore expired response, streamKey new:$newStreamKey, old:$streamKey")
            return
        }

        Logger.debug(getTag(), "handleResponse: result=$result, switchQuality=$switchQuality, lineNum=$lineNum, streamKey=$streamKey, streamLineInfo=$streamLineInfo")

        if (result == 0) {
            val getCdnLineInfo = getCdnLineInfo(lineNum, streamKey, streamLineInfo)
            Logger.debug(getTag(), "handleResponse: real line no:${getCdnLineInfo?.lineNo}, req line no:$lineNum")

            // A result of 0 without a matching line is reported as a switch failure during a
            // quality switch, and as play failure 102 otherwise.
            if (getCdnLineInfo == null) {
                if (switchQuality) {
                    postSwitchFailMessage()
                } else {
                    postPlayFailMessage(102)
                }
            } else {
                val stage = getCdnLineInfo.stage
                // 检测当前阶段是否可以拉取
                val checkPlayingStage = stageChangeManager?.checkPlayingStage(stage, lineNum, streamInfo)
                Logger.debug(getTag(), "handleResponse: checkStageWillPlay:$checkPlayingStage")
                if (checkPlayingStage == StageChangeManager.StagePlayStrategy.PLAY) {
                    innerStartPlay(getCdnLineInfo.url, streamInfo, getCdnLineInfo)
                } else if (checkPlayingStage == StageChangeManager.StagePlayStrategy.CAN_NOT_PLAY) {
                    stageChangeManager?.requestCdnURLAsStageChange(streamInfo, getCdnLineInfo.lineNo)
                }
            }

        } else {
            // For result 555, a quality switch fails at once, while a normal play first tries the
            // backup lines and posts 103 only if none match.
            if (result == 555) {
                if (switchQuality) {
                    postSwitchFailMessage()

                } else if (!tryBackUpStreamLine(streamInfo, lineNum)) {
                    // 拉流线路失败了，尝试使用自己其他streamKey对应的线路进行播放
                    postPlayFailMessage(103)
                }

            } else if (result == 666) {
                // For result 666, the first line with the requested stream key is taken whatever
                // its line number, and it is started without a stage check. If no line matches,
                // nothing is posted.
                val lineInfo = streamLineInfo?.let {
                    var lineInfo: StreamLineInfo.Line? = null

                    val lineInfos = it.lineHasUrlList
                    lineInfos?.forEach { info ->
                        if (lineInfo == null && info.streamKey == streamKey) {
                            lineInfo = info
                        }
                    }
                    lineInfo
                }
                Logger.debug(getTag(), "handleResponse: req line no:$lineNum, response line:$lineInfo, streamLineInfo:$streamLineInfo")
                if (lineInfo != null) {
                    innerStartPlay(lineInfo.url, streamInfo, lineInfo)
                }
            } else {
                Logger.warn(getTag(), "result[$result] is error code.")
                if (switchQuality) {
                    postSwitchFailMessage()
                } else {
                    postPlayFailMessage(102)
                }
            }
        }
    }

    /**
     * Announces the line that is now playing, together with the channel of the live instance.
     */
    private fun postLineMessage(line: StreamLineInfo.Line?) {
        PlayerMessageCenter.INSTANCE.post(
                PlayerMessage.obtain(
                        600, // 线路信息
                        PlayerInfos.CdnPlayLineInfo(line),
                        playInfoController.getYlkLive().channel)
        )
    }

    /**
     * 通知切换流失败
     */
    private fun postSwitchFailMessage() {
        Logger.debug(getTag(), "postSwitchFailMessage: ")
        PlayerMessageCenter.INSTANCE.post(
                PlayerMessage.obtain(
                        104, // 切换流失败
                        null,
                        playInfoController.getYlkLive().channel)
        )
    }

    /**
     * 通知播放失败
     */
    private fun postPlayFailMessage(errorCode: Int) {
        Logger.debug(getTag(), "postPlayFailMessage: code=$errorCode")
        PlayerMessageCenter.INSTANCE.post(
                PlayerMessage.obtain(
                        103, // 播放失败
                        PlayFailInfo(errorCode),
                        playInfoController.getYlkLive().channel)
        )
    }

    /**
     * Guards sendHeartBeat and stopSendHeartBeat, so the start and stop messages are each posted
     * only once per play.
     */
    private var heartbeatStarted = false
    private var heartbeatJob: PeriodicJob? = null

    /**
     * 发送开播心跳
     */
    private fun sendHeartBeat() {
        Logger.debug(getTag(), "sendHeartBeat: startedTime = $heartbeatStarted")
        // Repeated starts return here, so the job and the status message are not duplicated.
        if (heartbeatStarted) {
            return
        }
        heartbeatStarted = true
        PlayerMessageCenter.INSTANCE.post(
                PlayerMessage.obtain(
                        100, // 开播状态信息
                        PlayerInfos.VideoStreamStatus(playInfoController.getYlkLive().uid.toString()),
                        playInfoController.getYlkLive().channel)
        )

        // 使用配置的心跳间隔
        val timeGap = SystemConfigManager.INSTANCE.cdnConfig.playReportTime * 1000L
        Logger.debug(getTag(), "sendHeartBeat interval[$timeGap]")
        // A job is built only while none exists. stopSendHeartBeat sets it back to null, so the
        // next play builds a new job.
        if (heartbeatJob == null) {
            heartbeatJob = PeriodicJob(
                    timeGap,
                    true,
                    AlwaysTrueCondition,
                    object : PeriodicJob.JobExecutor {
                        override fun fire(job: PeriodicJob, callback: PeriodicJob.JobCallback) {
                            sendHeartbeatOnce()
                            // Each run reports success straight away, whatever the result of the
                            // network send.
                            callback.onResult(job, true)
                        }
                    }
            )
            heartbeatJob?.fireImmediately()
            heartbeatJob?.let {
                trigger.addJob(it)
                trigger.start()
            }
        }
    }

    /**
     * 停止发开播心跳
     */
    private fun stopSendHeartBeat() {
        Logger.debug(getTag(), "stopSendHeartBeat: startedTime = $heartbeatStarted")
        // Without a started heartbeat no stop message is posted. This matches the guard in
        // sendHeartBeat.
        if (!heartbeatStarted) {
            return
        }
        heartbeatStarted = false
        PlayerMessageCenter.INSTANCE.post(
                PlayerMessage.obtain(playInfoController.getYlkLive().channel).apply {
                    // The stop message carries a status with a null uid, while the start message
                    // carries the real uid.
                    this.obj = PlayerInfos.VideoStreamStatus(null)
                    this.what = 102 // 停播通知
                }
        )

        // The shared trigger is stopped before the job is removed, so no further heartbeat runs
        // once this returns.
        if (heartbeatJob != null) {
            trigger.stop()
            trigger.removeJob(heartbeatJob!!)
        }
        heartbeatJob = null
    }

    /**
     * 发送一次开播心跳
     */
    private fun sendHeartbeatOnce() {
        // Takes a snapshot at send time. Missing fields become 0, false or "", and code rate and
        // stream key prefer video, then audio.
        val uid = playInfoController.getYlkLive().uid
        val channel = playInfoController.getYlkLive().channel
        val p2p = curPlayInfo?.isP2P ?: 0
        val rate: Int = curPlayInfo?.rate ?: 0
        val curLine = curPlayInfo?.curLine ?: 0
        val lineId = curPlayInfo?.lineId ?: 0
        val useBackupLine = curPlayInfo?.useBackupLine ?: false
        val errorCode = curPlayInfo?.errorCode ?: 0
        val playRate = playingStreamInfo?.video?.codeRate
                ?: playingStreamInfo?.audio?.codeRate
                ?: 0
        val streamKey = playingStreamInfo?.video?.streamKey
                ?: playingStreamInfo?.audio?.streamKey
                ?: ""

        Logger.debug("csh==", "sendHeartbeatOnce:curPlay=$curPlayInfo, uid:$uid, channel:$channel")
        val heartbeat = CdnPlayInfoHeartBeat(uid, channel, p2p, rate, playRate,
                curLine, lineId, useBackupLine, errorCode, streamKey, HeartbeatLogger)
        // A send failure is only logged. The periodic job calls this again at the next interval.
        Service.getInstance().launchWithRetry(
                heartbeat,
                object: ProtoLaunchCallback<StreamProtos.CdnPlayInfoHeartBeatResponse>() {
                    override fun getResultClass() : Class<StreamProtos.CdnPlayInfoHeartBeatResponse> {
                        return StreamProtos.CdnPlayInfoHeartBeatResponse::class.java
                    }

                    override fun onLaunchFailure(failure: Service.LaunchFailure, s: String?) {
                        super.onLaunchFailure(failure, s)
                        Logger.error("csh==", "sendHeartbeatOnce heart send failed.")
                    }
                },
                NoRetryStrategy(Int.MAX_VALUE.toLong())
        )
    }

    /**
     * Only logs the heartbeat result and sequence number. It holds no state, so one shared object
     * is enough.
     */
    private object HeartbeatLogger : CdnPlayInfoHeartBeat.HeartBeatCallback {
        override fun onHeartBeatResult(result: Int, seq: Long) {
            Logger.debug("csh==", "sendHeartbeatOnce: result:$result, seq:$seq")
        }
    }

    /**
     * The hash code makes the tag unique per instance, so logs from several players can be told
     * apart.
     */
    private fun getTag(): String {
        return try {
            TAG + this.hashCode()
        } catch (e: Throwable) {
            Logger.error(TAG, "getTag: exception:", e)
            TAG
        }
    }

    /**
     * Url and stream key of the latest start, compared against player error callbacks.
     */
    data class PlayingUrlAndStreamKey(
            val url: String?,
            val streamKey: String?
    )

    /**
     * rate and errorCode are changed in place by player callbacks, while curLine and lineId stay
     * fixed for the current play.
     */
    data class CurPlayInfo(
            var isP2P: Int,
            var rate: Int,
            val curLine: Int,
            val lineId: Int,
            var errorCode: Int,
            var useBackupLine: Boolean
    )

    /**
     * The guard always allows the heartbeat job to run. It stops only when the job is removed from
     * the trigger.
     */
    private object AlwaysTrueCondition : PeriodicJob.JobGuard {
        override fun shouldTrigger(): Boolean = shouldRun()
        fun shouldRun(): Boolean = true
    }
}

/*
 * Drives a viewer-side live stream player for one StartVideoParams request. startPlay only stores
 * the params and registers this object as a live-info and quality-line listener. Playback begins
 * when onAddLiveInfos or onUpdateLiveInfos finds infos the videoId accepts: innerStartVideo then
 * gets an AudienceLivePlayer from LivePlayerFactory, adds its media view to the container, applies
 * the cached settings and starts it with an option built from the video and audio flags. Later
 * updates and removals are pushed to the player, and innerStopVideo runs once the videoId reports
 * no video. Settings are kept in fields so a player created later still gets them, and release
 * blocks startPlay until init is called again.
 */
package tv.athena.live.component.player

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.bratevik.utils.CollectionUtils
import tv.athena.live.api.IYYViewerComponentApi
import tv.athena.live.api.entity.StartVideoParams
import tv.athena.live.api.entity.VideoScaleMode
import tv.athena.live.api.liveinfo.LiveInfoChangeEventHandler
import tv.athena.live.api.liveinfo.LiveInfoUtils
import tv.athena.live.api.liveinfo.listener.LiveInfoChangeListener
import tv.athena.live.api.player.IViewerPlayerApi
import tv.athena.live.api.video.quality.VideoQualityLineChangeListener
import tv.athena.live.api.videoid.AbsVideoId
import tv.athena.live.base.manager.ComponentManagerBase
import tv.athena.live.component.YYViewerComponentApiImpl
import tv.athena.live.streamaudience.ILivePlayer
import tv.athena.live.streamaudience.audience.AudienceLivePlayer
import tv.athena.live.streamaudience.audience.streamline.YLKLineInfo
import tv.athena.live.streamaudience.model.LiveInfo
import tv.athena.live.streamaudience.model.VideoGearInfo
import tv.athena.live.utils.AthLiveLog

/**
 * getLogTag appends hashCode() to this tag, so log lines from different instances carry different
 * tags.
 */
private const val TAG = "ViewerPlayerApiImpl"

/**
 * Desc: 旁路播放
 */
internal class ViewerPlayerApiImpl(
    private val componentManager: ComponentManagerBase,
    private val livePlayerFactory: LivePlayerFactory,
    private val componentApi: YYViewerComponentApiImpl
) : LiveInfoChangeListener, IViewerPlayerApi, VideoQualityLineChangeListener {

    /**
     * Video views are added to and removed from this container; setVideoContainer swaps it.
     */
    private var videoContainer: ViewGroup? = null
    /**
     * The videoId is read from here, and switchQuality and quality-line callbacks change its line,
     * source and quality in place. resetData does not clear it.
     */
    private var startParams: StartVideoParams? = null
    /**
     * Stays null until live infos arrive through tryToStartVideo; resetData only drops the
     * reference.
     */
    private var livePlayer: AudienceLivePlayer? = null

    //是否已经被释放
    private var isReleased = false
    //是否已经开始
    private var hasStarted = false

    /**
     * Taken from the container and passed to createMediaView.
     */
    private var context: Context? = null
    /**
     * The view this object has put into videoContainer. It is compared by reference, so the same
     * view is never added twice.
     */
    private var videoView: View? = null
    /**
     * Kept so innerStartVideo can apply it to a player created after the call.
     */
    private var scaleMode: VideoScaleMode? = null
    //设置开关
    private var isMediaOverlay = false
    //置于顶层
    private var isZOrderOnTop = false
    /**
     * startPlay forces this to true, and getPlayOption reads it when a new player starts.
     */
    private var isVideoEnable = true
    /**
     * resetData does not touch this field, so the value carries over from one stop and start to
     * the next.
     */
    private var isAudioEnable = true

    /**
     * Only init clears the released flag, so after release every startPlay is ignored until init
     * runs.
     */
    override fun init() {
        AthLiveLog.info(getLogTag(), "init called")
        updateIsReleased(false)
    }

    /**
     * A first call, with no earlier container, never counts as a different container. A view is
     * added only if createAndAddVideoView finds video and a live player.
     */
    override fun setVideoContainer(container: ViewGroup) {
        val oldContainer = videoContainer
        var diffContainer = false
        if (oldContainer != null) {
            diffContainer = !CollectionUtils.isEqual(container, oldContainer)
        }

        AthLiveLog.info(
            getLogTag(),
            "setVideoContainer, diffContainer: " + diffContainer + ", container: " + container
        )
        // This must run before videoContainer is reassigned, because removeOldVideoView detaches
        // the view from the container that is still stored.
        if (diffContainer) {
            removeOldVideoView()
        }

        videoContainer = container
        context = container.context
        createAndAddVideoView()
    }

    /**
     * Unlike destroyVideoView, this does not call destroyMediaView. It only detaches the view and
     * forgets it, so the next createAndAddVideoView adds whatever view the player returns.
     */
    private fun removeOldVideoView() {
        if (videoView != null) {
            AthLiveLog.info(
                TAG,
                "removeOldVideoView, oldContainer: $videoContainer, oldVideoView: $videoView"
            )
            videoContainer?.removeView(videoView)
            videoView = null
        }
    }

    /**
     * Looked up from componentApi on every access; it is not cached.
     */
    private val videoQualityLineHandler
        get() = componentApi.getVideoQualityLineHandler()

    /**
     * The mode is stored even with no player, and innerStartVideo applies it through
     * setScaleModeInner when a player is created.
     */
    override fun setScaleMode(scaleMode: VideoScaleMode?) {
        if (scaleMode == null) {
            AthLiveLog.errorFormat(getLogTag(), "setScaleMode with null, do nothing")
            return
        }
        AthLiveLog.info(getLogTag(), "setScaleMode from ${this.scaleMode} to $scaleMode")
        this.scaleMode = scaleMode
        if (livePlayer != null) {
            livePlayer?.setScale(scaleMode.toFlowScaleMode())
        }
    }

    /**
     * Nothing plays here: the params are recorded and listeners registered, and the live-info
     * callbacks start the player. A second call with equal params while started is ignored.
     * Different params first stop the current player and then take the new ones.
     */
    override fun startPlay(params: StartVideoParams) {
        if (isReleased) {
            AthLiveLog.errorFormat(getLogTag(), "ignore start play, already released, params: $params")
            return
        }
        if (hasStarted) {
            if (isSameParams(params)) {
                AthLiveLog.info(getLogTag(), "ignore duplicate startPlay, params: $params")
                return
            } else {
                AthLiveLog.info(
                    getLogTag(),
                    "$startParams already started, stop and start play new $params"
                )
                // The listener is removed before the stop, and addListeners registers it again
                // below.
                getLiveInfoEventHandler().removeLiveInfoChangeListener(this)
                innerStopVideo()
            }
        }
        AthLiveLog.info(getLogTag(), "startPlay called with params: $params")
        // Re-enables video on each start, overriding an earlier enableVideo(false).
        updateEnableVideo(true)
        setHasStarted(true)
        // The callbacks read videoId from startParams, so the params are stored before the
        // listeners are registered.
        setStartParams(params)
        addListeners()
    }

    private fun addListeners() {
        getLiveInfoEventHandler().addLiveInfoChangeListener(this, true)
        // Added on every startPlay but removed only in release.
        videoQualityLineHandler.addVideoQualityLineChangeListener(this)
    }

    /**
     * Keeps the quality-line listener and the released flag unchanged, so startPlay can be called
     * again afterwards.
     */
    override fun stopPlay() {
        AthLiveLog.info(getLogTag(), "stopPlay called: $startParams")
        getLiveInfoEventHandler().removeLiveInfoChangeListener(this)
        innerStopVideo()
    }

    override fun switchQuality(quality: VideoGearInfo, line: Int, source: Int) {
        // Params are updated even when no player exists, so innerStartVideo uses this line, source
        // and quality when it creates one.
        updateStartParam(line, source, quality)
        if (livePlayer != null) {
            AthLiveLog.info(
                getLogTag(),
                "switchQuality called with: quality = $quality, line = $line, source = $source"
            )
            livePlayer?.switchQuality(quality, line, source)
        } else {
            AthLiveLog.errorFormat(
                getLogTag(),
                "switchQuality: failed, player is null, quality: $quality, line: $line, source: $source"
            )
        }
    }

    /**
     * The flag is always stored. The view is created or destroyed and the player told only when a
     * player exists; otherwise the flag only affects getPlayOption on the next start.
     */
    override fun enableVideo(enable: Boolean) {
        updateEnableVideo(enable)
        if (livePlayer != null) {
            AthLiveLog.info(getLogTag(), "setVideoEnable: $enable")
            if (enable) {
                createAndAddVideoView()
            } else {
                destroyVideoView()
            }
            livePlayer?.setVideoEnabled(enable)
        } else {
            AthLiveLog.info(getLogTag(), "setVideoEnable: $enable ignored, live player is null")
        }
    }

    /**
     * The field feeds getPlayOption; isAudioEnable() reports the player's own state instead.
     */
    override fun enableAudio(enable: Boolean) {
        AthLiveLog.info(getLogTag(), "enableAudio from $isAudioEnable to $enable")
        isAudioEnable = enable
        livePlayer?.setAudioEnable(enable)
    }

    /**
     * Reads the player rather than the field, so it returns false whenever no player exists.
     */
    override fun isVideoEnable(): Boolean {
        val enable: Boolean
        enable = if (livePlayer != null) {
            livePlayer?.isVideoEnabled == true
        } else {
            false
        }
        AthLiveLog.info(getLogTag(), "isVideoEnable called: $enable")
        return enable
    }

    override fun isAudioEnable(): Boolean {
        var enable: Boolean
        enable = if (livePlayer != null) {
            livePlayer?.isAudioEnabled == true
        } else {
            false
        }
        AthLiveLog.info(getLogTag(), "isAudioEnable called: $enable")
        return enable
    }

    /**
     * Stored for innerStartVideo to reapply, but resetData sets it back to false, so it has to be
     * set again after a stop.
     */
    override fun setZOrderOnTop(onTop: Boolean) {
        isZOrderOnTop = onTop
        if (livePlayer != null) {
            AthLiveLog.info(getLogTag(), "setZOrderOnTop, onTop = $onTop")
            livePlayer?.setZOrderOnTop(onTop)
        } else {
            AthLiveLog.info(getLogTag(), "setZOrderOnTop, onTop = $onTop, player is null")
        }
    }

    override fun setZOrderMediaOverlay(isMediaOverlay: Boolean) {
        this.isMediaOverlay = isMediaOverlay
        if (livePlayer != null) {
            AthLiveLog.info(getLogTag(), "setZOrderMediaOverlay isMediaOverlay = $isMediaOverlay")
            livePlayer?.setZOrderMediaOverlay(isMediaOverlay)
        } else {
            AthLiveLog.info(
                getLogTag(),
                "setZOrderMediaOverlay isMediaOverlay = $isMediaOverlay, player is null"
            )
        }
    }

    /**
     * The released flag is set before stopping so that startPlay refuses new requests. With
     * needAudio true only video is turned off on the player; with false the player stops with
     * audio. Either way resetData drops the player reference.
     */
    override fun release(needAudio: Boolean) {
        AthLiveLog.info(getLogTag(), "release called, enableAudio: $needAudio")
        getLiveInfoEventHandler().removeLiveInfoChangeListener(this)
        updateIsReleased(true)
        innerStopVideo(needAudio)
        videoQualityLineHandler.removeVideoQualityLineChangeListener(this)
    }

    /**
     * The default false stops with audio. Only release can pass true.
     */
    private fun innerStopVideo(needAudio: Boolean = false) {
        AthLiveLog.info(getLogTag(), "-----innerStopVideo, needAudio: $needAudio")
        // With no player only resetData runs.
        if (livePlayer != null) {
            if (needAudio) {
                livePlayer?.setVideoEnabled(false)
            } else {
                livePlayer?.stopPlayWithAudio()
            }
        }
        resetData()
    }

    /**
     * destroyVideoView does nothing once livePlayer is null, so it has to run before the reference
     * is cleared. startParams survive, which lets startPlay restart with the same params after a
     * stop, since hasStarted is now false.
     */
    private fun resetData() {
        AthLiveLog.info(getLogTag(), "-----resetData")
        destroyVideoView()
        setHasStarted(false)
        livePlayer = null
        isZOrderOnTop = false
        isMediaOverlay = false
        // Clears the infos the videoId collected through tryToStartVideo.
        videoId?.clearLiveInfos()
    }

    /**
     * Consulted only while hasStarted is true.
     */
    private fun isSameParams(params: StartVideoParams): Boolean {
        return CollectionUtils.isEqual(params, startParams)
    }

    private fun updateIsReleased(isReleased: Boolean) {
        AthLiveLog.info(getLogTag(), "updateIsReleased from ${this.isReleased} to $isReleased")
        this.isReleased = isReleased
    }

    private fun setStartParams(startParams: StartVideoParams?) {
        AthLiveLog.info(getLogTag(), "setStartParams from ${this.startParams} to $startParams")
        this.startParams = startParams
    }

    private fun setHasStarted(hasStarted: Boolean) {
        AthLiveLog.info(getLogTag(), "setHasStarted from ${this.hasStarted} to $hasStarted")
        this.hasStarted = hasStarted
    }

    /**
     * Fetched from componentManager on every call.
     */
    private fun getLiveInfoEventHandler(): LiveInfoChangeEventHandler {
        return componentManager.getComponentApi(IYYViewerComponentApi::class.java)
            .getLiveInfoChangeEventHandler()
    }

    /**
     * The media view is destroyed and detached only while a player exists. With a null player, a
     * view still in the container is left attached.
     */
    private fun destroyVideoView() {
        if (livePlayer != null) {
            AthLiveLog.infoFormat(getLogTag(), "-----destroyVideoView called, mVideoView: %s, this: %s", videoView, this)
            livePlayer?.destroyMediaView()
            videoView?.let {
                videoContainer?.removeView(it)
                videoView = null
            }
        } else {
            AthLiveLog.info(getLogTag(), "destroyVideoView ignored, live player is null")
        }
    }

    /**
     * Needs a container and a videoId that reports video. With no player, createMediaView is not
     * called and the null result is logged as already added. Exceptions from creating or adding
     * the view are caught and logged.
     */
    private fun createAndAddVideoView() {
        if (videoContainer == null) {
            AthLiveLog.info(getLogTag(), "ignore createAndAddVideoViewToContainer, video container is null")
            return
        }
        if (videoId == null || videoId?.hasVideo() == false) {
            AthLiveLog.info(getLogTag(), "ignore createAndAddVideoViewToContainer: no video, do nothing, videoId: " + videoId)
            return
        }

        try {
            val videoView = livePlayer?.createMediaView(context)
            // Compared by reference against the view already held, so repeated calls that return
            // the same view are no-ops.
            if (videoView != null && videoView != this.videoView) {
                //移除旧的并替换
                AthLiveLog.info(getLogTag(), "createAndAddVideoViewToContainer called, params: $startParams")
                addVideoViewToContainer(videoView)
            } else {
                AthLiveLog.info(getLogTag(), "ignore createAndAddVideoViewToContainer, already added ")
            }
        } catch (exception: Exception) {
            AthLiveLog.errorFormat(
                getLogTag(),
                "[Bug]createAndAddVideoViewToContainer failed, mIsReleased: %b, error: %s",
                isReleased,
                exception
            )
        }
    }

    /**
     * Runs only for a view different from the current one. The previous view is removed before the
     * new one is added.
     */
    private fun addVideoViewToContainer(videoView: View) {
        AthLiveLog.info(
            getLogTag(),
            "try to addVideoViewToContainer called with: videoView = [$videoView]"
        )
        if (videoView != this.videoView) {
            if (videoContainer == null) {
                AthLiveLog.errorFormat(
                    getLogTag(),
                    "addVideoViewToContainer failed, video container is null"
                )
                return
            }

            if (this.videoView != null) {
                AthLiveLog.info(getLogTag(), "addVideoViewToContainer, remove pre video view")
                videoContainer?.removeView(this.videoView)
            }

            // -1 is ViewGroup.LayoutParams.MATCH_PARENT, so the view fills the container in both
            // width and height.
            videoContainer?.addView(videoView, -1, -1)
            this.videoView = videoView
            AthLiveLog.info(getLogTag(), "----addVideoViewToContainer success")
        } else {
            AthLiveLog.warn(getLogTag(), "addVideoViewToContainer ignored, same video view")
        }
    }

    /**
     * Ignored until startPlay has set params. getLiveInfosToAdd reduces the event to the infos
     * this videoId accepts, and a non-empty result starts playback.
     */
    override fun onAddLiveInfos(liveInfos: List<LiveInfo>) {
        if (videoId == null) {
            return
        }
        AthLiveLog.infoFormat(
            getLogTag(),
            "onAddLiveInfos called with: videoId: %s, liveInfos = [$liveInfos]",
            videoId
        )
        val founds = videoId?.getLiveInfosToAdd(liveInfos)
        if (tryToStartVideo(founds)) {
            AthLiveLog.infoFormat(
                getLogTag(),
                "====found liveInfos to start video onAddLiveInfos, videoId: %s, fullAdd: %s, found live infos: %s",
                videoId, liveInfos, founds
            )
        }
    }

    /**
     * Returns whether anything was started. The infos are recorded in videoId first, so that
     * hasVideo and createAndAddVideoView see them during innerStartVideo.
     */
    private fun tryToStartVideo(liveInfoSet: Set<LiveInfo>?): Boolean {
        if (!CollectionUtils.isEmpty(liveInfoSet)) {
            AthLiveLog.info(getLogTag(), "===found live info to start video, addedLiveInfos = [$liveInfoSet]")
            videoId?.addLiveInfos(liveInfoSet)
            innerStartVideo(liveInfoSet)
            return true
        } else {
            AthLiveLog.info(getLogTag(), "tryToStartVideo called with empty live info, do nothing")
            return false
        }
    }

    /**
     * Called during start. Unlike setScaleMode, a null mode here is only logged.
     */
    private fun setScaleModeInner(mScaleMode: VideoScaleMode?) {
        if (livePlayer != null && mScaleMode != null) {
            livePlayer?.setScale(mScaleMode.toFlowScaleMode())
            AthLiveLog.info(getLogTag(), "-----set scale mode called with: scaleMode = [$mScaleMode]")
        } else {
            AthLiveLog.infoFormat(
                getLogTag(),
                "set scale mode ignored, invalid argument, player: %s, scaleMode: %s",
                livePlayer, mScaleMode
            )
        }
    }


    /**
     * 开启播放
     */
    private fun innerStartVideo(liveInfoSet: Set<LiveInfo>?) {
        AthLiveLog.info(getLogTag(), "innerStartVideo start, param: $startParams")

        // Defaults with no params: line -1 and source 0.
        val hasVideo = hasVideo(liveInfoSet)
        var videoQuality: VideoGearInfo? = null
        val lineNum: Int = startParams?.videoLine ?: -1
        val videoSource: Int = startParams?.videoSource ?: 0

        // Whether a player existed is captured before createLivePlayer. An existing player only
        // gets the new infos through addLiveInfoSet, while a newly obtained one is started with a
        // play option. For example, on the first event with a video info, the player is created,
        // the view added, settings applied and startPlay(ALL) called when all audio flags are on.
        val hasLivePlayer = livePlayer != null
        if (!hasLivePlayer) {// livePlayer 为空
            createLivePlayer(liveInfoSet)
        }

        //-----------有视频处理流程----------
        if (hasVideo) {
            // Skipped when the infos carry no video. Otherwise the view, z-order, scale, line,
            // source and quality are set on the player before it starts or receives the infos.
            createAndAddVideoView()
            livePlayer?.setZOrderOnTop(isZOrderOnTop)
            livePlayer?.setZOrderMediaOverlay(isMediaOverlay)
            setScaleModeInner(scaleMode)

            livePlayer?.setVideoLine(lineNum)
            livePlayer?.setVideoSource(videoSource)
            videoQuality = startParams?.videoQuality
            setVideoQualityInner(videoQuality)
        }

        if (hasLivePlayer) {// livePlayer 不为空
            AthLiveLog.infoFormat(
                getLogTag(),
                "-----innerStartVideo, live player exist, add live infos to player, hasVideo: %b, VideoQuality: %s, linNum: %d, videoSource: %d" +
                        "liveInfos = [$liveInfoSet]", hasVideo, videoQuality, lineNum, videoSource
            )
            livePlayer?.addLiveInfoSet(liveInfoSet)
        } else {
            val playOption = getPlayOption()
            AthLiveLog.infoFormat(
                getLogTag(),
                "-----innerStartVideo, playOption: $playOption, videoId: %s, video quality: %s, isVideoEnable: %b, hasVideo: %b, lineNum: %d, videoSource: %d, scaleMode: %s",
                videoId, videoQuality, isVideoEnable, hasVideo, lineNum, videoSource, scaleMode
            )
            // getPlayOption returns null when video is off and audio is off, and then the player
            // is kept but not started.
            if (playOption != null) {
                livePlayer?.startPlay(playOption)
            } else {
                AthLiveLog.errorFormat(getLogTag(), "innerStartVideo failed, play option is null")
            }
        }

        AthLiveLog.info(getLogTag(), "innerStartVideo end")
    }

    /**
     * Video on with both audio flags on gives ALL. Video on with either audio flag off gives
     * Video. Video off with both on gives Audio. Video off with either off gives null. For
     * example, video on, own flag on and audio API off gives Video.
     */
    private fun getPlayOption(): ILivePlayer.PlayOption? {
        var option: ILivePlayer.PlayOption? = null
        val audioApiAudioEnable: Boolean = componentApi.getAudioApiImpl().isAudioEnable()

        if (isVideoEnable && isAudioEnable && audioApiAudioEnable) { // 这里是有小组件 audioApi.isAudioEnable
            option = ILivePlayer.PlayOption.ALL
        } else if (isVideoEnable && (!audioApiAudioEnable || !isAudioEnable)) {
            option = ILivePlayer.PlayOption.Video
        } else if (!isVideoEnable && audioApiAudioEnable && isAudioEnable) {
            option = ILivePlayer.PlayOption.Audio
        }

        AthLiveLog.info(
            getLogTag(),
            "getPlayOption called: $option, mIsAudioEnable: $isAudioEnable, mIsVideoEnable: $isVideoEnable, audioApiAudioEnable: $audioApiAudioEnable"
        )
        return option
    }

    //构造播放器
    private fun createLivePlayer(liveInfoSet: Set<LiveInfo>?) {
        // An empty set returns with livePlayer left unchanged.
        if (CollectionUtils.isEmpty(liveInfoSet)) {
            AthLiveLog.errorFormat(getLogTag(), "peh==[Bug]createLivePlayer with empty liveInfos: %s", liveInfoSet)
            return
        }

        if (livePlayer != null) {
            AthLiveLog.infoFormat(
                getLogTag(),
                "createLivePlayer, mLivePlayer is not null, stop it before create new live player, %s",
                livePlayer
            )
            innerStopVideo()
            //add 缓存
            videoId?.addLiveInfos(liveInfoSet)
        }


        // The factory is keyed by the first info of the set. getLivePlayer returns a player it
        // already holds, and bindLivePlayer creates one bound to this listener.
        val standKey = CollectionUtils.getFirst(liveInfoSet) as LiveInfo
        livePlayer = livePlayerFactory.getLivePlayer(standKey)
        if (livePlayer == null) {
            // A newly bound player receives the whole set as additions.
            livePlayer = livePlayerFactory.bindLivePlayer(standKey, this)
            AthLiveLog.infoFormat(
                getLogTag(),
                "-----createLivePlayer called with: liveInfo = [$standKey], player: %s, ", livePlayer
            )
            livePlayer?.addLiveInfoSet(liveInfoSet)
        } else {
            AthLiveLog.infoFormat(
                getLogTag(),
                "-----get LivePlayer from cache, update liveInfo = [$standKey], player: %s",
                livePlayer
            )
            // A reused player gets the stored quality when the set has video. Its infos are then
            // split into additions and updates.
            if (LiveInfoUtils.hasVideo(liveInfoSet)) {
                setVideoQualityInner(startParams?.videoQuality)
            }
            addOrUpdateLiveInfoToPlayer(liveInfoSet)
        }
    }

    /**
     * Infos are split by livePlayer.containsLiveInfo: known ones go to updateLiveInfoSet and the rest
     * to addLiveInfoSet.
     */
    private fun addOrUpdateLiveInfoToPlayer(liveInfoSet: Set<LiveInfo>?) {
        var addLiveInfoSet: MutableSet<LiveInfo>? = null
        var updateLiveInfoSet: MutableSet<LiveInfo>? = null
        // With null input or no player nothing is sent. Otherwise both sets are sent even when
        // empty. For example, {A, B} on a player that already holds A updates {A} and adds {B}.
        if (liveInfoSet != null && livePlayer != null) {
            addLiveInfoSet = HashSet()
            updateLiveInfoSet = HashSet()
            for (liveInfo in liveInfoSet) {
                if (livePlayer!!.containsLiveInfo(liveInfo)) {
                    updateLiveInfoSet.add(liveInfo)
                } else {
                    addLiveInfoSet.add(liveInfo)
                }
            }
            AthLiveLog.infoFormat(
                getLogTag(),
                "addOrUpdateLiveInfoToPlayer called with: liveInfos = [" +
                        "$liveInfoSet]addLiveInfoSet: %s, updateLiveInfoSet: %s", addLiveInfoSet, updateLiveInfoSet
            )
            if (livePlayer != null) {
                livePlayer!!.addLiveInfoSet(addLiveInfoSet)
            }
            if (livePlayer != null) {
                livePlayer!!.updateLiveInfoSet(updateLiveInfoSet)
            }
        }
    }

    private fun updateEnableVideo(enable: Boolean) {
        AthLiveLog.info(getLogTag(), "updateEnableVideo from $isVideoEnable to $enable")
        isVideoEnable = enable
    }

    private fun hasVideo(liveInfoSet: Set<LiveInfo>?): Boolean {
        return LiveInfoUtils.hasVideo(liveInfoSet)
    }

    /**
     * Quality reaches the player only when both the quality and the player are non-null.
     */
    private fun setVideoQualityInner(quality: VideoGearInfo?) {
        AthLiveLog.info(getLogTag(), "setVideoQualityInner called with: quality = [$quality]")
        // 设置播放器侧的 Quality
        if (quality != null && livePlayer != null) {
            livePlayer?.setVideoQuality(quality)
        } else {
            AthLiveLog.errorFormat(getLogTag(), "setVideoQualityInner, video quality or player is null")
        }
    }


    /**
     * Ignored until startPlay has set params. Only infos that removeLiveInfoIfNeeded actually
     * removed matter. The player stops only when something was removed and videoId.hasVideo() is
     * then false; otherwise playback continues.
     */
    override fun onRemoveLiveInfos(liveInfos: List<LiveInfo>) {
        if (videoId == null) {
            AthLiveLog.info(getLogTag(), "onRemoveLiveInfos called with null video id, return")
            return
        }

        val founds: Set<LiveInfo>? = videoId?.removeLiveInfoIfNeeded(liveInfos)
        AthLiveLog.info(getLogTag(), "onRemoveLiveInfos called")
        if (!founds.isNullOrEmpty()) {
            if (CollectionUtils.isEqual(false, videoId?.hasVideo())) {
                AthLiveLog.info(getLogTag(), "onRemoveLiveInfos, no more video left, stop video")
                innerStopVideo()
            } else {
                AthLiveLog.info(
                    getLogTag(),
                    "onRemoveLiveInfos, removed some live infos, still has video left"
                )
            }
        }
    }

    /**
     * Added infos may create and start the player. Infos to update are then recorded in videoId
     * and pushed to the player. Finally the player is stopped if the videoId is left with no
     * video.
     */
    override fun onUpdateLiveInfos(
        fromLiveInfos: List<LiveInfo>, toLiveInfos: List<LiveInfo>) {
        if (this.videoId == null) {
            return
        }
        AthLiveLog.infoFormat(
            getLogTag(),
            "onUpdateLiveInfos called with: fromLiveInfos = [" +
                    fromLiveInfos + "], toLiveInfos = [" + toLiveInfos + "], videoId: %s",
            videoId
        )

        // 先处理新增的liveInfo，再进行其他处理
        var newUpdatedLiveInfo: Set<LiveInfo>?
        val addedLiveInfos = videoId?.getLiveInfosToAdd(toLiveInfos)
        if (tryToStartVideo(addedLiveInfos)) {
            AthLiveLog.infoFormat(
                getLogTag(),
                "====found liveInfos to start video onUpdateLiveInfos, videoId: %s, fullUpdatedInfos: %s, found live infos: %s",
                videoId, toLiveInfos, addedLiveInfos
            )
        }

        // Computed after tryToStartVideo has added the new infos to videoId.
        newUpdatedLiveInfo = videoId?.getLiveInfosToUpdate(toLiveInfos)
        videoId?.updateLiveInfos(newUpdatedLiveInfo)

        updatePlayerWithUpdatedInfos(fromLiveInfos, toLiveInfos, newUpdatedLiveInfo)
        stopVideoIfNoVideo(fromLiveInfos, toLiveInfos, newUpdatedLiveInfo)
    }

    /**
     * Decides only from videoId.hasVideo(). The lists passed in are used for logging alone.
     */
    private fun stopVideoIfNoVideo(
        fromLiveInfos: List<LiveInfo>?,
        toLiveInfos: List<LiveInfo>?,
        newUpdatedLiveInfo: Set<LiveInfo>?
    ) {
        if (videoId != null && CollectionUtils.isEqual(false, videoId?.hasVideo())) {
            AthLiveLog.infoFormat(
                getLogTag(),
                "====onUpdateLiveInfos, VideoId has no video, ====stop video====, videoId: %s, fromLiveInfos = [" +
                        "$fromLiveInfos], toLiveInfos = [" + toLiveInfos + "], newUpdatedLiveInfos: %s",
                videoId, newUpdatedLiveInfo
            )
            innerStopVideo()
        }
    }

    /**
     * For updates carrying video, a view is made sure to exist and the stored quality is reapplied
     * before updateLiveInfoSet. With no player, those steps do nothing.
     */
    private fun updatePlayerWithUpdatedInfos(fromLiveInfos: List<LiveInfo>?, toLiveInfos: List<LiveInfo>?,
        newUpdatedLiveInfo: Set<LiveInfo>?) {
        // 尝试用这些 LiveInfo 去更新播放器
        if (newUpdatedLiveInfo != null && !newUpdatedLiveInfo.isEmpty()) {
            AthLiveLog.infoFormat(
                getLogTag(),
                "====onUpdateLiveInfos found live info to update player, newUpdatedLiveInfo: %s: fromLiveInfos = [" +
                        "$fromLiveInfos], toLiveInfos = [" + toLiveInfos + "]",
                newUpdatedLiveInfo
            )

            if (hasVideo(newUpdatedLiveInfo)) {
                createAndAddVideoView()
                setVideoQualityInner(startParams?.videoQuality)
            }
            livePlayer?.updateLiveInfoSet(newUpdatedLiveInfo)
        }
    }


    /**
     * Null whenever startParams is null, such as before the first startPlay; the callbacks then
     * return early.
     */
    private val videoId: AbsVideoId?
        get() = startParams?.videoId

    private fun getLogTag(): String = "$TAG${hashCode()}"

    /**
     * Acts only when the event's extra "player" entry equals this object's player, so events for
     * other players are ignored.
     */
    override fun onVideoQualityLineChange(
        curQuality: VideoGearInfo,
        lineNum: Int,
        videoSource: Int,
        lineQualities: List<YLKLineInfo>,
        extra: Map<String, Any>
    ) {
        if (CollectionUtils.isEqual(livePlayer, extra["player"])) {
            AthLiveLog.info(getLogTag(), "onVideoQualityLineChange, will update start param")
            updateStartParam(lineNum, videoSource, curQuality)
        }
    }

    /**
     * Does nothing when startParams is null. It writes into the same object that isSameParams
     * compares with new requests.
     */
    private fun updateStartParam(line: Int, videoSource: Int, quality: VideoGearInfo?) {
        AthLiveLog.info(
            getLogTag(),
            "updateStartParam to line: $line, source: $videoSource, quality: $quality, from $startParams "
        )
        startParams?.videoLine = line
        startParams?.videoSource = videoSource
        startParams?.videoQuality = quality
    }
}

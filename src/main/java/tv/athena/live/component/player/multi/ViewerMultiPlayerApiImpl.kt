/*
 * Shows several live streams at seat positions inside one container view, built on a single
 * MultiLivePlayer. initVideoView creates the player once, routes its seat lookups to the
 * UpdateVideoSeatCallback, registers the component's player event handlers and adds one media view
 * to the container. Live info events registered at construction feed the player, while playVideo,
 * the stop methods and batchUpdateSeat place or remove uids by seat. release unregisters the
 * listener, disables video, removes the view and clears the component's player store.
 */
package tv.athena.live.component.player.multi

import android.content.Context
import android.graphics.Bitmap
import android.util.Pair
import android.view.View
import android.view.ViewGroup
import tv.athena.live.api.entity.VideoLocation
import tv.athena.live.api.liveinfo.listener.LiveInfoChangeListener
import tv.athena.live.api.player.IViewerMultiPlayerApi
import tv.athena.live.api.player.callback.UpdateVideoSeatCallback
import tv.athena.live.component.YYViewerComponentApiImpl
import tv.athena.live.streamaudience.ILivePlayer
import tv.athena.live.streamaudience.audience.MultiLivePlayer
import tv.athena.live.streamaudience.model.LiveInfo
import tv.athena.live.streambase.thunder.ThunderManager
import tv.athena.live.thunderapi.entity.VideoPosition
import tv.athena.live.utils.AthLiveLog.errorFormat
import tv.athena.live.utils.AthLiveLog.info
import tv.athena.live.utils.AthLiveLog.infoFormat
import tv.athena.live.utils.AthLiveLog.warn

class ViewerMultiPlayerApiImpl constructor(private val viewerComponentApi: YYViewerComponentApiImpl) :
    IViewerMultiPlayerApi, LiveInfoChangeListener {

    /**
     * Makes a second initVideoView call before release a no-op; release resets it.
     */
    private var inited = false
    /**
     * Null until initVideoView and again after release; most public methods log and return or do
     * nothing while it is null.
     */
    private var multiLivePlayer: MultiLivePlayer? = null
    private var videoContainer: ViewGroup? = null
    /**
     * The one media view made by the player; while it is non-null, addVideoViewToContainer does
     * not add a second one.
     */
    private var videoView: View? = null
    private var context: Context? = null
    /**
     * Kept from initVideoView for updateBackground; null when no background location was given,
     * and then updateBackground does nothing.
     */
    private var bgLocation: VideoPosition? = null
    /**
     * Maps uids to seats for the player's seat requests and for stopVideoByUid; while it is null
     * every lookup gives -1.
     */
    private var updateSeatCallback: UpdateVideoSeatCallback? = null

    init {
        // Registered at construction, so live info events can arrive before initVideoView; the
        // handlers skip them until the player exists.
        viewerComponentApi.getLiveInfoChangeEventHandler().addLiveInfoChangeListener(this)
    }

    override fun initVideoView(
        videoContainer: ViewGroup,
        videoLocations: Array<VideoLocation>,
        videoBgLocation: VideoLocation?,
        videoBackground: Bitmap?
    ) {
        if (inited) {
            warn(TAG, "initVideoView: ignored, already inited")
            return
        }
        inited = true
        info(
            TAG,
            "initVideoView called with: videoContainer = $videoContainer, videoLocations = ${videoLocations.contentToString()}, videoBgLocation = $videoBgLocation, videoBackground = $videoBackground"
        )
        this.videoContainer = videoContainer
        context = videoContainer.context

        // Keeps the array order, so the i-th location stays the i-th entry handed to the player.
        val locations = toAthLocations(videoLocations)
        bgLocation = videoBgLocation?.toAthLocation()
        multiLivePlayer = MultiLivePlayer(
            locations,
            bgLocation,
            videoBackground,
            viewerComponentApi.getYLKLive2()
        )

        // The player asks this handler for a uid's seat; with no callback set the answer is -1.
        multiLivePlayer?.setRequestUpdateSeat(object : MultiLivePlayer.SeatRequestHandler {
            override fun getSeatByUid(uid: Long): Int {
                return updateSeatCallback?.getSeatByUid(uid) ?: -1
            }
        })

        // Each cast requires the component's handler to implement that player interface, or a
        // ClassCastException is thrown here.
        multiLivePlayer?.addStateListener(viewerComponentApi.getPlayerEventHandler() as ILivePlayer.PlayerEventListener)
        multiLivePlayer?.addInfoListener(viewerComponentApi.getPlayerEventDispatcher() as ILivePlayer.PlayerListener)
        multiLivePlayer?.addRateListener(viewerComponentApi.getPlayerEventListener())
        multiLivePlayer?.addMediaListener(viewerComponentApi.getPlayerStateHandler() as ILivePlayer.StreamRetryListener)

        // Registered in the component's store; release undoes this with clearMultiLivePlayer.
        viewerComponentApi.getMultiPlayerStore().addMultiLivePlayer(multiLivePlayer)

        // Runs last because it needs the player and context set above; the view is added to fill
        // the container.
        addVideoViewToContainer()
    }

    override fun playVideo(index: Int, uid: Long) {
        info(TAG, "playVideo called with: position = $index, uid = $uid")
        // Before seating, gives the player this uid's live info from the component's list if it
        // does not hold it yet.
        addLiveInfoIfNeeded(uid)
        multiLivePlayer?.updateSeat(uid, index)
    }

    override fun stopVideoByUid(uid: Long) {
        if (multiLivePlayer != null) {
            // Seat comes from the callback, for example 2 leads to removeLiveInfoBySeat(2); with
            // no callback it is -1, which stopVideoBySeat rejects.
            val position = updateSeatCallback?.getSeatByUid(uid) ?: -1
            stopVideoBySeat(position)
            info(TAG, "stopVideoByUid called with: uid = $uid")
        } else {
            errorFormat(
                TAG,
                "stopVideoByUid failed, player is null"
            )
        }
    }

    override fun stopVideoByPosition(position: Int) {
        info(TAG, "stopVideoByPosition called with: position = $position")
        stopVideoBySeat(position)
    }

    override fun updateBackground(bitmap: Bitmap) {
        info(
            TAG,
            "updateBackground called with: bitmap = $bitmap, bgPosition: $bgLocation,player: $multiLivePlayer"
        )
        // Needs both a player and a background location from initVideoView.
        multiLivePlayer?.run {
            bgLocation?.let {
                updateMultiVideoBackground(bitmap, it)
            }
        }
    }

    override fun stopAll() {
        info(TAG, "stopAll called")
        // Only disables video; the player's live infos and seats are left in place.
        multiLivePlayer?.setVideoEnabled(false)
    }

    override fun release() {
        info(TAG, "release called")
        // The listener goes first so no add event can re-attach the view during teardown.
        viewerComponentApi.getLiveInfoChangeEventHandler().removeLiveInfoChangeListener(this)
        inited = false
        stopAll()
        multiLivePlayer?.setRequestUpdateSeat(null)
        // destroyVideoView acts only while multiLivePlayer is non-null, so it must run before the
        // field is cleared.
        destroyVideoView()
        multiLivePlayer = null
        viewerComponentApi.getMultiPlayerStore().clearMultiLivePlayer()
    }

    override fun onAddLiveInfos(liveInfos: List<LiveInfo>) {
        if (multiLivePlayer == null) {
            warn(TAG, "onAddLiveInfos, do nothing, player is null")
            return
        }
        // Re-attaches the media view if destroyVideoView removed it; does nothing when it is
        // already attached.
        addVideoViewToContainer()
        info(TAG, "innerAddVideos, add liveinfo")
        // Copied into a HashSet, so entries equal by LiveInfo equality are passed once.
        multiLivePlayer?.addLiveInfos(HashSet(liveInfos))
    }

    override fun onRemoveLiveInfos(liveInfos: List<LiveInfo>) {
        if (multiLivePlayer == null) {
            warn(TAG, "onRemoveLiveInfos, do nothing, player is null")
            return
        }

        info(TAG, "innerRemoveVideos, remove live info")
        multiLivePlayer?.removeLiveInfos(HashSet(liveInfos))
    }

    override fun onUpdateLiveInfos(
        fromLiveInfos: List<LiveInfo>,
        toLiveInfos: List<LiveInfo>
    ) {
        // Built before the null check so both log calls show the same text.
        val stringLiveInfos = toLiveInfos.toString()
        if (multiLivePlayer == null) {
            errorFormat(
                TAG,
                "onUpdateLiveInfos, player is null, return, liveInfos: %s",
                stringLiveInfos
            )
            return
        }
        errorFormat(TAG, "onUpdateLiveInfos called with: liveInfos = [$stringLiveInfos]")
        // Only toLiveInfos are applied; fromLiveInfos is not read.
        toLiveInfos.forEach { liveInfo ->
            multiLivePlayer?.updateLiveInfo(liveInfo)
        }
    }

    private fun stopVideoBySeat(seat: Int) {
        // Negative seats come from the -1 no-seat default and are skipped.
        if (seat < 0 || multiLivePlayer == null) {
            info(
                TAG,
                "innerStopVideoBySeat failed, seat: $seat, player: $multiLivePlayer"
            )
            return
        }
        multiLivePlayer?.removeLiveInfoBySeat(seat)
        info(TAG, "innerStopVideoBySeat called with: seat = $seat")
    }

    private fun addVideoViewToContainer() {
        if (multiLivePlayer == null) {
            errorFormat(TAG, "createMediaView failed, multi live player is null")
            return
        }
        if (videoView != null) {
            warn(
                TAG,
                "createAndAddVideoViewToContainer ignore, mVideoView is not null"
            )
            return
        }

        // Needs context and container, both set only by initVideoView; -1, -1 are MATCH_PARENT
        // width and height.
        context?.let {
            if (videoContainer != null) {
                info(TAG, "createAndAddVideoViewToContainer called")
                videoView = multiLivePlayer?.createMediaView(it)
                videoContainer?.addView(videoView, -1, -1)
            }
        }
    }

    private fun destroyVideoView() {
        info(TAG, "destroyVideoView called")
        if (multiLivePlayer != null) {
            // The player's media view is destroyed even when none was attached; clearing videoView
            // lets a later add create a new one.
            multiLivePlayer?.destroyMediaView()
            if (videoContainer != null && videoView != null) {
                videoContainer?.removeView(videoView)
            }
            videoView = null
        }
    }

    private fun toAthLocations(videoLocations: Array<VideoLocation>): List<VideoPosition> {
        val athLocations = ArrayList<VideoPosition>()
        for (videoLocation in videoLocations) {
            athLocations.add(videoLocation.toAthLocation())
        }
        return athLocations
    }

    // Re-adds the first live info of this uid that the player does not hold yet
    private fun addLiveInfoIfNeeded(uid: Long) {
        // A local copy keeps the null check valid for the rest of the method.
        val mMultiLivePlayer = multiLivePlayer
        if (mMultiLivePlayer == null) {
            errorFormat(TAG, "addLiveInfoIfNeeded: null mMultiLivePlayer")
            return
        }
        // A null set from the player counts as empty, so any matching info is treated as missing.
        val liveInfos = mMultiLivePlayer.getLiveInfos() ?: mutableSetOf()

        val gmInfoList = viewerComponentApi.getLiveInfoListHolder().getLiveInfoList()

        // Walks a copy of the holder's list in HashSet order, and the break adds at most one info
        // per call even when several match the uid.
        for (liveinfo in HashSet(gmInfoList)) {
            if (liveinfo.uid != uid || liveInfos.contains(liveinfo)) {
                continue
            }
            // Goes through onAddLiveInfos, which also re-attaches the media view if it is missing.
            onAddLiveInfos(mutableListOf(liveinfo))
            infoFormat(
                TAG,
                "re add live info to multi player, uid: %d, liveinfo: %s", uid, liveinfo
            )
            break
        }
    }

    override fun setUpdateSeatCallback(callback: UpdateVideoSeatCallback?) {
        updateSeatCallback = callback
    }

    override fun tempDebugForRemotePlayerType() {
        // Acts on the shared Thunder engine, not just this player; with no engine nothing happens.
        ThunderManager.getInstance().engine?.setRemotePlayType(1)
    }

    override fun setVideoEnable(enable: Boolean) {
        if (multiLivePlayer != null) {
            info(TAG, "setVideoEnable called with: enable = [$enable]")
            if (enable) {
                // The view is attached before video is enabled and destroyed before it is
                // disabled.
                addVideoViewToContainer()
            } else {
                destroyVideoView()
            }
            multiLivePlayer?.setVideoEnabled(enable)
        } else {
            info(TAG, "setVideoEnable called with: enable = [$enable], player is null, ignore")
        }
    }

    override fun setZOrderMediaOverlay(isMediaOverlay: Boolean) {
        info(TAG, "setZOrderMediaOverlay called with: isMediaOverlay = [$isMediaOverlay]")
        if (multiLivePlayer != null)
            multiLivePlayer?.setZOrderMediaOverlay(isMediaOverlay)
        else
            info(TAG, "setZOrderMediaOverlay: null mLivePlayer")
    }

    override fun getVideoScreenshot(): Bitmap? {
        val videoScreenshot = multiLivePlayer?.getVideoScreenShot()
        infoFormat(TAG, "getVideoScreenshot called: %s", videoScreenshot)
        return videoScreenshot
    }

    /**
     * The index is passed to the player as a seat number.
     */
    override fun getVideoScreenShot(index: Int): Bitmap? {
        val videoScreenshot = multiLivePlayer?.getVideoScreenShotBySeat(index)
        infoFormat(TAG, "getVideoScreenshot called: %s", videoScreenshot)
        return videoScreenshot
    }

    override fun setZOrderOnTop(onTop: Boolean) {
        info(TAG, "setZOrderOnTop called with: onTop = [$onTop]")
        if (multiLivePlayer != null)
            multiLivePlayer?.setZOrderOnTop(onTop)
        else
            info(TAG, "setZOrderOnTop: null mLivePlayer")
    }

    /**
     * The Long and Int pairs go to the player unchanged; without a player nothing happens.
     */
    override fun batchUpdateSeat(positions: List<Pair<Long, Int>>) {
        if (multiLivePlayer == null) {
            info(TAG, "batchUpdateSeat: null mLivePlayer")
            return
        }
        multiLivePlayer?.updateSeats(positions)
    }
}

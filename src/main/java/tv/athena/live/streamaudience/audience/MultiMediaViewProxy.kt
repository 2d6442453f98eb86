/*
 * Binds remote audio/video streams from a thunder engine to one shared multi-seat media view and
 * keeps that view's layout, background and surface z-order in step with the engine. A caller
 * creates the view through createMediaView, assigns users to seats with createSeatIfNotExists, and
 * each SeatItem is bound to the view through linkSeatItem as a ThunderVideoCanvas. registerStream
 * and unRegisterStream start or stop a user's remote streams, subscribing across rooms when
 * needed, and attach this object as decode observer so frame timestamps reach the StatReporter.
 * Seat state lives in uidSeatMap and videoCanvasMap, both keyed by uid, and survives
 * destroyMediaView but is cleared by release.
 */
package tv.athena.live.streamaudience.audience

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Build
import android.text.TextUtils
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import com.bratevik.utils.CollectionUtils
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap
import tv.athena.live.streamaudience.model.StreamInfo
import tv.athena.live.streambase.hiidoreport.ThunderFunction
import tv.athena.live.streambase.hiidoreport.ThunderReportUtil
import tv.athena.live.streambase.log.Logger
import tv.athena.live.streambase.observables.ObservableValue
import tv.athena.live.streambase.thunder.ThunderManager
import tv.athena.live.thunderapi.IAthThunderEngineApi
import tv.athena.live.thunderapi.callback.VideoDecodeCallback
import tv.athena.live.thunderapi.entity.MultiVideoViewLayout
import tv.athena.live.thunderapi.entity.ThunderVideoCanvas
import tv.athena.live.thunderapi.entity.VideoPosition
import tv.athena.live.thunderapi.factory.ViewType

class MultiMediaViewProxy(private val thunderEngine: IAthThunderEngineApi?,
                          mVideoPositions: List<VideoPosition>,
                          private var bgPosition: VideoPosition?,
                          private var bgBitmap: Bitmap?)
    : VideoDecodeCallback {

    companion object {
        private const val TAG = "MultiMediaViewProxy"
        private const val ERROR_RET = -400
    }

    private var mediaView: View? = null
    private var multiVideoViewParam: MultiVideoViewLayout? = null
    private var videoInfoCallback: StatReporter? = null
    private var viewWidth: Int = 0
    private var viewHeight: Int = 0
    /**
     * Positions are indexed by seat number, so videoPositions[i] gives the rectangle for seat i in
     * screenshots and in the engine layout.
     */
    private var videoPositions = mVideoPositions
    private val videoCanvasMap: MutableMap<Long, ThunderVideoCanvas> = HashMap()
    /**
     * Fixed at construction from the initial position list and used as the upper bound of the
     * screenshot seat loop.
     */
    private var seatCount: Int = CollectionUtils.size(videoPositions)
    private val isMediaOverlay = ObservableValue(false)
    private val isMediaOnTop = ObservableValue(false)
    private val videoCallbackObservable = ObservableValue<StatReporter?>(null)
    /**
     * Holds one SeatItem per uid, so a uid has at most one seat, though two uids may share a seat
     * number.
     */
    private val uidSeatMap: MutableMap<Long, SeatItem> = ConcurrentHashMap(seatCount)

    init {
        registerObservers()
    }


    /**
     * Acts only when the laid-out size changes, for example from 0x0 to 1080x608, and then logs
     * the visibility chain from the media view upward.
     */
    private val globalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            mediaView?.let {
                val curWidth = it.width
                val curHeight = it.height
                if (viewWidth != curWidth || viewHeight != curHeight) {
                    viewWidth = curWidth
                    viewHeight = curHeight
                    Logger.info(TAG, "onGlobalLayout $viewWidth  -- $viewHeight")
                    // 检查View是否可见
                    checkViewVisible(mediaView as? ViewGroup)
                }
            }
        }
    }

    /**
     * Walks up the parents recursively and stops at the first ancestor with no parent or whose
     * parent is not a ViewGroup. isAttachedToWindow exists only from KitKat, so older devices
     * always log viewAttach as false.
     */
    private fun checkViewVisible(v: ViewGroup?) {
        if (v == null || v.parent == null) return
        var visible = v.visibility == View.VISIBLE
        var viewAttach = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            viewAttach = v.isAttachedToWindow
        }
        Logger.info(TAG, "checkViewVisible [ view == $v  ;   visible = $visible   viewAttach = $viewAttach ]")

        checkViewVisible(v.parent as? ViewGroup)
    }

    fun unRegisterAllStream(streamInfo: StreamInfo): Int {
        Logger.info(TAG, "unRegisterAllStream called")
        // Passing false for both flags makes unRegisterStream stop both the video and the audio
        // stream.
        return unRegisterStream(streamInfo, false, false)

    }

    /**
     * videoStopped / audioStopped 为 false 时停止对应的远端视频/音频流
     */
    fun unRegisterStream(streamInfo: StreamInfo, videoStopped: Boolean, audioStopped: Boolean): Int {
        Logger.info(TAG, "unRegisterStream called $streamInfo")
        val info = streamInfo.thunderInfo
        // All three results start as ERROR_RET so skipped steps stay at -400. When thunderInfo is
        // null no step runs, and the method returns -400 or -400, which is -400.
        var videoRet = ERROR_RET
        var audioRet = ERROR_RET
        var subscribe = ERROR_RET
        if (info != null) {
            if (info.thunderRoom.isNullOrEmpty()) {
                Logger.info(TAG, "unRegisterStream thunderRoom == null or empty")
                return ERROR_RET
            }

            if (info.uid.isNullOrEmpty()) {
                Logger.info(TAG, "unRegisterStream thunderUid == null or empty")
                return ERROR_RET
            }
            // A null observer detaches this proxy, so onVideoDecodeFrame stops reporting for that
            // uid.
            thunderEngine?.registerVideoDecodeFrameObserver(info.uid, null)

            val joinedRoomId = ThunderManager.getInstance().channelId
            // Only a stream from a room other than the joined channel was added as a cross-room
            // subscription, so only that case is removed here.
            if (!joinedRoomId.isNullOrEmpty() && !TextUtils.equals(joinedRoomId, info.thunderRoom)) {
                Logger.info(TAG, "unRegisterStream removeSubscrible [uid: ${info.uid}]")
                ThunderReportUtil.recordCallThunderFunction(ThunderFunction.RemoteVideoStopByTrue(info.uid))
                subscribe = thunderEngine?.removeSubscribe(info.thunderRoom, info.uid) ?: ERROR_RET
            }

            video@ run {
                if (videoStopped)
                    return@run
                Logger.info(TAG, "unRegisterStream stopRemoteVideoStream true [uid :${info.uid}]")
                ThunderReportUtil.recordCallThunderFunction(ThunderFunction.RemoteVideoStopByTrue(info.uid))
                videoRet = thunderEngine?.stopRemoteVideoStream(info.uid, true) ?: ERROR_RET
            }

            audio@ run {
                if (audioStopped)
                    return@run
                Logger.info(TAG, "unRegisterStream stopRemoteAudioStream true [uid: ${info.uid}]")
                audioRet = thunderEngine?.stopRemoteAudioStream(info.uid, true) ?: ERROR_RET
            }
            Logger.info(TAG, "unRegisterStream called, [thunderInfo = $info ] ," +
                    "[videoRet = $videoRet] ," +
                    "[audioRet = $audioRet] ," +
                    "[joinedRoomId = $joinedRoomId], [subscribe = $subscribe]")
        }
        // The bitwise or folds both results into one value: 0 or 0 is 0, but a skipped audio step
        // gives 0 or -400, which is -400, so any failure or skip makes the result nonzero.
        return (videoRet or audioRet)

    }

    fun registerStream(streamInfo: StreamInfo): Int {
        Logger.info(TAG, "registerStream called $streamInfo")
        val info = streamInfo.thunderInfo
        var videoRet = ERROR_RET
        var audioRet = ERROR_RET
        var subscribe = ERROR_RET
        if (info == null) {
            Logger.info(TAG, "registerStream thunderInfo == null")
            return ERROR_RET
        }
        if (info.thunderRoom.isNullOrEmpty()) {
            Logger.info(TAG, "registerStream thunderInfo thunderRoom == null or empty")
            return ERROR_RET
        }

        if (info.uid.isNullOrEmpty()) {
            Logger.info(TAG, "registerStream thunderInfo thunderUid == null or empty")
            return ERROR_RET
        }
        // The decode observer is attached before the streams are started, so frame callbacks for
        // this uid reach onVideoDecodeFrame from the first frame.
        thunderEngine?.registerVideoDecodeFrameObserver(info.uid, this)
        val joinedRoomId = ThunderManager.getInstance().channelId
        // 已加入的频道与流所在频道不同时才需要跨频道订阅
        if (!joinedRoomId.isNullOrEmpty() && !TextUtils.equals(joinedRoomId, info.thunderRoom)) {
            Logger.info(TAG, "registerStream addSubscribe")
            ThunderReportUtil.recordCallThunderFunction(ThunderFunction.RemoteVideoStopByFalse(info.uid))
            subscribe = thunderEngine?.addSubscribe(info.thunderRoom, info.uid) ?: ERROR_RET
        }
        // Video is started only when the StreamInfo carries a video part, and audio below only
        // when it carries an audio part; a missing part leaves its result at ERROR_RET.
        video@ run {
            if (streamInfo.video == null)
                return@run
            Logger.info(TAG, "registerStream [stopRemoteVideoStream false ] - [uid: ${info.uid}]")
            ThunderReportUtil.recordCallThunderFunction(ThunderFunction.RemoteVideoStopByFalse(info.uid))
            videoRet = thunderEngine?.stopRemoteVideoStream(info.uid, false) ?: ERROR_RET
        }

        audio@ run {
            if (streamInfo.audio == null)
                return@run
            Logger.info(TAG, "registerStream [stopRemoteAudioStream false] -  [uid: ${info.uid}]")
            audioRet = thunderEngine?.stopRemoteAudioStream(info.uid, false) ?: ERROR_RET
        }
        Logger.info(TAG, "registerStream called, " +
                " thunderInfo = $info " +
                ",videoRet = $videoRet " +
                ",audioRet =$audioRet" +
                ",joinedRoomId = $joinedRoomId, subscribe = $subscribe")
        // With only video present and started, the result is 0 or -400, which is -400; it is 0
        // only when both streams start with a 0 return.
        return (videoRet or audioRet)
    }

    /**
     * 这里有可能ThunderEngine还没有获取到
     */
    fun createMediaView(context: Context): View? {
        Logger.info(TAG, "createMediaView")
        val ret = thunderEngine
        val factory = thunderEngine?.playerFactoryManager
        // The view is created once and reused; it stays null while the engine or its player
        // factory is unavailable, and then this method returns null.
        if (mediaView == null && null != factory) {
            val r = factory.createView<View>(context, ViewType.WATCH)
            mediaView = r
            (mediaView as? ViewGroup)?.run {
                Logger.info(TAG, "createMediaView11 去除所有子View 避免显示surfaceView 的黑 childCount = ${this.childCount}")
                this.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)

            }

            // The layout needs the freshly created view, so it is built only after mediaView is
            // assigned and is then pushed to the engine.
            multiVideoViewParam = createMultiVideoViewParam()
            val value = ret?.setMultiVideoViewLayout(multiVideoViewParam)
            Logger.info(TAG, "createMediaView value = $value -- mThunderMultiVideoViewParam : $multiVideoViewParam")

            // Z-order values set before the view existed found no SurfaceView, so they are applied
            // again now.
            reloadProperty()
        }

        // Every known seat is relinked on each call, so seats created before the view, or kept
        // across destroyMediaView, get canvases pointing at the current view.
        uidSeatMap?.forEach {
            linkSeatItem(it.value)
        }

        return mediaView
    }

    /**
     * Returns null when no media view exists yet; updateMultiVideoBackground then hands that null
     * layout to the engine.
     */
    private fun createMultiVideoViewParam(): MultiVideoViewLayout? {
        var mediaView = mediaView
        return if (null == mediaView) {
            null
        } else MultiVideoViewLayout(
                0,
                mediaView,
                bgBitmap,
                getVideoPositionList(),
                bgPosition
        )
    }

    private fun getVideoPositionList(): ArrayList<VideoPosition> {
        videoPositions?.forEachIndexed { index, videoPosition ->
            Logger.info(TAG, "getVideoPositions() $index -- $videoPosition")
        }
        // Hands the engine its own copy, so later changes to that list do not reach
        // videoPositions.
        return ArrayList<VideoPosition>(videoPositions)
    }

    /**
     * Seat and canvas maps are kept, so a later createMediaView can relink the same users to a new
     * view; release clears them as well.
     */
    fun destroyMediaView() {
        Logger.info(TAG, "destroyMediaView")
        mediaView?.apply {
            viewTreeObserver.removeGlobalOnLayoutListener(globalLayoutListener)
        }
        mediaView = null
    }

    /**
     * 获取视频截图
     */
    fun getVideoScreenShot(): Bitmap? {
        val mediaViewLp = mediaView?.layoutParams
        Logger.info(TAG, "getVideoScreenShot called, mMultiMediaView =" + mediaView + ", mediaViewLp = " + mediaViewLp)
        // The bitmap is sized from layout params, or from the laid-out size when those are not exact.
        if (mediaView == null || mediaViewLp == null || videoPositions.size == 0) return null

        // MATCH_PARENT and WRAP_CONTENT are negative, so they fall back to the measured size: a
        // width of -1 with a laid-out width of 1080 gives 1080.
        val bmpWidth = if (mediaViewLp.width > 0) mediaViewLp.width else (mediaView?.width ?: 0)
        val bmpHeight = if (mediaViewLp.height > 0) mediaViewLp.height else (mediaView?.height ?: 0)
        if (bmpWidth <= 0 || bmpHeight <= 0) return null
        val bitmap = Bitmap.createBitmap(
                bmpWidth,
                bmpHeight, Bitmap.Config.ARGB_8888
        )
        val canvas = android.graphics.Canvas(bitmap)
        // Each seat's capture is scaled into its position rectangle: x=10 and width=100 give left
        // 10 and right 110. Seats with no SeatItem or no capture stay transparent.
        for (seat in 0..(seatCount - 1)) {
            val bmp = getVideoScreenShotBySeat(seat)?.let {
                val videoPosition = videoPositions[seat]
                val rect2 = Rect()
                rect2.left = videoPosition.x.toInt()
                rect2.right = (rect2.left + videoPosition.width).toInt()
                rect2.top = videoPosition.y.toInt()
                rect2.bottom = (rect2.top + videoPosition.height).toInt()
                canvas.drawBitmap(it, null, rect2, null)
            }
        }
        return bitmap

    }

    fun getVideoScreenShotBySeat(seatIndex: Int): Bitmap? {
        // The seat is found by seat number, and the engine captures by that seat's uid as a
        // string; a missing seat or engine gives null.
        val seatItem = findSeatItemBySeatNo(seatIndex)
        Logger.info(TAG, "getVideoScreenShotBySeat called, seatIndex = $seatIndex, seatItem = $seatItem")
        val bitmap = if (seatItem != null) thunderEngine?.captureRemoteScreenShot(seatItem.userId.toString()) else null
        return bitmap
    }

    /**
     * zorderOnTop
     */
    fun setZOrderOnTop(onTop: Boolean) {
        Logger.info(TAG, "setZOrderOnTop called with: onTop = [$onTop]")
        // The change reaches the SurfaceView through the listener set up in registerObservers.
        isMediaOnTop.set2(onTop)
    }

    /**
     * zorderMediaOverlay
     */
    fun setZOrderMediaOverlay(isMediaOverlay: Boolean) {
        Logger.info(TAG, "setZOrderMediaOverlay called with: isMediaOverlay = [$isMediaOverlay]")
        this.isMediaOverlay.set2(isMediaOverlay)

    }

    fun setVideoCallback(callback: StatReporter?) {
        Logger.info(TAG, "setVideoInfoCallback called with: callback = [$callback]")
        videoCallbackObservable.set2(callback)
    }

    /**
     * Besides detaching the view, it forgets every seat and canvas, so later screenshots and
     * relinks find nothing until seats are created again.
     */
    fun release() {
        Logger.info(TAG, "release called")
        mediaView?.apply {
            viewTreeObserver.removeGlobalOnLayoutListener(globalLayoutListener)
        }
        mediaView = null
        uidSeatMap?.clear()
        videoCanvasMap.clear()
    }

    /**
     * 加载设置的参数属性
     */
    private fun reloadProperty() {
        Logger.info(TAG, "MultiMediaViewProxy reloadProperty")
        getSurfaceView()?.let {
            it.setZOrderOnTop(isMediaOnTop.get())
        }
        getSurfaceView()?.let {
            it.setZOrderMediaOverlay(isMediaOverlay.get())
        }
    }

    /**
     * Only direct children are checked and the first SurfaceView wins; a media view that is not a
     * ViewGroup gives null.
     */
    private fun getSurfaceView(): SurfaceView? {
        val viewGroup = mediaView as? ViewGroup ?: return null

        var returnView: SurfaceView? = null
        for (i in 0 until viewGroup.childCount) {
            val view = viewGroup.getChildAt(i)
            if (view is SurfaceView) {
                returnView = view
                break
            }
        }
        return returnView
    }

    fun stopAudioBySeat(seatIndex: Int) {
        val seatItem = findSeatItemBySeatNo(seatIndex)
        Logger.info(TAG, "stopAudioBySeat called, seatIndex = $seatIndex, seatItem = $seatItem")
        seatItem?.let {
            val ret = thunderEngine?.stopRemoteAudioStream(it.userId.toString(), true)
            Logger.info(TAG, "stopAudioBySeat called, ret = $ret")
        }
    }

    fun startAudioBySeat(seatIndex: Int) {
        val seatItem = findSeatItemBySeatNo(seatIndex)
        Logger.info(TAG, "stopAudioBySeat called, seatIndex = $seatIndex, seatItem = $seatItem")
        seatItem?.let {
            // Passing false to stopRemoteAudioStream resumes the stream; the seat-based start and
            // stop methods reach the engine by the seat's uid as a string.
            val ret = thunderEngine?.stopRemoteAudioStream(it.userId.toString(), false)
            Logger.info(TAG, "startAudioBySeat called, ret = $ret")
        }
    }

    fun stopAudioByUid(uid: String) {
        val ret = thunderEngine?.stopRemoteAudioStream(uid, true)
        Logger.info(TAG, "stopAudioByUid called, uid = $uid, ret = $ret ")
    }

    fun startAudioByUid(uid: String) {
        val ret = thunderEngine?.stopRemoteAudioStream(uid, false)
        Logger.info(TAG, "startAudioByUid called, uid = $uid, ret = $ret ")
    }

    fun createSeatIfNotExists(uid: Long, seatNo: Int): SeatItem {
        Logger.info(TAG, "createSeatIfNotExists called with: uid = [$uid], seatNo = [$seatNo]")
        // A new SeatItem is created only for an unknown uid; a known uid keeps its item and just
        // moves to seatNo. No other uid is evicted from seatNo, so two items can share it.
        synchronized(uidSeatMap) {
            var seatItem: SeatItem? = findSeatItemByUid(uid)
            if (seatItem == null) {
                seatItem = SeatItem()
                seatItem.apply {
                    this.userId = uid
                    this.seatIdx = seatNo
                }
            } else {

                seatItem.seatIdx = seatNo
            }
            // Storing the item does not link it to a canvas; linkSeatItem or the next
            // createMediaView does that.
            addSeatItemToMap(uid, seatItem)
            Logger.info(TAG, "createSeatIfNotExists called, seatItem:$seatItem")
            return seatItem
        }
    }

    @Synchronized
    fun findSeatItemBySeatNo(seatIndex: Int): SeatItem? {
        uidSeatMap?.run {
            forEach {
                if (it.value.seatIdx == seatIndex)
                    return it.value
            }
            return null
        } ?: return null
    }

    @Synchronized
    fun findSeatItemByUid(uid: Long): SeatItem? {

        Logger.info(TAG, "findByUid:$uid, caches:$uidSeatMap")
        return uidSeatMap?.get(uid)
    }

    @Synchronized
    fun removeSeatItemByUid(uid: Long?): SeatItem? {
        videoCanvasMap?.remove(uid)
        return uidSeatMap?.remove(uid)
    }

    /**
     * 关联UID和ThunderCanvas
     */
    fun linkSeatItem(seatItem: SeatItem?): Int {
        // -13 is returned when there is no seat item, its userId is 0, or there is no engine;
        // otherwise the engine's result is returned.
        var ret = -13
        seatItem?.apply {
            if (userId != 0L) {
                // One canvas is kept per uid and reused, with its view and seat index updated in
                // place, so moving a seat or swapping the view keeps the same canvas object.
                var canvas = videoCanvasMap[userId]
                if (canvas == null) {
                    canvas = ThunderVideoCanvas(mediaView, 2,
                            userId.toString(), seatIdx)
                } else {
                    canvas.mView = mediaView
                    canvas.mSeatIndex = seatIdx
                }
                videoCanvasMap[userId] = canvas
                thunderEngine?.run {
                    ret = this.setRemoteVideoCanvas(canvas)
                }
                Logger.info(TAG, "link called, SeatItem:$seatItem, ret:$ret, thunderVideoCanvas:$canvas")
            }
        }
        return ret
    }

    /**
     * 注册内部监听器
     */
    private fun registerObservers() {
        // Each listener forwards later value changes, so setters take effect without knowing
        // whether a SurfaceView exists yet.
        videoCallbackObservable.addListener(this, false, object : ObservableValue.ValueListener<StatReporter?>() {
            override fun onChanged(trigger: Boolean, oldValue: StatReporter?, value: StatReporter?) {
                videoInfoCallback = value
            }
        })

        isMediaOnTop.addListener(this, false, object : ObservableValue.ValueListener<Boolean>() {
            override fun onChanged(trigger: Boolean, oldValue: Boolean, value: Boolean) {
                getSurfaceView()?.let {
                    it.setZOrderOnTop(value)
                }
            }
        })

        isMediaOverlay.addListener(this, false, object : ObservableValue.ValueListener<Boolean>() {
            override fun onChanged(trigger: Boolean, oldValue: Boolean, value: Boolean) {
                getSurfaceView()?.let {
                    it.setZOrderMediaOverlay(value)
                }
            }
        })

    }

    private fun addSeatItemToMap(uid: Long, seatItem: SeatItem) {
        Logger.info(TAG, "addSeatItemToMap called ,uid: $uid, seatItem: $seatItem, uidSeatMap: $uidSeatMap")
        uidSeatMap[uid] = seatItem
    }


    /**
     * update video background
     */
    fun updateMultiVideoBackground(bitmap: Bitmap, bgPosition: VideoPosition) {
        Logger.info(TAG, "updateMultiVideoBackground called")
        this.bgBitmap = bitmap
        this.bgPosition = bgPosition
        if (multiVideoViewParam == null) {
            multiVideoViewParam = createMultiVideoViewParam()
        } else {
            multiVideoViewParam?.bgViewPosition = this.bgPosition
            multiVideoViewParam?.bgBitmap = this.bgBitmap;
        }
        thunderEngine?.setMultiVideoViewLayout(multiVideoViewParam)
    }


    /**
     * Only uid and timestamp are forwarded; frame size, pixel data and format are dropped, and
     * nothing is reported until a reporter is set.
     */
    override fun onVideoDecodeFrame(uid: String, width: Int, height: Int, data: ByteArray, format: Int, timestamp: Long) {
        videoInfoCallback?.reportLongValue(uid, timestamp)
    }
}

/*
 * Turns a VodPlayer's listener callbacks into EventCallback calls and statistics updates for one
 * player view. bindPlayer attaches the listeners. Most of them pass their arguments straight to
 * the current callback, along with the stored VodPlayerProxy. Mix-video SEI frames also go through
 * handleMixVideoInfos, which maps canvas coordinates into the container size captured by
 * setContainer. Statistics go to the IAthLivePlayerStatisticsService found through AxisCenter,
 * keyed by the statisticsId that beginSession sets; calls made earlier use -1. The instance
 * registers on MessageCenter when it is built and stays registered until unregisterMessages runs.
 */
package tv.athena.live.player.vodplayer

import android.text.TextUtils
import android.view.ViewGroup
import com.yy.transvod.player.OnPlayerAVExtraInfoListener
import com.yy.transvod.player.OnPlayerCachePositionUpdateListener
import com.yy.transvod.player.OnPlayerErrorListener
import com.yy.transvod.player.OnPlayerFirstVideoFrameShowListener
import com.yy.transvod.player.OnPlayerInfoListener
import com.yy.transvod.player.OnPlayerLoadingUpdateListener
import com.yy.transvod.player.OnPlayerNetRequestStatusListener
import com.yy.transvod.player.OnPlayerPlayCompletionListener
import com.yy.transvod.player.OnPlayerPlayPositionUpdateListener
import com.yy.transvod.player.OnPlayerQualityMonitorListener
import com.yy.transvod.player.OnPlayerStateUpdateListener
import com.yy.transvod.player.OnPlayerVideoPlayStatChangedListener
import com.yy.transvod.player.VodPlayer
import com.yy.transvod.player.common.MixAudioExtraInfo
import com.yy.transvod.player.common.MixVideoExtraInfo
import com.yy.transvod.player.common.NetRequestStatusInfo
import com.yy.transvod.player.common.VideoExtraInfo
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import tv.athena.annotation.MessageBinding
import tv.athena.core.axis.AxisCenter
import tv.athena.core.bus.MessageCenter
import tv.athena.live.player.EventCallback
import tv.athena.live.player.IAthLivePlayerStatisticsService
import tv.athena.live.player.bean.AthLivePlayerStatistics
import tv.athena.live.player.bean.ChannelStatusEvent
import tv.athena.live.player.bean.MixVideoFrameInfo
import tv.athena.live.player.bean.MixVideoLayout2
import tv.athena.live.player.bean.PlayerStatisticsInfo
import tv.athena.live.player.bean.ProxyAudioVolumeInfo
import tv.athena.live.player.bean.ProxyBlitzMixVideoInfo
import tv.athena.live.player.vodplayer.utils.Logger

internal class VodPlayerEventHandler {
    companion object {
        private const val TAG = "VodPlayerEventHandler"
        /**
         * 日志打印间隔,单位 ms
         */
        private const val REPORT_INTERVAL_MS = 3 * 1000L
    }

    /**
     * Receiver of every forwarded event. While it is null, each listener still logs where it does,
     * but the event itself goes nowhere.
     */
    private var callback: EventCallback? = null
    /**
     * Passed as the first argument of every EventCallback call so the receiver can tell which
     * proxy raised the event; nothing else here reads it.
     */
    private var playerView: VodPlayerProxy? = null

    /**
     * Container size in pixels as read by setContainer. A value of -1 means not set yet, and
     * handleMixVideoInfos then returns early and sends no mix layout.
     */
    private var containerWidth: Int = -1
    private var containerHeight: Int = -1
    /**
     * Passed unchanged with every mix layout and frame notification; nothing in this class
     * interprets it.
     */
    private var scaleType: Int = 2
    /**
     * Last mix layouts keyed by uid. notifyMixVideoInfos rebuilds it and setContainer empties it;
     * if two entries share a uid, the later one wins.
     */
    private var layoutInfoByUid = HashMap<String, MixVideoLayout2>()
    /**
     * Reused buffer for one SEI frame, cleared and refilled by each handleMixVideoInfos call. The
     * same instance goes to the callback, so a receiver that keeps it will see the next frame's
     * contents.
     */
    private val mixVideoInfos = ArrayList<MixVideoLayout2>()

    private val mixFrameInfos = ArrayList<MixVideoFrameInfo>()

    /**
     * Single-thread executor handed to the player together with the AV extra info listener. It is
     * created the first time bindPlayer gets a non-null player.
     */
    private val seiExecutor: ExecutorService by lazy {
        Executors.newSingleThreadExecutor(VodPlayerProxy.NamedThreadFactory("mSeiExecutor"))
    }

    /**
     * Key of this session in the statistics service. It stays -1 until beginSession, so statistics
     * calls made before that go to key -1.
     */
    private var statisticsId = -1
    /**
     * 上次允许打印日志的时间
     */
    private var lastReportTimeMillis: Long

    init {
        MessageCenter.register(this)
        lastReportTimeMillis = 0
    }


    /**
     * Only logs; neither completion event reaches the callback.
     */
    class PlayCompletionListener : OnPlayerPlayCompletionListener {
        override fun onPlayerPlayCompletionOneLoop(player: VodPlayer) {
            Logger.i(TAG, "wws play completionOneLoop")
        }

        override fun onPlayerPlayCompletion(player: VodPlayer) {
            Logger.i(TAG, "wws play completion")
        }
    }

    private val playCompletionListener: OnPlayerPlayCompletionListener = PlayCompletionListener()

    /**
     * Has no state, so a single object serves every handler instance; the loading percent is only
     * logged.
     */
    private object LoadingUpdateListener : OnPlayerLoadingUpdateListener {
        override fun onLoadingUpdate(player: VodPlayer?, percent: Int) {
            Logger.i(TAG, "wws loading percent = $percent")
        }
    }

    private val loadingUpdateListener: OnPlayerLoadingUpdateListener = LoadingUpdateListener

    /**
     * Logs the disk-cache path and cache position and forwards neither.
     */
    class CachePositionListener : OnPlayerCachePositionUpdateListener {
        override fun onPlayerCacheWriteToDiskCompleted(
            player: VodPlayer?,
            localM3U8Path: String?
        ) {
            Logger.i(TAG, "wws loading percent = $localM3U8Path")
        }

        override fun onPlayerCachePositionUpdate(player: VodPlayer?, ms: Long) {
            Logger.i(TAG, "wws loading percent = $ms")
        }
    }

    private val cachePositionListener = CachePositionListener()

    /**播放位置回调*/

    private object PlayPositionUpdateListener : OnPlayerPlayPositionUpdateListener {
        // Position updates are received and ignored.
        override fun onPlayerPlayPositionUpdate(player: VodPlayer?, ms: Long) {
        }
    }

    private val playPositionListener: OnPlayerPlayPositionUpdateListener =
        PlayPositionUpdateListener

    private val errorListener: OnPlayerErrorListener = object : OnPlayerErrorListener {
        override fun onPlayerError(player: VodPlayer?, url: String?, what: Int, extra: Int) {
            Logger.i(
                TAG,
                "OnPlayerErrorListener what= $what , extra = $extra, url = $url"
            )
            // Forwarded in the argument order EventCallback.onPlayerError takes: view, what,
            // extra, url.
            callback?.onPlayerError(playerView, what, extra, url)

        }
    }

    private val infoListener = object : OnPlayerInfoListener {
        // Generic player info codes are dropped here.
        override fun onPlayerInfo(player: VodPlayer?, what: Int, extra: Long) {
        }

        override fun onPlayerVideoSizeUpdate(player: VodPlayer?, width: Int, height: Int) {
            // The quality listener's decode output size also calls onVideoSizeChanged, so the
            // callback can get sizes from both sources.
            callback?.onVideoSizeChanged(playerView, width, height)

        }
    }

    private val firstFrameListener: OnPlayerFirstVideoFrameShowListener = object : OnPlayerFirstVideoFrameShowListener {
        override fun onPlayerFirstVideoFrameShow(
            player: VodPlayer?,
            width: Int,
            height: Int,
            rotation: Int
        ) {
            Logger.i(TAG, "wws first frame show")
            // Width, height and rotation of the first shown frame are passed through as the player
            // reports them.
            callback?.onVideoPlay(playerView, width, height, rotation)
        }

    }

    private val stateListener: OnPlayerStateUpdateListener = object : OnPlayerStateUpdateListener {
        override fun onPlayerStateUpdate(player: VodPlayer?, newState: Int, dnsParseTimeMs: Int) {
            Logger.d(TAG, "newState = $newState")
            // The state code and the DNS parse time are forwarded unchanged.
            callback?.onPlayStatus(playerView, newState, dnsParseTimeMs)
        }
    }

    private val netRequestListener: OnPlayerNetRequestStatusListener =
        object : OnPlayerNetRequestStatusListener {
            override fun onPlayerNetRequestStatus(
                player: VodPlayer?,
                status: Int,
                info: NetRequestStatusInfo?
            ) {
                Logger.i(TAG, "OnPlayerNetRequestStatusListener: $player, $status, $info")
                // Only the status code is forwarded; the NetRequestStatusInfo detail appears just
                // in the log.
                callback?.onPlayerNetRequestStatus(playerView, status)
            }
        }

    private val videoPlayStatListener: OnPlayerVideoPlayStatChangedListener =
        object : OnPlayerVideoPlayStatChangedListener {
            override fun onPlayerVideoPlayPaused(play: Boolean) {
                Logger.i(TAG, "mOnPlayerVideoStatChangeListener: ")
                // The player's flag is negated before forwarding: a true argument reaches
                // onVideoPlayState as false, and a false one as true.
                callback?.onVideoPlayState(playerView, !play)
            }
        }

    private val qualityListener =
        object : OnPlayerQualityMonitorListener {
            override fun onPlayerReceiveToRenderDelay(player: VodPlayer?, delay: Int) {
                Logger.w(TAG, "mOnPlayerQualityMonitorListener: $player, $delay")
                callback?.onVideoPlayDelay(playerView, delay)
            }

            override fun onPlayerRenderFramerate(player: VodPlayer?, framerate: Int) {
                callback?.onFps(playerView, framerate)
            }

            override fun onPlayerDecodeOuputSize(player: VodPlayer?, width: Int, height: Int) {
                callback?.onVideoSizeChanged(playerView, width, height)
            }

            override fun onPlayerDecodeBitrate(player: VodPlayer?, bitrate: Int) {
                // The decode bitrate value is what onPlayTime receives.
                callback?.onPlayTime(playerView, bitrate)
            }

            // Video and audio stall reports are received and ignored.
            override fun onPlayerVideoStalls(player: VodPlayer?, hard: Boolean, durationMs: Int) {
            }

            override fun onPlayerAudioStalls(player: VodPlayer?, hard: Boolean, durationMs: Int) {}

            override fun onPlayerDecodeType(player: VodPlayer?, type: Int) {
                callback?.onPlayDecodeType(playerView, type)
            }
        }

    private val extraInfoListener: OnPlayerAVExtraInfoListener =
        object : OnPlayerAVExtraInfoListener {
            override fun onSEIVideoExtraInfoV0(
                player: VodPlayer?,
                extraInfos: java.util.ArrayList<ByteArray>?
            ) {
                // Raw SEI byte arrays are forwarded as they arrive, including a null list.
                callback?.onLiveStreamSei(playerView, extraInfos)
            }

            override fun onDSEMixAudioExtraInfoV1(
                player: VodPlayer?,
                extraInfo: java.util.ArrayList<MixAudioExtraInfo>?
            ) {
                // A null list still produces a callback, with an empty list. The trailing 0 is
                // passed on every mix-audio callback.
                val infoList = ArrayList<ProxyAudioVolumeInfo>()
                extraInfo?.forEach {
                    infoList.add(ProxyAudioVolumeInfo(uid = it.uid, volume = it.volume))
                }
                callback?.onAudioVolume(playerView, infoList, 0)
            }

            override fun onSEIAudioExtraInfoV0(
                player: VodPlayer?,
                extraInfo: java.util.ArrayList<Long>?
            ) {
                val infoList = ArrayList<ProxyAudioVolumeInfo>()
                extraInfo?.forEach {
                    // This SEI version carries only uids, so each uid is turned into a string and
                    // given volume 0.
                    infoList.add(ProxyAudioVolumeInfo(uid = it.toString(), volume = 0))
                }
                callback?.onAudioVolume(playerView, infoList, 0)
            }

            override fun onSEIVideoExtraInfoV1(
                player: VodPlayer?,
                extraInfo: java.util.ArrayList<VideoExtraInfo>?
            ) {
                // A null list skips the SEI callback, but updateAnchorUids still runs and does
                // nothing for null.
                extraInfo?.let {
                    val ext = it.map { tmp -> tmp.mStrExtraInfo }
                    callback?.onLiveStreamSei(playerView, ext.toMutableList())
                }
                updateAnchorUids(extraInfo)
            }

            override fun onSEIMixVideoExtraInfoV1(
                player: VodPlayer?,
                extraInfo: java.util.ArrayList<MixVideoExtraInfo>?
            ) {
                // The throttle is checked once per frame, so either every entry of this frame is
                // logged or none is.
                val needLog = isReportDue()
                if (needLog) {
                    Logger.i(TAG, "onSEIMixVideoExtraInfo ---------")
                }
                // Holds the raw canvas coordinates of each entry for onBlitzMixVideo.
                val blitzExtraInfoList = ArrayList<ProxyBlitzMixVideoInfo>()
                extraInfo?.forEachIndexed { position, _ ->
                    if (needLog) {
                        Logger.i(
                            TAG,
                            "onRecvMixVideoInfo [position : $position,   frameContentType : ${extraInfo[position].content}" +
                                " uid :  ${extraInfo[position].uid}]"
                        )
                    }
                    // These values are copied before handleMixVideoInfos runs, because it rewrites
                    // layoutX/Y/W/H of these same entries in place. Swapping the two steps would
                    // put container coordinates into onBlitzMixVideo.
                    val newSeiInfo = ProxyBlitzMixVideoInfo(
                        uid = extraInfo[position].uid, width = extraInfo[position].width,
                        height = extraInfo[position].height,
                        cropX = extraInfo[position].cropX, cropY = extraInfo[position].cropY,
                        cropW = extraInfo[position].cropW, cropH = extraInfo[position].cropH,
                        layoutX = extraInfo[position].layoutX,
                        layoutY = extraInfo[position].layoutY,
                        layoutW = extraInfo[position].layoutW,
                        layoutH = extraInfo[position].layoutH,
                        canvasW = extraInfo[position].canvasW,
                        canvasH = extraInfo[position].canvasH,
                        zOrder = extraInfo[position].zOrder,
                        alpha = extraInfo[position].alpha,
                        frameContentType = extraInfo[position].content
                    )
                    blitzExtraInfoList.add(newSeiInfo)
                }
                callback?.onBlitzMixVideo(playerView, blitzExtraInfoList)
                // Receives the same throttle decision, so its logs line up with this frame's logs.
                handleMixVideoInfos(extraInfo, player, needLog)
            }
        }

    /**
     * 通道状态变化
     */
    @MessageBinding
    fun onChannelStatusEvent(event: ChannelStatusEvent) {
        // Only status -1 has an effect. The cln of the statistics info stored under statisticsId
        // is compared with the event's sid, and a match records doLiveingFirstAccess with -1 and
        // an empty string. TextUtils.equals treats two nulls as equal, so with no stored info and
        // a null sid the call is still made.
        Logger.i(TAG, "onChannelStatusEvent status =${event.status} ,sid =${event.sid}, enterTime =${event.enterTime}")
        if (event.status == -1) {
            val statisticsProvider = AxisCenter.getService(IAthLivePlayerStatisticsService::class.java)
            var sessionId: String? = null
            statisticsProvider?.getATHLivePlayerStatistics(statisticsId)?.playerStatisticsInfo?.let {
                sessionId = it.cln
            }
            if (TextUtils.equals(sessionId, event.sid)) {
                AxisCenter.getService(IAthLivePlayerStatisticsService::class.java)
                    ?.doLiveingFirstAccess(statisticsId, -1, "")
            }
        }
    }

    /**
     * GSLB 解析完成，记录解析耗时
     */
    @MessageBinding
    fun onGslbStatusEvent(event: GslbStatusEvent) {
        // The GSLB time is stored under the current statisticsId, whatever host the event names.
        Logger.i(TAG, "onGslbStatusEvent host =${event.host} ,gslbTime =${event.gslbTime}")
        val statisticsProvider = AxisCenter.getService(IAthLivePlayerStatisticsService::class.java)
        statisticsProvider?.setGslbTime(statisticsId, event.gslbTime)
    }

    fun setPlayerView(playerView: VodPlayerProxy?) {
        // Later events carry this proxy; after null is set, callbacks receive null as the view.
        this.playerView = playerView
    }

    fun bindPlayer(player: VodPlayer?) {
        // A null player gets nothing attached. All twelve listeners are set in one pass, and only
        // the AV extra info listener is given an executor; seiExecutor is created here on first
        // use.
        player?.let {
            it.setOnPlayerLoadingUpdateListener(loadingUpdateListener)
            it.setOnPlayerPlayPositionUpdateListener(playPositionListener)
            it.setOnPlayerCachePositionUpdateListener(cachePositionListener)
            it.setOnPlayerStateUpdateListener(stateListener)
            it.setOnPlayerInfoListener(infoListener)
            it.setOnPlayerPlayCompletionListener(playCompletionListener)
            it.setOnPlayerAVExtraInfoListener(seiExecutor, extraInfoListener)
            it.setOnPlayerErrorListener(errorListener)
            it.setOnPlayerFirstVideoFrameShowListener(firstFrameListener)
            it.setOnPlayerNetRequestStatusListener(netRequestListener)
            it.setOnPlayerQualityMonitorListener(qualityListener)
            it.setOnPlayerVideoPlayStatChangedListener(videoPlayStatListener)
        }
    }

    fun setCallback(callback: EventCallback?) {
        Logger.i(TAG, "setCallback $callback")
        this.callback = callback
    }

    fun setContainer(viewGroup: ViewGroup) {
        // The size is read once. Later resizes of the view are not seen until setContainer runs
        // again, and clearing layoutInfoByUid drops layouts computed for the old size.
        this.containerHeight = viewGroup.height
        this.containerWidth = viewGroup.width
        this.layoutInfoByUid.clear()
        Logger.i(TAG, "setContainer $containerWidth, $containerHeight")
    }

    fun setScaleType(type: Int) {
        this.scaleType = type
    }

    /**
     * Returns true and moves the mark to now only when more than 3000 ms have passed since the
     * mark. Example: with the mark at 10000, a call at 12500 returns false (2500 ms), and a call
     * at 13001 returns true.
     */
    private fun isReportDue(): Boolean {
        val currentTimeMillis = System.currentTimeMillis()
        var isAllowedLog = false
        if (currentTimeMillis - lastReportTimeMillis > REPORT_INTERVAL_MS) {
            lastReportTimeMillis = currentTimeMillis
            isAllowedLog = true
        }
        return isAllowedLog
    }

    /**
     * 把 SEI 中携带的主播 uid 记录到统计
     */
    private fun updateAnchorUids(extraInfo: java.util.ArrayList<VideoExtraInfo>?) {
        // Makes one addAnchorUid call per non-null entry. Null entries are skipped, and a repeated
        // uid is passed as often as it appears.
        extraInfo?.forEachIndexed { _, it ->
            it?.let { one ->
                val statisticsProvider =
                    AxisCenter.getService(IAthLivePlayerStatisticsService::class.java)
                statisticsProvider?.addAnchorUid(statisticsId, one.mUid)
            }
        }
    }

    private fun handleMixVideoInfos(
        extraInfo: java.util.ArrayList<MixVideoExtraInfo>?,
        player: VodPlayer?,
        needLog: Boolean
    ) {
        // 容器尺寸未设置时不处理
        if (containerHeight == -1 || containerWidth == -1) {
            // The missing size is logged only when the throttle allows.
            if (needLog) {
                Logger.i(TAG, "handleBlitzMixVideoInfos [playerContainHeight : $containerHeight][playerContainWidth : $containerWidth]")
            }
            // Returning here leaves the previous frame's lists and uid map as they were and sends
            // no layout callback.
            return
        }
        // Both buffers are emptied before filling, so a frame with fewer tiles drops the old extra
        // entries.
        mixVideoInfos.clear()
        mixFrameInfos.clear()
        extraInfo?.forEach {
            val uid = it.uid
            val zOrder = it.zOrder
            val alpha = it.alpha
            /*
             * 把画布坐标换算成容器内的显示坐标
             */
            val canvasWDividedH = (it.canvasW) / (it.canvasH.toFloat())
            val playerContainerWdividedH = containerWidth / containerHeight.toFloat()

            // These stay 0 if neither branch runs, as when canvasW and canvasH are both 0 and the
            // ratio is NaN.
            var afterLayoutX = 0
            var afterLayoutY = 0
            var afterLayoutW = 0
            var afterLayoutH = 0

            // Canvas coordinates are mapped into the container like a center crop. The canvas is
            // scaled so its shorter side fits, and the overflow on the longer side is split evenly
            // between both ends. Example: a 1600x900 canvas in an 800x900 container gives ratio 1
            // and a shift of (1600 - 800) / 2 = 400. A tile at x 0, w 800 becomes x 0, w 400, and
            // a tile at x 800, w 800 becomes x 400, w 400. When both aspect ratios are equal,
            // this first branch runs and the shift is 0.
            if (canvasWDividedH >= playerContainerWdividedH) {
                /*
                 * 按高度缩放，左右超出容器的部分两侧均分裁掉
                 */
                val ratio = it.canvasH / containerHeight.toFloat()
                // Half of the width by which the height-scaled canvas overflows the container.
                // Tiles are moved left by this amount, or lose it from their width.
                val shouldShiftRelativeToLeftX =
                    (it.canvasW / ratio - containerWidth) / 2

                // The scaled values are written back into the SEI entry itself. Float division
                // followed by toInt truncates toward zero: layoutW 1000 with ratio 1.5 becomes
                // 666.
                it.layoutY = (it.layoutY / ratio).toInt()
                it.layoutW = (it.layoutW / ratio).toInt()
                it.layoutH = (it.layoutH / ratio).toInt()
                it.layoutX = (it.layoutX / ratio).toInt()
                val shiftedPlayerContainerLayoutY = it.layoutY
                val shiftedPlayerContainerLayoutW = it.layoutW
                val shiftedPlayerContainerLayoutH = it.layoutH
                val shiftedPlayerContainerLayoutX = it.layoutX

                // There are four cases. A tile at the left edge loses the left overflow from its
                // width. One at the left edge wider than the container loses the overflow on both
                // sides. A tile further right that still ends inside moves left and keeps its
                // width. Any other tile moves left and loses the overflow from its width.
                if (shiftedPlayerContainerLayoutX == 0 &&
                    shiftedPlayerContainerLayoutW <= containerWidth
                ) {
                    afterLayoutX = 0
                    afterLayoutY = shiftedPlayerContainerLayoutY.toInt()
                    afterLayoutW = (shiftedPlayerContainerLayoutW - shouldShiftRelativeToLeftX).toInt()
                    afterLayoutH = shiftedPlayerContainerLayoutH.toInt()
                } else if (shiftedPlayerContainerLayoutX == 0 &&
                    shiftedPlayerContainerLayoutW > containerWidth
                ) {
                    afterLayoutX = 0
                    afterLayoutY = shiftedPlayerContainerLayoutY.toInt()
                    // With the 1600x900 canvas in an 800x900 container, a full-canvas tile at x 0,
                    // w 1600 becomes x 0, w 1600 - 2 * 400 = 800.
                    afterLayoutW = (shiftedPlayerContainerLayoutW - 2 * shouldShiftRelativeToLeftX).toInt()
                    afterLayoutH = shiftedPlayerContainerLayoutH.toInt()
                } else if (shiftedPlayerContainerLayoutX != 0 &&
                    (
                        shiftedPlayerContainerLayoutX - shouldShiftRelativeToLeftX +
                            shiftedPlayerContainerLayoutW
                        ) <= containerWidth
                ) {
                    // With ratio 1 and shift 400, a tile at x 500, w 300 ends at 500 - 400 + 300 =
                    // 400, inside 800, so it becomes x 100, w 300.
                    afterLayoutX = (shiftedPlayerContainerLayoutX - shouldShiftRelativeToLeftX).toInt()
                    afterLayoutY = shiftedPlayerContainerLayoutY.toInt()
                    afterLayoutW = shiftedPlayerContainerLayoutW.toInt()
                    afterLayoutH = shiftedPlayerContainerLayoutH.toInt()
                } else {
                    afterLayoutX = (shiftedPlayerContainerLayoutX - shouldShiftRelativeToLeftX).toInt()
                    afterLayoutY = shiftedPlayerContainerLayoutY.toInt()
                    afterLayoutW = (shiftedPlayerContainerLayoutW - shouldShiftRelativeToLeftX).toInt()
                    afterLayoutH = shiftedPlayerContainerLayoutH.toInt()
                }
            }

            if (canvasWDividedH < playerContainerWdividedH) {
                /*
                 * 按宽度缩放，上下超出容器的部分两侧均分裁掉
                 */
                val ratio = it.canvasW / containerWidth.toFloat()

                val shouldShiftRelativeToTopY =
                    (it.canvasH / ratio - containerHeight) / 2

                it.layoutW = (it.layoutW / ratio).toInt()
                it.layoutH = (it.layoutH / ratio).toInt()
                it.layoutX = (it.layoutX / ratio).toInt()
                it.layoutY = (it.layoutY / ratio).toInt()
                val shiftedPlayerContainerLayoutY = it.layoutY
                val shiftedPlayerContainerLayoutW = it.layoutW
                val shiftedPlayerContainerLayoutH = it.layoutH
                val shiftedPlayerContainerLayoutX = it.layoutX

                // The same four cases as in the height branch, applied to y and height, while x
                // and width are only scaled.
                if (shiftedPlayerContainerLayoutY == 0 &&
                    shiftedPlayerContainerLayoutH <= containerHeight
                ) {
                    afterLayoutX = shiftedPlayerContainerLayoutX.toInt()
                    afterLayoutY = 0
                    afterLayoutW = shiftedPlayerContainerLayoutW.toInt()
                    afterLayoutH = (shiftedPlayerContainerLayoutH - shouldShiftRelativeToTopY).toInt()
                } else if (shiftedPlayerContainerLayoutY == 0 &&
                    shiftedPlayerContainerLayoutH > containerHeight
                ) {
                    afterLayoutX = shiftedPlayerContainerLayoutX.toInt()
                    afterLayoutY = 0
                    afterLayoutW = shiftedPlayerContainerLayoutW.toInt()
                    afterLayoutH = (shiftedPlayerContainerLayoutH - 2 * shouldShiftRelativeToTopY).toInt()
                } else if (shiftedPlayerContainerLayoutY != 0 &&
                    (
                        shiftedPlayerContainerLayoutY - shouldShiftRelativeToTopY +
                            shiftedPlayerContainerLayoutH
                        ) <= containerHeight
                ) {
                    afterLayoutX = shiftedPlayerContainerLayoutX.toInt()
                    afterLayoutY = (shiftedPlayerContainerLayoutY - shouldShiftRelativeToTopY).toInt()
                    afterLayoutW = shiftedPlayerContainerLayoutW.toInt()
                    afterLayoutH = shiftedPlayerContainerLayoutH.toInt()
                } else {
                    afterLayoutX = shiftedPlayerContainerLayoutX.toInt()
                    afterLayoutY = (shiftedPlayerContainerLayoutY - shouldShiftRelativeToTopY).toInt()
                    afterLayoutW = shiftedPlayerContainerLayoutW.toInt()
                    afterLayoutH = (shiftedPlayerContainerLayoutH - shouldShiftRelativeToTopY).toInt()
                }

            }

            // The layout keeps uid, zOrder and alpha from the entry; the frame info pairs that
            // same layout object with the entry's content type.
            val videoLayout =
                MixVideoLayout2(uid, afterLayoutX, afterLayoutY, afterLayoutW, afterLayoutH, zOrder, alpha)
            mixVideoInfos.add(videoLayout)

            val videoFrameInfo = MixVideoFrameInfo(uid, videoLayout, it.content)
            mixFrameInfos.add(videoFrameInfo)
        }
        // Both notifications carry the container size, not the canvas size. They also run for a
        // null SEI list, with empty lists.
        this.notifyMixVideoInfos(player, containerWidth, containerHeight, scaleType, mixVideoInfos, needLog)
        this.notifyMixFrameInfos(player, containerWidth, containerHeight, scaleType, mixFrameInfos)
    }

    fun notifyMixVideoInfos(
        player: VodPlayer?,
        width: Int,
        height: Int,
        scaleType: Int,
        infos: ArrayList<MixVideoLayout2>,
        needLog: Boolean,
    ) {
        if (needLog) {
            Logger.i(
                TAG,
                "onATHRecMixVideoInfo [player : $player ;width:  $width ; height: $height ; scaleType : $scaleType, size : ${infos.size}"
            )
        }
        // The callback runs before layoutInfoByUid is rebuilt, so during onMixVideoLayout the map
        // still holds the previous frame.
        callback?.onMixVideoLayout(playerView, width, height, scaleType, infos)
        layoutInfoByUid.clear()
        infos.forEach {
            if (needLog)
                Logger.i(TAG, "onATHRecMixVideoInfo bean $it")
            layoutInfoByUid[it.uid] = it
        }
    }

    fun notifyMixFrameInfos(
        player: VodPlayer?,
        width: Int,
        height: Int,
        scaleType: Int,
        infos: ArrayList<MixVideoFrameInfo>,
    ) {
        // Sends the same container size and scale type as the layout notification, with the frame
        // infos built from the same frame.
        callback?.onMixVideoFrameInfo(playerView, width, height, scaleType, infos)
    }

    fun leaveStatistics() {
        val statisticsProvider = AxisCenter.getService(IAthLivePlayerStatisticsService::class.java)
        // statisticsId is not reset here, so later statistics calls and bus events still use the
        // id that was just left.
        statisticsProvider?.leave(statisticsId)
    }

    fun unregisterMessages() {
        // The channel and GSLB methods stop receiving events; listeners already attached to the
        // player stay in place.
        MessageCenter.unregister(this)
    }

    fun beginSession(
        statisticsId: Int,
        statisticsInfo: PlayerStatisticsInfo,
        url: String,
        supportQuic: Boolean,
    ) {
        // Order matters. This step stores the new id and adds a fresh AthLivePlayerStatistics
        // entry, and the three apply calls after it write into that entry. Applying the URL also
        // resets the log throttle.
        registerStatistics(statisticsId)
        applyStatisticsInfo(statisticsInfo)
        applyPlayerUrl(url)
        applySupportQuic(supportQuic)
    }

    private fun registerStatistics(statisticsId: Int) {
        this.statisticsId = statisticsId
        val statisticsProvider = AxisCenter.getService(IAthLivePlayerStatisticsService::class.java)
        statisticsProvider?.addATHLivePlayerStatistics(this.statisticsId, AthLivePlayerStatistics())
    }

    private fun applyStatisticsInfo(statisticsInfo: PlayerStatisticsInfo?) {
        val statisticsProvider = AxisCenter.getService(IAthLivePlayerStatisticsService::class.java)
        statisticsProvider?.setPlayerStatisticsInfo(statisticsId, statisticsInfo)
        // The service receives the info even when it is null; the log line appears only for
        // non-null info.
        statisticsInfo?.run {
            Logger.i(
                TAG,
                "setPlayerStatisticsInfo scene =$scene, appInfo =$appinfo cln =$cln,euid =$euid pkg = $pkg"
            )
        }
    }

    private fun applyPlayerUrl(url: String?) {
        // Resetting the mark lets the first mix-video SEI frame after a new URL be logged at once.
        lastReportTimeMillis = 0
        val statisticsProvider = AxisCenter.getService(IAthLivePlayerStatisticsService::class.java)
        statisticsProvider?.setPlayerUrl(statisticsId, url)
    }

    private fun applySupportQuic(supportQuic: Boolean) {
        val statisticsProvider = AxisCenter.getService(IAthLivePlayerStatisticsService::class.java)
        statisticsProvider?.setIsSupportQuic(statisticsId, supportQuic)
    }

    fun setSceneId(sceneId: Long) {
        val statisticsProvider = AxisCenter.getService(IAthLivePlayerStatisticsService::class.java)
        // Stored under the current statisticsId, which is -1 before beginSession.
        statisticsProvider?.setSceneId(statisticsId, sceneId)
    }

}

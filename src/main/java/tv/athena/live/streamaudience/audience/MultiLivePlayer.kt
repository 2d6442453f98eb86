/*
 * Plays several live streams at once inside one multi-seat media view. Callers add, update or
 * remove LiveInfo entries, and each entry's original stream is subscribed through
 * MultiMediaViewProxy with the current audio and video flags and tied to a seat. Two synchronized
 * sets hold the state: liveInfoSet holds what is playing, and removeCacheSet remembers entries
 * removed by seat so a later add or update can find them. Each change to liveInfoSet is followed
 * by createStreamInfoNotify, and adds and updates then call innerStartPlay, which re-subscribes
 * every entry. Engine events reach listeners through a PlayerMessageCenter listener registered in
 * initPlayer and dropped in doReset, while remote video size changes go to a StatReporter through
 * VideoInfoDispatcher.
 */
package tv.athena.live.streamaudience.audience

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.util.Pair
import android.view.View
import com.bratevik.utils.CollectionUtils
import tv.athena.live.streamaudience.ILivePlayer
import tv.athena.live.streamaudience.audience.play.playermessage.PlayerMessage
import tv.athena.live.streamaudience.audience.play.playermessage.PlayerMessageCenter
import tv.athena.live.streamaudience.audience.play.playermessage.PlayerInfos
import tv.athena.live.streamaudience.model.LiveInfo
import tv.athena.live.streamaudience.model.StreamInfo
import tv.athena.live.streamaudience.utils.CollectionUtil
import tv.athena.live.streambase.YLKLive
import tv.athena.live.streambase.log.Logger
import tv.athena.live.streambase.model.Channel
import tv.athena.live.streambase.thunder.ThunderEventListener
import tv.athena.live.streambase.thunder.ThunderManager
import tv.athena.live.thunderapi.entity.VideoPosition
import java.util.Collections
import java.util.HashSet
import java.util.concurrent.atomic.AtomicInteger

/**
 * Return codes used by the public methods: 0 means success, 1 means no change or a null argument,
 * 1002 means an empty set, and 1004 means no entry was found for the uid or seat.
 */
class MultiLivePlayer : AbsLivePlayer {

    /**
     * Set once to the number of video positions passed in. Here it is read only by the log line in
     * innerUpdateSeat.
     */
    private val maxCount: Int
    /**
     * Each single add, remove or contains call is locked by the synchronized wrapper. A whole
     * iteration is locked only where the code wraps it in synchronized(liveInfoSet), as
     * innerStartPlay and findLiveInfoByUid do.
     */
    private val liveInfoSet: MutableSet<LiveInfo>
    /**
     * Filled only by removeLiveInfoBySeat. addLiveInfos and updateLiveInfo take entries out of it
     * again, and updateLiveInfo searches it when a uid is missing from liveInfoSet.
     */
    private val removeCacheSet: MutableSet<LiveInfo>
    private var multiMediaViewProxy: MultiMediaViewProxy
    /**
     * Registered with ThunderManager in the constructor and unregistered in reset, so an instance
     * that is never reset stays registered.
     */
    private var videoInfoDispatcher: VideoInfoDispatcher = VideoInfoDispatcher()
    private var audioEnabled: Boolean
    private var videoEnabled: Boolean
    /**
     * Starts as Stopped. innerStartPlay sets Connecting when it has entries, innerStopPlay sets
     * Stopped, and engine messages 100, 101 and 102 set Connecting, Playing and Stopped. The flag
     * setters re-subscribe only while this is not Stopped.
     */
    private var playState: ILivePlayer.PlayState
    private var atomicCounter = AtomicInteger(0)
    /**
     * Stays null until setRequestUpdateSeat is called. Until then requestUpdateSeat only logs, and
     * new uids get no seat, so innerStartPlay subscribes them but sends no start or stop callback.
     */
    private var seatRequestHandler: SeatRequestHandler? = null

    /**
     * Created lazily on the first initPlayer call and kept after doReset, so the same instance is
     * registered again on the next initPlayer.
     */
    private var messageListener: PlayerMessageCenter.MessageListener? = null

    companion object {
        private const val TAG = "MultiLivePlayer"
    }

    constructor(
        videoPositions: List<VideoPosition>,
        ylkLive: YLKLive
    ) : this(videoPositions, null, null, ylkLive)

    constructor(
        videoPositions: List<VideoPosition>,
        bgPosition: VideoPosition?,
        ylkLive: YLKLive
    ) : this(videoPositions, bgPosition, null, ylkLive)

    /**
     * The two shorter constructors delegate here with nulls. maxCount is taken from the list size,
     * so four positions give maxCount 4. Both sets start empty and both flags start enabled.
     */
    constructor(
        videoPositions: List<VideoPosition>,
        bgPosition: VideoPosition? = null,
        bitmap: Bitmap? = null,
        ylkLive: YLKLive
    ) : super() {
        Logger.info(
            TAG,
            "construct: ${hashCode()}, videoPositionSize=${CollectionUtils.size(videoPositions)}"
        )
        this.maxCount = CollectionUtils.size(videoPositions)
        liveInfoSet = Collections.synchronizedSet(HashSet())
        removeCacheSet = Collections.synchronizedSet(HashSet())
        // The proxy receives the engine, the seat positions, the optional background position and
        // the optional bitmap.
        multiMediaViewProxy = MultiMediaViewProxy(ThunderManager.getInstance().engine, videoPositions, bgPosition , bitmap)
        ThunderManager.getInstance().addEventListener(videoInfoDispatcher)
        audioEnabled = true
        videoEnabled = true
        playState = ILivePlayer.PlayState.Stopped
    }

    fun updateMultiVideoBackground(bitmap: Bitmap, bgPosition: VideoPosition) {
        Logger.info(TAG, "updateMultiVideoBackground called${hashCode()}")
        multiMediaViewProxy.updateMultiVideoBackground(bitmap, bgPosition)
    }

    fun createMediaView(context: Context): View? {
        Logger.info(TAG, "createMediaView called${hashCode()}")
        return multiMediaViewProxy.createMediaView(context)
    }

    fun destroyMediaView() {
        Logger.info(TAG, "destroyMediaView:${hashCode()}")
        multiMediaViewProxy.destroyMediaView()
    }

    /**
     * Returns the synchronized set itself. Callers see later changes, and must lock on it while
     * iterating.
     */
    fun getLiveInfos(): Set<LiveInfo> = liveInfoSet

    /**
     * Returns 0 when the flag changes and 1 when it already had that value. While not Stopped,
     * innerStartPlay re-subscribes every entry with the new flag. For example, turning video off
     * while Connecting registers audio-only streams and sends onStreamStopped for each seated
     * entry. While Stopped, the flag only takes effect at the next start.
     */
    fun setVideoEnabled(videoEnabled: Boolean): Int {
        Logger.info(TAG, "setVideoEnabled:$videoEnabled")
        return if (this.videoEnabled != videoEnabled) {
            this.videoEnabled = videoEnabled
            if (playState != ILivePlayer.PlayState.Stopped) {
                innerStartPlay()
            }
            0
        } else {
            1
        }
    }

    /**
     * Same contract as setVideoEnabled. Because innerStartPlay chooses start or stop callbacks
     * from videoEnabled alone, toggling audio sends a stop callback to seated entries if video is
     * off, and otherwise sends a start only for seats that are not yet active.
     */
    fun setAudioEnabled(audioEnabled: Boolean): Int {
        Logger.info(TAG, "setAudioEnable:$audioEnabled")
        return if (this.audioEnabled != audioEnabled) {
            this.audioEnabled = audioEnabled
            if (playState != ILivePlayer.PlayState.Stopped) {
                innerStartPlay()
            }
            0
        } else {
            1
        }
    }

    fun getVideoScreenShot(): Bitmap? {
        return multiMediaViewProxy.getVideoScreenShot()
    }

    /**
     * 获取指定位置的截图
     */
    fun getVideoScreenShotBySeat(seat: Int): Bitmap? {
        return multiMediaViewProxy.getVideoScreenShotBySeat(seat)
    }

    fun setZOrderOnTop(onTop: Boolean) {
        Logger.info(TAG, "setZOrderOnTop called with: onTop = [" + onTop + "]")
        multiMediaViewProxy.setZOrderOnTop(onTop)
    }

    fun setZOrderMediaOverlay(isMediaOverlay: Boolean) {
        Logger.info(TAG, "setZOrderMediaOverlay called with: isMediaOverlay = [" + isMediaOverlay + "]")
        multiMediaViewProxy.setZOrderMediaOverlay(isMediaOverlay)
    }

    /**
     * 这里可以继续播放，需要判断是否在removeCacheSet里有相同的内容
     */
    fun addLiveInfos(liveInfos: Set<LiveInfo>?): Int {
        if (CollectionUtils.isEmpty(liveInfos)) {
            Logger.error(TAG, "addLiveInfos infoMap must not null")
            return 1002
        }

        for (liveInfo in HashSet(liveInfos)) {
            if (removeCacheSet.contains(liveInfo)) {
                Logger.info(TAG, "addLiveInfos() remove from RemoveCacheSet: = [$liveInfo]")
                removeCacheSet.remove(liveInfo)
            }
            liveInfoSet.add(liveInfo)
        }

        Logger.info(TAG, "addLiveInfos :${liveInfoSet}")
        createStreamInfoNotify(liveInfoSet)
        return startPlay()
    }

    /**
     * A seat whose userId is 0 counts as empty. When a LiveInfo with the seat's uid is found,
     * removal goes through the cache path, so the entry ends up in removeCacheSet. When none is
     * found, any leftover seat item is removed and 1004 is returned.
     */
    fun removeLiveInfoBySeat(seat: Int): Int {
        Logger.info(TAG,"removeLiveInfoBySeat() called with: seat = [$seat]")
        val saleSet = HashSet<LiveInfo>()
        val seatItem = multiMediaViewProxy.findSeatItemBySeatNo(seat)
        if (seatItem != null && seatItem.userId != 0L) {
            val findLiveInfo = findLiveInfo(liveInfoSet, seatItem.userId)
            if (findLiveInfo != null) {
                saleSet.add(findLiveInfo)
            }
        }
        return if (!CollectionUtils.isEmpty(saleSet)) {
            innerRemoveLiveInfos(saleSet, true)
        } else {
            Logger.error(TAG, "removeLiveInfoBySeat() called with: seat = [$seat], not found LiveInfo")
            if (seatItem != null) {
                Logger.warn(TAG, "removeLiveInfoBySeat() called with: remove seatItem =$seatItem")
                multiMediaViewProxy.removeSeatItemByUid(seatItem.userId)
            }
            1004
        }
    }

    /**
     * Returns 1 for null. An empty set reaches innerStopPlay and returns 1002. Removed entries are
     * also dropped from removeCacheSet, so updateLiveInfo can no longer find them.
     */
    fun removeLiveInfos(saleSet: Set<LiveInfo>?): Int {
        Logger.info(TAG, "removeLiveInfos:$saleSet")
        return if (saleSet !== null) {
            innerRemoveLiveInfos(saleSet, false)
        } else {
            1
        }
    }

    /**
     * Streams are stopped before the sets change, and the bookkeeping runs only when innerStopPlay
     * returns 0. That holds for any non-empty set, so entries that are unknown or have no stream
     * info are still dropped from the sets and their seats removed.
     */
    private fun innerRemoveLiveInfos(saleSet: Set<LiveInfo>, needCacheRemove: Boolean): Int {
        Logger.info(TAG, "innerRemoveLiveInfos() called with: saleSet = $saleSet, needCacheRemove =$needCacheRemove")
        val errorCode = innerStopPlay(saleSet)
        if (errorCode == 0) {
            for (liveInfo in saleSet) {
                // needCacheRemove decides whether a removed entry stays findable by updateLiveInfo
                // (true) or is forgotten (false).
                if (needCacheRemove) {
                    removeCacheSet.add(liveInfo)
                } else {
                    removeCacheSet.remove(liveInfo)
                }
                liveInfoSet.remove(liveInfo)
                multiMediaViewProxy.removeSeatItemByUid(liveInfo?.uid)
            }
            // Listeners are notified with the entries that remain, not with the removed ones.
            createStreamInfoNotify(liveInfoSet)
            Logger.info(TAG, "innerRemoveLiveInfos Success, RemoveCacheSet=$removeCacheSet")
        }
        return errorCode
    }

    /**
     * 用新的 liveInfo 替换旧的，取消订阅新 liveInfo 中已没有的音视频流，然后重新播放.
     */
    fun updateLiveInfo(info: LiveInfo?): Int {
        if (info === null) {
            Logger.error(TAG, "Can not update null object to LivePlayer")
            return 1
        }
        var findLiveInfo = findLiveInfo(liveInfoSet, info.uid)
        if (findLiveInfo == null) {
            Logger.info(TAG, "updateLiveInfo() can not found: uid =${info.uid} from mLiveInfoSet")
            findLiveInfo = findLiveInfo(removeCacheSet, info.uid)
            if (findLiveInfo == null) {
                Logger.info(TAG, "updateLiveInfo() can not found: uid =${info.uid} from mRemoveCacheSet")
                return 1004
            }
        }
        Logger.info(TAG, "updateLiveInfo() --------------------" + " \nfrom = [" + findLiveInfo +
                "] " + "\n to = [" + info + "]")
        // The swap-only path needs LiveInfo equality plus the same number of video and of audio
        // entries. For example, an equal entry whose audioSet grows from 1 to 2 goes to the
        // re-subscribe branch.
        return if (findLiveInfo == info &&
            CollectionUtils.size(findLiveInfo.videoSet) == CollectionUtils.size(info.videoSet) &&
            CollectionUtils.size(findLiveInfo.audioSet) == CollectionUtils.size(info.audioSet)
        ) {
            Logger.info(
                TAG, "updateLiveInfo old & new is same,"
            )
            removeCacheSet.remove(findLiveInfo)
            liveInfoSet.remove(findLiveInfo)
            liveInfoSet.add(info)
            createStreamInfoNotify(liveInfoSet)
            1
        } else {


            removeCacheSet.remove(findLiveInfo)
            liveInfoSet.remove(findLiveInfo)
            // When the new info has no video but the old one had, the old original stream's video
            // is unsubscribed and listeners get onStreamStopped with the old info.
            if (findLiveInfo.hasVideo() && !info.hasVideo()) {
                Logger.info(TAG, "updateLiveInfo() notify stop, UID=${findLiveInfo.uid}")
                // Held in a val so the anonymous listener action below captures the old entry.
                val stoppedLiveInfo = findLiveInfo
                val stream = getOriginalStream(stoppedLiveInfo)
                if (stream !== null) {
                    Logger.info(TAG, "updateLiveInfo() unRegisterVideoStream $stream")
                    multiMediaViewProxy.unRegisterStream(stream, false, true) // 取消订阅视频流
                }
                forEachStateListener(object : CollectionUtil.Action {
                    fun notifyStopped(ilst: ILivePlayer.PlayerEventListener) {
                        ilst.onStreamStopped(this@MultiLivePlayer, stoppedLiveInfo, getOriginalStream(stoppedLiveInfo))
                    }

                    override fun perform(any: Any?) {
                        notifyStopped(any as ILivePlayer.PlayerEventListener)
                    }
                })
            }
            // The audio counterpart sends no listener callback. It only unsubscribes, with the
            // argument order given in the existing comment.
            if (findLiveInfo.hasAudio() && !info.hasAudio()) {
                val stream = getOriginalStream(findLiveInfo)
                if (stream != null) {
                    Logger.info(TAG, "updateLiveInfo() unRegisterAudioStream $stream")
                    multiMediaViewProxy.unRegisterStream(stream, true, false) // 取消订阅音频流
                }
            }
            // The new info replaces the old one, and innerStartPlay re-subscribes every entry, not
            // only this uid.
            liveInfoSet.add(info)
            createStreamInfoNotify(liveInfoSet)
            return this.innerStartPlay()
        }
    }

    /**
     * These four seat and uid audio controls go straight to the proxy and do not touch
     * audioEnabled or the sets.
     */
    fun stopAudioBySeat(seat: Int) {
        multiMediaViewProxy.stopAudioBySeat(seat)
    }

    fun startAudioBySeat(seat: Int) {
        multiMediaViewProxy.startAudioBySeat(seat)
    }

    fun stopAudioByUid(uid: String) {
        multiMediaViewProxy.stopAudioByUid(uid)
    }

    fun startAudioByUid(uid: String) {
        multiMediaViewProxy.startAudioByUid(uid)
    }

    /**
     * Each pair is (uid, seat) and is applied in list order through updateSeat.
     */
    fun updateSeats(positions: List<Pair<Long, Int>>) {
       for (pair in positions){
           updateSeat(pair.first, pair.second)
       }
    }

    fun updateSeat(uid: Long, seat: Int) {
        Logger.info(TAG, "updateSeat() called with: uid = [" + uid + "], seat = [" + seat + "]")
        innerUpdateSeat(uid, seat)
    }

    /**
     * Skips a negative seat or uid. Otherwise it gets or creates the seat item and links it only
     * when the item's seatIdx is non-negative.
     */
    private fun innerUpdateSeat(uid: Long, seat: Int) {
        Logger.info(
            TAG,
            "innerUpdateSeat() called with: uid = [" + uid + "], seat = [" + seat + "], maxCount = " + maxCount
        )
        if (seat >= 0 && uid >= 0) {
            val seatItem = multiMediaViewProxy.createSeatIfNotExists(uid, seat)
            if (seatItem.seatIdx >= 0) {
                multiMediaViewProxy.linkSeatItem(seatItem)
            }
        }
    }

    /**
     * Passing null turns off seat lookup in requestUpdateSeat.
     */
    fun setRequestUpdateSeat(requestUpdateSeatHandler: SeatRequestHandler?) {
        Logger.info(TAG, "setRequestUpdateSeat() called")
        this.seatRequestHandler = requestUpdateSeatHandler
    }

    /**
     * The same reporter goes to the size-change dispatcher and to the proxy. Passing null clears
     * the dispatcher's reporter.
     */
    fun setVideoInfoCallback(callback: StatReporter?) {
        Logger.info(TAG, "setVideoInfoCallback called with: callback = [" + callback + "]")
        videoInfoDispatcher.setStatReporter(callback)
        multiMediaViewProxy.setVideoCallback(callback)
    }

    /**
     * 这个播放是针对原始流的播放.
     */
    fun startPlay(): Int {
        Logger.info(TAG, "startPlay:${hashCode()}")
        return innerStartPlay()
    }

    /**
     * Holds the lock on liveInfoSet for the whole loop. For each entry with streams it makes sure
     * a seat exists, re-subscribes the original stream with the current flags, and then, for
     * seated entries only, sends a start or stop callback. The state becomes Connecting only when
     * the set is non-empty, and the result is 0 in every case.
     */
    private fun innerStartPlay(): Int {
        Logger.info(TAG, "innerStartPlay:${hashCode()}")
        synchronized(liveInfoSet) {
            if (!CollectionUtils.isEmpty(liveInfoSet)) {
                for (liveInfoEntry in liveInfoSet) {
                    if (liveInfoEntry != null && !CollectionUtils.isEmpty(liveInfoEntry.streamInfoList)) {
                        requestUpdateSeat(liveInfoEntry.uid)
                        // tarStreamInfo is the copy that was registered, holding only the enabled
                        // parts, and it is what the callbacks receive.
                        val tarStreamInfo = subscribeStream(getOriginalStream(liveInfoEntry), audioEnabled, videoEnabled)
                        val seatItem = multiMediaViewProxy.findSeatItemByUid(liveInfoEntry.uid)
                        if (seatItem != null) {
                            if (videoEnabled) {
                                // Start is sent only on the change to active, so re-subscribing an
                                // already active seat, for example after an audio toggle, does not
                                // repeat onStreamStarted.
                                if (seatItem.status != SeatItem.activeStatus) {
                                    seatItem.status = SeatItem.activeStatus
                                    Logger.info(
                                        TAG,
                                        "innerStartPlay postEvent onStart enableVideo: $videoEnabled ; " +
                                                "seatItem : $seatItem ;" +
                                                "liveInfoEntry : $liveInfoEntry ; " +
                                                "tarStreamInfo: $tarStreamInfo "
                                    )
                                    forEachStateListener(
                                        StreamStartNotifier(
                                            liveInfoEntry,
                                            tarStreamInfo,
                                            this
                                        )
                                    )
                                }
                            } else {
                                Logger.info(
                                    TAG,
                                    "innerStartPlay postEvent onStop enableVideo: $videoEnabled ; seatItem : $seatItem " +
                                            "liveInfoEntry : $liveInfoEntry ; tarStreamInfo: $tarStreamInfo "
                                )
                                // This path has no status guard, so each call with video disabled
                                // repeats onStreamStopped for every seated entry.
                                forEachStateListener(StreamStopNotifier(liveInfoEntry, tarStreamInfo, this))
                            }
                        }
                    } else {
                        Logger.error(TAG, "innerStartPlay current stream is nil:${liveInfoEntry}")
                    }
                }
                playState = ILivePlayer.PlayState.Connecting
            }
        }
        return 0
    }

    /**
     * Returns 1002 when nothing is playing. Otherwise it unsubscribes everything and then empties
     * liveInfoSet through its iterator, dropping each entry from removeCacheSet and removing its
     * seat.
     */
    fun stopPlay(): Int {
        Logger.info(TAG, "stopPlay execute:${hashCode()}")
        val errorCode = innerStopPlay(this.liveInfoSet)
        if (errorCode == 0) {
            val iterator = liveInfoSet.iterator()
            while (iterator.hasNext()) {
                val liveInfo = iterator.next()
                removeCacheSet.remove(liveInfo)
                multiMediaViewProxy.removeSeatItemByUid(liveInfo?.uid)
                iterator.remove()
            }
            Logger.info(TAG, "remove all Success")
        }
        return errorCode
    }

    /**
     * Iterates a copy of the argument. Entries without stream info are logged and entries not in
     * liveInfoSet are skipped; each other entry has all its streams unregistered and listeners get
     * onStreamStopped. Returns 1002 only for an empty input and 0 otherwise, even when nothing was
     * actually stopped.
     */
    private fun innerStopPlay(saleSet: Set<LiveInfo>): Int {
        Logger.info(TAG, "stopPlay : ${hashCode()}")
        val liveInfoSetTmp = HashSet(saleSet)
        if (CollectionUtils.isEmpty(liveInfoSetTmp)) {
            Logger.error(TAG, "stopPlayer infoMap must not null")
            return 1002
        }

        for (liveInfo in liveInfoSetTmp) {
            if (CollectionUtils.isEmpty(liveInfo?.streamInfoList)) {
                Logger.error(TAG, "stopPlay current stream is nil:${liveInfo}")
            } else if (!liveInfoSet.contains(liveInfo)) {
                Logger.warn(TAG, "stopPlay liveInfo not found uid:${liveInfo?.uid}")
            } else {
                val stream = getOriginalStream(liveInfo)
                if (stream != null) {
                    multiMediaViewProxy.unRegisterAllStream(stream)
                    // The player-wide state becomes Stopped as soon as any one entry is stopped,
                    // including during a partial removal.
                    playState = ILivePlayer.PlayState.Stopped
                    val streamLocal = stream
                    forEachStateListener(object : CollectionUtil.Action {
                        fun notifyStopped(ilst: ILivePlayer.PlayerEventListener) {
                            ilst.onStreamStopped(this@MultiLivePlayer, liveInfo, streamLocal)
                        }

                        override fun perform(any: Any?) {
                            notifyStopped(any as ILivePlayer.PlayerEventListener)
                        }
                    })
                }
            }
        }
        return 0
    }

    /**
     * Unregisters every entry's original stream, clears liveInfoSet, releases the proxy and
     * detaches the dispatcher from ThunderManager. It sends no listener callbacks and leaves
     * removeCacheSet as it is.
     */
    override fun reset() {
        Logger.info(TAG, "release:${hashCode()}")
        super.reset()
        for (liveInfo in liveInfoSet) {
            var stream: StreamInfo? = null
            if (!CollectionUtils.isEmpty(liveInfo?.streamInfoList)) {
                stream = getOriginalStream(liveInfo)
            }
            if (stream != null) {
                multiMediaViewProxy.unRegisterAllStream(stream)
            }
        }
        liveInfoSet.clear()
        multiMediaViewProxy.release()
        ThunderManager.getInstance().removeEventListener(videoInfoDispatcher)
    }

    /**
     * The handler is asked only when the uid has no seat yet, so an existing seat is never
     * re-requested. A negative answer is then ignored by innerUpdateSeat.
     */
    private fun requestUpdateSeat(uid: Long) {
        if (this.seatRequestHandler == null) {
            Logger.error(TAG, "requestUpdateSeat call, mRequestUpdateSeatHandler must not be null.")
        } else {
            if (multiMediaViewProxy.findSeatItemByUid(uid) == null) {
                val seat = seatRequestHandler!!.getSeatByUid(uid)
                Logger.info(TAG, "requestUpdateSeat getSeatByUid, uid=$uid,seat=$seat")
                innerUpdateSeat(uid, seat)
            }
        }
    }

    /**
     * Unregisters the stream, then registers a new StreamInfo holding only the enabled parts with
     * the same type. For example, audio enabled and video disabled give StreamInfo(null, audio,
     * type). Returns that new object, or null when the input is null.
     */
    private fun subscribeStream(streamInfo: StreamInfo?, enableAudio: Boolean, enableVideo: Boolean): StreamInfo? {
        return if (streamInfo !== null) {
            multiMediaViewProxy.unRegisterStream(streamInfo, enableVideo, enableAudio)
            val audioInfo = if (enableAudio) streamInfo.audio else null
            val videoInfo = if (enableVideo) streamInfo.video else null
            val streamTmp = StreamInfo(videoInfo, audioInfo, streamInfo.type)
            multiMediaViewProxy.registerStream(streamTmp)
            Logger.info(TAG, "subscribe, enableAudio:$enableAudio, enableVideo:$enableVideo")
            streamTmp
        } else {
            Logger.error(TAG, "subscribe streamInfo = null")
            null
        }
    }

    /**
     * Engine messages carry uids as strings, so the long uid is compared as text: 123L matches
     * "123". The first match is returned, under the set lock.
     */
    fun findLiveInfoByUid(uid: String?): LiveInfo? {
        if (uid == null) return null
        synchronized(liveInfoSet) {
            for (liveInfo in liveInfoSet) {
                if (TextUtils.equals(java.lang.String.valueOf(liveInfo?.uid), uid)) {
                    return liveInfo
                }
            }
        }
        return null
    }

    /**
     * Action passed to forEachStateListener. Each element is cast to PlayerEventListener and
     * receives onStreamStarted with the stream that was just registered.
     */
    private class StreamStartNotifier(
        private val info: LiveInfo,
        private val streamInfo: StreamInfo?,
        private val outer: MultiLivePlayer
    ) : CollectionUtil.Action {
        override fun perform(any: Any?) {
            notifyStart(any as ILivePlayer.PlayerEventListener)
        }

        fun notifyStart(ilst: ILivePlayer.PlayerEventListener) {
            ilst.onStreamStarted(outer, info, streamInfo)
        }
    }

    /**
     * Stop counterpart of StreamStartNotifier, used when innerStartPlay runs with video disabled.
     */
    private class StreamStopNotifier(
        private val info: LiveInfo,
        private val streamInfo: StreamInfo?,
        private val outer: MultiLivePlayer
    ) : CollectionUtil.Action {
        override fun perform(any: Any?) {
            notifyStop(any as ILivePlayer.PlayerEventListener)
        }

        fun notifyStop(ilst: ILivePlayer.PlayerEventListener) {
            ilst.onStreamStopped(outer, info, streamInfo)
        }
    }

    /**
     * Called with the whole set after each change. For each entry, every media listener gets
     * onStreamRetry with the entry's original stream, or with null when the entry has no stream
     * info.
     */
    private fun createStreamInfoNotify(set: Set<LiveInfo?>) {
        for (liveInfo in set) {
            val streamInfo = if (CollectionUtils.isEmpty(liveInfo?.streamInfoList)) null else getOriginalStream(liveInfo)
            Logger.info(TAG, "createStreamInfoNotify() called with: streamInfo --> [$streamInfo]")
            forEachMediaListener(object : CollectionUtil.Action {
                override fun perform(any: Any?) {
                    notifyStreamInfo(any as ILivePlayer.StreamRetryListener)
                }

                fun notifyStreamInfo(handler: ILivePlayer.StreamRetryListener) {
                    handler.onStreamRetry(this@MultiLivePlayer, liveInfo, streamInfo)
                }
            })
        }
    }

    /**
     * Picks the first stream whose type is 0. Failing that, it falls back to the first element.
     * The start, stop, reset and notify paths check that streamInfoList is non-empty before
     * calling it, since the fallback index needs at least one element.
     */
    private fun getOriginalStream(info: LiveInfo?): StreamInfo? {
        if (info == null) {
            return null
        }
        for (streamInfo in info.streamInfoList) {
            if (streamInfo.type == 0) {
                return streamInfo
            }
        }
        Logger.warn(TAG, "getOriginalStream() had not found originStream: liveInfo = [$info]")
        // 默认取第一个
        return info.streamInfoList[0]
    }

    /**
     * Linear scan that returns the first entry with the uid, or null. The caller chooses which set
     * to search.
     */
    private fun findLiveInfo(liveInfos: Set<LiveInfo>, uid: Long): LiveInfo? {
        for (liveInfo in liveInfos) {
            if (liveInfo != null && liveInfo.uid == uid) {
                return liveInfo
            }
        }
        return null
    }

    /**
     * Only video streams are compared, so an entry with only audio never matches.
     */
    fun findLiveInfoByStreamName(streamName: String): LiveInfo? {
        for (liveInfo in liveInfoSet) {
            if (liveInfo == null) continue
            for (streamInfo in liveInfo.streamInfoList) {
                if (streamInfo.video != null && streamInfo.video.streamName == streamName) {
                    return liveInfo
                }
            }
        }
        return null
    }

    /**
     * Matches the seat's userId against each entry's uid. A seat with userId 0 matches only an
     * entry whose uid is 0.
     */
    fun findLiveInfoBySeatItem(seatItem: SeatItem): LiveInfo? {
        for (liveInfo in liveInfoSet) {
            if (liveInfo != null && liveInfo.uid == seatItem.userId) {
                return liveInfo
            }
        }
        return null
    }

    /**
     * Only unregisters the message listener. The object is kept for the next initPlayer.
     */
    override fun doReset() {
        Logger.info(TAG, "unSetupMessageHandle: $messageListener")
        PlayerMessageCenter.INSTANCE.unRegister(messageListener)
    }

    /**
     * Returns true whatever playState or the sets hold.
     */
    override fun isActive(): Boolean {
        return true
    }

    /**
     * The listener is built once, but it is registered on every call.
     */
    override fun initPlayer() {
        if (null == messageListener) {
            messageListener = object : PlayerMessageCenter.MessageListener {
                override fun getChannel(): Channel? {
                    // Yields null when live is not set.
                    return this@MultiLivePlayer.live?.channel
                }

                override fun onMessage(message: PlayerMessage) {
                    // Dispatch by message code: 200 and 201 go to rate listeners, 100, 101 and 102
                    // update playState and go to state listeners, and 300, 301, 302, 307 and 308
                    // go to info listeners. Any other code is ignored. Except for 200 and 201, a
                    // message is dropped when its uid matches no entry in liveInfoSet.
                    when (message.what) {
                        // 观测信息上报
                        200 -> {
                            forEachRateListener(object : CollectionUtil.Action {
                                override fun perform(any: Any?) {
                                    notifyViewerStat(any as ILivePlayer.StreamStateListener)
                                }

                                private fun notifyViewerStat(handler: ILivePlayer.StreamStateListener) {
                                    handler.onPlayerEvent(
                                        this@MultiLivePlayer,
                                        message.obj as PlayerInfos.VideoViewerStatInfo
                                    )
                                }
                            })
                        }
                        // 视频流的SEI数据通知
                        201 -> {
                            forEachRateListener(object : CollectionUtil.Action {
                                override fun perform(any: Any?) {
                                    notifySeiData(any as ILivePlayer.StreamStateListener)
                                }

                                private fun notifySeiData(handler: ILivePlayer.StreamStateListener) {
                                    val seiData = message.obj as PlayerInfos.LiveStreamSeiData
                                    // info may be null here, because SEI data is forwarded even
                                    // for uids that have no entry.
                                    val info: LiveInfo? = findLiveInfoByUid(seiData.uid)
                                    handler.onStreamStateEvent(this@MultiLivePlayer, info, seiData)
                                }
                            })
                        }

                        307 -> {
                            val fpsInfo = message.obj as PlayerInfos.FpsInfo
                            val liveInfo: LiveInfo? = findLiveInfoByUid(fpsInfo.uid)
                            if (null != liveInfo) {
                                forEachInfoListener(object : CollectionUtil.Action {
                                    override fun perform(any: Any?) {
                                        notifyError(any as ILivePlayer.PlayerListener)
                                    }

                                    // Code 307 carries FpsInfo and is delivered through onError.
                                    fun notifyError(handler: ILivePlayer.PlayerListener) {
                                        handler.onError(this@MultiLivePlayer, liveInfo, fpsInfo)
                                    }
                                })
                            }
                        }
                        308 -> {
                            val bitRateInfo = message.obj as PlayerInfos.BitRateInfo
                            val liveInfo: LiveInfo? = findLiveInfoByUid(bitRateInfo.uid)
                            if (null != liveInfo) {
                                forEachInfoListener(object : CollectionUtil.Action {
                                    override fun perform(any: Any?) {
                                        notifyBufferState(any as ILivePlayer.PlayerListener)
                                    }

                                    // Code 308 carries BitRateInfo and is delivered through
                                    // onBufferState.
                                    fun notifyBufferState(handler: ILivePlayer.PlayerListener) {
                                        handler.onBufferState(this@MultiLivePlayer, liveInfo, bitRateInfo)
                                    }
                                })
                            }
                        }
                        // 视频开始播放
                        100 -> {
                            // playState changes before the uid lookup, so a message for an unknown
                            // uid still moves the state.
                            playState = ILivePlayer.PlayState.Connecting
                            val status = message.obj as PlayerInfos.VideoStreamStatus
                            val liveInfo: LiveInfo? = findLiveInfoByUid(status.uid)
                            if (null != liveInfo) {
                                forEachStateListener(object : CollectionUtil.Action {
                                    override fun perform(any: Any?) {
                                        notifyVideoStart(any as ILivePlayer.PlayerEventListener)
                                    }

                                    fun notifyVideoStart(handler: ILivePlayer.PlayerEventListener) {
                                        Logger.info(TAG, "setupMessageHandle onVideoStart [$liveInfo]")
                                        handler.onStreamStarted(
                                            this@MultiLivePlayer,
                                            liveInfo,
                                            getOriginalStream(liveInfo)
                                        )
                                    }
                                })
                            }
                        }
                        // 视频正常播放
                        101 -> {
                            playState = ILivePlayer.PlayState.Playing
                            val status = message.obj as PlayerInfos.VideoStreamStatus
                            val liveInfo: LiveInfo? = findLiveInfoByUid(status.uid)
                            if (null != liveInfo) {
                                forEachStateListener(object : CollectionUtil.Action {
                                    override fun perform(any: Any?) {
                                        notifyVideoPlaying(any as ILivePlayer.PlayerEventListener)
                                    }

                                    fun notifyVideoPlaying(handler: ILivePlayer.PlayerEventListener) {
                                        // Runs inside the per-listener call, so the seat becomes
                                        // active once for each listener, and not at all when no
                                        // state listener is registered.
                                        val seatItem = multiMediaViewProxy.findSeatItemByUid(liveInfo.uid)
                                        if (seatItem != null) {
                                            seatItem.status = SeatItem.activeStatus
                                        }
                                        Logger.info(TAG, "setupMessageHandle onVideoPlaying [seatItem: $seatItem]")
                                        handler.onStreamPrepared(
                                            this@MultiLivePlayer,
                                            liveInfo,
                                            getOriginalStream(liveInfo)
                                        )
                                    }
                                })
                            }
                        }
                        // 视频播放结束
                        102 -> {
                            playState = ILivePlayer.PlayState.Stopped
                            val status = message.obj as PlayerInfos.VideoStreamStatus
                            val liveInfo: LiveInfo? = findLiveInfoByUid(status.uid)
                            if (null != liveInfo) {
                                forEachStateListener(object : CollectionUtil.Action {
                                    override fun perform(any: Any?) {
                                        notifyVideoStop(any as ILivePlayer.PlayerEventListener)
                                    }

                                    fun notifyVideoStop(handler: ILivePlayer.PlayerEventListener) {
                                        // Marking the seat idle lets the next innerStartPlay with
                                        // video enabled send onStreamStarted again, since that
                                        // path sends start only for seats that are not active.
                                        val seatItem = multiMediaViewProxy.findSeatItemByUid(liveInfo.uid)
                                        if (seatItem != null) {
                                            seatItem.status = SeatItem.idleStatus
                                        }
                                        Logger.info(TAG, "setupMessageHandle onVideoStop [seatItem: $seatItem]")
                                        handler.onStreamStopped(
                                            this@MultiLivePlayer,
                                            liveInfo,
                                            getOriginalStream(liveInfo)
                                        )
                                    }
                                })
                            }
                        }
                        300 -> {
                            val firstFrame = message.obj as PlayerInfos.FirstFrameSeeInfo
                            val liveInfo: LiveInfo? = findLiveInfoByUid(firstFrame.uid)
                            if (null != liveInfo) {
                                forEachInfoListener(object : CollectionUtil.Action {
                                    override fun perform(any: Any?) {
                                        notifyStateChanged(any as ILivePlayer.PlayerListener)
                                    }

                                    // Code 300 carries FirstFrameSeeInfo and is delivered through
                                    // onStateChanged.
                                    fun notifyStateChanged(handler: ILivePlayer.PlayerListener) {
                                        handler.onStateChanged(this@MultiLivePlayer, liveInfo, firstFrame)
                                    }
                                })
                            }
                        }
                        301 -> {
                            val decoderInfo = message.obj as PlayerInfos.VideoDecoderInfo
                            val liveInfo: LiveInfo? = findLiveInfoByUid(decoderInfo.uid)
                            if (null != liveInfo) {
                                forEachInfoListener(object : CollectionUtil.Action {
                                    override fun perform(any: Any?) {
                                        notifyVideoSizeChanged(any as ILivePlayer.PlayerListener)
                                    }

                                    // Code 301 carries VideoDecoderInfo and is delivered through
                                    // onVideoSizeChanged2.
                                    fun notifyVideoSizeChanged(handler: ILivePlayer.PlayerListener) {
                                        handler.onVideoSizeChanged2(this@MultiLivePlayer, liveInfo, decoderInfo)
                                    }
                                })
                            }
                        }
                        302 -> {
                            val videoSizeInfo =
                                message.obj as PlayerInfos.VideoSizeInfo
                            val liveInfo: LiveInfo? =
                                findLiveInfoByUid(videoSizeInfo.uid)
                            if (null != liveInfo) {
                                forEachInfoListener(object : CollectionUtil.Action {
                                    override fun perform(any: Any?) {
                                        notifyFirstFrame(any as ILivePlayer.PlayerListener)
                                    }

                                    // Code 302 carries VideoSizeInfo and is delivered through
                                    // onFirstFrame.
                                    fun notifyFirstFrame(handler: ILivePlayer.PlayerListener) {
                                        handler.onFirstFrame(this@MultiLivePlayer, liveInfo, videoSizeInfo)
                                    }
                                })
                            }
                        }
                    }
                }

                // Every message is accepted, so each code from the center reaches the dispatch
                // above.
                override fun accepts(message: PlayerMessage): Boolean {
                    return true
                }
            }
        }
        Logger.info(TAG, "setupMessageHandle: $messageListener")
        // Registers on each initPlayer call, even when the listener already existed.
        PlayerMessageCenter.INSTANCE.register(messageListener)
    }




    /**
     * 把远端视频尺寸变化转发给 StatReporter.
     */
    class VideoInfoDispatcher : ThunderEventListener() {

        /**
         * Set through setVideoInfoCallback. While it is null, size changes are only passed to the
         * base listener.
         */
        private var statReporter: StatReporter? = null

        /**
         * Forwards uid, videoId and type to reportIntPair after calling the base handler. The
         * parameter named width is not forwarded.
         */
        override fun onRemoteVideoSizeChanged(uid: String, videoId: Int, type: Int, width: Int) {
            super.onRemoteVideoSizeChanged(uid, videoId, type, width)
            statReporter?.reportIntPair(uid, videoId, type)
        }

        fun setStatReporter(statReporter: StatReporter?) {
            this.statReporter = statReporter
        }

    }

    /**
     * Queried by requestUpdateSeat only for uids that have no seat yet. A negative answer is
     * dropped by innerUpdateSeat, which leaves that uid without a seat.
     */
    interface SeatRequestHandler {
        /**
         * must returns seatIdx.(>=0)
         */
        fun getSeatByUid(uid: Long): Int
    }

}

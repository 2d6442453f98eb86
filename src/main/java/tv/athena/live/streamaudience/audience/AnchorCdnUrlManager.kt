/*
 * Hands CDN playback URLs to a client in the anchor role. Once a callback is attached, it listens
 * to the audience's viewer LiveInfo changes and picks a StreamInfo by line stream key, preferred
 * video gear or first stream. It asks StreamLineRepo to fetch a CDN line for that stream and
 * passes the line's URL to the callback. URLs returned by fetches and stage changes are forwarded
 * only when the stream's stage string beats the value kept in lastStage or lastAudioStage. Errors
 * fall back to the repo's backup lines, matched to the live streams by stream key.
 * attachCdnUrlCallback must run first, and release undoes its registrations and resets the stage
 * state.
 */
package tv.athena.live.streamaudience.audience

import java.util.Comparator
import tv.athena.live.streamaudience.AudienceProvider
import tv.athena.live.streamaudience.LiveAudience
import tv.athena.live.streamaudience.audience.play.cdn.StageChangeManager
import tv.athena.live.streamaudience.audience.services.QueryGearLineOperation
import tv.athena.live.streamaudience.audience.streamline.StageLine
import tv.athena.live.streamaudience.audience.streamline.StreamLineRepo
import tv.athena.live.streamaudience.model.LiveInfo
import tv.athena.live.streamaudience.model.StreamInfo
import tv.athena.live.streamaudience.model.StreamLineInfo
import tv.athena.live.streamaudience.model.VideoGearInfo
import tv.athena.live.streambase.YLKLive
import tv.athena.live.streambase.log.Logger
import tv.athena.live.streambase.model.ClientRole

/**
 *<p>
 *   本类内部实现后端线路，URL获取，以及线路，URL的管理。仅供主播角色获取CDN URL
 *</p>
 */
/**
 * Constructor.
 *
 * @param audience LiveAudience: 提供流信息管理和信息同步通知
 * @param ylkLive  YLKLive: 提供角色、档位偏好以及线路持有类
 */
class AnchorCdnUrlManager(private val audience: LiveAudience, private val ylkLive: YLKLive)
    : StreamLineRepo.BackupLineListener {
    private val tag: String = "aum==AnchorCdnUrlManager"

    /**
     * Last line number used, starting at -1; it is passed into every fetchCdnUrl and stage-change
     * request and is overwritten whenever a URL is handed out from a fetch or stage result.
     */
    private var lineNum: Int = -1
    /**
     * Baseline for video stages, compared as strings. A result is forwarded only if its stage is
     * lexicographically greater, so from "0" a stage of "1" passes and a repeated "1" does not.
     */
    private var lastStage = "0"
    /**
     * Same gate as lastStage, but for results whose StreamInfo has no video.
     */
    private var lastAudioStage = "0"

    /**
     * 提供URL的回调
     */
    private var cdnUrlCallback: CdnUrlCallback? = null

    /**
     * 线路持有类
     */
    private val streamLineRepo: StreamLineRepo?
        get() = AudienceProvider.getStreamLineRepo(ylkLive)

    /**
     * 监听LiveInfo变化回调
     */
    private var liveInfoListener: EmptyAudienceListener? = null
    /**
     * True while a URL query is under way. LiveInfo add and change events then only report the set
     * to the repo instead of starting another query. It is cleared on an empty input set and in
     * release.
     */
    private var queryPending = false

    /**
     * 设置提供URL的回调.
     *
     * @param callback URL回调
     */
    fun attachCdnUrlCallback(callback: CdnUrlCallback?) {
        // Only the anchor role is served; for other roles the callback is not stored and no
        // listener is registered.
        if (ylkLive.clientRole != ClientRole.Anchor) {
            Logger.warn(tag, "setCdnUrlCallback: role is ${ylkLive.clientRole}, ignore")
            return
        }
        cdnUrlCallback = callback
        // A null callback is stored but registers nothing. A non-null one first removes any
        // earlier listener so that a repeated attach does not leave two handlers firing.
        if (cdnUrlCallback != null) {
            liveInfoListener?.let {
                audience.removeEventHandler(it)
            }
            liveInfoListener = object : EmptyAudienceListener() {
                override fun onLiveInfoAdded(liveInfos: MutableSet<LiveInfo>) {
                    super.onLiveInfoAdded(liveInfos)
                    // While a query is pending, the new set is only forwarded to the repo;
                    // otherwise a fresh query starts from the current viewer LiveInfos.
                    if (queryPending) {
                        // if is waiting for queryCdnUrl;
                        reportViewerLiveInfos()
                    } else {
                        queryCdnUrlByLiveInfo(audience.getViewerLiveInfos())
                    }
                }

                override fun onLiveInfoRemoved(liveInfos: MutableSet<LiveInfo>) {
                    super.onLiveInfoRemoved(liveInfos)
                    // Removal never starts a query; the repo just receives the reduced set.
                    reportViewerLiveInfos()
                }

                override fun onLiveInfoChanged(oldLiveInfos: MutableSet<LiveInfo>, newLiveInfos: MutableSet<LiveInfo>) {
                    super.onLiveInfoChanged(oldLiveInfos, newLiveInfos)
                    if (queryPending) {
                        reportViewerLiveInfos()
                    } else {
                        queryCdnUrlByLiveInfo(audience.getViewerLiveInfos())
                    }
                }
            }
            audience.addEventHandler(liveInfoListener)
            // Registers this class so that the repo's onLineSwitchNeeded calls reach the
            // stage-change handling below.
            streamLineRepo?.setBackupListener(this)
        }
    }

    /**
     * 查询CDN URL.
     *
     * @param streamLineInfo StreamLineInfo: 线路信息
     * @param liveInfoSet     Set<LiveInfo>: 流信息
     */
    fun onQueryStreamInfoCdnLine(streamLineInfo: StreamLineInfo?, liveInfoSet: Set<LiveInfo>?) {
        if (ylkLive.clientRole != ClientRole.Anchor) {
            Logger.warn(tag, "onQryStreamInfoCdnLine: role is ${ylkLive.clientRole}, ignore")
            return
        }
        if (cdnUrlCallback == null) {
            Logger.warn(tag, "onQryStreamInfoCdnLine: null callback")
            return
        }

        // A null or empty set ends any pending query and returns without fetching.
        if (liveInfoSet.isNullOrEmpty()) {
            Logger.warn(tag, "onQryStreamInfoCdnLine: empty viewerLiveInfoSet")
            queryPending = false
            return
        }
        queryPending = true

        // Only the first line carrying a URL is considered, and its stream key selects the
        // StreamInfo.
        val streamLine = streamLineInfo?.lineHasUrlList?.firstOrNull()
        val urlStreamKey = streamLine?.streamKey

        var hasFoundStreamInfo = false
        var hofStreamInfo: StreamInfo? = null
        // streamKey不为空时，按streamKey查找流
        if (urlStreamKey != null) {
            // Every LiveInfo is scanned, and a StreamInfo matches on either its video or audio
            // key. When several match, each one updates the repo and the last match is the one
            // fetched below.
            for (liveInfo in liveInfoSet) {
                val hasStreamKeyStreamInfo = liveInfo?.streamInfoList?.firstOrNull {
                    it.video?.streamKey == urlStreamKey || it.audio?.streamKey == urlStreamKey
                }
                if (hasStreamKeyStreamInfo != null) {
                    streamLineRepo?.updatePlayingStageAndStreamKey(null, -1, hasStreamKeyStreamInfo)
                    hasFoundStreamInfo = true
                    hofStreamInfo = hasStreamKeyStreamInfo
                }
            }
        }
        // With no key match, the fallback gear-based query runs. The URL check below still
        // happens, so a line that already has a URL is also reported.
        if (!hasFoundStreamInfo) {
            queryCdnUrlByLiveInfo(liveInfoSet)
        }
        val theUrlOfLine = streamLine?.url
        // A URL already present is delivered at once, without the stage gate. Otherwise a matched
        // stream gets a fetch whose result passes through handleFetchUrlResponse.
        if (streamLine != null && theUrlOfLine != null) {
            Logger.info(tag, "onQryStreamInfoCdnLine: hit url")
            lineNum = streamLine.lineNo
            cdnUrlCallback?.onUrlReady(theUrlOfLine)
        } else if (hofStreamInfo != null) {
            val matchedStreamInfo = hofStreamInfo
            streamLineRepo?.fetchCdnUrl(hofStreamInfo, lineNum, false,
                    object : QueryGearLineOperation.GearLineCallback {
                        override fun onGearLineResult(errorCode: Int, errorMessage: String?, streamLineInfo: StreamLineInfo?) {
                            Logger.info(tag, "onQryStreamInfoCdnLine: 2")
                            handleFetchUrlResponse(errorCode, matchedStreamInfo, errorMessage, streamLineInfo)
                        }
                    })
        } else {
            Logger.warn(tag, "onQryStreamInfoCdnLine no url and has not found streamInfo: streamLine:$streamLineInfo, liveInfoSet:$liveInfoSet")
        }
    }

    /**
     * 解绑线路监听和LiveInfo监听
     */
    fun release() {
        // Without a listener there is nothing registered to undo, so a second release is a no-op.
        if (liveInfoListener == null) {
            Logger.info(tag, "release ignore")
            return
        }
        Logger.info(tag, "release: ")
        streamLineRepo?.setBackupListener(null)
        liveInfoListener?.let {
            audience.removeEventHandler(it)
            liveInfoListener = null
        }
        // Resetting the stage baselines to "0" lets the first stage of a later session pass the
        // gate again.
        lastStage = "0"
        lastAudioStage = "0"
        queryPending = false
    }

    /**
     * 上报LiveInfo信息
     */
    private fun reportViewerLiveInfos() {
        // Null entries are dropped into a fresh set before the repo sees it.
        val viewerLiveInfos = audience.getViewerLiveInfos()
        val streamInfoSet = mutableSetOf<LiveInfo>()
        viewerLiveInfos?.filterNotNullTo(streamInfoSet)
        streamLineRepo?.onLiveInfoChange(streamInfoSet)
    }

    /**
     * 根据LiveInfo的流信息查询URL
     * 有视频时使用最符合偏好档位的流，没有视频时默认使用第一个流
     * @param liveInfoSet Set<LiveInfo>
     */
    private fun queryCdnUrlByLiveInfo(liveInfoSet: Set<LiveInfo>?) {
        // Only the first LiveInfo in the set is used, and set iteration order decides which one
        // that is.
        val firstLiveInfo = liveInfoSet?.firstOrNull()
        if (firstLiveInfo != null && firstLiveInfo.hasVideo()) {
            // The preferred gear is the client's remoteType. It picks a VideoGearInfo that serves
            // as the key into the map returned by streamsForCurrentProperties.
            val preferGearInfo = findBestMatch(firstLiveInfo.videoQuality, ylkLive.remoteType)
            val hasVideoStreamInfo = firstLiveInfo.streamsForCurrentProperties()
            val matchStreamInfo = if (preferGearInfo != null) hasVideoStreamInfo?.get(preferGearInfo) else null
            Logger.info(tag, "qryCdnUrlWithStreamInfo preferGear:" + ylkLive.remoteType)
            // The pending flag is set only on this video path; the branch without video leaves it
            // as it was.
            queryPending = true
            if (matchStreamInfo != null) {
                streamLineRepo?.updatePlayingStageAndStreamKey(null, -1, matchStreamInfo)
                streamLineRepo?.fetchCdnUrl(matchStreamInfo, lineNum, false,
                        object : QueryGearLineOperation.GearLineCallback {
                            override fun onGearLineResult(errorCode: Int, errorMessage: String?, streamLineInfo: StreamLineInfo?) {
                                Logger.info(tag, "qryCdnUrlWithStreamInfo: 0")
                                handleFetchUrlResponse(errorCode, matchStreamInfo, errorMessage, streamLineInfo)
                            }
                        })
            } else {
                Logger.warn(tag, "onQryStreamInfoCdnLine has not found streamInfo: liveInfoSet:" + firstLiveInfo)
            }
        } else {
            // Without video, the first StreamInfo of the first LiveInfo is fetched. A null set or
            // a null first LiveInfo does nothing.
            if (firstLiveInfo != null) {
                val firstStreamInfo = firstLiveInfo.streamInfoList.firstOrNull()
                if (firstStreamInfo != null) {
                    streamLineRepo?.updatePlayingStageAndStreamKey(null, -1, firstStreamInfo)
                    streamLineRepo?.fetchCdnUrl(firstStreamInfo, lineNum, false,
                            object : QueryGearLineOperation.GearLineCallback {
                                override fun onGearLineResult(errorCode: Int, errorMessage: String?, streamLineInfo: StreamLineInfo?) {
                                    Logger.info(tag, "qryCdnUrlWithStreamInfo: 1")
                                    handleFetchUrlResponse(errorCode, firstStreamInfo, errorMessage, streamLineInfo)
                                }
                            })
                } else {
                    Logger.warn(tag, "qryCdnUrlWithStreamInfo has not found streamInfo: liveInfoSet:" + firstLiveInfo)
                }
            }
        }
    }

    /**
     * 处理请求URL的结果
     * @param errorCode Int
     * @param matchStreamInfo StreamInfo?
     * @param errorMessage String?
     * @param streamLineInfo StreamLineInfo?
     */
    private fun handleFetchUrlResponse(errorCode: Int, matchStreamInfo: StreamInfo?, errorMessage: String?, streamLineInfo: StreamLineInfo?) {
        // Code 555 switches to backup lines. Codes 666 and 0 go through the stage gate, and any
        // other code is ignored.
        when (errorCode) {
            555 -> {
                useBackupLines()
            }
            666, 0 -> {
                val isVideo = matchStreamInfo?.video != null
                val streamLine = streamLineInfo?.lineHasUrlList?.firstOrNull()
                Logger.info(tag, "handleFetchUrlResponse: hasVideo:$isVideo, line:$streamLine, streamInfo:$matchStreamInfo")
                if (isVideo) {
                    Logger.info(tag, "handleFetchUrlResponse: lastStage:$lastStage, curStage:${matchStreamInfo?.video?.stage}")
                    // The URL is forwarded only when the stage strictly advances. lineNum becomes
                    // the line's lineNo, or -1 when no line came back, even if the URL turns out
                    // to be null.
                    if (matchStreamInfo?.video != null && matchStreamInfo.video.stage > lastStage) {
                        lastStage = matchStreamInfo.video.stage
                        // 需要通知SDK换URL播放
                        lineNum = streamLine?.lineNo ?: -1
                        Logger.info(tag, "handleFetchUrlResponse: line:$streamLine")
                        streamLine?.url?.let { url ->
                            cdnUrlCallback?.onUrlReady(url)
                        }
                    }
                } else {
                    Logger.info(tag, "handleFetchUrlResponse: lastRStage:$lastAudioStage, curStage:${matchStreamInfo?.audio?.stage}")
                    // Audio counterpart of the video gate, keyed on lastAudioStage.
                    if (matchStreamInfo?.audio != null && matchStreamInfo.audio.stage > lastAudioStage) {
                        lastAudioStage = matchStreamInfo.audio.stage
                        // 需要通知SDK换URL播放
                        lineNum = streamLine?.lineNo ?: -1
                        Logger.info(tag, "handleFetchUrlResponse: line:$streamLine")
                        streamLine?.url?.let { url ->
                            cdnUrlCallback?.onUrlReady(url)
                        }
                    }
                }
            }
        }
    }

    /**
     * 查找最匹配的倍率信息
     */
    private fun findBestMatch(candidates: List<VideoGearInfo>?, prefer: Int): VideoGearInfo? {
        Logger.info(tag, "findBestMatch candidates:$candidates, prefer:$prefer")
        if (candidates.isNullOrEmpty()) {
            return null
        }

        // Sorts a copy, so the caller's list keeps its order.
        val videoGearList = ArrayList(candidates)
        videoGearList.sortWith(GearComparator)
        var iChosen = videoGearList.size - 1
        // Walks down from the highest gear while that gear exceeds prefer, which leaves the
        // highest gear not above prefer. With gears [1,2,4] and prefer 3, gear 4 is skipped and
        // gear 2 is returned.
        for (i in iChosen downTo 0) {
            val videoGearInfo = videoGearList[i]
            if (prefer < videoGearInfo.gear) {
                iChosen--
            } else {
                break
            }
        }
        // Every gear above prefer drives the index to -1. With gears [1,2,4] and prefer 0, the
        // result is then gear 1.
        if (iChosen < 0) {
            // 所有请求清晰度版本都高于当前所有版本，则默认返回最小清晰版本
            iChosen = 0
        }
        return videoGearList[iChosen]
    }

    /**
     * 自动使用备用线路
     */
    private fun useBackupLines() {
        // The repo is read again on each access and may be null, in which case nothing happens.
        val backUpLine = streamLineRepo?.backUpStreamLineInfo

        val lineHasUrlList = backUpLine?.lineHasUrlList
        // 备用线路的streamKey和LiveInfo里面下发的流一致后，通知到业务SDK使用这个线路
        lineHasUrlList?.let { lineUrlList ->
            for (dyna in lineUrlList) {
                val lineStreamKey = dyna.streamKey
                // Lines with an empty key are skipped. For each remaining line, every LiveInfo
                // whose stream key matches reports that line's URL, so one call can fire the
                // callback several times. lineNum and the stage baselines are left unchanged.
                if (!lineStreamKey.isNullOrEmpty()) {
                    val viewerLiveInfos = audience.getViewerLiveInfos()
                    printStreamKeys(viewerLiveInfos, lineStreamKey)
                    viewerLiveInfos?.forEach {
                        val matchStreamInfo = it?.streamInfoList?.firstOrNull {
                            streamKeyOf(it) == lineStreamKey
                        }
                        if (matchStreamInfo != null) {
                            Logger.info(tag, "onStageReqUseBackUpLine find out backup line: $dyna, matchStreamInfo=$matchStreamInfo")
                            cdnUrlCallback?.onUrlReady(dyna.url)
                        }
                    }
                }
            }
        }
    }

    /**
     * The video key wins whenever video is present, even if that key is null, and the audio key is
     * never consulted in that case.
     */
    private fun streamKeyOf(streamInfo: StreamInfo): String? {
        return if (streamInfo.video != null) {
            streamInfo.video?.streamKey
        } else {
            streamInfo.audio?.streamKey
        }
    }

    /**
     * Logging only: it lists the live stream keys next to the backup key, showing video keys when
     * any exist and audio keys otherwise.
     */
    private fun printStreamKeys(viewerLiveInfos: Set<LiveInfo>?, lineStreamKey: String) {
        val videoStreamKeyList = mutableListOf<String>()
        val audioStreamKeyList = mutableListOf<String>()
        viewerLiveInfos?.forEach {
            it?.streamInfoList?.forEach {
                val videoKey = it?.video?.streamKey
                val audioKey = it?.audio?.streamKey
                if (videoKey != null) {
                    videoStreamKeyList.add(videoKey)
                }
                if (audioKey != null) {
                    audioStreamKeyList.add(audioKey)
                }
            }
        }
        val livingStreamKeyList = if (videoStreamKeyList.isNotEmpty()) videoStreamKeyList else audioStreamKeyList
        Logger.info(tag, "printStreamKeys: back line key:$lineStreamKey, streamKeyList:$livingStreamKeyList")
    }

    // ---------------------------切流-------------------------------

    /**
     * 线路阶段变化时，通过StageChangeManager按当前播放的流重新请求URL
     *
     * @param stageLine  StageLine
     * @param streamInfo StreamInfo
     */
    override fun onLineSwitchNeeded(stageLine: StageLine?, streamInfo: StreamInfo?) {
        Logger.info(tag, "onStageChange: lineStage:$stageLine, playingStreamInfo:$streamInfo")
        // A new StageChangeManager is built for each switch, using the current repo and lineNum.
        val stageChangeManager = StageChangeManager(streamLineRepo)
        val stageChangeListener = object : StageChangeManager.StageChangeListener {
            override fun onPlayLine(line: StreamLineInfo.Line, streamInfo: StreamInfo) {
                val hasVideo = streamInfo.video != null
                Logger.info(tag, "onStageReqSuccess: hasVideo:$hasVideo, line:$line, streamInfo:$streamInfo")
                if (hasVideo) {
                    Logger.info(tag, "onStageReqSuccess: lastStage:$lastStage, curStage:${streamInfo.video?.stage}")
                    // Same strict stage gate as handleFetchUrlResponse. A passing stage updates
                    // lineNum from the line and forwards its URL.
                    if (streamInfo.video != null && streamInfo.video.stage > lastStage) {
                        lastStage = streamInfo.video.stage
                        // 需要通知SDK换URL播放
                        lineNum = line.lineNo
                        cdnUrlCallback?.onUrlReady(line.url)
                    }
                } else {
                    Logger.info(tag, "onStageReqSuccess: lastRStage:$lastAudioStage, curStage:${streamInfo.audio?.stage}")
                    if (streamInfo.audio != null && streamInfo.audio.stage > lastAudioStage) {
                        lastAudioStage = streamInfo.audio.stage
                        // 需要通知SDK换URL播放
                        lineNum = line.lineNo
                        cdnUrlCallback?.onUrlReady(line.url)
                    }
                }
            }

            // A line that cannot play is only logged; no URL is sent and no fallback runs.
            override fun onCanNotPlay(line: StreamLineInfo.Line?, streamInfo: StreamInfo) {
                Logger.info(tag, "onStageReqFail: line:$line, streamInfo:$streamInfo")
            }

            // The value logged as lineNum is actually the error code. Any stage error falls back
            // to backup lines.
            override fun onStageError(errorCode: Int, streamInfo: StreamInfo) {
                Logger.info(tag, "onStageReqUseBackUpLine: lineNum:$errorCode, streamInfo:$streamInfo")
                useBackupLines()
            }
        }

        // The listener is set before the request so that results produced during the request have
        // a receiver.
        stageChangeManager.stageListener = stageChangeListener
        stageChangeManager.requestCdnURLAsStageChange(streamInfo, lineNum)
    }

    /**
     * URL的回调，拿到URL后通知使用方
     */
    interface CdnUrlCallback {
        /**
         * 拿到URL
         *
         * @param cdnUrl  String: url
         */
        fun onUrlReady(cdnUrl: String)
    }

    /**
     * Orders gears in ascending order, the order that findBestMatch's downward scan relies on.
     */
    private object GearComparator : Comparator<VideoGearInfo> {
        override fun compare(o1: VideoGearInfo, o2: VideoGearInfo): Int {
            return compareGear(o1, o2)
        }

        /**
         * Returns the difference of the two gears: negative when left is the lower gear, zero when
         * equal.
         */
        fun compareGear(left: VideoGearInfo, right: VideoGearInfo): Int {
            return left.gear - right.gear
        }
    }
}

/*
 * Keeps the stream lines and gears for one YLKLive and turns live-info signalling into a list of
 * YLKLineInfo for a StreamLineListener. onLiveInfoChange rebuilds that list: mix sets merge
 * per-stream line maps by printSort, and single sets make one fixed line per video live info. Each
 * quality list is then sorted by gear. While rebuilding, it checks the stage of the stream
 * matching playStreamKey and tells a BackupLineListener when a newer stage appears. fetchCdnUrl
 * first tries a weighted pick from the avp line info, and otherwise launches a
 * QueryGearLineOperation whose retry settings come from the CDN config; any failure is reported as
 * CODE_USE_BACKUP. playingStage and playStreamKey, set through updatePlayingStageAndStreamKey, are
 * the shared state these paths read, and clear resets all of it.
 */
package tv.athena.live.streamaudience.audience.streamline

import com.bratevik.util.mixInfo
import kotlin.random.Random
import tv.athena.live.streamaudience.audience.services.QueryGearLineOperation
import tv.athena.live.streamaudience.model.LiveInfo
import tv.athena.live.streamaudience.model.QueryGearInfo
import tv.athena.live.streamaudience.model.StreamInfo
import tv.athena.live.streamaudience.model.StreamLineInfo
import tv.athena.live.streamaudience.model.VideoGearInfo
import tv.athena.live.streambase.YLKLive
import tv.athena.live.streambase.config.system.SystemConfigManager
import tv.athena.live.streambase.hiidoreport.ServerReportUtil
import tv.athena.live.streambase.log.Logger
import tv.athena.live.streambase.model.Channel
import tv.athena.live.streambase.protocol.nano.StreamProtos
import tv.athena.live.streambase.services.ProtoLaunchCallback
import tv.athena.live.streambase.services.Service
import tv.athena.live.streambase.services.retrystrategies.CountedRetryStrategy
import tv.athena.live.streambase.services.retrystrategies.RetryStrategy

/**
 * 流线路和档位的仓库,
 * 不关注播放是否开始,
 *
 * 获取和更新流线路和档位的列表
 * 持有线路列表
 */
class StreamLineRepo(
    private val ylkLive: YLKLive
) {

    /**
     * TAG, the two result codes passed to GearLineCallback.onGearLineResult, and one Service
     * shared by every repo instance.
     */
    companion object {
        private const val TAG = "all==ln==rp==StreamLineRepo"

        /**
         * Sent by launchGearLineOperation for every launch failure, timeout or not, always with
         * null line info.
         */
        const val CODE_USE_BACKUP = 555
        /**
         * Sent by distributeByWeight when it picks a line; the StreamLineInfo passed with it holds
         * exactly that one line.
         */
        const val CODE_DISTRIBUTED = 666

        /**
         * Used only for launchWithRetry in launchGearLineOperation.
         */
        private val service: Service = Service.getInstance()
    }


    /**
     * 业务音视频的线路
     */
    private var lineHasUrlList: List<StreamLineInfo.Line>? = null

    /**
     * 备线路
     */
    var backUpStreamLineInfo: StreamLineInfo? = null
        /**
         * Written only by updateBackUpStreamLineInfo and clear.
         */
        private set

    /**
     * 多视频合流线路 from avpInfoResMulti,  key = streamKey
     */
    private var avpStreamLineInfo: StreamLineInfo? = null

    /**
     * Receives the list from onLiveInfoChange and updateStreamLineListOnPlay, and from setListener
     * when updateImmediately is true.
     */
    private var streamListener: StreamLineListener? = null

    /**
     * Called from updateSeqLineStage when an incoming stage sorts after the one being played.
     */
    private var backupListener: BackupLineListener? = null


    /**
     * 优先级 avp > 业务 > 备
     * yyp单线路单档位的信令中, 多个streamKey是重复的, 要去重
     */
    private var lineInfoList: List<YLKLineInfo>? = null

    /**
     * Holds the last list built by the mix branch of onLiveInfoChange; the single branch leaves it
     * as it was.
     */
    private var mixLineInfoList: List<YLKLineInfo>? = null

    /**
     * Holds the last list built by the single branch of onLiveInfoChange; the mix branch leaves it
     * as it was.
     */
    private var singleLineInfoList: List<YLKLineInfo>? = null


    /**
     * 当前生效的采集侧流发展阶段
     */
    var playingStage: StageLine? = null
        /**
         * Created lazily by updatePlayingStageAndStreamKey or updateStageLine, and set back to
         * null by clear.
         */
        private set

    /**
     * 设置当前正在播放的流Stream, 包括：
     * 1.同步当前可播放的流发展到哪个阶段
     * 2. 更新当前播放的流
     */
    fun updatePlayingStageAndStreamKey(
        playStage: String?,
        lineNo: Int,
        streamInfo: StreamInfo
    ) {

        // Either stage is null when the stream lacks that track.
        val videoStage = streamInfo.video?.stage
        val audioStage = streamInfo.audio?.stage
        // An existing StageLine is reused so its inner playingStage survives; a new one is made
        // only on the first call or after clear.
        playingStage?.let {
            it.update(videoStage, audioStage)
        } ?: let {
            playingStage = StageLine(videoStage, audioStage)
        }

        // The video key wins, and an audio-only stream uses its audio key. onLiveInfoChange
        // matches incoming stream keys against this value.
        playStreamKey = streamInfo.video?.streamKey ?: streamInfo.audio?.streamKey

        // A null playStage clears the inner playing stage. Later, distributeByWeight then sees a
        // null isVideo, treats it as a mismatch and returns false.
        playStage?.let {
            playingStage?.updatePlayingStage(it, lineNo, streamInfo)
        } ?: let {
            playingStage?.playingStage = null
        }

        Logger.info(
            TAG,
            "updatePlayingStageAndStreamKey: " +
                    "stage:$playStage, lineNo:$lineNo, streamKey:$playStreamKey, lineStage:$playingStage"
        )
    }

    /**
     * 使用备线路时，检查并更新备线路和playingStage
     */
    private fun updateSeqLineStage(streamInfo: StreamInfo?, compareIsVideo: Boolean) {
        // Called from onLiveInfoChange only for the stream whose key equals playStreamKey.
        // compareIsVideo says whether the match came from the video part or the audio part.
        streamInfo ?: let {
            Logger.warn(TAG, "cks==updateSeqLineStage: null streamInfo")
            return
        }

        val videoStage = streamInfo.video?.stage
        val audioStage = streamInfo.audio?.stage
        val streamKey = streamInfo.video?.streamKey ?: streamInfo.audio?.streamKey

        Logger.info(
            TAG,
            "cks==updateSeqLineStage: " +
                    "seq:$videoStage, seqR:$audioStage, streamKey:$streamKey, lineStage:$playingStage"
        )

        // When the inner playing stage knows its track type, only that type is compared, and a
        // mismatch returns without touching the stage line.
        playingStage?.playingStage?.isVideo?.let { isPlayingVideo ->

            val playingStageName = playingStage?.playingStage?.stage

            if (isPlayingVideo != compareIsVideo) {
                Logger.info(
                    TAG,
                    "cks==updateSeqLineStage: " +
                            "ignore isPlayingVideo:$isPlayingVideo, compareVideo:$compareIsVideo"
                )
                return
            }
            // The stages are overwritten first, so streamStage is the incoming value. Comparison
            // is plain String ordering: playing "stage1" against incoming "stage2" gives "stage1"
            // < "stage2", so onLineSwitchNeeded fires.
            updateStageLine(videoStage, audioStage)
            val streamStage = if (isPlayingVideo) {
                playingStage?.videoStage
            } else {
                playingStage?.audioStage
            }
            if (playingStageName != null && streamStage != null && playingStageName < streamStage) {
                backupListener?.onLineSwitchNeeded(playingStage, streamInfo)
            }

            Logger.info(
                TAG,
                "cks==updateSeqLineStage: " +
                        "isPlayingVideo:$isPlayingVideo, playingStage:$playingStageName, streamStage:$streamStage"
            )

            return
        } ?: let {
            // With no known playing type, the video stage held before the update is used, or the
            // audio stage when there is no video stage; isVideo records which one was taken.
            var lastStage = playingStage?.videoStage
            var isVideo = true
            if (lastStage == null) {
                lastStage = playingStage?.audioStage
                isVideo = false
            }
            // lastStage was captured before this overwrite, so the test is old against new. A
            // switch is requested only when the track type equals compareIsVideo and the new stage
            // sorts higher.
            updateStageLine(videoStage, audioStage)
            val newStage = if (isVideo) videoStage else audioStage
            if (lastStage != null && newStage != null && isVideo == compareIsVideo && newStage > lastStage) {
                backupListener?.onLineSwitchNeeded(playingStage, streamInfo)
            }

            Logger.info(
                TAG,
                "cks==updateSeqLineStage: " +
                        "null isPlayingVideo, lastStage:$lastStage, newStage:$newStage, isVideo:$isVideo"
            )
            return
        }
    }

    /**
     * 当前播放的流的streamKey
     */
    var playStreamKey: String? = null


    /**
     * With updateImmediately set, the current list is pushed at once, even when it is null or the
     * listener was just replaced.
     */
    fun setListener(listener: StreamLineListener?, updateImmediately: Boolean) {
        this.streamListener = listener
        if (updateImmediately) {
            listener?.onLineListUpdate(lineInfoList)
        }
    }

    fun setBackupListener(listener: BackupLineListener?) {
        this.backupListener = listener
    }

    fun getLineInfoListValue(): List<YLKLineInfo>? {
        return lineInfoList
    }


    /**
     * Only the lines that carry URLs are kept; a null argument clears them.
     */
    fun setLineHasUrlFromOpQuery(streamLineInfo: StreamLineInfo?) {
        Logger.info(TAG, "setLineHasUrlFromOpQuery: streamLineInfo = $streamLineInfo")
        lineHasUrlList = streamLineInfo?.lineHasUrlList
    }

    /**
     * 用一次立刻删除，不会再用第二次
     */
    fun consumeOpQueryLineList(): List<StreamLineInfo.Line>? {
        // also hands back the value read before the reset, so a second call returns null until
        // setLineHasUrlFromOpQuery runs again.
        return lineHasUrlList.also {
            lineHasUrlList = null
        }
    }

    /**
     * Re-sends the stored list without rebuilding it.
     */
    fun updateStreamLineListOnPlay() {
        Logger.info(TAG, "updateStreamLineListOnPlay: ")
        streamListener?.onLineListUpdate(lineInfoList)
    }

    /**
     * Read by fetchFromAvpInfo; while this is null, that path finds nothing and fetchCdnUrl
     * queries the server.
     */
    fun setLineFromAvpInfoResMulti(streamLineInfo: StreamLineInfo?) {
        Logger.info(TAG, "setLineFromAvpInfoResMulti: streamLineInfo = $streamLineInfo")
        avpStreamLineInfo = streamLineInfo
    }

    /**
     * 从后台信令更新直播线路和清晰度信息, 会触发listener回调
     */
    fun onLiveInfoChange(liveInfoSet: Set<LiveInfo>) {
        // An empty set leaves the previous list untouched and fires no callback.
        if (liveInfoSet.isEmpty()) {
            Logger.info(TAG, "onLiveInfoChange: empty liveInfoSet")
            return
        }
        // The mix path builds one YLKLineInfo per printSort from the per-stream line info. The single
        // path builds one fixed line per live info that has video.
        val mixInfo = liveInfoSet.mixInfo.isMix

        // This local value shadows the field. Each branch assigns it, and it is copied to
        // this.lineInfoList at the end, after sorting.
        val lineInfoList: List<YLKLineInfo>

        if (mixInfo) {

            // The choice is made once for the whole set. A video mix gathers only video streams
            // that have both line info and a gear, and an audio mix gathers audio streams that
            // have line info.
            val isVideoMix = liveInfoSet.mixInfo.hasVideo()
            // These are parallel lists read by the same index. The audio path adds no gear, so
            // videoQualityList is read only when isVideoMix, which keeps the indices in line.
            val streamLineInfoList: MutableList<StreamLineInfo> = mutableListOf()
            val videoQualityList: MutableList<VideoGearInfo> = mutableListOf()
            val liveSourceList: MutableList<Int> = mutableListOf()

            liveInfoSet.forEach { liveInfo ->

                val streamInfoListFrom = liveInfo.streamInfoList?.size ?: 0
                // 有视频时只取过滤后的流
                val streamInfoListFiltered =
                    if (liveInfo.hasVideo()) liveInfo.filteredStreams() else liveInfo.streamInfoList
                Logger.info(
                    TAG,
                    "onLiveInfoChange: filter $streamInfoListFrom to ${streamInfoListFiltered?.size ?: 0}, " +
                            "source:${liveInfo.source}"
                )
                // These flags feed only the diagnostic log below.
                var liveInfoHasVideoPlay = false
                var liveInfoHasAudioPlay = false

                streamInfoListFiltered?.forEach { streamInfo ->
                    if (isVideoMix && streamInfo.video != null && streamInfo.video.streamLineInfo != null) {
                        if (streamInfo.video.videoGearInfo != null) {
                            streamLineInfoList.add(streamInfo.video.streamLineInfo)
                            videoQualityList.add(streamInfo.video.videoGearInfo)
                            liveSourceList.add(liveInfo.source)

                            if (streamInfo.video.streamKey == playStreamKey) {
                                updateSeqLineStage(streamInfo, true)
                                liveInfoHasVideoPlay = true
                            }
                        }
                    }
                    if (!isVideoMix && streamInfo.audio != null && streamInfo.audio.streamLineInfo != null) {
                        streamLineInfoList.add(streamInfo.audio.streamLineInfo)
                        liveSourceList.add(liveInfo.source)

                        if (streamInfo.audio.streamKey == playStreamKey) {
                            updateSeqLineStage(streamInfo, false)
                            liveInfoHasAudioPlay = true
                        }
                    }
                }
                // The keys are logged only when no filtered stream of this live info matched
                // playStreamKey.
                if (!liveInfoHasVideoPlay && !liveInfoHasAudioPlay) {
                    printNoneStreamKeyHitInfo(streamInfoListFiltered)
                }
            }

            /**
             * YLKLineInfo A  Info(videoGearInfo), quality B
             * ...
             * YLKLineInfo X  Info(videoGearInfo), quality B
             *
             **/
            val lineMap = mutableMapOf<Int, YLKLineInfo>()

            // Every line under every streamKey of every collected stream is keyed by printSort.
            // The first occurrence fixes lineNo, name and source, and each later occurrence only
            // adds its stream's gear. Streams A (gear g1) and B (gear g2) that both offer
            // printSort 1 yield one line with qualities [g1, g2]. A stream listing printSort 1
            // under two keys adds its gear twice.
            for (i in streamLineInfoList.indices) {
                val streamLineInfo = streamLineInfoList[i]
                val videoGearInfo = if (isVideoMix) videoQualityList[i] else null
                val liveSource = liveSourceList[i]

                streamLineInfo.streamKeyLineMap.values.forEach { lineList ->
                    lineList.forEach { line ->
                        var lineInfo = lineMap[line.printSort]
                        if (lineInfo == null) {
                            // A fresh mutable list, so gears can be appended here and sorted in
                            // place later.
                            val quality = mutableListOf<VideoGearInfo>()

                            lineInfo = YLKLineInfo(
                                YLKLine(
                                    line.printSort,
                                    line.lineNo,
                                    line.printName,
                                    liveSource
                                ),
                                quality
                            )
                            lineMap[line.printSort] = lineInfo
                        }

                        // In an audio mix videoGearInfo is null, so the merged lines keep empty
                        // quality lists.
                        if (videoGearInfo != null) {
                            videoGearInfo?.let {
                                // 收集到的 LineInfo特定的 quality中的视频
                                lineInfo.qualityList?.add(it)
                            }
                        }
                    }
                }
            }

            val lineInfoMixList = mutableListOf<YLKLineInfo>()
            // mutableMapOf keeps insertion order, so lines come out in the order each printSort
            // first appeared, not sorted by printSort.
            lineMap.values.forEach { lineInfo ->
                lineInfoMixList.add(lineInfo)
            }

            lineInfoList = lineInfoMixList
            mixLineInfoList = lineInfoList

        } else {

            val lineInfoMixList = mutableListOf<YLKLineInfo>()

            liveInfoSet.forEach { liveInfo ->

                if (liveInfo.hasVideo()) {
                    // Every line made here has printSort 1 and lineNo 0, one per live info with
                    // video. Audio-only live infos add nothing, so an all-audio set gives an empty
                    // list.
                    val lineInfo = YLKLineInfo(YLKLine(1, 0, "线路0", liveInfo.source), liveInfo.videoQuality)
                    lineInfoMixList.add(lineInfo)
                }
            }

            singleLineInfoList = lineInfoMixList
            lineInfoList = lineInfoMixList
        }


        Logger.info(TAG, "onLiveInfoChange: mix:$mixInfo, lineInfoList:$lineInfoList")

        // 排序
        lineInfoList.forEach { lineInfo ->
            lineInfo.qualityList?.let {
                // Sorts in place, descending by gear, so the lists held inside each YLKLineInfo are
                // reordered too.
                if (it.size > 1) {
                    (it as MutableList<VideoGearInfo>).sortWith(GearComparator())
                }
            }
        }

        // The list is stored before notifying, so a listener calling getLineInfoListValue sees the
        // new list.
        this.lineInfoList = lineInfoList
        streamListener?.onLineListUpdate(lineInfoList)
    }

    /**
     * 接收备线路
     */
    fun updateBackUpStreamLineInfo(backupLineInfo: StreamLineInfo?) {
        Logger.debug(TAG, "all==pt==bl==updateBackUpStreamLineInfo: backLineInfo:$backupLineInfo")
        // The receipt is reported even when backupLineInfo is null.
        ServerReportUtil.updateReceiveBackUpLine(ylkLive.channel)
        backUpStreamLineInfo = backupLineInfo
    }


    /**
     * Listeners are dropped too, so setListener and setBackupListener must be called again before
     * callbacks resume.
     */
    fun clear() {
        Logger.info(TAG, "clear: ")
        streamListener = null
        backupListener = null
        avpStreamLineInfo = null
        backUpStreamLineInfo = null
        lineInfoList = null
        mixLineInfoList = null
        singleLineInfoList = null
        lineHasUrlList = null
        playingStage = null
        playStreamKey = null
    }

    /**
     * 从 信令 OPQueryCdnUrl 中查询streamKey
     * 从 信令 avpInfo 中查询streamKey
     * 从 backup line 查询
     */
    fun fetchCdnUrl(
        streamInfo: StreamInfo,
        lineNo: Int,
        userSetGear: Boolean,
        multiCallback: QueryGearLineOperation.GearLineCallback
    ) {

        // A gear chosen by the user skips the avp info and always goes to the server query.
        val findCdnFromAvpInfo =
            if (userSetGear) false else fetchFromAvpInfo(streamInfo, multiCallback)

        Logger.info(
            TAG,
            "fetchCdnUrl: userSwitchQuality:$userSetGear, hasFoundBigChannelLineData:$findCdnFromAvpInfo" + ", lineNum=$lineNo"
        )

        if (findCdnFromAvpInfo) {
            return
        }

        // Retry count and interval depend on whether the stream has video.
        val retryStrategy = createRetryStrategy(streamInfo.video != null)
        val userId = ylkLive.uid
        val channelInfo: Channel = ylkLive.channel
        // When the stream has no video gear, ylkLive.remoteType is sent as the gear.
        val gear = streamInfo.video?.videoGearInfo?.gear ?: ylkLive.remoteType
        val lineRequest = QueryGearLineOperation.createLineRequest(lineNo, gear)
        val queryGearInfo: QueryGearInfo? = QueryGearInfo.fromStreamInfo(streamInfo)
        val queryGearLineOp =
            QueryGearLineOperation(userId, channelInfo, lineRequest, queryGearInfo, multiCallback)

        if (userSetGear) {
            ServerReportUtil.updateUserSelectStreamLine(true)
        } else {
            ServerReportUtil.updateUserSelectStreamLine(false)
        }
        // Success and failure both reach multiCallback; failures arrive as CODE_USE_BACKUP.
        launchGearLineOperation(queryGearLineOp, retryStrategy, multiCallback)
    }

    /**
     * Example: queryTimeOut 3 and queryTimeOutRandomMs 500 give an interval of 3000 plus a value
     * in [0, 500). nextInt needs a positive bound. The jitter is drawn once, so every retry of one
     * query waits the same time.
     */
    private fun createRetryStrategy(isVideo: Boolean): CountedRetryStrategy {
        val cdnConfig = SystemConfigManager.INSTANCE.getCdnConfig()
        val retryTimes = if (isVideo) cdnConfig.queryTimes else cdnConfig.audioQueryTimes
        val randomRange = if (isVideo) cdnConfig.queryTimeOutRandomMs else cdnConfig.audioQueryTimeOutRandomMs
        val retryIntervalMs = (if (isVideo) cdnConfig.queryTimeOut else cdnConfig.audioQueryTimeOut) * 1000L
        val interval = retryIntervalMs + (Random(System.currentTimeMillis()).nextInt(randomRange))
        Logger.info(TAG, "streamLineRetryStrategy retryTimes=$retryTimes, interval=$interval")
        return CountedRetryStrategy(retryTimes, interval)
    }


    /**
     * Both stages are overwritten, even with null, while the inner playing stage is kept.
     */
    private fun updateStageLine(videoStage: String?, audioStage: String?) {
        playingStage?.let {
            playingStage?.videoStage = videoStage
            playingStage?.audioStage = audioStage
        } ?: let {
            playingStage = StageLine(videoStage, audioStage)
        }
    }

    /**
     * 在多视频合流情况下，从avpInfo获取的档位-线路信息中选择一个档位、线路及它的CDN地址url，返回是否成功
     * @param streamInfo 播放档位信息
     * @param multiCallback 回调
     * @return true 找到线路，成功；false 失败，从OP_QUERY解析的数据中获取CDN线路
     */
    private fun fetchFromAvpInfo(
        streamInfo: StreamInfo,
        multiCallback: QueryGearLineOperation.GearLineCallback
    ): Boolean {
        var hasFoundBigChannelLineData = false
        val streamInfoHasVideo = streamInfo.video != null
        // With no avp info, the block is skipped and false is returned.
        avpStreamLineInfo?.let { streamLineInfo ->

            if (streamInfoHasVideo) {
                // A missing key becomes the empty string, which is still looked up in the map.
                val videoStreamKey = streamInfo.video?.streamKey ?: ""
                Logger.info(
                    TAG,
                    "fetchCdnUrl: from avpInfoResMulti videoStreamKey : $videoStreamKey"
                )
                if (streamLineInfo.streamKeyLineMap.containsKey(videoStreamKey)) {
                    hasFoundBigChannelLineData = distributeByWeight(
                        streamLineInfo,
                        videoStreamKey,
                        true,
                        multiCallback
                    )
                    if (hasFoundBigChannelLineData) {
                        // 找到时，会返回线路，正常逻辑
                        return true
                    }
                }
            } else {
                val audioStreamKey = streamInfo.audio?.streamKey ?: ""
                Logger.info(
                    TAG,
                    "fetchCdnUrl: from avpInfoResMulti audioStreamKey : $audioStreamKey"
                )
                if (streamLineInfo.streamKeyLineMap.containsKey(audioStreamKey)) {
                    hasFoundBigChannelLineData = distributeByWeight(
                        streamLineInfo,
                        audioStreamKey,
                        false,
                        multiCallback
                    )
                    if (hasFoundBigChannelLineData) {
                        return true
                    }
                }
            }
        }

        // Reached only when nothing was distributed. Dropping the avp info sends later fetchCdnUrl
        // calls straight to the server query; when a line is found, the info is kept.
        avpStreamLineInfo = null
        return hasFoundBigChannelLineData
    }


    /**
     * 正常信令线路配置为：
     * -----------------------------
     * [{'print_name':'线路1','print_sort':1,'stream_key':'stream_key1',
     * 'stage':'audio-first','weight':1},
     * {'print_name':'线路2','print_sort':2,'stream_key':'stream_key1',
     * 'stage':'audio-first','weight':5},
     * {'print_name':'线路3','print_sort':3,'stream_key':'stream_key1',
     * 'stage':'audio-first','weight':11}]
     * ------------------------------
     *
     * @param streamLineInfo 流线路信息
     * @param streamKey      流的唯一标识
     * @param isVideoStream  当前控制的是否为视频流
     * @param callback       查询匹配的线路信息 提供给上层使用
     * @return true 成功找到线路 false 未找到
     */
    private fun distributeByWeight(
        streamLineInfo: StreamLineInfo,
        streamKey: String,
        isVideoStream: Boolean,
        callback: QueryGearLineOperation.GearLineCallback
    ): Boolean {

        // Lines are distributed only when the requested track type equals the inner playing
        // stage's type; a null playing type counts as a mismatch.
        val playingIsVideo = playingStage?.playingStage?.isVideo
        val compareIsSame = isVideoStream == playingIsVideo
        var hasDistributed = false
        if (!compareIsSame) {
            Logger.warn(
                TAG,
                "distributionWeight: compareIsSame false, video:$isVideoStream, " +
                        "playingIsVideo:$playingIsVideo"
            )
            return false
        }

        // Weights become consecutive cumulative ranges. The weights 1, 5 and 11 from the example
        // above give [0,1], [1,6] and [6,17], a total of 17.
        var cdnMap = HashMap<IntRange, StreamLineInfo.Line>()
        cdnMap.clear()
        var temp = 0
        val streamKeyLines = streamLineInfo.streamKeyLineMap[streamKey]
        streamKeyLines?.let {
            for (line in streamKeyLines) {
                val nextTotalWeight = temp + line.weight
                val key: IntRange = IntRange(temp, nextTotalWeight)
                cdnMap[key] = line
                Logger.info(TAG, "distributionWeight $key ; $line")
                temp = nextTotalWeight
            }
        }
        val totalRandomWeight = temp
        // Math.random is in [0,1), so randomVal here lies in [0,17). A missing or empty line list
        // gives no entries, so the method returns false.
        val randomVal = totalRandomWeight * Math.random()
        Logger.info(
            TAG,
            "distributionWeight [randomVal : $randomVal], totalRandom : $totalRandomWeight"
        )
        // The callback fires only when the chosen line's stage sorts after the playing stage, or
        // when nothing is playing. Otherwise false is returned and fetchCdnUrl falls back to the
        // server query.
        cdnMap.entries.forEach {
            if (randomVal in it.key.first.toDouble()..it.key.last.toDouble()) {
                val targetLine = StreamLineInfo()
                val lineStage = it.value.stage
                val playingStageName = playingStage?.playingStage?.stage
                if (playingStageName == null || lineStage > playingStageName) {
                    // 被分配的线路阶段比播放阶段新时才回调
                    targetLine.lineHasUrlList.add(it.value)
                    callback.onGearLineResult(CODE_DISTRIBUTED, "", targetLine)
                    hasDistributed = true
                }
                Logger.info(
                    TAG,
                    "distributionWeight: " +
                            "playingStage:$playingStageName, lineStage:$lineStage, targetLine:${it.value}"
                )
            }
        }
        return hasDistributed
    }

    /**
     * This is diagnostic logging only and changes no state.
     */
    private fun printNoneStreamKeyHitInfo(streamInfoListFrom: List<StreamInfo>?) {
        if (playStreamKey == null) {
            Logger.info(TAG, "printNoneStreamKeyHitInfo: playStreamKey not set yet")
            return
        }
        val videoStreamKeys = StringBuilder()
        val audioStreamKeys = StringBuilder()

        streamInfoListFrom?.forEach {
            it.video?.let {
                videoStreamKeys.append(it.streamKey)
                videoStreamKeys.append(", ")
            }

            it.audio?.let {
                audioStreamKeys.append(it.streamKey)
                audioStreamKeys.append(", ")
            }
        }

        Logger.info(
            TAG,
            "printNoneStreamKeyHitInfo: playStreamKey:$playStreamKey, " +
                    "videoStreamKeys:${videoStreamKeys}audioStreamKeys:${audioStreamKeys} " +
                    "\nstreamInfoList:$streamInfoListFrom"
        )
    }


    private fun launchGearLineOperation(
        queryGearLineOp: QueryGearLineOperation,
        retryStrategy: RetryStrategy,
        multiCallback: QueryGearLineOperation.GearLineCallback
    ) {
        // Both failure branches report CODE_USE_BACKUP with null line info; they differ only in
        // log level and message text.
        service.launchWithRetry(
            queryGearLineOp,
            object : ProtoLaunchCallback<StreamProtos.QueryGearLineInfoResponse>() {
                override fun onLaunchFailure(launchFailure: Service.LaunchFailure, message: String) {
                    if (Service.LaunchFailure.RequestTimeout == launchFailure) {
                        Logger.info(TAG, "sendOpQueryCdnURLRequest timeout, try use backup line info.")
                        multiCallback.onGearLineResult(
                            CODE_USE_BACKUP,
                            "使用预备线路",
                            null
                        )
                    } else {
                        Logger.warn(TAG, "sendOpQueryCdnURLRequest failed. $launchFailure")
                        multiCallback.onGearLineResult(CODE_USE_BACKUP, "尝试预备线路", null)
                    }
                }

                // Tells the service which proto class to parse the response into.
                override fun getResultClass(): Class<StreamProtos.QueryGearLineInfoResponse> {
                    return StreamProtos.QueryGearLineInfoResponse::class.java
                }
            },
            retryStrategy
        )
    }

    /**
     * o2 is compared to o1 so the larger gear comes first: gears 1, 3, 2 sort to 3, 2, 1. Every
     * element is cast to VideoGearInfo.
     */
    private class GearComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            return (o2 as VideoGearInfo).gear.compareTo((o1 as VideoGearInfo).gear)
        }
    }


    /**
     * Implemented outside this class and set through setListener; it is cleared by clear.
     */
    interface StreamLineListener {
        /**
         * 每次更新线路后回调，这里不一定非要等到切换线路之后，也有可能是线路关键信息更新(比如cdn url)
         */
        fun onLineListUpdate(lineInfoList: List<YLKLineInfo>?)
    }

    /**
     * Set through setBackupListener and cleared by clear; called only from updateSeqLineStage.
     */
    interface BackupLineListener {
        /**
         * 备线路需要切换时回调
         * @param playingStage 当前上传的流阶段
         * @param streamInfo 备线路StreamInfo，需要播放器进行比较
         * 消费者需要仔细检查StreamInfo阶段，应该大于当前playingStageInfo，否则不应上传
         */
        fun onLineSwitchNeeded(
            playingStage: StageLine?,
            streamInfo: StreamInfo?
        )
    }

}

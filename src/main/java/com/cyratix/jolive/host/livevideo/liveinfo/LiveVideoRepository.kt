/*
 * Publishes a room's stream state as LiveData: video members, audio-only streams and the anchor
 * CDN URL. init registers the stream-list and audience listeners, posts the current lists and
 * attaches the CDN callback. Later stream changes and buzinfo updates rebuild the member list and
 * pass it through publishSources, which compares it with sourceMap and publishedIds to skip
 * unchanged posts. clear undoes init and posts empty values, so it belongs after init, when the
 * room is left.
 */
package com.cyratix.jolive.host.livevideo.liveinfo

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.cyratix.jolive.baseapi.live.param.AudioStreamInfo
import com.cyratix.jolive.baseapi.live.param.LianMaiParam
import com.cyratix.jolive.baseapi.live.param.JoLiveInfo
import com.cyratix.jolive.baseapi.live.param.LiveStateSource
import com.cyratix.jolive.host.livevideo.VideoLogTag
import tv.athena.klog.api.LogFacade
import tv.athena.live.api.IAthLiveRoom
import tv.athena.live.api.IYYLiveComponentApi
import tv.athena.live.api.IYYViewerComponentApi
import tv.athena.live.api.eventhandler.IAudienceEventHandler
import tv.athena.live.api.liveinfo.listener.LiveInfoChangeListener
import tv.athena.live.streamaudience.audience.AnchorCdnUrlManager
import tv.athena.live.streamaudience.audience.play.playermessage.PlayerInfos
import tv.athena.live.streamaudience.model.BuzInfo
import tv.athena.live.streamaudience.model.BuzInfoKey
import tv.athena.live.streamaudience.model.LiveInfo

/**
 * 组件封装
 */
class LiveVideoRepository(liveRoom: IAthLiveRoom) : LiveStateSource {

    /**
     * Both components are fetched once, at construction. The room must have been configured with
     * them, as JoLiveRoomManager does.
     */
    private val viewerApi = liveRoom.getLiveRoomComponentApi(IYYViewerComponentApi::class.java)
    private val liveApi = liveRoom.getLiveRoomComponentApi(IYYLiveComponentApi::class.java)
    /**
     * The last published JoLiveInfo per subUid. publishSources uses it to skip reposting unchanged
     * members. removeLiveInfos and clear empty it.
     */
    private val sourceMap = hashMapOf<String, JoLiveInfo>()
    /** The subUids of the members last posted. */
    private var publishedIds = emptySet<String>()


    /**
     * Each starts with an empty value, so observers get an empty list or "" before init runs.
     */
    private val viewerLiveData = MutableLiveData<List<AudioStreamInfo>>(emptyList())
    private val sourcesLiveData = MutableLiveData<List<JoLiveInfo>>(emptyList())
    private val cdnUrlLiveData = MutableLiveData<String>("")

    override fun getMembers(): LiveData<List<JoLiveInfo>> = sourcesLiveData
    override fun getAudioStreams(): LiveData<List<AudioStreamInfo>> = viewerLiveData
    /**
     * Exposes the CDN URL that onUrlReady posts, not a separate id.
     */
    override fun getRoomId(): LiveData<String> = cdnUrlLiveData

    /**
     * Only onUpdateBuzInfoMap acts; every other callback is empty.
     */
    private val audienceEventListener = object: IAudienceEventHandler{
        override fun onNetLinkInfoNotify(info: PlayerInfos.VideoLinkInfo?) {
            //关注网络连接信息变化
        }

        override fun onFlvHttpStatusNotify(info: PlayerInfos.FlvHttpStatusInfo?) {
            //关注flv http请求状态变化

        }

        override fun onAudioRenderVolume(info: PlayerInfos.AudioRenderVolumeInfo?) {
            //关注旁路每路音频流的音量

        }

        override fun onVideoViewerLossNotifyInfo(info: PlayerInfos.VideoViewLossNotifyInfo?) {
            //关注视频流渲染分辨率下降的流
        }

        override fun shouldSwitchSystem(info: PlayerInfos.SwitchModeInfo?) {
            //关注线路切换
        }

        override fun onNoLiveInfoNotify() {
            //关注万人音视频互动流信息
        }

        // Rebuilds members from the buzinfo map instead of the full stream list, using the same
        // deduplication in publishSources.
        override fun onUpdateBuzInfoMap(buzInfoMap: Map<BuzInfoKey, BuzInfo>?) {
            LogFacade.info(VideoLogTag.TAG, "onUpdateBuzInfoMap: $buzInfoMap")
            buildSourcesFromBuzInfo(buzInfoMap)
        }

        override fun onUpdateMetaData(result: Map<Long, Map<Short, Long>>?) {
            //关注房间消息更新
        }

        override fun onChannelAudioStateNotify(info: PlayerInfos.ChannelAudioStateInfo?) {
            //关注频道内的音频流音量
        }

        override fun onAudioStreamStatusInfo(info: PlayerInfos.LiveAudioStreamStatusInfo?) {
            //关注旁路音频流
        }

    }

    /**
     * Each event re-reads the whole stream list through refreshSources rather than applying the
     * given diff.
     */
    private val liveInfoListener = object: LiveInfoChangeListener {

        override fun onAddLiveInfos(liveInfos: List<LiveInfo>) {
            LogFacade.info(VideoLogTag.TAG, "onAddLiveInfos:$liveInfos")
            refreshSources()
        }

        /**
         * 更新删除流信息
         */
        override fun onRemoveLiveInfos(liveInfos: List<LiveInfo>) {

            LogFacade.info(VideoLogTag.TAG, "onRemoveLiveInfos:$liveInfos")
            // Dropping the removed entries first keeps sourceMap from holding members that are
            // gone, so a member that returns counts as new.
            removeLiveInfos(liveInfos)
            refreshSources()
        }


        /**
         * 更新更新了流信息
         */
        override fun onUpdateLiveInfos(fromLiveInfos: List<LiveInfo>, toLiveInfos: List<LiveInfo>) {
            LogFacade.info(VideoLogTag.TAG, "onUpdateLiveInfos fromLiveInfos:$fromLiveInfos  , toLiveInfos:$toLiveInfos")
            refreshSources()
        }

    }

    /**
     * Keys by subUid, which matches the thunderId key that publishSources stores.
     */
    fun removeLiveInfos(deleteSources: List<LiveInfo>) {
        deleteSources.forEach {
            val uid = it.subUid
            sourceMap.remove(uid)
        }

    }

    /**
     * Registers listeners, then refreshes at once so the current stream list is posted without
     * waiting for an event. The CDN URL is reset to "" before the callback is attached.
     */
    fun init() {
        LogFacade.info(VideoLogTag.TAG, "LiveInfoImpl init listener")
        viewerApi.liveInfoChangeEventHandler.addLiveInfoChangeListener(liveInfoListener, true)
        viewerApi.addAudienceEventHandler(audienceEventListener)
        refreshSources()
        cdnUrlLiveData.postValue("")
        // When anchorCdnUrlManager is null, no callback is attached and the URL stays "".
        viewerApi.anchorCdnUrlManager?.attachCdnUrlCallback(object : AnchorCdnUrlManager.CdnUrlCallback {
            override fun onUrlReady(cdnUrl: String) {
                LogFacade.info(VideoLogTag.TAG, "onCdnUrlUpdate:$cdnUrl")
                cdnUrlLiveData.postValue(cdnUrl)
            }

        })
    }

    /**
     * Streams with video become JoLiveInfo members. The rest become audio-only (uid, subUid)
     * entries. Audio is posted every time, members only when publishSources sees a change.
     */
    private fun refreshSources() {
        val sources = mutableListOf<JoLiveInfo>()
        val audios = mutableListOf<AudioStreamInfo>()
        viewerApi.liveInfoApi.getLiveInfoList().forEach {
            // For example, stream A with video and stream B without produce members [map(A)] and
            // audios [(B.uid, B.subUid)].
            if (it.hasVideo()) {
                sources.add(LiveInfoMapper.map(it))
            } else {
                val uid = it.uid
                val subuid = it.subUid
                audios.add(AudioStreamInfo(uid, subuid))
            }
            LogFacade.info(VideoLogTag.TAG, "getLiveInfoList: $it")
        }
        LogFacade.info(VideoLogTag.TAG, "update videos: $sources")
        LogFacade.info(VideoLogTag.TAG, "update audios: $audios")
        publishSources(sources)
        viewerLiveData.postValue(audios)
    }
    /**
     * Forwards the map unchanged to the publish API's updateBuzInfo.
     */
    override fun updateParams(businessExtendParams: Map<String, Any>) {
        liveApi.liveStreamPublishApi.updateBuzInfo(businessExtendParams)
    }
    // Posts only when the list is empty, a source is new or changed, or one has gone
    private fun publishSources(sources: List<JoLiveInfo>) {
        // An empty list always posts, so observers see every member gone. A list whose members
        // differ from the last one posted posts too. postValue delivers on the main thread, and
        // posts made before delivery collapse to the last one.
        val ids = sources.map { it.thunderId }.toSet()
        // Example: last posted ids {x}, new list [x, y] gives ids {x, y}, so changed is already
        // true. Same ids with identical content leaves it false, and nothing is posted.
        var changed = sources.isEmpty() || ids != publishedIds
        sources.forEach { current ->
            val previous = sourceMap[current.thunderId]
            // Only new or changed members are written back. Entries for ids missing from this list
            // remain until removeLiveInfos or clear.
            if (previous == null || !previous.isContentEqual(current)) {
                sourceMap[current.thunderId] = current
                changed = true
            }
        }
        if (changed) {
            // publishedIds moves only when a post happens, so the next comparison is always
            // against what observers last received.
            publishedIds = ids
            LogFacade.info(VideoLogTag.TAG, "sources: $sources")
            sourcesLiveData.postValue(sources)
        }
    }

    /**
     * Each video key is matched to stream-list entries by subUid == key.uid. The key's own buzinfo
     * supplies the lianmai JSON and seat, and hasAudio is always false. Non-video keys, and keys
     * with no matching stream, add nothing. A null map yields an empty list, which publishSources
     * always posts.
     */
    private fun buildSourcesFromBuzInfo(buzInfoMap: Map<BuzInfoKey, BuzInfo>?) {
        val sources = mutableListOf<JoLiveInfo>()
        val liveInfoList = viewerApi.liveInfoApi.getLiveInfoList()
        buzInfoMap?.forEach { (key, buzInfo) ->
            if (key.isVideo) {

                var lianmaiParamsString: String? = ""
                var width = 0
                var height = 0
                var layout = 0
                val infoSources = liveInfoList.filter { it.subUid == key.uid }.map { liveInfo ->

                    if(liveInfo.streamInfoList.size > 0 && liveInfo.streamInfoList[0].video != null){
                        width = liveInfo.streamInfoList[0].video.width
                        height = liveInfo.streamInfoList[0].video.height
                        lianmaiParamsString = buzInfo.extend["lianmaiParams"]
                        if (lianmaiParamsString == null) {
                            lianmaiParamsString = "{\"layout\":\"\"}"
                        }
                        layout = buzInfo.seat
                    }

                    // Same fallback as LiveInfoMapper: a missing lianmaiParams key parses as JSON
                    // with an empty layout.
                    val param = Gson().fromJson(lianmaiParamsString, LianMaiParam::class.java)
                    JoLiveInfo(
                        uid = liveInfo.uid,
                        isMix = liveInfo.isMix,
                        source = liveInfo.source,
                        width = width,
                        height = height,
                        lianmaiParams = param,
                        seat = layout,
                        hasAudio = false,
                        thunderId = liveInfo.subUid
                    )
                }
                sources.addAll(infoSources)
            }
        }
        publishSources(sources)
    }

    /**
     * Detaches the CDN callback by passing null, empties sourceMap, and posts empty lists and ""
     * so observers drop all members, audio streams and the URL.
     */
    fun clear() {
        LogFacade.info(VideoLogTag.TAG, "LiveInfoImpl clear")
        viewerApi.liveInfoChangeEventHandler.removeLiveInfoChangeListener(liveInfoListener)
        viewerApi.removeAudienceEventHandler(audienceEventListener)
        cdnUrlLiveData.postValue("")
        viewerApi.anchorCdnUrlManager?.attachCdnUrlCallback(null)
        sourceMap.clear()
        viewerLiveData.postValue(emptyList())
        sourcesLiveData.postValue(emptyList())
    }

}

/*
 * Answers queries about the live infos held by the component's list holder. It counts video
 * streams, reports whether audio or video exists overall or for one uid, and checks whether any
 * video stream carries a given lianmaiType. Every query reads the current list through
 * getLiveInfoList, so results reflect the holder at call time. Video-count listener registration
 * and the stream-fetch flag are passed on to objects obtained from componentApi.
 */
package tv.athena.live.component.liveinfo

import com.bratevik.utils.CollectionUtils
import tv.athena.live.api.liveinfo.ILiveInfoApi
import tv.athena.live.api.liveinfo.LiveInfoUtils
import tv.athena.live.api.liveinfo.listener.VideoCountChangeListener
import tv.athena.live.component.YYViewerComponentApiImpl
import tv.athena.live.streamaudience.model.LiveInfo
import tv.athena.live.utils.AthLiveLog
import tv.athena.util.CollectionUtil

/**
 * 直播间直播信息相关API组件实现，包括但不限于：
 *
 * 1. 类型是否是音视频、纯音频、纯视频直播类型
 * 2. 一个直播间一共有几路音、视频流
 * 3. xxx是否在直播
 */
class LiveInfoApiImpl(viewerComponentApi: YYViewerComponentApiImpl) : ILiveInfoApi {
    companion object {
        private const val TAG = "LiveInfoApiImpl"
    }

    private val componentApi = viewerComponentApi

    /**
     * Sums video streams over live infos that have video. A plain info adds 1, and a mixed info
     * adds the size of its mix layout params. A multi-source info ends the loop and returns that
     * helper's result. Example: infos [no video, mix with 4 layout params, plain] give 0 + 4 + 1 =
     * 5. The same list with a multi-source info after the plain one returns 1.
     */
    override fun getVideoCount(): Int {
        val liveInfoList = getLiveInfoList()
        var count = 0
        for (tempLiveInfo in liveInfoList) {
            if (!tempLiveInfo.hasVideo()) {
                continue
            }
            // This returns at once, so anything counted from earlier infos is dropped.
            if (tempLiveInfo.isMultiSource) {
                return getVideoStreamListSizeOnMultiSource(liveInfoList)
            }
            if (tempLiveInfo.isMix) {
                //单路混流，最多一路视频
                for (tempStreamInfo in tempLiveInfo.streamInfoList) {
                    if (null != tempStreamInfo.video) {
                        // A video with no mix layout adds nothing for this info, and the loop
                        // stops.
                        if (tempStreamInfo.video.mixLayout == null) {
                            AthLiveLog.info(TAG, "bug!!!!getVideoStreamListSize failed, video is not null while mix layout is null")
                            break
                        }
                        count += CollectionUtil.size(tempStreamInfo.video.mixLayout.params)
                        break
                    }
                }
                continue
            }
            // Non-mixed, non-multi-source info with video counts as exactly one stream.
            count++
        }
        return count
    }

    /**
     * Scans the streams of video-bearing infos whose video and buzInfo are non-null. It compares
     * the text of type with the extend map's lianmaiType entry and returns true on the first
     * match. Example: type 2 matches an entry "2".
     */
    override fun containsLianMaiType(type: Int): Boolean {
        val liveInfoList = getLiveInfoList()
        for (tempLiveInfo in liveInfoList) {
            if (!tempLiveInfo.hasVideo()) {
                continue
            }
            for (tempStreamInfo in tempLiveInfo.streamInfoList) {
                if (tempStreamInfo.video == null) continue
                if (tempStreamInfo.video.buzInfo == null) continue
                val lianmaivalue = tempStreamInfo.video.buzInfo.extend["lianmaiType"]
                val myType = type.toString()
                if (CollectionUtil.isEqual(myType, lianmaivalue)) {
                    return true
                }
            }
        }
        return false
    }

    override fun hasAudio(): Boolean {
        val hasAudio = LiveInfoUtils.hasAudio(getLiveInfoList())
        AthLiveLog.info(TAG, "hasAudio: called: $hasAudio")
        return hasAudio
    }

    override fun hasVideo(): Boolean {
        val hasVideo = LiveInfoUtils.hasVideo(getLiveInfoList())
        AthLiveLog.info(TAG, "hasVideo() called: $hasVideo")
        return hasVideo
    }

    override fun hasVideo(uid: Long): Boolean {
        var hasVideo = false
        // The uid filter is called with true as its third argument, and any non-empty result is
        // taken as the uid having video.
        val liveInfos: List<LiveInfo> = LiveInfoUtils.getLiveInfosByUid(getLiveInfoList(), uid, true)
        if (!CollectionUtils.isEmpty(liveInfos)) {
            hasVideo = true
        }
        AthLiveLog.infoFormat(TAG, "hasVideoStream called with: uid = [$uid], hasVideoStream: %b", hasVideo)
        return hasVideo
    }

    override fun addVideoCountChangeListener(listener: VideoCountChangeListener) {
        componentApi.getLiveInfoApiViewModel().addVideoCountChangeListener2(listener)
    }

    override fun removeVideoCountChangeListener(listener: VideoCountChangeListener) {
        componentApi.getLiveInfoApiViewModel().removeVideoCountChangeListener2(listener)
    }

    /**
     * Returns 1 whatever the list holds; the list is only written to the log.
     */
    private fun getVideoStreamListSizeOnMultiSource(liveInfos: List<LiveInfo>): Int {
        AthLiveLog.info(TAG, "getVideoStreamListSizeOnMultiSource called with: liveInfos = [$liveInfos]")
        return 1
    }

    /**
     * Returns the holder's list object itself, so callers see later additions and removals.
     */
    override fun getLiveInfoList(): List<LiveInfo> {
        return componentApi.liveInfoListHolder.getLiveInfoList()
    }

    override fun forceFetch264Stream(force: Boolean) {
        AthLiveLog.info(TAG, "forceFetch264Stream called, force: $force")
        val baseLive = componentApi.getAnchorCdnManager()
        // When the component has no anchor CDN manager, the flag is logged but not applied.
        baseLive?.forceFetch264Stream(force)
    }
}

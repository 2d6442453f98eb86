/*
 * Turns platform LiveInfo records into JoLiveInfo members, reading the size, the seat and the
 * lianmaiParams JSON from the first stream's video. LiveVideoRepository calls map for each stream
 * that has video.
 */
package com.cyratix.jolive.host.livevideo.liveinfo

import com.google.gson.Gson
import com.cyratix.jolive.baseapi.live.param.LianMaiParam
import com.cyratix.jolive.baseapi.live.param.JoLiveInfo
import com.cyratix.jolive.host.livevideo.VideoLogTag
import tv.athena.klog.api.LogFacade
import tv.athena.live.streamaudience.model.LiveInfo

object LiveInfoMapper {

    fun mapAll(infoList: List<LiveInfo>): List<JoLiveInfo> = infoList.map(::map)

    fun map(info: LiveInfo): JoLiveInfo {
        var lianmaiParamsString: String? = ""
        var width = 0
        var height = 0
        var layout = 0
        // Only the first stream is read. With no streams, or no video in the first one, width,
        // height and seat stay 0.
        if(info.streamInfoList.size > 0 && info.streamInfoList[0].video != null){
            width = info.streamInfoList[0].video.width
            height = info.streamInfoList[0].video.height
            lianmaiParamsString = info.streamInfoList[0].video.buzInfo.extend["lianmaiParams"]
            // A missing lianmaiParams key falls back to JSON with an empty layout, so Gson still
            // builds a LianMaiParam.
            if (lianmaiParamsString == null) {
                lianmaiParamsString = "{\"layout\":\"\"}"
            }
            layout = info.streamInfoList[0].video.buzInfo.seat
        }
        LogFacade.info(VideoLogTag.TAG, "lianmaiParamsString: $lianmaiParamsString")
        // A new Gson instance is made per call, and malformed JSON in the extend map throws from
        // here.
        val param = Gson().fromJson(lianmaiParamsString, LianMaiParam::class.java)

        // thunderId takes subUid, the key LiveVideoRepository uses for sourceMap, publishedIds and
        // removals.
        return JoLiveInfo(
            uid = info.uid,
            isMix = info.isMix,
            source = info.source,
            width = width,
            height = height,
            lianmaiParams = param,
            seat = layout,
            hasAudio = info.hasAudio(),
            thunderId = info.subUid)
    }

}

/** Two members are the same when every field is: JoLiveInfo is a data class. */
fun JoLiveInfo.isContentEqual(other: JoLiveInfo): Boolean = this == other

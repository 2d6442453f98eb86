package tv.athena.live.api.liveinfo.listener

import tv.athena.live.streamaudience.model.LiveInfo

/** Told when the viewer's live-info list gains, loses or changes entries. */
interface LiveInfoChangeListener {

    fun onAddLiveInfos(liveInfos: List<LiveInfo>)

    fun onRemoveLiveInfos(liveInfos: List<LiveInfo>)

    fun onUpdateLiveInfos(fromLiveInfos: List<LiveInfo>, toLiveInfos: List<LiveInfo>)
}

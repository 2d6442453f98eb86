/*
 * Declares the callbacks that the audience side raises for player-level events, such as link info,
 * audio stream status, viewer loss, business info, metadata, live/replay switching, FLV HTTP
 * status, channel audio state and render volume. Every payload parameter is nullable, so
 * implementations must handle null.
 */
package tv.athena.live.api.eventhandler

import tv.athena.live.streamaudience.audience.play.playermessage.PlayerInfos
import tv.athena.live.streamaudience.model.BuzInfo
import tv.athena.live.streamaudience.model.BuzInfoKey

interface IAudienceEventHandler {
    fun onNoLiveInfoNotify()
    fun onNetLinkInfoNotify(videoLinkInfo: PlayerInfos.VideoLinkInfo?)
    fun onAudioStreamStatusInfo(info: PlayerInfos.LiveAudioStreamStatusInfo?)
    fun onVideoViewerLossNotifyInfo(info: PlayerInfos.VideoViewLossNotifyInfo?)
    fun onUpdateBuzInfoMap(buzInfoMap: Map<BuzInfoKey, BuzInfo>?)
    /**
     * The metadata is a nested map with Long outer keys and Short inner keys mapping to Long
     * values.
     */
    fun onUpdateMetaData(metaData: Map<Long, Map<Short, Long>>?)
    /**
     * 是否需要sdk切换直播/回放
     */
    fun shouldSwitchSystem(switchModeInfo: PlayerInfos.SwitchModeInfo?)
    /**
     * 开始播放的flv流发生了异常事件回调
     */
    fun onFlvHttpStatusNotify(info: PlayerInfos.FlvHttpStatusInfo?)
    fun onChannelAudioStateNotify(info: PlayerInfos.ChannelAudioStateInfo?)
    fun onAudioRenderVolume(info: PlayerInfos.AudioRenderVolumeInfo?)
}

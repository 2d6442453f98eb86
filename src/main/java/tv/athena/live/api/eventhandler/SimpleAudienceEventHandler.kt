/*
 * Implements every IAudienceEventHandler callback with an empty body, so an instance accepts every
 * event and ignores it. The class is not declared open, so Kotlin code cannot subclass it to
 * override individual callbacks.
 */
package tv.athena.live.api.eventhandler

import tv.athena.live.streamaudience.audience.play.playermessage.PlayerInfos
import tv.athena.live.streamaudience.model.BuzInfo
import tv.athena.live.streamaudience.model.BuzInfoKey

class SimpleAudienceEventHandler : IAudienceEventHandler {

    override fun onAudioRenderVolume(info: PlayerInfos.AudioRenderVolumeInfo?) {
    }

    override fun onChannelAudioStateNotify(info: PlayerInfos.ChannelAudioStateInfo?) {
    }

    override fun onFlvHttpStatusNotify(info: PlayerInfos.FlvHttpStatusInfo?) {

    }

    /**
     * The parameter is named info here but switchModeInfo in the interface. A named-argument call
     * made through this class type must use info.
     */
    override fun shouldSwitchSystem(info: PlayerInfos.SwitchModeInfo?) {
    }

    override fun onUpdateMetaData(metaData: Map<Long, Map<Short, Long>>?) {
    }

    override fun onUpdateBuzInfoMap(buzInfoMap: Map<BuzInfoKey, BuzInfo>?) {
    }

    override fun onVideoViewerLossNotifyInfo(info: PlayerInfos.VideoViewLossNotifyInfo?) {
    }

    override fun onAudioStreamStatusInfo(info: PlayerInfos.LiveAudioStreamStatusInfo?) {
    }

    override fun onNetLinkInfoNotify(videoLinkInfo: PlayerInfos.VideoLinkInfo?) {
    }

    override fun onNoLiveInfoNotify() {
    }
}

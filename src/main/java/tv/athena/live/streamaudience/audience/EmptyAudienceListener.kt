/*
 * Supplies an open, do-nothing implementation of LivePlayerListener that callers can pass as is or
 * subclass. None of its callbacks reads its arguments, keeps state or calls other code, so an
 * override never needs to call super, and callbacks may arrive in any order without effect.
 */
package tv.athena.live.streamaudience.audience

import tv.athena.live.streamaudience.audience.play.playermessage.PlayerInfos
import tv.athena.live.streamaudience.model.BuzInfo
import tv.athena.live.streamaudience.model.BuzInfoKey
import tv.athena.live.streamaudience.model.GroupInfo
import tv.athena.live.streamaudience.model.LiveInfo
import tv.athena.live.streamaudience.model.TransConfig

/**
 * Implements every LivePlayerListener callback as a no-op, so it can stand wherever a listener is
 * required but no live-info, group, stream or player events need handling; a subclass overrides
 * just the callbacks it needs.
 */
open class EmptyAudienceListener : LivePlayerListener {
    override fun onLiveInfoAdded(liveInfos: MutableSet<LiveInfo>) {

    }

    /**
     * Receives both the new and the previous live-info sets; this version ignores both, so a
     * subclass that needs the difference must compute it itself.
     */
    override fun onLiveInfoChanged(liveInfos: MutableSet<LiveInfo>, oldLiveInfos: MutableSet<LiveInfo>) {

    }

    override fun onLiveInfoRemoved(liveInfos: MutableSet<LiveInfo>) {

    }

    /**
     * Player callbacks like this one take nullable info objects, so an override must cope with a
     * null argument.
     */
    override fun onPlayerStateMessage(stateInfo: PlayerInfos.ChannelAudioStateInfo?) {

    }

    override fun onPlayerReset() {

    }

    override fun onPlayerErrorMessage(errorInfo: PlayerInfos.FlvHttpStatusInfo?) {

    }

    override fun onStreamGroupUpdate(streamGroups: Set<TransConfig>) {

    }

    override fun onPlayerVideoMessage(switchModeInfo: PlayerInfos.SwitchModeInfo?) {

    }

    override fun onPlayerAudioMessage(viewLossInfo: PlayerInfos.VideoViewLossNotifyInfo?) {

    }

    override fun onPlayerInfoMessage(streamStatusInfo: PlayerInfos.LiveAudioStreamStatusInfo?) {

    }

    override fun onGroupInfoAdded(groupInfos: Set<GroupInfo>) {

    }

    override fun onGroupInfoRemoved(groupInfos: Set<GroupInfo>) {

    }

    override fun onPlayerRateMessage(linkInfo: PlayerInfos.VideoLinkInfo?) {

    }

    override fun onPlayerAccessMessage(volumeInfo: PlayerInfos.AudioRenderVolumeInfo?) {

    }

    override fun onBuzInfoUpdate(buzInfoMap: Map<BuzInfoKey, BuzInfo>) {

    }

    override fun onSubscribeRateUpdate(rateMap: Map<Long, Map<Short, Long>>) {

    }
}

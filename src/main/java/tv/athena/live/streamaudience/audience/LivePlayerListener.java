/*
 * Callback interface for a live player's outputs. It covers business info maps, subscribed rate
 * maps, added, changed or removed live info and group info, stream group updates, player reset,
 * and a set of player messages, each carrying one PlayerInfos payload type.
 */
package tv.athena.live.streamaudience.audience;

import java.util.Map;
import java.util.Set;

import tv.athena.live.streamaudience.audience.play.playermessage.PlayerInfos;
import tv.athena.live.streamaudience.model.BuzInfo;
import tv.athena.live.streamaudience.model.BuzInfoKey;
import tv.athena.live.streamaudience.model.GroupInfo;
import tv.athena.live.streamaudience.model.LiveInfo;
import tv.athena.live.streamaudience.model.TransConfig;

public interface LivePlayerListener {
    void onBuzInfoUpdate(Map<BuzInfoKey, BuzInfo> buzInfoMap);

    /**
     * The argument is a map from a Long key to an inner map of Short keys to Long values.
     */
    void onSubscribeRateUpdate(Map<Long, Map<Short, Long>> rangeRateMap);

    void onLiveInfoAdded(Set<LiveInfo> liveInfos);

    /**
     * Reports additions and removals together in one call, unlike the separate added and removed
     * callbacks.
     */
    void onLiveInfoChanged(Set<LiveInfo> addLiveInfos, Set<LiveInfo> removeLiveInfos);

    void onLiveInfoRemoved(Set<LiveInfo> liveInfos);

    void onPlayerStateMessage(PlayerInfos.ChannelAudioStateInfo message);

    /**
     * Takes no payload and only signals the reset.
     */
    void onPlayerReset();

    void onPlayerErrorMessage(PlayerInfos.FlvHttpStatusInfo httpStatusInfo);

    void onStreamGroupUpdate(Set<TransConfig> streamGroupSet);

    void onPlayerVideoMessage(PlayerInfos.SwitchModeInfo switchModeInfo);

    void onPlayerAudioMessage(PlayerInfos.VideoViewLossNotifyInfo videoViewLossNotifyInfo);

    void onPlayerInfoMessage(PlayerInfos.LiveAudioStreamStatusInfo liveAudioStreamStatusInfo);

    void onGroupInfoAdded(Set<GroupInfo> groupInfos);

    void onGroupInfoRemoved(Set<GroupInfo> groupInfos);

    void onPlayerRateMessage(PlayerInfos.VideoLinkInfo videoLinkInfo);

    void onPlayerAccessMessage(PlayerInfos.AudioRenderVolumeInfo audioRenderVolumeInfo);
}

/*
 * Controls one group subscription through Thunder compat parameters. addGroupInfo takes a group of
 * type 3 from a registration set. play sends that group's custom-stream JSON and then a subscribe
 * JSON, and stop sends the matching unsubscribe JSON. Which JSON pair is used depends on whether
 * the YLKLive play type is 2. removeGroupInfo and release stop the subscription and clear the
 * group, and equality and hash code follow the held group.
 */
package tv.athena.live.streamaudience.audience;

import java.util.Set;

import tv.athena.live.streamaudience.model.GroupInfo;
import tv.athena.live.streambase.YLKLive;
import tv.athena.live.streambase.log.Logger;
import tv.athena.live.streambase.model.Channel;
import tv.athena.live.streambase.thunder.ThunderCompat;
import tv.athena.live.streambase.thunder.ThunderManager;

public class RadioPlayer {
    private static final String TAG = "RadioPlayer";

    private YLKLive live;
    private GroupInfo groupInfo;

    public RadioPlayer(YLKLive ylkLive) {
        Logger.info(TAG, "RadioPlayer: construct");
        live = ylkLive;
    }

    public void addGroupInfo(Set<GroupInfo> registerGroup) {
        Logger.info(TAG, "addGroupInfo | registerGroup:" + registerGroup);
        for (GroupInfo info : registerGroup) {
            // Only type 3 is kept. If the set has several, whichever the iteration reaches first
            // wins; a set without one leaves the previous group in place.
            if (info.type == 3) {
                groupInfo = info;
                break;
            }
        }
    }

    public void removeGroupInfo(Set<GroupInfo> unregisterGroup) {
        Logger.info(TAG, "removeGroupInfo | unregisterGroup:" + unregisterGroup);
        for (GroupInfo info : unregisterGroup) {
            // Only the group currently held triggers a stop; other removed groups are ignored.
            if (info.equals(groupInfo)) {
                stop();
                groupInfo = null;
                break;
            }
        }
    }

    public void play() {
        Logger.info(TAG, "play:" + groupInfo);
        subscribeGroup();
    }

    public void stop() {
        Logger.info(TAG, "stop:" + groupInfo);
        unSubscribeGroup();
    }

    public void release() {
        Logger.info(TAG, "release RadioPlayer!");
        stop();
        groupInfo = null;
    }

    private void subscribeGroup() {
        Channel channel = live.getChannel();
        if (channel == null) {
            Logger.info(TAG, "subscribeGroup: null channel");
            return;
        }
        // Play type 2 selects the subscribe-group JSON and any other type selects the
        // join-with-subscribe JSON. unSubscribeGroup makes the same choice, so stop matches play
        // only if the play type has not changed in between.
        boolean subAudio = live.getPlayType() == 2;
        // Copied to a local so the null check and the uses below see the same value even if
        // another call replaces the field.
        GroupInfo groupInfo = this.groupInfo;
        Logger.infoFormat(TAG, "subscribeGroup: channel:%s, onlyAudio:%b, groupInfo:%s", channel, subAudio, groupInfo);
        // Without a group nothing is sent, even though a channel exists.
        if (groupInfo == null) {
            return;
        }
        String s = ThunderCompat.makeCustomStreamJson(groupInfo.name, null, null);
        // The stream-name parameter is sent first, then the subscribe flag.
        ThunderManager.getInstance().setCompatParameter(s);
        if (subAudio) {
            ThunderManager.getInstance().setCompatParameter(ThunderCompat.makeSubscribeGroupInThunderJson(true));
        } else {
            ThunderManager.getInstance().setCompatParameter(ThunderCompat.makeJoinWithSubscribeJson(true));
        }
    }

    private void unSubscribeGroup() {
        // Needs a channel but not a group, so stop sends the unsubscribe JSON even when no group
        // is held.
        Channel channel = live.getChannel();
        if (channel == null) {
            Logger.info(TAG, "unSubscribeGroup: null channel");
            return;
        }
        boolean subAudio = live.getPlayType() == 2;
        Logger.infoFormat(TAG, "unSubscribeGroup: onlyAudio:%b", subAudio);
        if (subAudio) {
            ThunderManager.getInstance().setCompatParameter(ThunderCompat.makeSubscribeGroupInThunderJson(false));
        } else {
            ThunderManager.getInstance().setCompatParameter(ThunderCompat.makeJoinWithSubscribeJson(false));
        }
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RadioPlayer that = (RadioPlayer) o;
        GroupInfo myGroupInfo = this.groupInfo;
        GroupInfo otherGroupInfo = that.groupInfo;
        // Two players that both hold no group are equal, and the YLKLive is not compared.
        return myGroupInfo != null ? myGroupInfo.equals(otherGroupInfo) : otherGroupInfo == null;
    }

    @Override
    public int hashCode() {
        GroupInfo groupInfo = this.groupInfo;
        // Uses the same group field as equals, so equal players give equal hash codes.
        return groupInfo != null ? groupInfo.hashCode() : 0;
    }
}

package tv.athena.live.api;

import java.util.HashMap;

import tv.athena.live.base.arch.IComponentApi;

/**
 * The signalling session channel: join with sid, subSid, props, appJoinType and appctx, leave,
 * and the join status.
 */
public interface IYYChannelComponentApi extends IComponentApi {

    void join(HashMap<String, Object> params, IDataCallback<IAthLiveRoom.JoinResult> callback);

    void leave();

    boolean hasJoinedChannel();

    IAthLiveRoom.JoinStatus getChannelStatus();

    IAthLiveRoom.JoinResult getJoinResult();

    void addJoinStatusListener(IJoinStatusListener listener);

    void removeJoinStatusListener(IJoinStatusListener listener);

    interface IJoinStatusListener {
        void onStatusChanged(IAthLiveRoom.JoinStatus joinStatus);
    }
}

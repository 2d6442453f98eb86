package tv.athena.live.room.api;

/**
 * Ticks each subscriber every intervalSeconds while the room is active.
 */
public interface IHeartbeatProvider {
    void subscribeHeartbeat(int intervalSeconds, OnHeartbeatCallback tickCallback);

    void unSubscribeHeartbeat(OnHeartbeatCallback tickCallback);

    void resetHeartbeatTime(OnHeartbeatCallback targetTicker);

    interface OnHeartbeatCallback {
        void onTick();
    }
}

package tv.athena.live.room.api;

/**
 * The room engine: the providers the room's components subscribe to while the room is active.
 */
public interface IEngine {
    IHeartbeatProvider getHeartBeatProvider();

    INetworkProvider getNetworkProvider();
}

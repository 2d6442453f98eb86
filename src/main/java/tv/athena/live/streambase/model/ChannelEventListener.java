package tv.athena.live.streambase.model;

/**
 * Channel join progress of a YLKLive, delivered on the main thread.
 */
public interface ChannelEventListener {
    default void onJoining(Channel channel) {
    }

    default void onJoinSuccess(Channel channel) {
    }

    default void onJoinFailed(int code, String reason) {
    }

    default void onLeave() {
    }
}

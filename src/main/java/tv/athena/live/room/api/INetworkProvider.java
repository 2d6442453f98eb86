package tv.athena.live.room.api;

/**
 * Tells subscribers when the connection changes, and whether it is wifi now.
 */
public interface INetworkProvider {
    void subscribeNetworkStatus(OnNetworkCallback callback);

    void unSubscribeNetworkStatus(OnNetworkCallback callback);

    interface OnNetworkCallback {
        void onNetChanged(boolean isWifi);
    }
}

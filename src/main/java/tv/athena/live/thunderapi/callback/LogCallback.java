package tv.athena.live.thunderapi.callback;

/**
 * Receives the Thunder engine's log lines.
 */
public interface LogCallback {
    void onLog(int level, String tag, String msg);
}

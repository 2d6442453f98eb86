/*
 * Has one method per log level, each tagged with the engine's sub-module. The error level has a
 * second overload that also carries a Throwable.
 */
package tv.athena.live.player;

/**
 * Receives the player engine's log lines.
 */
public interface LogCallback {
    void verbose(String subModule, String msg);

    void debug(String subModule, String msg);

    void info(String subModule, String msg);

    void warn(String subModule, String msg);

    void error(String subModule, String msg);

    void error(String subModule, String msg, Throwable tr);
}

package tv.athena.live.streambase.log;

/**
 * Where the live SDK's log lines go; the app sets its own with Logger.setDelegate.
 */
public interface LogPrinter {
    void verbose(String tag, String msg);

    void debug(String tag, String msg);

    void info(String tag, String msg);

    void warn(String tag, String msg);

    void error(String tag, String msg);

    void error(String tag, String msg, Throwable t);
}

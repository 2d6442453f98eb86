package tv.athena.live.streambase.log;

/**
 * Short log calls of the trigger and stream-line classes; they go through Logger.
 */
public class StreamLog {
    public static void log(String tag, String msg) {
        Logger.info(tag, msg);
    }

    public static void logFormat(String tag, String format, Object... args) {
        Logger.info(tag, format, args);
    }

    public static void info(String tag, String msg) {
        Logger.info(tag, msg);
    }

    public static void error(String tag, String msg) {
        Logger.error(tag, msg);
    }
}

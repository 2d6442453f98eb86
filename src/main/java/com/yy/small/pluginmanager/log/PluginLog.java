package com.yy.small.pluginmanager.log;

/**
 * Description: 插件日志工具类
 */
public class PluginLog {

    /**
     * Defaults to logcat through AndroidLogger until another backend is set.
     */
    private static LogBackend backend = new AndroidLogger();

    /**
     * Null is ignored and the current backend stays, so this class never sets the backend to null.
     */
    public static void setBackend(LogBackend backend) {
        if (backend != null) {
            PluginLog.backend = backend;
        }
    }

    /**
     * cat is passed through as the backend's tag; every method drops the call when there is no
     * backend.
     */
    public static void verbose(String cat, String format, Object... args) {
        if (backend != null) {
            backend.verbose(cat, format, args);
        }
    }

    public static void debug(String cat, String format, Object... args) {
        if (backend != null) {
            backend.debug(cat, format, args);
        }
    }

    public static void info(String cat, String format, Object... args) {
        if (backend != null) {
            backend.info(cat, format, args);
        }
    }

    public static void warn(String cat, String format, Object... args) {
        if (backend != null) {
            backend.warn(cat, format, args);
        }
    }

    public static void error(String cat, String format, Object... args) {
        if (backend != null) {
            backend.error(cat, format, args);
        }
    }

    /**
     * The throwable comes before the varargs so it is never taken as a format argument.
     */
    public static void errorWithThrowable(String cat, String format, Throwable tr, Object... args) {
        if (backend != null) {
            backend.errorWithThrowable(cat, format, tr, args);
        }
    }

    /**
     * Implementations receive the raw format and arguments and decide themselves how to format
     * them.
     */
    public interface LogBackend {

        /**
         * Log verbose.
         *
         * @param cat    the category
         * @param format the format
         * @param args   the args
         */
        void verbose(String cat, String format, Object... args);

        /**
         * Log debug.
         *
         * @param cat    the category
         * @param format the format
         * @param args   the args
         */
        void debug(String cat, String format, Object... args);

        /**
         * Log info.
         *
         * @param cat    the category
         * @param format the format
         * @param args   the args
         */
        void info(String cat, String format, Object... args);

        /**
         * Log warn.
         *
         * @param cat    the category
         * @param format the format
         * @param args   the args
         */
        void warn(String cat, String format, Object... args);

        /**
         * Log error
         *
         * @param cat    the category
         * @param format the format
         * @param args   the args
         */
        void error(String cat, String format, Object... args);

        /**
         * Log error with throwable.
         *
         * @param cat    the category
         * @param format the format
         * @param tr     a throwable
         * @param args   the args
         */
        void errorWithThrowable(String cat, String format, Throwable tr, Object... args);
    }
}

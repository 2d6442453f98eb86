/*
 * Routes every log call through one replaceable LogPrinter: the level methods format the message,
 * then hand tag and text to the delegate. The short and Format-named methods all forward to the
 * five level methods, so a delegate set at any time catches calls from all of them.
 */
package tv.athena.live.streambase.log;

import android.util.Log;

import java.util.Locale;

/**
 * The live SDK's log: each line goes to the delegate (android.util.Log until one is set). With
 * arguments the message is a format string; without, it is written as it is.
 */
public class Logger {

    /**
     * volatile so a delegate set on one thread is seen by threads already logging.
     */
    private static volatile LogPrinter delegate = new LogPrinter() {
        @Override
        public void verbose(String tag, String msg) {
            Log.v(tag, msg);
        }

        @Override
        public void debug(String tag, String msg) {
            Log.d(tag, msg);
        }

        @Override
        public void info(String tag, String msg) {
            Log.i(tag, msg);
        }

        @Override
        public void warn(String tag, String msg) {
            Log.w(tag, msg);
        }

        @Override
        public void error(String tag, String msg) {
            Log.e(tag, msg);
        }

        @Override
        public void error(String tag, String msg, Throwable t) {
            Log.e(tag, msg, t);
        }
    };

    public static void setDelegate(LogPrinter printer) {
        // A null printer is ignored and the current delegate stays.
        if (printer != null) {
            delegate = printer;
        }
    }

    static String format(String msg, Object... args) {
        // With no arguments the text is not run through String.format, so a literal % in it is
        // kept; a null message becomes "null".
        if (args == null || args.length == 0) {
            return String.valueOf(msg);
        }
        try {
            // Locale.US keeps numbers in the same digits and decimal point whatever the device
            // locale.
            return String.format(Locale.US, msg, args);
        } catch (RuntimeException e) {
            // A format that does not fit its arguments throws a RuntimeException subclass; then
            // the raw message plus the argument list is logged, so ("a %d", "x") gives "a %d [x]".
            return msg + " " + java.util.Arrays.toString(args);
        }
    }

    public static void verbose(String tag, String msg, Object... args) {
        delegate.verbose(tag, format(msg, args));
    }

    public static void debug(String tag, String msg, Object... args) {
        delegate.debug(tag, format(msg, args));
    }

    public static void info(String tag, String msg, Object... args) {
        delegate.info(tag, format(msg, args));
    }

    public static void warn(String tag, String msg, Object... args) {
        delegate.warn(tag, format(msg, args));
    }

    public static void error(String tag, String msg, Object... args) {
        delegate.error(tag, format(msg, args));
    }

    /**
     * Java picks this overload over the varargs one when the third argument is a Throwable, so the
     * message is never formatted and the throwable reaches the delegate whole.
     */
    public static void error(String tag, String msg, Throwable t) {
        delegate.error(tag, String.valueOf(msg), t);
    }

    public static void errorWithThrowable(String tag, String msg, Throwable t) {
        error(tag, msg, t);
    }

    public static void verboseFormat(String tag, String format, Object... args) {
        verbose(tag, format, args);
    }

    public static void debugFormat(String tag, String format, Object... args) {
        debug(tag, format, args);
    }

    public static void infoFormat(String tag, String format, Object... args) {
        info(tag, format, args);
    }

    public static void infof(String tag, String format, Object... args) {
        info(tag, format, args);
    }

    public static void warnFormat(String tag, String format, Object... args) {
        warn(tag, format, args);
    }

    public static void errorFormat(String tag, String format, Object... args) {
        error(tag, format, args);
    }

    public static void v(String tag, String format, Object... args) {
        verbose(tag, format, args);
    }

    public static void d(String tag, String format, Object... args) {
        debug(tag, format, args);
    }

    public static void i(String tag, String format, Object... args) {
        info(tag, format, args);
    }

    public static void w(String tag, String format, Object... args) {
        warn(tag, format, args);
    }

    public static void e(String tag, String format, Object... args) {
        error(tag, format, args);
    }
}

package tv.athena.live.utils;

import android.util.Log;

import tv.athena.live.api.ILogDelegate;

/**
 * Static logging front. Each call goes to the delegate if one is set, otherwise to
 * android.util.Log. Tags get the "AthNative " prefix, except in the Unprefixed methods, which use
 * the tag as given.
 */
public final class AthNativeLog {

    private static ILogDelegate delegate;
    private static final String TAG_PREFIX = "AthNative ";

    /**
     * Kept apart from AthLiveLog's delegate, so each class must be given its own. Passing null
     * sends later calls back to android.util.Log.
     */
    public static void setDelegate(ILogDelegate delegate) {
        AthNativeLog.delegate = delegate;
    }

    public static ILogDelegate getDelegate() {
        return delegate;
    }

    /**
     * Verbose log with string format.
     * TAG would be prefixed with AthNative automatically.
     *
     * @param tag    TAG for the log, which can be used in log filtering easily.
     * @param format {@link String#format} pattern expressing the log message.
     * @param args   parameters used by #format for a log instance.
     */
    public static void verboseFormat(String tag, String format, Object... args) {
        // The delegate receives the pattern and args unformatted. Only the android.util.Log
        // fallback runs String.format, which throws on a pattern that does not match its args.
        if (getDelegate() != null) getDelegate().v(TAG_PREFIX + tag, format, args);
        else Log.v(TAG_PREFIX + tag, String.format(format, args));
    }

    public static void verbose(String tag, String msg) {
        // msg is not run through String.format on the fallback path, so a '%' in it is logged as
        // written.
        if (getDelegate() != null) getDelegate().v(TAG_PREFIX + tag, msg);
        else Log.v(TAG_PREFIX + tag, msg);
    }

    /**
     * Debug log with string format.
     * TAG would be prefixed with AthNative automatically.
     *
     * @param tag    TAG for the log, which can be used in log filtering easily.
     * @param format {@link String#format} pattern expressing the log message.
     * @param args   parameters used by #format for a log instance.
     */
    public static void debugFormat(String tag, String format, Object... args) {
        if (getDelegate() != null) getDelegate().d(TAG_PREFIX + tag, format, args);
        else Log.d(TAG_PREFIX + tag, String.format(format, args));
    }

    /**
     * Error Level Log; without a delegate it is written at debug level.
     *
     * @param tag     TAG for the log, which can be used in log filtering easily.
     * @param message error message;
     */
    public static void error(String tag, String message) {
        if (getDelegate() != null) getDelegate().e(TAG_PREFIX + tag, message);
        else Log.d(TAG_PREFIX + tag, message);
    }

    /**
     * Debug Level Log.
     *
     * @param tag       TAG for the log, which can be used in log filtering easily.
     * @param message   debug message;
     * @param throwable cause;
     */
    public static void debugThrowable(String tag, String message, Throwable throwable) {
        // The throwable is passed on unchanged, so its stack trace is logged along with the
        // message.
        if (getDelegate() != null) getDelegate().d(TAG_PREFIX + tag, message, throwable);
        else Log.d(TAG_PREFIX + tag, message, throwable);
    }

    /**
     * Info level Log.
     * TAG would be prefixed with AthNative automatically.
     *
     * @param tag    TAG for the log, which can be used in log filtering easily.
     * @param format {@link String#format} pattern expressing the log message.
     * @param args   parameters used by #format for a log instance.
     */
    public static void infoFormat(String tag, String format, Object... args) {
        if (getDelegate() != null) getDelegate().i(TAG_PREFIX + tag, format, args);
        else Log.i(TAG_PREFIX + tag, String.format(format, args));
    }

    public static void info(String tag, String msg) {
        if (getDelegate() != null) getDelegate().i(TAG_PREFIX + tag, msg);
        else Log.i(TAG_PREFIX + tag, msg);
    }

    /**
     * Warn level Log.
     * TAG would be prefixed with AthNative and suffixed with @warn.
     *
     * @param tag    TAG for the log, which can be used in log filtering easily.
     * @param format {@link String#format} pattern expressing the log message.
     * @param args   parameters used by #format for a log instance.
     */
    public static void warnFormat(String tag, String format, Object... args) {
        // The suffix is added on both paths. For example, tag "Decoder" becomes "AthNative Decoder
        // @warn".
        if (getDelegate() != null)
            getDelegate().w(TAG_PREFIX + tag + " @warn", format, args);
        else Log.w(TAG_PREFIX + tag + " @warn", String.format(format, args));
    }

    public static void warn(String tag, String msg) {
        if (getDelegate() != null) getDelegate().w(TAG_PREFIX + tag + " @warn", msg);
        else Log.w(TAG_PREFIX + tag + " @warn", msg);
    }

    /**
     * Error level Log.
     * TAG would be prefixed with AthNative and suffixed with @error.
     *
     * @param tag    TAG for the log, which can be used in log filtering easily.
     * @param format {@link String#format} pattern expressing the log message.
     * @param args   parameters used by #format for a log instance.
     */
    public static void errorFormat(String tag, String format, Object... args) {
        // The suffix is added on both paths. For example, tag "Decoder" becomes "AthNative Decoder
        // @error".
        if (getDelegate() != null)
            getDelegate().e(TAG_PREFIX + tag + " @error", format, args);
        else Log.e(TAG_PREFIX + tag + " @error", String.format(format, args));
    }

    /**
     * Error level Log.
     *
     * @param tag       TAG for the log, which can be used in log filtering easily.
     * @param message   error message;
     * @param throwable cause;
     */
    public static void errorThrowable(String tag, String message, Throwable throwable) {
        // Uses the same "@error" suffix as errorFormat. error(tag, message) has no suffix, so
        // filters on "@error" miss that method's lines.
        if (getDelegate() != null)
            getDelegate().e(TAG_PREFIX + tag + " @error", message, throwable);
        else Log.e(TAG_PREFIX + tag + " @error", message, throwable);
    }

    /**
     * Verbose log with string format.
     * The TAG would be exactly what u set, no prefix anymore
     *
     * @param format {@link String#format} pattern expressing the log message.
     * @param args   parameters used by #format for a log instance.
     */
    public static void verboseUnprefixed(String tag, String format, Object... args) {
        // No prefix or suffix is added here, so these lines do not match filters on "AthNative ".
        if (getDelegate() != null) getDelegate().v(tag, format, args);
        else Log.v(tag, String.format(format, args));
    }

    /**
     * Verbose log with string format.
     * The TAG would be exactly what u set, no prefix anymore
     *
     * @param format {@link String#format} pattern expressing the log message.
     * @param args   parameters used by #format for a log instance.
     */
    public static void verboseUnprefixedRaw(String tag, String format, Object... args) {
        // Behaves the same as verboseUnprefixed: the tag goes out untouched and args are formatted
        // only on the fallback path.
        if (getDelegate() != null) getDelegate().v(tag, format, args);
        else Log.v(tag, String.format(format, args));
    }
}

package tv.athena.crash.api;

/**
 * The app's hooks around a crash: before the report is made (with the crash's type, message and
 * details), while it is made, and after. A Java interface, so Kotlin implementers may take the
 * strings as nullable or not.
 */
public interface ICrashCallback {
    void preCrashCallback(boolean flag, String type, String message, String detail);

    void crashCallback(String type, boolean flag, String message, String detail, String extra);

    void afterCrashCallback(String type, boolean flag, String message, String detail, String extra);
}

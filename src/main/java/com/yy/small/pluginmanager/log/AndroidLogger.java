/*
 * Implements PluginLog.LogBackend by formatting each message with String.format and writing it to
 * android.util.Log at the matching priority. errorWithThrowable also passes the throwable so its
 * stack trace is logged.
 */
package com.yy.small.pluginmanager.log;

import android.util.Log;

public class AndroidLogger implements PluginLog.LogBackend {

    @Override
    public void verbose(String tag, String format, Object... args) {
        // The format is always applied, even with no arguments, so a literal percent sign in a
        // message must be written as %%.
        Log.v(tag, String.format(format, args));
    }

    @Override
    public void debug(String tag, String format, Object... args) {
        Log.d(tag, String.format(format, args));
    }

    @Override
    public void info(String tag, String format, Object... args) {
        Log.i(tag, String.format(format, args));
    }

    @Override
    public void warn(String tag, String format, Object... args) {
        Log.w(tag, String.format(format, args));
    }

    @Override
    public void error(String tag, String format, Object... args) {
        Log.e(tag, String.format(format, args));
    }

    @Override
    public void errorWithThrowable(String tag, String format, Throwable throwable, Object... args) {
        Log.e(tag, String.format(format, args), throwable);
    }
}

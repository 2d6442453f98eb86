/*
 * Runs a callback only when a guard value is non-null; the guard itself is never passed to the
 * callback.
 */
package tv.athena.live.streambase.utils;

import java.util.concurrent.Callable;

public class NullSafeUtils {

    public static <T, V> T callIfNotNull(V value, Callable<T> action) {
        T anyValue = null;

        if (value != null) {
            try {
                anyValue = action.call();
            } catch (Exception e) {
                // an exception from the callable yields null
            }
        }

        return anyValue;
    }

    /**
     * Exceptions thrown by the runnable propagate to the caller, unlike in callIfNotNull.
     */
    public static <T> void runIfNotNull(T value, Runnable action) {
        if (value != null) {
            action.run();
        }
    }
}

/*
 * Number parsing that never throws: any exception from Integer.valueOf or Long.valueOf, such as
 * for null or "12a", is logged and the boxed default returned.
 */
package tv.athena.live.api.util;

import tv.athena.live.utils.AthLiveLog;

public class StringUtils {

    private static final String TAG = "StringUtils";

    /**
     * For example, safeParseLong("42", 0) returns 42, while " 42" is not trimmed and returns 0.
     */
    public static Long safeParseLong(String value, long defaultValue) {
        try {
            return Long.valueOf(value);
        } catch (Exception e) {
            AthLiveLog.errorThrowable(TAG, "safeParseLong failed, return defaultValue", e);
            return defaultValue;
        }
    }

    public static Integer safeParseInt(String value, int defaultValue) {
        try {
            return Integer.valueOf(value);
        } catch (Exception e) {
            AthLiveLog.errorThrowable(TAG, "safeParseInt failed, return defaultValue", e);
            return defaultValue;
        }
    }
}

/*
 * Parses numbers without throwing: failures are logged and a default value is returned.
 */
package tv.athena.live.streambase.utils;

import tv.athena.live.streambase.log.Logger;

public class SafeParser {
    private static final String tag = "SafeTypeParser";

    /**
     * Returns 0 for null, non-numeric or out-of-range input, so a genuine 0 cannot be told apart
     * from a failure.
     */
    public static long parseLongSafely(String str) {
        long res = 0L;
        try {
            res = Long.parseLong(str);
        } catch (Throwable e) {
            Logger.error(tag, "parseLong: error:", e);
        }
        return res;
    }

    /**
     * A null object throws from toString, which is caught and yields the fallback. For example,
     * "12" gives 12, while "1.5" gives the fallback.
     */
    public static int parseIntSafely(Object object, int fallback){
        try{
            return Integer.parseInt(object.toString());
        } catch (Exception e){
            Logger.warn(tag, "safeParseInt failed, return fallback: " + fallback + ", e:" + e);
            return fallback;
        }
    }
}

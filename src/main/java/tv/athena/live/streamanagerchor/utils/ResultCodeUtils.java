/*
 * Treats result codes 200 and 220 as success and every other code as failure.
 */
package tv.athena.live.streamanagerchor.utils;

public class ResultCodeUtils {
    public static boolean isSuccessCode(int resultCode) {
        return resultCode == 200 || resultCode == 220;
    }
}

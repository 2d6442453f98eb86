package com.yy.android.small.util;

/**
 * Tells which runtime executes the app: ART reports a VM version of 2.0.0 or higher, Dalvik 1.x.
 */
public final class VmUtil {

    private VmUtil() {
    }

    public static boolean isArt() {
        String version = System.getProperty("java.vm.version");
        if (version == null) {
            return false;
        }
        int end = 0;
        while (end < version.length() && Character.isDigit(version.charAt(end))) {
            end++;
        }
        return end > 0 && Integer.parseInt(version.substring(0, end)) >= 2;
    }
}

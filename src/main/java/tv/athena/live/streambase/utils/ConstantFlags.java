package tv.athena.live.streambase.utils;

/**
 * <p>
 * 开关, 由固定的子开关组合而成
 * </p>
 */
public class ConstantFlags {

    //启用?
    public static boolean isEnabledPrimary() {
        // Always true, because alwaysTrue() short-circuits the or.
        return alwaysTrue() || alwaysFalse();
    }

    //启用?
    public static boolean isEnabledSecondary() {
        // Always true, for the same reason.
        return alwaysTrue() || disabledFlag();
    }

    //Enable an off flag
    public static boolean alwaysTrue() {
        return true;
    }

    //Disable an on flag
    public static boolean alwaysFalse() {
        return false;
    }

    //Disable a flag
    public static boolean disabledFlag() {
        return false;
    }

}

/*
 * Keeps update-related state in the private preferences file "UpdatePref" through one lazily
 * created, process-wide instance. Because it builds on SharedPrefBase, every value is stored as a
 * string. The first call to getInstance opens the file with the context from
 * UpdateManager.INSTANCE.getAppContext(). saveUpdateEntity writes several fields of an
 * UpdateEntity, and the getters read them back with a default of "", false, 0 or -1 when a value
 * is absent.
 */
package com.duowan.appupdatelib.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.duowan.appupdatelib.UpdateManager;
import com.duowan.appupdatelib.bean.UpdateEntity;

public class UpdatePrefs extends SharedPrefBase {

    private final static String PREF_NAME = "UpdatePref";

    private final static String KEY_SOURCE_VER = "SOURCE_VER";
    private final static String KEY_TARGET_VER = "TARGET_VER";
    private final static String KEY_FORCE_UPDATE =  "UPDATE_TYPE";
    private final static String KEY_TARGET_APK_FILE_NAME = "TARGET_APK_FILE_NAME";
    private final static String KEY_RULE_ID = "RULE_ID";
    private final static String KEY_SIGN = "n";
    private final static String KEY_TIME_STAMP = "TIME_STAMP";
    private static final String KEY_CACHE_DIR = "CACHE_DIR";
    private static final String KEY_LAST_CHECK_TIME = "LAST_CHECK_TIME";
    private static final String KEY_CHECK_INTERVAL = "CHECK_INTERVAL";


    private static final String KEY_UPGRADE_TYPE = "UPGRADE_TYPE";

    /**
     * volatile is required with double-checked locking so another thread never sees a partly
     * constructed instance.
     */
    private volatile static UpdatePrefs instance;

    private UpdatePrefs(SharedPreferences preferences) {
        super(preferences);
    }

    public static UpdatePrefs getInstance() {
        // The outer check skips locking once the instance exists. The inner check, made under the
        // lock, stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (UpdatePrefs.class) {
                if (instance == null) {
                    SharedPreferences pref = UpdateManager.INSTANCE.getAppContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
                    instance = new UpdatePrefs(pref);
                }
            }
        }
        return instance;
    }

    public void saveUpdateEntity(UpdateEntity entity) {
        // Each put is a separate apply(), so a reader on another thread may briefly see some
        // fields already updated and others not.
        putInt(entity.getVer(), entity.getRuleId());
        putString2(KEY_TARGET_VER, entity.getVer());
        putString2(KEY_TARGET_APK_FILE_NAME, entity.getTargetApkFileName());
        // Stored as "true" or "false" under "UPDATE_TYPE"; isForceUpdate and getForceFlag both
        // read this key.
        putBoolean(KEY_FORCE_UPDATE, entity.getIsForce());
        putInt(KEY_RULE_ID, entity.getRuleId());
    }

    public boolean isForceUpdate() {
        return getBooleanOrDefault(KEY_FORCE_UPDATE, false);
    }

    public int getUpgradeType() {
        // Returns 0 when the value was never set or is not an integer.
        return getIntOrDefault(KEY_UPGRADE_TYPE, 0);
    }

    public void setUpgradeType(int upgradeType) {
        putInt(KEY_UPGRADE_TYPE, upgradeType);
    }

    public void setSourceVer(String ver) {
        putString2(KEY_SOURCE_VER, ver);
    }

    public String getSourceVer() {
        // Defaults to "" when unset, unlike getTimeStamp, which returns null.
        return getStringOrDefault(KEY_SOURCE_VER, "");
    }

    public String getTargetVer() {
        return getStringOrDefault(KEY_TARGET_VER, "");
    }

    public String getTargetApkFileName() {
        return getStringOrDefault(KEY_TARGET_APK_FILE_NAME, "");
    }

    public int getRuleId() {
        // Returns -1 until an entity has been saved with a rule id.
        return getIntOrMinusOne(KEY_RULE_ID);
    }

    public String getSign() {
        return getStringOrDefault(KEY_SIGN, "");
    }

    public void setSign(String sign) {
        putString2(KEY_SIGN, sign);
    }

    public void setTimeStamp(String timeStamp) {
        putString2(KEY_TIME_STAMP, timeStamp);
    }

    public String getTimeStamp() {
        // Returns null rather than "" when no timestamp has been stored.
        return getStringOrNull(KEY_TIME_STAMP);
    }

    public int getForceFlag() {
        // Maps the force flag to a number: a stored "true" gives 1, while "false" or a missing
        // value gives 0.
        return getBooleanOrDefault(KEY_FORCE_UPDATE, false) ? 1 : 0;
    }

    public void setCacheDir(String cacheDir) {
        putString2(KEY_CACHE_DIR, cacheDir);
    }

    public String getCacheDir() {
        return getStringOrDefault(KEY_CACHE_DIR, "");
    }


    public void setCheckInterval(float checkInterval) {
        // Stored as text, so 1.5 is saved as "1.5".
        putFloat(KEY_CHECK_INTERVAL, checkInterval);
    }

    public float getCheckInterval() {
        // Returns 0.0 when the value was never set or cannot be parsed.
        return getFloat(KEY_CHECK_INTERVAL);
    }

    public void setLastCheckTime(long lastCheckTime) {
        putLong(KEY_LAST_CHECK_TIME, lastCheckTime);
    }

    public long getLastCheckTime() {
        // Returns -1 when no check time was stored or the stored text is not a valid long.
        return getLongOrMinusOne(KEY_LAST_CHECK_TIME);
    }
}

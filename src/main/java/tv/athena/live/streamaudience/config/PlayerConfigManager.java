/*
 * Keeps the latest VodPlayerConfigs in a single enum instance and answers queries from it.
 * VodPlayerConfigStrategy stores configs here through updateConfigs from both of its load paths.
 * updateConfigs then passes the new value to the one registered callback. Until a config has been
 * stored, isQuic returns false and the other getters return null.
 */
package tv.athena.live.streamaudience.config;

import java.util.HashMap;
import java.util.List;

import tv.athena.live.streambase.log.Logger;
import tv.athena.live.streambase.model.VodPlayerConfigs;

/**
 * @description 缓存的播放器配置
 */
public enum PlayerConfigManager {

    INSTANCE;

    private static final String TAG = "BaseDataConfig";

    /**
     * Each call to getDefault or getFromService goes through this one strategy instance, and its
     * result comes back into this enum through updateConfigs.
     */
    private VodPlayerConfigStrategy playerConfigStrategy = new VodPlayerConfigStrategy();

    /**
     * Stores the configs before notifying, so a callback that queries this manager already sees
     * the new value; with no callback set, the configs are only stored.
     */
    public void updateConfigs(VodPlayerConfigs playerConfigs) {
        this.mConfigs = playerConfigs;
        if (updateCallBack != null) {
            updateCallBack.onConfigsUpdated(mConfigs);
        }
    }

    public interface UpdateCallback {
        void onConfigsUpdated(VodPlayerConfigs playerConfigs);
    }

    private VodPlayerConfigs mConfigs;

    /**
     * Only one listener is held, and setting a new one replaces the previous one.
     */
    private UpdateCallback updateCallBack;

    public void setUpdateCallBack(UpdateCallback callback) {
        this.updateCallBack = callback;
    }

    public boolean isQuic() {
        if (mConfigs == null) {
            return false;
        }
        boolean result = mConfigs.isQuic();
        Logger.debug(TAG, "isQuic result =" + result);
        return result;
    }

    public List<String> getCdnDomain() {
        if (mConfigs == null) {
            Logger.debug(TAG, "getCdnDomain mConfigs == null");
            return null;
        }
        return mConfigs.getPreIpList();
    }

    public HashMap<String, String> getVodConfigs() {
        try {
            if (mConfigs == null) {
                Logger.debug(TAG, "getVodConfigs mConfigs == null");
                return null;
            }
            // Any exception from reading the player env or converting it to a map is caught below,
            // so callers get null instead of a thrown error.
            HashMap<String, String> vodConfigs = mConfigs.getPlayerEnv().toMap();
            Logger.debug(TAG, "getVodConfigs vodconfigs =" + vodConfigs);
            return vodConfigs;
        } catch (Exception e) {
            Logger.error(TAG, "getVodConfigs", e);
            return null;
        }
    }

    /**
     * Returns nothing; it loads configs from the cache file or the built-in JSON, and the result
     * arrives through updateConfigs.
     */
    public void getDefault() {
        playerConfigStrategy.onStart();
    }

    /**
     * Starts a server request; on success or failure the strategy ends up calling updateConfigs.
     */
    public void getFromService() {
        playerConfigStrategy.onStop();
    }

}

/*
 * Refetches system config on engine state changes: degraded loads built-in defaults, otherwise
 * queries the server.
 */
package tv.athena.live.streambase.config.system;

import tv.athena.live.streambase.LiveEngine;

public class ConfigFetchListener implements LiveEngine.EngineStateListener {
    @Override
    public void onStateChanged(boolean degraded) {
        SystemConfigManager.INSTANCE.fetchConfig(degraded);
    }
}

/*
 * Holds activated plug-ins in a static list guarded by the class lock. activate matches entries by
 * id: it replaces an existing entry in place, keeping its position, or appends a new one.
 * getActivatedPlugins returns a copy that callers may change freely.
 */
package com.yy.android.small.plugin;

import com.yy.android.smallx.config.data.PluginInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The plug-ins whose code is running in this process, one version per id.
 */
public final class PluginManager {

    private static final List<PluginInfo> sActivated = new ArrayList<>();

    private PluginManager() {
    }

    public static synchronized List<PluginInfo> getActivatedPlugins() {
        return new ArrayList<>(sActivated);
    }

    public static synchronized void activate(PluginInfo info) {
        for (int i = 0; i < sActivated.size(); i++) {
            if (sActivated.get(i).getId().equals(info.getId())) {
                sActivated.set(i, info);
                return;
            }
        }
        sActivated.add(info);
    }
}

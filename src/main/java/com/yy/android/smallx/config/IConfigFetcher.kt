package com.yy.android.smallx.config

import com.yy.android.smallx.config.data.PluginsConfig

/**
 * Gets the plug-in config of an app id and version from its source; null when it cannot.
 */
interface IConfigFetcher {
    suspend fun fetchConfig(nodeId: String, version: String): PluginsConfig?
}

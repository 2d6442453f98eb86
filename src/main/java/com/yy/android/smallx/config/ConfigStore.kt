/*
 * Keeps one JSON file per app id and version in the app's private "pluginConfigs" directory; save
 * overwrites that file and load reads it back, so a config is found only under the exact pair it
 * was saved with.
 */
package com.yy.android.smallx.config

import android.content.Context
import com.yy.android.smallx.config.data.PluginsConfig
import com.yy.android.smallx.config.data.toJSONObject
import com.yy.android.smallx.config.data.toPluginsConfig
import com.yy.android.smallx.injects.InjectsProviderHolder
import com.yy.small.pluginmanager.log.PluginLog
import java.io.File
import java.io.IOException

/**
 * The last config fetched for each app id and version, kept as a JSON file.
 */
class ConfigStore {

    /**
     * Id "live" and version "2.1" give live_2.1.json.
     */
    private fun file(nodeId: String, version: String) = File(
        InjectsProviderHolder.application.getDir("pluginConfigs", Context.MODE_PRIVATE),
        "${nodeId}_$version.json"
    )

    fun load(nodeId: String, version: String): PluginsConfig? {
        val file = file(nodeId, version)
        // Null both when nothing was saved and when the text no longer parses.
        return if (file.isFile) file.readText().toPluginsConfig() else null
    }

    fun save(nodeId: String, version: String, config: PluginsConfig) {
        try {
            file(nodeId, version).writeText(config.toJSONObject().toString())
        } catch (e: IOException) {
            PluginLog.errorWithThrowable(TAG, "save config failed", e)
        }
    }

    private companion object {
        private const val TAG = "ConfigStore"
    }
}

package com.cyratix.jolive.app.plugin

import com.yy.android.smallx.config.IConfigFetcher
import com.yy.android.smallx.config.data.PluginsConfig
import com.yy.android.smallx.config.data.toPluginsConfig
import com.cyratix.jolive.baseapi.AppInjector
import java.io.File

/**
 * Custom plug-ins (channels where they are enabled): the config of each app id and version is the
 * file <external files>/custom_plugins/<appId>_<version>.json, in the config server's format, and
 * each plug-in's url names its package in that folder.
 */
class ConfigFetcherImpl : IConfigFetcher {

    override suspend fun fetchConfig(nodeId: String, version: String): PluginsConfig? {
        val file = File(customPluginsDir(), "${nodeId}_$version.json")
        return if (file.isFile) file.readText().toPluginsConfig() else null
    }

    companion object {
        fun customPluginsDir(): File? = AppInjector.application.getExternalFilesDir("custom_plugins")
    }
}

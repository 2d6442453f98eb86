package com.cyratix.jolive.app.plugin

import com.yy.android.smallx.config.data.PluginInfo
import com.yy.android.smallx.download.IPluginDownloader
import com.yy.small.pluginmanager.util.FileUtils
import java.io.File

/**
 * Custom plug-ins: takes the package from the custom plug-in folder, when its SHA-1 is the one
 * the config names.
 */
class PluginDownloaderImpl : IPluginDownloader {

    override suspend fun download(info: PluginInfo): File? {
        val file = File(ConfigFetcherImpl.customPluginsDir(), info.url)
        return file.takeIf { it.isFile && FileUtils.sha1OfFile(it.path).equals(info.sha1, ignoreCase = true) }
    }
}

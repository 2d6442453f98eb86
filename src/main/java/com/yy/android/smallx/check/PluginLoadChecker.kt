package com.yy.android.smallx.check

import com.yy.android.small.Small
import com.yy.android.small.plugin.PluginManager
import com.yy.android.small.util.ReflectAccelerator
import com.yy.android.smallx.config.data.PluginInfo
import com.yy.hiidostatis.defs.obj.Property
import com.yy.small.analytics.HiidoStats
import com.yy.small.pluginmanager.log.PluginLog
import java.io.File

/**
 * A plug-in is loaded when its installed apk is among the dex elements of the host class loader.
 * A loaded one is recorded as activated; otherwise the load failure goes out with its pending
 * details.
 */
class PluginLoadChecker(private val info: PluginInfo) {

    fun isLoaded(): Boolean {
        val loaded = try {
            dexPaths(Small.getContext().classLoader).contains(info.apkFile)
        } catch (e: Exception) {
            PluginLog.errorWithThrowable(TAG, "cannot read the dex path of the host", e)
            false
        }
        if (loaded) {
            PluginManager.activate(info)
        } else {
            PluginLog.error(TAG, "plugin not loaded, id: %s, version: %s", info.id, info.version)
            HiidoStats.reportEventWithProperty("LOAD_PLUGIN_FAILURE", info.id, Property())
        }
        return loaded
    }

    private fun dexPaths(loader: ClassLoader): List<File?> {
        val pathList = ReflectAccelerator.findField(loader, "pathList").get(loader)
        val elements = ReflectAccelerator.findField(pathList, "dexElements").get(pathList) as Array<*>
        return elements.map { element -> ReflectAccelerator.findField(element, "path").get(element) as File? }
    }

    private companion object {
        private const val TAG = "PluginLoadChecker"
    }
}

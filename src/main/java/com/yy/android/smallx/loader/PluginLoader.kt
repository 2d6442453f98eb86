/*
 * Loads one plugin through a launcher shared by every PluginLoader. preSetup must run before load
 * or postSetup, because the lateinit launcher throws if it is read unset. The LoadedApk that load
 * returns is what postSetup later takes.
 */
package com.yy.android.smallx.loader

import com.yy.android.small.Small
import com.yy.android.small.launcher.ApkLauncher
import com.yy.android.small.util.PluginDexLoader
import com.yy.android.smallx.config.data.PluginInfo
import com.yy.small.pluginmanager.log.PluginLog

class PluginLoader(
    private val mPluginInfo: PluginInfo
) {

    fun load(): PluginDexLoader.LoadedApk? {
        PluginLog.info(TAG, "load plugin: ${mPluginInfo.id}")
        return mPluginLauncher.loadPlugin(mPluginInfo)
    }

    companion object {

        private lateinit var mPluginLauncher: ApkLauncher

        /**
         * Each call replaces the shared launcher with a new one.
         */
        fun preSetup() {
            PluginLog.info(TAG, "preSetup")
            mPluginLauncher = ApkLauncher().also {
                it.preSetUp(Small.getContext())
            }
        }

        suspend fun postSetup(
            apk: PluginDexLoader.LoadedApk,
        ) {
            PluginLog.info(TAG, "postSetup")
            mPluginLauncher.postSetUp(apk)
        }

    }

}

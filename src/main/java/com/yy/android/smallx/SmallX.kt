/*
 * Entry point for the plugin framework. init stores the injected provider and runs a one-time
 * preparation of the reflection, activity and loader helpers, recording whether it succeeded.
 * start must come after init, and then loads and updates the config for an app id and version on a
 * dedicated four-thread pool, returning false without loading if preparation failed.
 */
package com.yy.android.smallx

import android.app.Application
import com.yy.android.small.plugin.PluginManager
import com.yy.android.small.util.ActivityMgr
import com.yy.android.small.util.ReflectAccelerator
import com.yy.android.smallx.config.ConfigModel
import com.yy.android.smallx.config.data.PluginInfo
import com.yy.android.smallx.injects.IInjectsProvider
import com.yy.android.smallx.injects.InjectsProviderHolder
import com.yy.android.smallx.loader.PluginLoader
import com.yy.small.pluginmanager.log.PluginLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.newFixedThreadPoolContext
import kotlinx.coroutines.withContext

object SmallX {

    private const val TAG = "SmallX"

    /**
     * Set by init whatever preSetup returns; start throws while it is false.
     */
    private var initialized = false

    private var prepared = false

    private val app: Application
        get () = InjectsProviderHolder.application

    /**
     * The provider is stored before preSetup because app, which preSetup uses throughout, is read
     * from InjectsProviderHolder.
     */
    fun init(injectsProvider: IInjectsProvider) {
        PluginLog.info(TAG, "init, appInfo: ${injectsProvider.appInfo}")
        InjectsProviderHolder.mProvider = injectsProvider
        prepared = preSetup()
        initialized = true
    }

    /**
     * Created on first use by start; SupervisorJob keeps one failed child from cancelling the
     * whole scope.
     */
    private val mScope: CoroutineScope by lazy(LazyThreadSafetyMode.NONE) {
        CoroutineScope(
            newFixedThreadPoolContext(4, "SXPLoader") + SupervisorJob()
        )
    }

    suspend fun start(appId: String, version: String): Boolean {
        PluginLog.info(TAG, "start, appId: $appId")
        if (!initialized) {
            throw RuntimeException("Have to call SmallX.init first!!!!")
        }
        if (!prepared) {
            return false
        }
        // Suspends the caller while the config load runs on the SXPLoader threads, then returns
        // its Boolean.
        return withContext(mScope.coroutineContext) {
            ConfigModel(appId, version).loadAndUpdateConfig()
        }
    }

    fun getActivatedPlugins(): List<PluginInfo> {
        return PluginManager.getActivatedPlugins()
    }

    /**
     * Stops at the first step if ReflectAccelerator.init fails, so none of the later helpers are
     * set up.
     */
    private fun preSetup(): Boolean {
        PluginLog.info(TAG, "preSetup start")

        if (!ReflectAccelerator.init(app)) {
            PluginLog.error(TAG, "preSetup failed for ReflectAccelerator init")
            return false
        }

        ActivityMgr.instance().init(app)
        PluginLoader.preSetup()
        ReflectAccelerator.updateResource(app)

        PluginLog.info(TAG, "preSetup successfully")

        return true
    }

}

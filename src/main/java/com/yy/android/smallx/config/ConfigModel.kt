/*
 * Keeps one node's plugin configuration current and installs and loads the plugins it lists.
 * loadAndUpdateConfig reads the stored config for the node id and version. If there is none, or
 * the host always runs as new, it fetches the remote config, saves it, and installs and loads its
 * plugins. Otherwise it loads the stored config first, then fetches and saves the remote one and
 * only pre-installs its plugins. ensurePlugins installs every plugin concurrently, and
 * installAndLoad adds a load step after each install.
 */
package com.yy.android.smallx.config

import com.yy.android.small.util.ReflectAccelerator
import com.yy.android.smallx.install.PluginInstallChecker
import com.yy.android.smallx.install.ensureInstallFrom
import com.yy.android.smallx.check.PluginLoadChecker
import com.yy.android.smallx.config.data.PluginInfo
import com.yy.android.smallx.config.data.PluginsConfig
import com.yy.android.smallx.download.IPluginDownloader
import com.yy.android.smallx.download.PluginDownloader
import com.yy.android.smallx.injects.InjectsProviderHolder
import com.yy.android.smallx.loader.PluginLoader
import com.yy.small.pluginmanager.log.PluginLog
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

class ConfigModel(private val mNodeId: String, private val mVersion: String) {

    private val configStore = ConfigStore()
    /**
     * Resolved on first use and then kept, so a custom fetcher must be set in
     * InjectsProviderHolder before the first fetch; otherwise the default is used for this model's
     * lifetime.
     */
    private val mConfigFetcher: IConfigFetcher by lazy {
        InjectsProviderHolder.customConfigFetcher
            ?: DefaultConfigFetcher()
    }
    private val mPluginDownloader: IPluginDownloader by lazy {
        InjectsProviderHolder.customPluginDownloader
            ?: PluginDownloader()
    }

    private val hostApplication get() = InjectsProviderHolder.application
    /**
     * A getter rather than a stored value, so each access reads the current setting from
     * InjectsProviderHolder.
     */
    private val alwaysRunAsNewHost get() = InjectsProviderHolder.alwaysRunAsNewHost

    /**
     * 更新配置以及相关插件
     *
     * @return true : 更新配置以及相关插件成功
     *         false : 更新配置以及相关插件失败
     */
    suspend fun loadAndUpdateConfig(): Boolean {
        PluginLog.info(TAG, "[$mNodeId] start")
        val localConfig = configStore.load(mNodeId, mVersion)
        // In the else branch the return value is the remote pre-install result. So a failed remote
        // fetch returns false even when the local plugins loaded.
        return if (alwaysRunAsNewHost || localConfig == null) {
            // localConfig 为空或者是 always 模式, 直接拉取远端配置并加载
            PluginLog.info(TAG, "[$mNodeId] local config is null, fetch from remote")
            val remoteConfig = mConfigFetcher.fetchConfig(mNodeId, mVersion)
            if (remoteConfig != null) {
                PluginLog.info(TAG, "[$mNodeId] remote config fetched, going to load: $remoteConfig")
                configStore.save(mNodeId, mVersion, remoteConfig)
                installAndLoad(remoteConfig).also {
                    PluginLog.info(TAG, "[$mNodeId] plugins load all done, result: $it")
                }
            } else {
                PluginLog.info(TAG, "[$mNodeId] fetch remote config failed")
                false
            }
        } else {
            PluginLog.info(TAG, "[$mNodeId] local config available, going to load: $localConfig")
            // 先加载本地配置, 其结果不影响返回值
            installAndLoad(localConfig)

            PluginLog.info(TAG, "[$mNodeId] plugins load done, update config from remote")
            // 再从远端更新配置, 并预安装其中的插件
            val remoteConfig = mConfigFetcher.fetchConfig(mNodeId, mVersion)
            if (remoteConfig != null) {
                PluginLog.info(TAG, "[$mNodeId] remote config fetched, pre install")
                // Saved before pre-install, so the new config is stored whatever the install
                // result.
                configStore.save(mNodeId, mVersion, remoteConfig)
                ensurePlugins(remoteConfig).also {
                    PluginLog.info(TAG, "[$mNodeId] remote config pre install done, result: $it")
                }
            } else {
                PluginLog.info(TAG, "[$mNodeId] fetch remote config failed")
                false
            }
        }
    }

    internal suspend fun installAndLoad(config: PluginsConfig): Boolean = coroutineScope {
        ReflectAccelerator.lazyInit(hostApplication)

        ensurePlugins(config) {
            // A plugin counts as loaded only if load returns non-null, postSetup runs on it, and
            // the load checker confirms it. A null load is logged and yields false.
            PluginLoader(it).load()?.run {
                PluginLog.info(
                    TAG,
                    "[$mNodeId] plugin loaded [id:%s] [package:%s] [version:%s]",
                    it.id,
                    it.packageName,
                    it.version
                )
                PluginLoader.postSetup(this)
                PluginLoadChecker(it).isLoaded()
            } ?: run {
                PluginLog.error(
                    TAG, "[$mNodeId] load plugin failed, id: ${it.id}, " +
                            "package: ${it.packageName}, version: ${it.version}"
                )
                false
            }
        }
    }

    internal suspend fun ensurePlugins(
        config: PluginsConfig,
        onEnsureInstalled: (suspend (PluginInfo) -> Boolean)? = null
    ): Boolean {
        return coroutineScope {
            // Each plugin gets its own async inside coroutineScope, so installs run concurrently
            // and the scope waits for all of them. An empty plugin list yields true.
            config.pluginInfos.map { info ->
                async {
                    if (installPlugin(info)) {
                        // 安装完之后, 再具体后续处理
                        if (onEnsureInstalled == null) {
                            true
                        } else {
                            onEnsureInstalled(info)
                        }
                    } else {
                        PluginLog.error(TAG, "[$mNodeId] install plugin failed, id: ${info.id}")
                        false
                    }
                }
            }.all {
                try {
                    it.await()
                } catch (e: Throwable) {
                    false
                }
            }
        }
    }

    internal suspend fun installPlugin(info: PluginInfo): Boolean {
        val checker = PluginInstallChecker(info)
        // Example: with the always-new mode off, an already installed plugin returns true without
        // downloading. Otherwise a null download result returns false without installing.
        return if (alwaysRunAsNewHost || !checker.isInstalled()) {
            mPluginDownloader.download(info)?.let {
                PluginLog.info(TAG, "[$mNodeId] install plugin, id: ${info.id}")
                info.ensureInstallFrom(it)
            } ?: false
        } else {
            PluginLog.info(TAG, "[$mNodeId] plugin already installed, id: ${info.id}")
            true
        }
    }

    private companion object {
        private const val TAG = "ConfigModel"
    }
}

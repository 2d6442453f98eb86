/*
 * Supplies the plugin framework with the host's dependencies: an environment, an HTTP poster, a
 * file downloader and, only when the channel config enables custom plugins, a custom config
 * fetcher and plugin downloader. The custom flag is read once, at construction, for
 * alwaysRunAsNewHost, but read again on each access of the two custom getters, so they can
 * disagree if the flag changes later.
 */
package com.cyratix.jolive.app.plugin

import android.app.Application
import com.cyratix.jolive.baseapi.AppInjector
import com.yy.android.smallx.config.IConfigFetcher
import com.yy.android.smallx.download.IPluginDownloader
import com.yy.android.smallx.info.IAppInfo
import com.yy.android.smallx.info.IEnvironment
import com.yy.android.smallx.injects.IInjectsProvider
import com.yy.small.pluginmanager.http.HttpApi

class PluginInjectsProvider(override val application: Application, override val appInfo: IAppInfo) : IInjectsProvider {

    private fun isCustomEnabled() = AppInjector.channelConfig.isCustomPluginEnabled()

    override val environment: IEnvironment = PluginEnvironment()

    /**
     * Each read returns a new downloader instance.
     */
    override val downloader: HttpApi.FileDownloader
        get() = FileDownloaderImpl()

    override val httpClient: HttpApi.HttpPoster = PluginHttpClient()

    override val alwaysRunAsNewHost: Boolean = isCustomEnabled()

    override val customConfigFetcher: IConfigFetcher? get() = if (isCustomEnabled()) ConfigFetcherImpl() else null

    override val customPluginDownloader: IPluginDownloader? get() = if (isCustomEnabled()) PluginDownloaderImpl() else null

    override val uid: Long
        get() = 0L

    private class PluginEnvironment : IEnvironment {
        /**
         * Reads the channel config again on every access.
         */
        override val isTestEnv: Boolean get() = AppInjector.channelConfig.isTestEnv()
    }
}

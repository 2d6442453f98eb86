/*
 * Process-wide singleton that forwards every IInjectsProvider property to mProvider, giving
 * internal code such as PluginDownloader one place to read the host's dependencies. Each getter
 * reads mProvider on every call, so values come from whichever provider is assigned at that
 * moment.
 */
package com.yy.android.smallx.injects

import android.app.Application
import com.yy.android.smallx.config.IConfigFetcher
import com.yy.android.smallx.download.IPluginDownloader
import com.yy.android.smallx.info.IAppInfo
import com.yy.android.smallx.info.IEnvironment
import com.yy.small.pluginmanager.http.HttpApi

internal object InjectsProviderHolder : IInjectsProvider {

    /**
     * Must be assigned before any property is read; otherwise lateinit access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mProvider: IInjectsProvider

    override val alwaysRunAsNewHost: Boolean
        get() = mProvider.alwaysRunAsNewHost

    override val appInfo: IAppInfo
        get() = mProvider.appInfo

    override val environment: IEnvironment
        get() = mProvider.environment

    override val uid: Long
        get() = mProvider.uid

    override val httpClient: HttpApi.HttpPoster
        get() = mProvider.httpClient

    override val downloader: HttpApi.FileDownloader
        get() = mProvider.downloader

    override val customConfigFetcher: IConfigFetcher?
        get() = mProvider.customConfigFetcher

    override val customPluginDownloader: IPluginDownloader?
        get() = mProvider.customPluginDownloader

    override val application: Application
        get() = mProvider.application
}

package com.yy.android.smallx.injects

import android.app.Application
import com.yy.android.smallx.config.IConfigFetcher
import com.yy.android.smallx.download.IPluginDownloader
import com.yy.android.smallx.info.IAppInfo
import com.yy.android.smallx.info.IEnvironment
import com.yy.small.pluginmanager.http.HttpApi

/**
 * for get environment data
 */
interface IInjectsProvider {

    /**
     * application
     */
    val application: Application

    /**
     * App information
     */
    val appInfo: IAppInfo

    /**
     * Environment information
     */
    val environment: IEnvironment

    /**
     * uid of user
     */
    val uid: Long

    /**
     * http engine
     */
    val httpClient: HttpApi.HttpPoster

    /**
     * downloader engine
     */
    val downloader: HttpApi.FileDownloader

    /**
     * always run on new host process
     */
    val alwaysRunAsNewHost: Boolean

    /**
     * custom config fetcher
     */
    val customConfigFetcher: IConfigFetcher?


    /**
     * custom plugin downloader
     */
    val customPluginDownloader: IPluginDownloader?
}

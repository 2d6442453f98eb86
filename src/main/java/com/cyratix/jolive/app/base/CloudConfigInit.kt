package com.cyratix.jolive.app.base

import android.content.pm.PackageManager
import com.cyratix.jolive.baseapi.AppInjector
import tv.athena.config.manager.AppConfig
import tv.athena.util.kconfig.ConfigManager
import tv.athena.util.kconfig.ConfigProvider

/**
 * Starts the app's cloud config in the main process: the athena settings (ConfigManager) get the
 * app's server addresses, then AppConfig loads the app's bss and sets its refresh alarm. Runs after
 * the HTTP service is configured (the login SDK init), which the config requests go through.
 */
class CloudConfigInit {

    fun init() {
        ConfigManager.init(ServerAddresses())
        AppConfig.init(BSS_CODE)
    }

    /**
     * The config server and the log (feedback) upload address are the manifest's meta-data settings
     * [CONFIG_URL_KEY] and [UPLOAD_URL_KEY]; the app has none of the other addresses or keys.
     */
    private class ServerAddresses : ConfigProvider {
        private val app = AppInjector.application
        private val metaData = app.packageManager.getApplicationInfo(app.packageName, PackageManager.GET_META_DATA).metaData

        override fun getPackageType() =
            if (AppInjector.channelConfig.isTestEnv()) ConfigManager.TYPE_TEST else ConfigManager.TYPE_DEFAULT
        override fun getConfigUrl() = metaData?.getString(CONFIG_URL_KEY) ?: ""
        override fun getUploadUrl() = metaData?.getString(UPLOAD_URL_KEY) ?: ""
        override fun getDefaultUrl() = ""
        override fun getTestUrl() = ""
        override fun getDevUrl() = ""
        override fun getDefaultCdnUrl() = ""
        override fun getTestCdnUrl() = ""
        override fun getDevCdnUrl() = ""
        override fun getAppId() = ""
        override fun getAppSecret() = ""
        override fun getLogUrl() = ""
        override fun getReportUrl() = ""
        override fun getSocketUrl() = ""
    }

    companion object {
        const val CONFIG_URL_KEY = "athena.config.url"
        const val UPLOAD_URL_KEY = "feedback.upload.url"
        private const val BSS_CODE = "jolive"
    }
}

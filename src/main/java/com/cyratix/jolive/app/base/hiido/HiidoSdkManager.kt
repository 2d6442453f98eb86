/*
 * Registers the Hiido SDK with the app. init applies the config from asv, then calls hsr with the
 * app, key, name, userId and UidSupplier. onActivityResume passes the current uid and activity to
 * hsx.
 */
package com.cyratix.jolive.app.base.hiido

import com.cyratix.jolive.app.env.EnvManager
import com.cyratix.jolive.baseapi.AppInjector
import com.cyratix.jolive.user.AccountManager
import com.yy.hiidostatis.api.HiidoSDK
import com.yy.hiidostatis.api.asz
import com.yy.hiidostatis.api.atd

object HiidoSdkManager {

    private val app get() = AppInjector.application

    private val userId get() = AppInjector.userInfo.userId

    private val uid get() = AccountManager.duration

    private var appKey = "YOUR_HIIDO_APP_KEY"

    private var appName = "YOUR_HIIDO_APP_ID"

    /**
     * A new EnvManager is built each time this is read, so init runs the test check twice.
     */
    private val isTestServer get() = EnvManager(app).isTestEnv()

    fun init() {
        val hiidoSdk = HiidoSDK.hsn()
        val config = HiidoSDK.asv()
        // Only in the test environment are ido and idm changed; otherwise the config from asv is
        // passed to hso unchanged.
        if (isTestServer) {
            config.ido = isTestServer
            config.idm = "http://datatest.hiido.com/c.gif"
        }
        hiidoSdk.hso(config)
        hiidoSdk.hsr(
            app,
            atd().apply {
                igq(appKey)
                igs(appName)
                igu(userId)
            },
            UidSupplier
        )
    }

    /**
     * cju returns the uid getter, so each call yields the current AccountManager.duration.
     */
    private object UidSupplier : asz {
        override fun cju() = uid
    }

    fun onActivityResume() {
        HiidoSDK.hsn().hsx(uid, AppInjector.activity)
    }
}

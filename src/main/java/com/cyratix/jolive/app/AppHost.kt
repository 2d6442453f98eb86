/*
 * Singleton InjectsProvider behind AppInjector, mapping each accessor to an app-level object.
 * application and environment are lateinit and are set in JoLiveApplication.onCreate, while
 * activity is set in MainActivity.onCreate. Reading any of them earlier throws
 * UninitializedPropertyAccessException.
 */
package com.cyratix.jolive.app

import android.app.Application
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.cyratix.jolive.app.base.hiido.HiidoEventReporter
import com.cyratix.jolive.app.base.info.appinfo.AppInfo
import com.cyratix.jolive.app.base.info.device.DeviceInfo
import com.cyratix.jolive.baseapi.InjectsProvider
import com.cyratix.jolive.baseapi.account.AccountInfo
import com.cyratix.jolive.baseapi.bridge.MessageBridge
import com.cyratix.jolive.baseapi.state.ChannelConfig
import com.cyratix.jolive.baseapi.state.RoomDataSource
import com.cyratix.jolive.baseapi.state.TokenProvider
import com.cyratix.jolive.baseapi.state.UserInfo
import com.cyratix.jolive.user.AccountManager
import kotlin.LazyThreadSafetyMode
import unnamed.AccountInfoBuilder

object AppHost : InjectsProvider {
    override lateinit var application: Application
    override lateinit var activity: FragmentActivity
    /**
     * Built on the first read of requestClient, then shared.
     */
    private val hiidoStore by lazy { HiidoEventReporter() }
    lateinit var environment: ChannelConfig

    /**
     * NONE skips locking, so two threads reading it first at the same time may each build a
     * factory.
     */
    val appViewModelFactory: AppViewModelFactory by lazy(LazyThreadSafetyMode.NONE) { AppViewModelFactory() }
    override val viewModelFactory: ViewModelProvider.Factory
        get() = appViewModelFactory

    override val requestClient: MessageBridge
        get() = hiidoStore

    override val channelState: AccountInfo
        get() = AccountInfoBuilder().build()

    override val channelConfig: ChannelConfig
        get() = environment

    override val userInfo: UserInfo
        get() = AppInfo

    override val roomInfo: RoomDataSource
        get() = AccountManager

    override val tokenProvider: TokenProvider
        get() = DeviceInfo.instance

}

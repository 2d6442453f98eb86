package com.cyratix.jolive.baseapi

import android.app.Application
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.cyratix.jolive.baseapi.account.AccountInfo
import com.cyratix.jolive.baseapi.bridge.MessageBridge
import com.cyratix.jolive.baseapi.state.ChannelConfig
import com.cyratix.jolive.baseapi.state.RoomDataSource
import com.cyratix.jolive.baseapi.state.TokenProvider
import com.cyratix.jolive.baseapi.state.UserInfo

/**
 * Each getter only forwards to the registered provider and keeps no copy of what it returns.
 */
object AppInjector : InjectsProvider {
    /**
     * setProvider must run before any getter here. Until then each getter throws
     * UninitializedPropertyAccessException from this lateinit field.
     */
    private lateinit var mInjectsProvider: InjectsProvider

    /**
     * A later call swaps the provider for every caller at once, since this object is process-wide.
     */
    fun setProvider(injectsProvider: InjectsProvider) {
        this.mInjectsProvider = injectsProvider
    }

    override fun getApplication(): Application = mInjectsProvider.getApplication()
    override fun getActivity(): FragmentActivity = mInjectsProvider.getActivity()
    override fun getViewModelFactory(): ViewModelProvider.Factory = mInjectsProvider.getViewModelFactory()
    override fun getUserInfo(): UserInfo = mInjectsProvider.getUserInfo()
    override fun getRoomInfo(): RoomDataSource = mInjectsProvider.getRoomInfo()
    override fun getTokenProvider(): TokenProvider = mInjectsProvider.getTokenProvider()
    override fun getChannelConfig(): ChannelConfig = mInjectsProvider.getChannelConfig()
    override fun getRequestClient(): MessageBridge = mInjectsProvider.getRequestClient()
    override fun getChannelState(): AccountInfo = mInjectsProvider.getChannelState()
}

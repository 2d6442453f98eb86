/*
 * Acts as one shared InjectsProvider that passes every property read on to the provider last given
 * to setProvider. Nothing is cached, because each getter reads through on every access. Replacing
 * the provider therefore changes what all later reads return, anywhere in the process.
 */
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

object AppInjector : InjectsProvider {
    /**
     * This is lateinit with no default, so reading any property before setProvider has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mInjectsProvider: InjectsProvider

    fun setProvider(injectsProvider: InjectsProvider) {
        this.mInjectsProvider = injectsProvider
    }

    override val application: Application get() = mInjectsProvider.application
    override val activity: FragmentActivity get() = mInjectsProvider.activity
    override val viewModelFactory: ViewModelProvider.Factory get() = mInjectsProvider.viewModelFactory
    override val userInfo: UserInfo get() = mInjectsProvider.userInfo
    override val roomInfo: RoomDataSource get() = mInjectsProvider.roomInfo
    override val tokenProvider: TokenProvider get() = mInjectsProvider.tokenProvider
    override val channelConfig: ChannelConfig get() = mInjectsProvider.channelConfig
    override val requestClient: MessageBridge get() = mInjectsProvider.requestClient
    override val channelState: AccountInfo get() = mInjectsProvider.channelState
}

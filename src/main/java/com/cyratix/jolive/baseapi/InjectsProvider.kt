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
 * Dependencies the host supplies to this module. AppInjector forwards every property to one
 * registered implementation, so a property added here must be added there too.
 */
interface InjectsProvider {
    val application: Application
    val activity: FragmentActivity
    val viewModelFactory: ViewModelProvider.Factory
    val userInfo: UserInfo
    val roomInfo: RoomDataSource
    val tokenProvider: TokenProvider
    val channelConfig: ChannelConfig
    val requestClient: MessageBridge
    val channelState: AccountInfo
}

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
 * Dependencies the host supplies to this module. AppInjector forwards every getter to one
 * registered implementation, so a getter added here must be added there too.
 */
interface InjectsProvider {
    fun getApplication(): Application
    fun getActivity(): FragmentActivity
    fun getViewModelFactory(): ViewModelProvider.Factory
    fun getUserInfo(): UserInfo
    fun getRoomInfo(): RoomDataSource
    fun getTokenProvider():TokenProvider
    fun  getChannelConfig():ChannelConfig
    fun getRequestClient(): MessageBridge
    fun getChannelState(): AccountInfo
}

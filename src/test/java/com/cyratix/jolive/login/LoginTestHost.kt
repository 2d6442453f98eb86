package com.cyratix.jolive.login

import android.app.Application
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import com.cyratix.jolive.baseapi.AppInjector
import com.cyratix.jolive.baseapi.InjectsProvider
import com.cyratix.jolive.baseapi.ServiceLocator
import com.cyratix.jolive.baseapi.account.AccountInfo
import com.cyratix.jolive.baseapi.account.AccountService
import com.cyratix.jolive.baseapi.bridge.MessageBridge
import com.cyratix.jolive.baseapi.broadcast.BroadcastListener
import com.cyratix.jolive.baseapi.broadcast.ServiceClient
import com.cyratix.jolive.baseapi.broadcast.ServiceEventListener
import com.cyratix.jolive.baseapi.broadcast.ServiceGroupType
import com.cyratix.jolive.baseapi.state.ChannelConfig
import com.cyratix.jolive.baseapi.state.RoomDataSource
import com.cyratix.jolive.baseapi.state.RoomRepository
import com.cyratix.jolive.baseapi.state.RoomState
import com.cyratix.jolive.baseapi.state.TokenProvider
import com.cyratix.jolive.baseapi.state.UserInfo
import com.cyratix.jolive.baseapi.state.VerifyResult
import com.cyratix.jolive.baseapi.state2.StateHolder
import com.cyratix.jolive.user.AccountManager
import com.google.protobuf.nano.MessageNano
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf

/**
 * The host side that the app shell gives the login part: the injects provider (app, activity,
 * account as room info), the plug-in services LoginApi needs from other parts (the service
 * channel's bind and the biz login, played here and recorded), and LoginApi as AccountService.
 */
class LoginTestHost(override val application: Application, override val activity: FragmentActivity) : InjectsProvider {
    val boundKeys = mutableListOf<Pair<Long, ByteArray>>()
    val roomNames = mutableListOf<String>()
    val defaultNicks = mutableListOf<String>()

    override val roomInfo: RoomDataSource get() = AccountManager
    override val viewModelFactory: ViewModelProvider.Factory get() = throw UnsupportedOperationException()
    override val userInfo: UserInfo get() = throw UnsupportedOperationException()
    override val tokenProvider: TokenProvider get() = throw UnsupportedOperationException()
    override val channelConfig: ChannelConfig get() = throw UnsupportedOperationException()
    override val requestClient: MessageBridge get() = throw UnsupportedOperationException()
    override val channelState: AccountInfo get() = throw UnsupportedOperationException()

    fun start(): AccountService {
        AppInjector.setProvider(this)
        ServiceLocator.registerService(StateHolder::class.java) {
            object : StateHolder {
                override val state: LiveData<RoomState?> = MutableLiveData()
                override fun reset() {}
            }
        }
        ServiceLocator.registerService(ServiceClient::class.java) {
            object : ServiceClient {
                override suspend fun sendBroadcastMessage(groupType: Long, message: ByteArray): Boolean {
                    boundKeys.add(groupType to message)
                    return true
                }
                override fun registerListener(key: String, listener: BroadcastListener) {}
                override fun updateServiceHandlers(handlers: Map<String, ServiceEventListener>) {}
                override fun addServiceHandler(key: String, listener: ServiceEventListener) {}
                override fun clearServiceHandlers() {}
                override suspend fun <Req : MessageNano, Res : MessageNano> sendProtoRequest(
                    request: Req, serverName: String, funcName: String, parseMethod: () -> Res
                ): Res = throw UnsupportedOperationException()
                override fun joinGroups(groups: ArrayList<ServiceGroupType>) {}
                override fun leaveGroups(groups: ArrayList<ServiceGroupType>) {}
            }
        }
        ServiceLocator.registerService(RoomRepository::class.java) {
            object : RoomRepository {
                override fun observeRoomName(): LiveData<String> = MutableLiveData()
                override suspend fun fetchRoomName(): String = roomNames.lastOrNull() ?: ""
                override suspend fun updateRoomName(newName: String): VerifyResult {
                    roomNames.add(newName)
                    return VerifyResult(true, "biz-${boundKeys.last().first}")
                }
                override suspend fun updateRoomCount(sid: String): Int {
                    defaultNicks.add(sid)
                    return 0
                }
            }
        }
        ServiceLocator.registerService(AccountService::class.java) { LoginApi() }
        return ServiceLocator.getService(AccountService::class.java)
    }
}

/** Polls, running the main looper, until [pick] finds something. */
fun <T> poll(pick: () -> T?): T {
    val end = System.currentTimeMillis() + 5000
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        pick()?.let { return it }
        Thread.sleep(10)
    }
    throw AssertionError("timed out")
}

/** Starts a suspend call of the app; it runs on until it suspends. */
fun <T> begin(block: suspend () -> T): Deferred<T> = CoroutineScope(Dispatchers.Unconfined).async { block() }

/** Its result, the main looper running meanwhile. */
fun <T> Deferred<T>.end(): T {
    poll { isCompleted.takeIf { it } }
    return runBlocking { await() }
}

fun <T> call(block: suspend () -> T): T = begin(block).end()

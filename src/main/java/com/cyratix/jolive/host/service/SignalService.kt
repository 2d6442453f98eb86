/*
 * Tracks whether the signalling login has succeeded and publishes the result as a RoomState
 * through LiveData. Each reset() posts Reconnecting. The first reset() also wires a main-looper
 * handler into a dispatcher that observes the login channel, and its auth-response method then
 * posts Connected or Disconnected. Callers should call reset() before expecting the state to move,
 * because nothing is registered until then.
 */
package com.cyratix.jolive.host.service

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.cyratix.jolive.baseapi.state.Connected
import com.cyratix.jolive.baseapi.state.Disconnected
import com.cyratix.jolive.baseapi.state.Reconnecting
import com.cyratix.jolive.baseapi.state.RoomState
import com.cyratix.jolive.baseapi.state2.StateHolder
import com.yy.mobile.MessageDispatcher
import com.yy.mobile.YYHandler
import com.bratevik.base.SignalMessage
import com.bratevik.base.SignalObserver
import com.bratevik.protocol.IProtoMgr
import com.bratevik.protocol.ProtoLoginEvent
import tv.athena.klog.api.LogFacade

/**
 * 实现[SignalObserver]响应信令消息
 */
internal class SignalService : StateHolder, SignalObserver {

    companion object {
        private const val TAG = "SignalImp"
    }

    /**
     * 用来分发信令消息
     */
    private lateinit var handlerMgr: MessageDispatcher

    private lateinit var handler: YYHandler

    /**
     * Values are written with postValue, so the auth callback and reset() can run on any thread,
     * and observers receive the latest value on the main thread.
     */
    private val stateLiveData = MutableLiveData<RoomState?>()

    override val state: LiveData<RoomState?>
        get() = stateLiveData

    /**
     * Each call posts Reconnecting; the first call also builds the main-looper handler and dispatcher,
     * and registers both the dispatcher and this service as channel observers.
     */
    override fun reset() {
        stateLiveData.postValue(Reconnecting)
        // The dispatcher doubles as the "already wired" flag, so repeated resets only repost
        // Reconnecting and never register a second handler or observer.
        if (::handlerMgr.isInitialized) return
        handler = object: YYHandler(Looper.getMainLooper()) {
            @YYHandler.MessageHandler(message = 110004)
            fun onAuthRes(res: ProtoLoginEvent.AuthRes) {
                // Result code 200 posts Connected and 4 posts nothing, so after resCode 4 the
                // state stays at the Reconnecting posted by reset(); any other code, e.g. 500,
                // posts Disconnected.
                if (res.resCode != 200 && res.resCode != 4) {
                    //账号服务登录失败
                    stateLiveData.postValue(Disconnected)
                    LogFacade.info(TAG,"Signal Login Fail ${res.resCode}")
                } else if (res.resCode == 200){
                    stateLiveData.postValue(Connected)
                    val stringMsg = res.uid
                    val byteSet = res.authData
                    // Logs only the size of authData.
                    LogFacade.info(TAG,"Signal Login Success $stringMsg data size:${byteSet.size}")
                }
            }
        }
        // The handler is registered on the dispatcher and the dispatcher is added as a login
        // observer, so login events reach onAuthRes through it; the service itself is added
        // separately so onEvent also receives them.
        handlerMgr = MessageDispatcher()
        IProtoMgr.instance().login.addObserver(handlerMgr)
        handlerMgr?.registerHandler(handler)
        IProtoMgr.instance().login.addObserver(this)
    }

    override fun onEvent(message: SignalMessage?) {
        // A null message is ignored before its module type is read.
        if (message == null) return
        when (message.moduleType) {
            0 -> {
                message.eventType
            }
        }
    }
}

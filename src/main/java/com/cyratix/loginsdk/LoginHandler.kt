/*
 * Receives protocol messages through YYHandler's message-handler annotations and forwards login
 * outcomes to a single AuthListener. onAuthRes turns unaccepted result codes into a failed
 * LoginEvent. For code 4 it decodes authData with AuthSDK.toAuthEvent and passes login, SMS and
 * picture-refresh events on. Kick-off messages go straight to LoginSdkManager.listener, and the
 * service handlers only log.
 */
package com.cyratix.loginsdk

import android.os.Looper
import com.cyratix.loginsdk.api.callback.StatusCallback
import com.yy.mobile.YYHandler
import com.yy.udbauth.AuthEvent
import com.yy.udbauth.AuthSDK
import com.bratevik.protocol.ProtoLoginEvent
import com.bratevik.protocol.SvcEvents
import tv.athena.klog.api.LogFacade

class LoginHandler(looper: Looper) : YYHandler(looper) {
    companion object {
        /**
         * One instance built on the main looper; its setter is private and Java sees the getter as
         * a static getSharedInstance.
         */
        @get:JvmName("getSharedInstance")
        var sharedInstance: LoginHandler = LoginHandler(Looper.getMainLooper())
            @JvmStatic
            get
            private set
    }

    interface AuthListener {
        fun onAuthEvent(event: AuthEvent.AuthBaseEvent)
    }

    /**
     * Only one listener is kept; setAuthListener replaces it, and events that arrive while it is
     * null are discarded.
     */
    private var listener: AuthListener? = null

    fun setAuthListener(o: AuthListener) {
        listener = o
    }

    @YYHandler.MessageHandler(message = 10019)
    fun onKickOff(et: ProtoLoginEvent.KickOff) {
        // strReason holds bytes decoded with the platform default charset; a null reason becomes
        // an empty string in both the log and the callback.
        val reason = et.strReason
        LogFacade.error("JoLoginSdk-sdk", "onKickOff --> " + String((reason ?: ByteArray(0))))
        val listener: StatusCallback? = LoginSdkManager.listener
        if (listener != null) {
            listener.onResult(et.reasonCode, String((et.strReason ?: ByteArray(0))))
        }
    }

    @YYHandler.MessageHandler(message = 110004)
    fun onAuthRes(res: ProtoLoginEvent.AuthRes) {
        LogFacade.error("JoLoginSdk-sdk", "onAuthRes --> " + res.resultInfo)
        // Any code other than 200 or 4 produces a LoginEvent with uiAction 1, which the dispatcher
        // delivers as a JoFailureResult. Code 200 returns without forwarding anything, so only
        // code 4 reaches decoding.
        if (res.resCode != 200 && res.resCode != 4) {
            val loginEvent = AuthEvent.LoginEvent()
            loginEvent.uiAction = 1
            loginEvent.description = "login failed"
            listener?.onAuthEvent(loginEvent)
            LogFacade.error("JoLoginSdk-sdk", "onLoginAPFailed!")
            return
        }
        if (res.resCode == 200) {
            return
        }
        val base = AuthSDK.toAuthEvent(res.authData)
        LogFacade.error("JoLoginSdk-sdk", "base --> $base")
        // Anonymous and timeout events are logged but not forwarded to the listener.
        if (base is AuthEvent.AnonymousEvent) {
            LogFacade.error("JoLoginSdk-sdk", "\u533f\u540d\u767b\u5f55\u6210\u529f")
        } else if (base is AuthEvent.LoginEvent) {
            LogFacade.error("JoLoginSdk-sdk", "runcode onLoginAPSuccess!")
            listener?.onAuthEvent(base)
        } else if (base is AuthEvent.TimeoutEvent) {
            LogFacade.error("JoLoginSdk-sdk", "TimeoutEvent")
        } else if (base is AuthEvent.SendSmsEvent) {
            listener?.onAuthEvent(base)
        } else if (base is AuthEvent.RefreshPicEvent) {
            listener?.onAuthEvent(base)
        }
    }

    @YYHandler.MessageHandler(message = 1)
    fun onSvcData(bon: SvcEvents.DataEvent?) {
        // The payload is not processed here; only a null event is logged.
        if (bon == null) {
            LogFacade.error("JoLoginSdk-sdk", "OnSvcData is null!")
        }
    }

    @YYHandler.MessageHandler(message = 2)
    fun onSubscribeRes(bor: SvcEvents.SubscribeRes?) {
        if (bor == null) {
            LogFacade.error("JoLoginSdk-sdk", "onSubscribeRes is null!")
            return
        }
        LogFacade.info("JoLoginSdk-sdk", "SvcEvents.SubscribeRes")
    }
}

package com.cyratix.loginsdk.verify

import com.cyratix.loginsdk.api.login.JoRequest
import kotlin.coroutines.Continuation

/**
 * A verify request of the login SDK. start only sends it; the answer (a SendSmsEvent or
 * RefreshPicEvent) resumes continuation through LoginEventDispatcher.
 */
interface VerifyTask {
    var continuation: Continuation<JoRequest>?
    fun start()
}

/*
 * Login actions share this contract: a continuation and an execute that starts login.
 */
package com.cyratix.loginsdk.action

import com.cyratix.loginsdk.api.login.LoginBase
import kotlin.coroutines.Continuation

interface LoginAction {
    var continuation: Continuation<LoginBase>
    fun execute()
}

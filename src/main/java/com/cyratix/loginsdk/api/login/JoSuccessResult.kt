/*
 * Successful LoginBase result: description defaulting to empty, nullable login data.
 */
package com.cyratix.loginsdk.api.login

data class JoSuccessResult(
    val description: String = "",
    val data: JoLoginData?
) : LoginBase()

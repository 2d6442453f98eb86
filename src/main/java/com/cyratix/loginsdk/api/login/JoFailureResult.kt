/*
 * Failed LoginBase result: UI action code, error code, nullable login data.
 */
package com.cyratix.loginsdk.api.login

data class JoFailureResult(
    val uiAction: Int,
    val errCode: Int,
    val description: String = "",
    val data: JoLoginData?
) : LoginBase()

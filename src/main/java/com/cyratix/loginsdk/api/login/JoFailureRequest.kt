/*
 * Failed JoRequest: UI action code, error code, nullable request data.
 */
package com.cyratix.loginsdk.api.login

data class JoFailureRequest(
    val uiAction: Int,
    val errCode: Int,
    val description: String = "",
    val data: JoRequestData?
) : JoRequest()

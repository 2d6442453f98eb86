/*
 * Successful JoRequest: description defaulting to empty, nullable request data.
 */
package com.cyratix.loginsdk.api.login

data class JoSuccessRequest(
    val description: String = "",
    val data: JoRequestData?
) : JoRequest()

/*
 * Nullable uid and next verify step, plus a list defaulting to empty.
 */
package com.cyratix.loginsdk.api.login

data class JoRequestData(
    val uid: String?,
    val nextVerify: JoNextVerify?,
    val nextVerifyList: List<JoNextVerify> = emptyList()
)

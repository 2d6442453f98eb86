/*
 * Gson model of the validate reply: a code, a token and an optional message, msg being the only
 * nullable field.
 */
package com.cyratix.jolive.user

import com.google.gson.annotations.SerializedName

@KeepWhenProguardClass
data class ValidateResponse (
        @SerializedName("code")
        val code: Int,
        @SerializedName("token")
        val token: String,
        @SerializedName("msg")
        val msg: String?
)

package com.cyratix.jolive.user

import com.google.gson.annotations.SerializedName

/**请求对象
 * appid 业务id
 * token
 * tokentype
 * uid  userID
 *
 */
@KeepWhenProguardClass
class ValidateRequest(
        @SerializedName("appid")
        val appId: Long
        ,@SerializedName("token")
        val token: String
        ,@SerializedName("tokenType")
        val tokenType: String,
        @SerializedName("uid")
        val uid: Long

)

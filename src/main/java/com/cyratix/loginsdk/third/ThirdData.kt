/*
 * Immutable record of seven non-null strings, nested in ThirdVerifyModel as its thirdData.
 */
package com.cyratix.loginsdk.third

data class ThirdData(
    val avatar: String,
    val gender: String,
    val nickname: String,
    val openid: String,
    val source: String,
    val third_sub_sys: String,
    val unionid: String
)

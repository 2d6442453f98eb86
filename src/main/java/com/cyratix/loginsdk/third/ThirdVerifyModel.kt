package com.cyratix.loginsdk.third

/**
 * 第三方验证数据model
 */
data class ThirdVerifyModel(
    val credit: String,
    val thirdData: ThirdData,
    val user_status: String,
    val yyuid: String
)

package com.cyratix.loginsdk.api.login

import android.graphics.Bitmap

/**
 * next verify step
 * @property strategy 策略类别
 * @property selectTitle 策略标题
 * @property promptTitle 验证提示
 * @property promptContent 验证内容（例如：手机验证，显示手机号，邮箱验证，显示邮箱）
 * @property data 验证数据
 */
data class JoNextVerify(
    // type
    val strategy: Int = 0,
    val selectTitle: String? = "",
    val promptTitle: String? = "",
    val promptContent: String? = "",
    val data: String? = "",
    val dataType: Int? = 0,
    val pictureCodeBitmap: Bitmap?,

    val jsContent: String? = "",
)

package tv.athena.thirdparty.api

import android.content.Intent
import tv.athena.platform.components.AeFragmentActivity

/**
 * Contract behind ThirdParty. Each ThirdParty call forwards here unchanged, except unBind, which
 * always sets platform to "android".
 */
interface IThirdParty {
    /**
     * 第三方登录
     *
     * @param activity 不能为空
     * @param product @[ThirdPartyProduct]
     */
    fun thirdParty(activity: AeFragmentActivity, product: ThirdPartyProduct)

    /**
     * direct impl the third party sdk
     */
    fun <T> thirdPartyBySdkApi(activity: AeFragmentActivity, product: ThirdPartyProduct, o: T)

    /**
     * sdk for taking a number
     */
    fun takeANumber(
        activity: AeFragmentActivity,
        product: ThirdPartyProduct,
        listener: IThridPartyTakeANumberListener
    )

    /**
     * 注册监听
     *
     * @param listener
     */
    fun setEventListener(listener: IThirdPartyListener)

    /**
     * 解除监听
     */
    fun removeEventListener()

    /**
     * 登出
     *
     * @param product @[ThirdPartyProduct]
     */
    fun logout(product: ThirdPartyProduct)

    /**
     * unbind the third party token
     */
    fun unBindThirdToken(
        activity: AeFragmentActivity,
        appId: String,
        deviceId: String,
        otpTicket: String,
        region: String,
        platform: String,
        product: ThirdPartyProduct
    )

    /**
     * activity result
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean
}

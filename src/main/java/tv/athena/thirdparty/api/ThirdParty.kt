/*
 * Static entry point for third-party login, number taking, listener registration, logout and
 * unbinding. Each call reads mThirdPartyImpl once and forwards to it. While that field is null,
 * every call does nothing and reports nothing, so an implementation must be assigned before any
 * call, listener registration included.
 */
package tv.athena.thirdparty.api

import kotlin.jvm.JvmStatic
import tv.athena.platform.components.AeFragmentActivity

object ThirdParty {

    /**
     * This object keeps no listener of its own, so a listener set through setEventListener stays
     * with the implementation current at that moment and is not carried over when this field is
     * replaced.
     */
    var mThirdPartyImpl: IThirdParty? = null

    /**
     * 三方登录接口
     *
     * @param activity
     * @param product
     */
    @JvmStatic
    fun thirdParty(activity: AeFragmentActivity, product: ThirdPartyProduct) {
        // Copied to a local so the null check and the call use the same instance even if the field
        // changes meanwhile.
        val iThirdParty: IThirdParty? = mThirdPartyImpl
        iThirdParty?.thirdParty(activity, product)
    }

    /**
     * 直接用原始sdk接口的登录方式
     *
     * @param activity
     * @param product
     * @param o
     * @param <T>
     */
    @JvmStatic
    fun <T> thirdPartyBySdkApi(activity: AeFragmentActivity, product: ThirdPartyProduct, o: T) {
        val iThirdParty: IThirdParty? = mThirdPartyImpl
        iThirdParty?.thirdPartyBySdkApi(activity, product, o)
    }

    /**
     * 给TAN提供的登录方式
     * @param activity
     * @param product
     * @param listener
     */
    @JvmStatic
    fun takeANumber(
        activity: AeFragmentActivity,
        product: ThirdPartyProduct,
        listener: IThridPartyTakeANumberListener
    ) {
        val iThirdParty: IThirdParty? = mThirdPartyImpl
        iThirdParty?.takeANumber(activity, product, listener)
    }

    /**
     * 注册一个event监听事件
     * @param listener
     */
    @JvmStatic
    fun setEventListener(listener: IThirdPartyListener) {
        val iThirdParty: IThirdParty? = mThirdPartyImpl
        iThirdParty?.setEventListener(listener)
    }

    /**
     * 移除一个监听事件
     */
    @JvmStatic
    fun removeEventListener() {
        val iThirdParty: IThirdParty? = mThirdPartyImpl
        iThirdParty?.removeEventListener()
    }

    /**
     *  登出
     * @param product
     */
    @JvmStatic
    fun logout(product: ThirdPartyProduct) {
        val iThirdParty: IThirdParty? = mThirdPartyImpl
        iThirdParty?.logout(product)
    }

    /**
     * 三方解绑接口
     */
    @JvmStatic
    fun unBind(
        activity: AeFragmentActivity,
        appId: String,
        deviceId: String = "",
        otpTicket: String,
        region: String,
        product: ThirdPartyProduct
    ) {
        val iThirdParty: IThirdParty? = mThirdPartyImpl
        // The platform is fixed to "android"; when deviceId is omitted it goes out as an empty
        // string.
        iThirdParty?.unBindThirdToken(activity, appId, deviceId, otpTicket, region, "android", product)
    }

}

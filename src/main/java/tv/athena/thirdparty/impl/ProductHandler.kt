package tv.athena.thirdparty.impl

import android.content.Intent
import tv.athena.platform.components.AeFragmentActivity
import tv.athena.thirdparty.api.IThirdPartyListener
import tv.athena.thirdparty.api.IThridPartyTakeANumberListener
import tv.athena.thirdparty.api.ThirdPartyProduct

/**
 * 第三方登录种类
 */
abstract class ProductHandler(private val ownProduct: ThirdPartyProduct) {

    /**
     * Open so subclasses can override it. ThirdPartyManager compares this value to decide whether
     * the current handler can be reused. prepare, loginBySdkApi and takeANumber do nothing unless
     * overridden.
     */
    open val product: ThirdPartyProduct
        get() = ownProduct

    /**
     * 是否被支持
     */
    abstract fun isAvailable(): Boolean

    /**
     * 支持启动平台登录
     * @param activity        对应 Activity
     * @param eventListener   第三方平台回调结果
     */
    abstract fun startLogin(activity: AeFragmentActivity, eventListener: IThirdPartyListener)

    /**
     * 数据初始化，子类可重写
     */
    open fun prepare() {

    }

    /**
     * 第三方回调结果处理
     */
    abstract fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean

    /**
     * 登录结束
     */
    abstract fun onFinish()

    /**
     * 登录失败
     */
    abstract fun onFailed()

    /**
     * 直接调用第三方sdk接口进行第三方登录
     * @param activity        对应 Activity
     * @param listener        第三方平台回调结果
     * @param o               透传第三方平台登录所需的信息参数
     */
    open fun <T : Any?> loginBySdkApi(activity: AeFragmentActivity, listener: IThirdPartyListener, o: T) {

    }

    /**
     * 请求取号
     * @param activity        对应 Activity
     * @param listener        第三方平台取号结果回调
     */
    open fun takeANumber(activity: AeFragmentActivity, listener: IThridPartyTakeANumberListener) {

    }
}

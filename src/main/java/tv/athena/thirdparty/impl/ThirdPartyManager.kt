/*
 * Drives third-party login. applyProducts binds this object as the global IThirdParty and prepares
 * a throwaway handler for each configured product. Each login call registers the activity-result
 * callback, makes the requested product's handler current and starts it. Handler results come back
 * through the IThirdPartyListener methods, which forward them to the app's eventListener, then
 * fail and/or finish the handler and report a stat event. currentHandler is the shared state: it
 * is replaced only when a different product is requested, and activity results are routed to it.
 */
package tv.athena.thirdparty.impl

import android.content.Intent
import tv.athena.core.activity.ActivityResultCallback
import tv.athena.klog.api.LogFacade
import tv.athena.platform.components.AeFragmentActivity
import tv.athena.thirdparty.api.IThirdParty
import tv.athena.thirdparty.api.IThirdPartyListener
import tv.athena.thirdparty.api.IThridPartyTakeANumberListener
import tv.athena.thirdparty.api.ThirdParty
import tv.athena.thirdparty.api.ThirdPartyFailResult
import tv.athena.thirdparty.api.ThirdPartyProduct
import tv.athena.thirdparty.api.ThirdPartyUserInfo
import tv.athena.thirdparty.impl.cmcc.CMCCLogin
import tv.athena.thirdparty.impl.ctcc.CTCCLogin
import tv.athena.thirdparty.impl.facebook.FacebookLogin
import tv.athena.thirdparty.impl.google.GoogleLogin
import tv.athena.thirdparty.impl.instagram.InstagramLogin
import tv.athena.thirdparty.impl.line.LineLogin
import tv.athena.thirdparty.impl.qq.QQLogin
import tv.athena.thirdparty.impl.snapchat.SnapChatLogin
import tv.athena.thirdparty.impl.twitch.TwitchLogin
import tv.athena.thirdparty.impl.twitter.TwitterLogin
import tv.athena.thirdparty.impl.unbind.UnbindLogin
import tv.athena.thirdparty.impl.vk.VKLogin
import tv.athena.thirdparty.impl.wechat.WeChatLogin
import tv.athena.thirdparty.impl.weibo.WeiBoLogin
import tv.athena.util.hiido.HiidoFacade

/**
 * 客户端接口实现，使用第三方登录时
 */
object ThirdPartyManager : IThirdParty, IThirdPartyListener {

    private const val DEFAULT_STAT_ID = 50228

    private var tag = "ThirdPartyImpl"

    /**
     * Stat id sent with every HiidoFacade report; replaced through setStatId.
     */
    private var statId = DEFAULT_STAT_ID

    private val products = mutableListOf<ThirdPartyProduct>()

    /**
     * Handler of the most recently requested product; reused while the same product is requested
     * again, and cleared only by logout(NONE).
     */
    private var currentHandler: ProductHandler? = null

    /**
     * App-level listener; when it is null, results are still logged, finished and reported but not
     * delivered.
     */
    private var eventListener: IThirdPartyListener? = null

    /**
     * Registered on the activity for each login; routes results to currentHandler (false when
     * there is none) and finishes it on release.
     */
    private val activityResultListener: ActivityResultCallback = object : ActivityResultCallback {
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean {
            LogFacade.info(tag, "mActivityResultCallback")
            return currentHandler?.handleActivityResult(requestCode, resultCode, data) ?: false
        }

        override fun onRelease() {
            currentHandler?.onFinish()
        }
    }

    fun setStatId(statId: Int) {
        this.statId = statId
    }

    fun applyProducts(products: List<ThirdPartyProduct>) {
        // Products accumulate across calls, so applying twice prepares the earlier ones again.
        this.products.addAll(products)

        // 动态绑定
        ThirdParty.mThirdPartyImpl = this
        ThirdPartyHolder.thirdParty = this

        // 开始所有初始化连接三方
        this.products.forEach {
            try {
                // isSwitchHandler=false builds a fresh handler without touching currentHandler; a
                // failing product is logged and the rest still prepare.
                obtainHandler(it, false)?.prepare()
            } catch (e: Throwable) {
                LogFacade.error(tag, "init $it product error.", e)
            }
        }
    }


    override fun thirdParty(activity: AeFragmentActivity, product: ThirdPartyProduct) {
        LogFacade.info(tag, "start thirdParty $product")

        // 注册监听
        activity.registerResultHandler(activityResultListener)

        // Passing this as the listener routes the handler's results through onTPLSuccess,
        // onTPLFailed and onCancel here before the app sees them.
        getHandler(product)?.startLogin(activity, this)
        HiidoFacade.reportDuration(statId, "thirdParty${product.key}", "click", 1)
    }

    override fun <T : Any?> thirdPartyBySdkApi(activity: AeFragmentActivity, product: ThirdPartyProduct, data: T) {
        // 注册监听
        activity.registerResultHandler(activityResultListener)

        getHandler(product)?.loginBySdkApi(activity, this, data)
        HiidoFacade.reportDuration(statId, "thirdPartyBySdkApi${product.key}", "click", 1)
    }

    /**
     * Unlike the login calls, no result handler is registered and no stat is reported; the outcome
     * goes straight to the given listener.
     */
    override fun takeANumber(activity: AeFragmentActivity, product: ThirdPartyProduct, listener: IThridPartyTakeANumberListener) {
        getHandler(product)?.takeANumber(activity, listener)
    }

    override fun setEventListener(listener: IThirdPartyListener) {
        this.eventListener = listener
    }

    override fun removeEventListener() {
        this.eventListener = null
    }

    override fun onTPLSuccess(product: ThirdPartyProduct, userInfo: ThirdPartyUserInfo) {
        LogFacade.info(tag, "onTPLSuccess product $product, userInfo $userInfo")
        eventListener?.onTPLSuccess(product, userInfo)
        getHandler(product)?.onFinish()
        HiidoFacade.reportDuration(statId, "thirdParty${product.key}", "suc", 1)
    }

    override fun onTPLFailed(product: ThirdPartyProduct, result: ThirdPartyFailResult, throwable: Throwable) {
        LogFacade.info(tag, "onTPLFailed product $product, error:, $throwable")
        eventListener?.onTPLFailed(product, result, throwable)
        // onFailed runs before onFinish on the same handler, because the first lookup stores the
        // instance that the second one returns.
        getHandler(product)?.onFailed()
        getHandler(product)?.onFinish()
        HiidoFacade.reportDuration(statId, "thirdParty${product.key}", "fail", 1)
    }

    override fun onCancel(product: ThirdPartyProduct) {
        LogFacade.info(tag, "onCancel product $product")
        eventListener?.onCancel(product)
        getHandler(product)?.onFinish()
        HiidoFacade.reportDuration(statId, "thirdParty${product.key}", "cancel", 1)
    }

    override fun logout(product: ThirdPartyProduct) {
        LogFacade.info(tag, "logout, $product")
        // NONE means the current login of whatever product: it is failed and dropped, so the next
        // request builds a new handler. Other products go through getHandler and so become
        // current.
        when (product) {
            ThirdPartyProduct.NONE -> {
                currentHandler?.onFailed()
                currentHandler = null
            }
            else -> {
                getHandler(product)?.onFailed()
            }
        }
    }

    override fun unBindThirdToken(activity: AeFragmentActivity,
                                  appId: String,
                                  deviceId: String,
                                  otpTicket: String,
                                  region: String,
                                  clientSys: String,
                                  product: ThirdPartyProduct
    ) {
        // Unbinding uses its own UnbindLogin instance and leaves currentHandler unchanged.
        UnbindLogin(product, appId, deviceId, otpTicket, region, clientSys).unBindProduct(activity)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean {
        return activityResultListener.onActivityResult(requestCode, resultCode, data)
    }

    private fun getHandler(product: ThirdPartyProduct): ProductHandler? {
        return obtainHandler(product, true)
    }

    /**
     * Example: when currentHandler is a GOOGLE handler, getHandler(GOOGLE) returns it unchanged,
     * while getHandler(QQ) creates a QQLogin and stores it. With isSwitchHandler false, a new
     * instance is always returned and never stored.
     */
    private fun obtainHandler(product: ThirdPartyProduct, isSwitchHandler: Boolean): ProductHandler? {
        return if (!isSwitchHandler || currentHandler == null || currentHandler!!.product != product) {
            // Products without a case, NONE included, get an UnsupportedProductHandler, so a
            // handler is always produced.
            val handler = when (product) {
                ThirdPartyProduct.FACEBOOK -> FacebookLogin(product)
                ThirdPartyProduct.GOOGLE -> GoogleLogin(product)
                ThirdPartyProduct.VK -> VKLogin(product)
                ThirdPartyProduct.TWITTER -> TwitterLogin(product)
                ThirdPartyProduct.INSTAGRAM -> InstagramLogin(product)
                ThirdPartyProduct.TWITCH -> TwitchLogin(product)
                ThirdPartyProduct.LINE -> LineLogin(product)
                ThirdPartyProduct.WEIBO -> WeiBoLogin(product)
                ThirdPartyProduct.QQ -> QQLogin(product)
                ThirdPartyProduct.WECHAT -> WeChatLogin(product)
                ThirdPartyProduct.MOBILE_CMCC -> CMCCLogin(product)
                ThirdPartyProduct.MOBILE_CTCC -> CTCCLogin(product)
                ThirdPartyProduct.SNAPCHAT -> SnapChatLogin(product)
                else -> {
                    // 其它第三方处理
                    UnsupportedProductHandler(product)
                }
            }
            if (!isSwitchHandler) {
                handler
            } else {
                currentHandler = handler
                currentHandler
            }
        } else {
            currentHandler
        }
    }
}

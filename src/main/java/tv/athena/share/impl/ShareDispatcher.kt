/*
 * Sends each share request to a handler for the chosen ShareProduct and passes the outcome back to
 * the caller's listener, reporting click, success, cancel and failure events under one report id.
 * register() must run first so that Share and ShareImplHolder point at this object. share() stores
 * the caller's listener, hooks the activity's result callback, then picks or reuses a handler and
 * starts it with this object as its listener. The current handler and the listener are single
 * shared slots, so each new share call replaces those of the previous one.
 */
package tv.athena.share.impl

import android.content.Intent
import tv.athena.core.activity.ActivityResultCallback
import tv.athena.platform.components.AeFragmentActivity
import tv.athena.share.api.IShareListener
import tv.athena.share.api.Share
import tv.athena.share.api.ShareFailResult
import tv.athena.share.api.ShareProduct
import tv.athena.share.api.hide.IShare
import tv.athena.share.api.model.ShareMediaContent
import tv.athena.share.impl.copy.ClipboardShare
import tv.athena.share.impl.dingding.DingDingShareOfJava
import tv.athena.share.impl.facebook.FacebookShare
import tv.athena.share.impl.instagram.InstagramShare
import tv.athena.share.impl.line.LineShare
import tv.athena.share.impl.messenger.MessengerShare
import tv.athena.share.impl.qq.QqShare
import tv.athena.share.impl.qq.QZoneShare
import tv.athena.share.impl.reddit.RedditShare
import tv.athena.share.impl.snapchat.SnapchatShare
import tv.athena.share.impl.twitter.TwitterShare
import tv.athena.share.impl.vk.VKShare
import tv.athena.share.impl.wechat.WeChatFavoriteHandler
import tv.athena.share.impl.wechat.WeChatShareHandler
import tv.athena.share.impl.wechat.WeChatTimelineHandler
import tv.athena.share.impl.weibo.WeiBoShare
import tv.athena.share.impl.whatsapp.WhatsAppShare
import tv.athena.util.hiido.HiidoFacade

/**
 * description: 对于分享相关的事件，分发到对应的平台执行
 */
object ShareDispatcher : IShareListener, IShare {

    /**
     * Holds only the listener of the latest share call; results are forwarded to it and are
     * dropped once onRelease sets it to null.
     */
    private var shareListener: IShareListener? = null

    /**
     * Cached handler, reused while later shares ask for the same product and replaced when the
     * product changes.
     */
    private var currentHandler: ShareHandler? = null

    /**
     * Passed to every HiidoFacade report here; each key is "share" + product.key, with the event
     * "click", "suc", "cancel" or "fail".
     */
    private var reportId = 50229

    fun register() {
        Share.mShareImpl = this
        ShareImplHolder.setShareImpl(this)
    }

    override fun share(
        activity: AeFragmentActivity,
        product: ShareProduct,
        content: ShareMediaContent,
        shareListener: IShareListener
    ) {
        this.shareListener = shareListener
        HiidoFacade.reportDuration(reportId, "share" + product.key, "click", 1)
        // Activity results from this activity then reach activityResultCallback, which hands them
        // to whichever handler is current.
        activity.registerResultHandler(activityResultCallback)
        val handler: ShareHandler? = resolveHandler(product)
        // Passing this object as the listener makes the handler's success or failure go through
        // the reporting below before it reaches the caller's listener.
        handler?.startShare(activity, this, content)
    }

    private val activityResultCallback = object : ActivityResultCallback {
        override fun onActivityResult(
            requestCode: Int,
            resultCode: Int,
            data: Intent
        ): Boolean {
            // With no handler yet, the result is reported as not consumed.
            return currentHandler?.handleActivityResult(
                requestCode,
                resultCode,
                data
            ) ?: false
        }

        // Lets the handler free its resources and drops the listener, so later results are not
        // forwarded to the caller.
        override fun onRelease() {
            currentHandler?.release()
            shareListener = null
        }
    }

    private fun resolveHandler(product: ShareProduct): ShareHandler? {
        // Example: two shares to WECHAT_FRIENDS in a row reuse one WeChatShareHandler, while a
        // later share to QQ replaces it with a new QqShare.
        if (currentHandler == null || currentHandler!!.getProduct() != product) {
            currentHandler = when (product) {
                ShareProduct.FACEBOOK -> FacebookShare(product)
                ShareProduct.MESSENGER -> MessengerShare(product)
                ShareProduct.SYSTEM -> SystemShareHandler(product)
                ShareProduct.TWITTER -> TwitterShare(product)
                ShareProduct.INSTAGRAM -> InstagramShare(product)
                ShareProduct.LINE -> LineShare(product)
                ShareProduct.WHATSAPP -> WhatsAppShare(product)
                ShareProduct.VK -> VKShare(product)
                ShareProduct.WECHAT_FRIENDS -> WeChatShareHandler(product)
                ShareProduct.WECHAT_MOMENTS -> WeChatTimelineHandler(product)
                ShareProduct.WECHAT_FAVORITE -> WeChatFavoriteHandler(product)
                ShareProduct.WEIBO -> WeiBoShare(product)
                ShareProduct.COPY -> ClipboardShare(product)
                ShareProduct.QQ -> QqShare(product)
                ShareProduct.QZONE -> QZoneShare(product)
                ShareProduct.REDDIT -> RedditShare(product)
                ShareProduct.SNAPCHAT -> SnapchatShare(product)
                ShareProduct.DINGDING -> DingDingShareOfJava(product)
                ShareProduct.APP -> AppShareHandler(product)
                else -> SystemShareHandler(product)
            }
        }
        return currentHandler
    }


    /**
     * ShareImplHolder.handleActivityResult reaches this method, which takes the same path as
     * results from the registered activity callback.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean {
        return activityResultCallback.onActivityResult(requestCode, resultCode, data)
    }

    override fun onShareSuccess(product: ShareProduct) {
        HiidoFacade.reportDuration(reportId, "share" + product.key, "suc", 1)
        shareListener?.onShareSuccess(product)
    }

    override fun onShareFail(product: ShareProduct, fail: ShareFailResult) {
        // Code 300005 is counted as a cancel and any other code as a failure; the listener gets
        // onShareFail either way. SystemShareHandler also sends 300005 when no chooser intent is
        // made.
        if (fail.getResultCode() == 300005) {
            HiidoFacade.reportDuration(reportId, "share" + product.key, "cancel", 1)
        } else {
            HiidoFacade.reportDuration(reportId, "share" + product.key, "fail", 1)
        }
        shareListener?.onShareFail(product, fail)
    }

}

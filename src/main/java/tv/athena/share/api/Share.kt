package tv.athena.share.api

import kotlin.jvm.JvmStatic

import tv.athena.platform.components.AeFragmentActivity
import tv.athena.share.api.hide.IShare
import tv.athena.share.api.model.ShareMediaContent

object Share {
    var mShareImpl: IShare? = null

    /**
     *
     *  分享的帮助类
     * @param activity 入参的Activity
     * @param product vendor product
     * @param content sharing media content
     * @param shareListener callback for shares success
     */
    @JvmStatic
    fun share(
        activity: AeFragmentActivity,
        product: ShareProduct,
        content: ShareMediaContent,
        shareListener: IShareListener
    ) {
        // While mShareImpl is null the call is dropped, and shareListener is never called.
        mShareImpl?.share(activity, product, content, shareListener)
    }
}

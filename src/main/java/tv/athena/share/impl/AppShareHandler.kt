/*
 * Shares content to any installed app whose package name is given in the content's extInfo.
 * startShare runs three checks in order: extInfo must be set, the package must be installed, and
 * ShareIntentFactory must build an intent. If a check fails, it reports code 300006, 300001 or
 * 300004 respectively and stops. Otherwise it launches the intent and reports success at once.
 */
package tv.athena.share.impl

import android.content.Intent
import tv.athena.platform.components.AeFragmentActivity
import tv.athena.share.api.IShareListener
import tv.athena.share.api.ShareFailResult
import tv.athena.share.api.ShareProduct
import tv.athena.share.api.model.ShareMediaContent

class AppShareHandler(private val product: ShareProduct) : ShareHandler(product) {

    override fun getProduct(): ShareProduct {
        return product
    }

    override fun startShare(activity: AeFragmentActivity, listener: IShareListener, shareContent: ShareMediaContent) {
        if (shareContent.extInfo.isNullOrEmpty()) {
            listener.onShareFail(getProduct(), ShareFailResult(ShareFailResult.FailType.SHARE_ARCH, 300006, "not find extInfo in ShareMediaContent"))
            return
        }

        if (!ShareImageUtil.isPackageInstalled(shareContent.extInfo!!)) {
            listener.onShareFail(getProduct(), ShareFailResult(ShareFailResult.FailType.SHARE_ARCH, 300001, shareContent.extInfo!! + " has not installed"))
            return
        }
        val shareIntent = ShareIntentFactory.createIntent(shareContent, shareContent.extInfo!!)
        if (shareIntent == null) {
            listener.onShareFail(getProduct(), ShareFailResult(ShareFailResult.FailType.SHARE_ARCH, 300004, "unsupported share type"))
            return
        }
        // Success is reported right after launch, without waiting for the target app, and
        // handleActivityResult returns false for every result.
        activity.startActivity(shareIntent)
        listener.onShareSuccess(getProduct())
    }

    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean {
        return false
    }

    override fun release() {

    }
}

package tv.athena.share.impl

import android.content.Intent
import tv.athena.platform.components.AeFragmentActivity
import tv.athena.share.api.IShareListener
import tv.athena.share.api.ShareFailResult
import tv.athena.share.api.ShareProduct
import tv.athena.share.api.model.ShareMediaContent

/**
 * Shares through the Android share intent of one app, the way AppShareHandler does for the package
 * that extInfo names: fails with 300001 when the app is not installed and with 300004 when the
 * content has no intent.
 */
open class PackageShareHandler(product: ShareProduct, private val packageName: String) : ShareHandler(product) {

    override fun startShare(activity: AeFragmentActivity, listener: IShareListener, content: ShareMediaContent) {
        if (!ShareImageUtil.isPackageInstalled(packageName)) {
            listener.onShareFail(getProduct(), ShareFailResult(ShareFailResult.FailType.SHARE_ARCH, 300001, "$packageName has not installed"))
            return
        }
        val shareIntent = ShareIntentFactory.createIntent(content, packageName)
        if (shareIntent == null) {
            listener.onShareFail(getProduct(), ShareFailResult(ShareFailResult.FailType.SHARE_ARCH, 300004, "unsupported share type"))
            return
        }
        activity.startActivity(shareIntent)
        listener.onShareSuccess(getProduct())
    }

    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean {
        return false
    }

    override fun release() {
    }
}

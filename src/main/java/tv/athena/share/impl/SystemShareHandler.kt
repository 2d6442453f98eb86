/*
 * Shares through the Android chooser: builds a send intent with no target package, wraps it in a
 * chooser titled with content.extInfo, and starts it for a result. Success is reported as soon as
 * the chooser starts, and the later activity result is only logged. A missing intent gives failure
 * 300004 and a missing chooser 300005.
 */
package tv.athena.share.impl

import android.content.Intent
import tv.athena.klog.api.LogFacade
import tv.athena.platform.components.AeFragmentActivity
import tv.athena.share.api.IShareListener
import tv.athena.share.api.ShareFailResult
import tv.athena.share.api.ShareProduct
import tv.athena.share.api.model.ShareMediaContent

/**
 * description: 系统级分享handler
 */
class SystemShareHandler(private val shareProduct: ShareProduct) : ShareHandler(shareProduct) {

    private val tag = "SystemShare"

    /**
     * Request code for the chooser; handleActivityResult claims only results that carry it.
     */
    private val shareRequestCode = 0xC000

    override fun getProduct(): ShareProduct = shareProduct

    override fun startShare(
        activity: AeFragmentActivity,
        listener: IShareListener,
        content: ShareMediaContent
    ) {
        // step1: check whether the app support the share source content
        val intent: Intent? = ShareIntentFactory.createIntent(content, "")
        if (intent == null) {
            listener.onShareFail(
                getProduct(),
                ShareFailResult(
                    ShareFailResult.FailType.SHARE_ARCH,
                    300004,
                    "unsupported share type"
                )
            )
            return
        }
        // step2: create chooser to select which app to share
        val chooseIntent = Intent.createChooser(intent, content.extInfo ?: "")
        // Reported with code 300005, which ShareDispatcher counts as a cancel.
        if (chooseIntent == null) {
            listener.onShareFail(
                getProduct(),
                ShareFailResult(
                    ShareFailResult.FailType.SHARE_ARCH,
                    300005,
                    "not app to deal with share"
                )
            )
            return
        }

        // step3: just start chooser activity and wait for result
        activity.startActivityForResult(chooseIntent, shareRequestCode)
        // Reported right after the chooser starts, so it does not depend on what the user picks.
        listener.onShareSuccess(getProduct())
    }

    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean {
        // Consumes only this handler's request code, whatever the resultCode is.
        return if (shareRequestCode == requestCode) {
            LogFacade.info(tag, "handleActivityResult resultCode $resultCode, data: $data")
            true
        } else {
            false
        }
    }

    /**
     * Nothing is held that needs freeing.
     */
    override fun release() {

    }

}

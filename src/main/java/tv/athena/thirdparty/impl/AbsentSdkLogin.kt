package tv.athena.thirdparty.impl

import android.content.Intent
import tv.athena.platform.components.AeFragmentActivity
import tv.athena.thirdparty.api.IThirdPartyListener
import tv.athena.thirdparty.api.IThridPartyTakeANumberListener
import tv.athena.thirdparty.api.ThirdPartyFailResult
import tv.athena.thirdparty.api.ThirdPartyProduct

/**
 * Login of a platform whose SDK is not part of the app: it is never available, and every login or
 * take-a-number start fails through the caller's listener with ARCH_UNINSTALL.
 */
abstract class AbsentSdkLogin(product: ThirdPartyProduct) : ProductHandler(product) {

    private fun failResult() = ThirdPartyFailResult(ThirdPartyFailResult.FailType.THIRDPARTY_ARCH,
            ThirdPartyFailResult.Code.ARCH_UNINSTALL, "${product.key} sdk is not available")

    override fun isAvailable() = false

    override fun startLogin(activity: AeFragmentActivity, eventListener: IThirdPartyListener) {
        val result = failResult()
        eventListener.onTPLFailed(product, result, Exception(result.description))
    }

    override fun <T> loginBySdkApi(activity: AeFragmentActivity, listener: IThirdPartyListener, o: T) {
        startLogin(activity, listener)
    }

    override fun takeANumber(activity: AeFragmentActivity, listener: IThridPartyTakeANumberListener) {
        val result = failResult()
        listener.onTANFailed(product, result, Exception(result.description))
    }

    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent) = false

    override fun onFinish() {
    }

    override fun onFailed() {
    }
}

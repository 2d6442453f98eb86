package tv.athena.thirdparty.impl.unbind

import tv.athena.klog.api.LogFacade
import tv.athena.platform.components.AeFragmentActivity
import tv.athena.thirdparty.api.ThirdPartyProduct

/**
 * Unbinds a third-party token from the account. No platform SDK or unbind server is part of the
 * app, so the request is only logged.
 */
class UnbindLogin(
    private val product: ThirdPartyProduct,
    private val appId: String,
    private val deviceId: String,
    private val otpTicket: String,
    private val region: String,
    private val clientSys: String
) {

    fun unBindProduct(activity: AeFragmentActivity) {
        LogFacade.info("UnbindLogin", "unbind ${product.key} appId=$appId region=$region clientSys=$clientSys: no unbind service")
    }
}

/*
 * Fallback handler for products with no dedicated login. It reports itself unavailable, ignores
 * login requests, consumes no activity results and does nothing on finish or failure. It still
 * keeps its product, so handler reuse can match it.
 */
package tv.athena.thirdparty.impl

import android.content.Intent
import tv.athena.platform.components.AeFragmentActivity
import tv.athena.thirdparty.api.IThirdPartyListener
import tv.athena.thirdparty.api.ThirdPartyProduct

internal class UnsupportedProductHandler internal constructor(product: ThirdPartyProduct) : ProductHandler(product) {

    private val ownProduct = product

    override val product: ThirdPartyProduct
        get() = ownProduct

    override fun isAvailable() = false

    override fun startLogin(activity: AeFragmentActivity, eventListener: IThirdPartyListener) {
    }

    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent) = false

    override fun onFinish() {
    }

    override fun onFailed() {
    }

}

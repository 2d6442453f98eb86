/*
 * Builder-style configuration that collects products and the stat id, then hands the products to
 * ThirdPartyManager on apply(), which always reports true.
 */
package tv.athena.thirdparty.impl

import tv.athena.thirdparty.api.IThirdPartyConfig
import tv.athena.thirdparty.api.ThirdPartyProduct

object ThirdPartyConfig : IThirdPartyConfig {

    private val products = mutableListOf<ThirdPartyProduct>()

    override fun initProducts(products: List<ThirdPartyProduct>): IThirdPartyConfig {
        // Repeated calls append, so duplicates are kept.
        this.products.addAll(products)
        return this
    }

    override fun setSCode(sCode: Int): IThirdPartyConfig {
        ThirdPartyManager.setStatId(sCode)
        return this
    }

    override fun apply(): Boolean {
        ThirdPartyManager.applyProducts(products)
        return true
    }

}

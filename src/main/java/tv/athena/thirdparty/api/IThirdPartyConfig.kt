/*
 * Chainable setup for products and scode; each setter returns the config, and apply reports
 * success.
 */
package tv.athena.thirdparty.api

interface IThirdPartyConfig {

    /**
     * initProduct
     */
    fun initProducts(products: List<ThirdPartyProduct>): IThirdPartyConfig

    /**
     * scode
     */
    fun setSCode(hashCode: Int): IThirdPartyConfig

    /**
     * 生效
     */
    fun apply(): Boolean
}

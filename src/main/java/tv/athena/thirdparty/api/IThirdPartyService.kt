package tv.athena.thirdparty.api

/**
 * Third-party login service, found through AxisCenter. Its config picks the products to prepare.
 */
interface IThirdPartyService {

    fun config(): IThirdPartyConfig
}

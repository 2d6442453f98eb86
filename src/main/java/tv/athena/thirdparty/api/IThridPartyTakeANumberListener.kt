package tv.athena.thirdparty.api

/**
 * Passed with each takeANumber call. Unlike IThirdPartyListener, it has no cancel callback.
 */
interface IThridPartyTakeANumberListener {
    /**
     * 三方登录失败
     *
     * @param product ThirdPartyProduct
     * @param failResult ThirdPartyFailResult
     * @param throwable Throwable?
     */
    fun onTANFailed(product: ThirdPartyProduct, failResult: ThirdPartyFailResult, throwable: Throwable?)

    /**
     * 三方登录成功
     *
     * @param product ThirdPartyProduct
     * @param userInfo ThirdPartyUserInfo
     */
    fun onTANSuccess(product: ThirdPartyProduct, userInfo: ThirdPartyUserInfo)
}

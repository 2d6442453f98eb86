package tv.athena.thirdparty.api

/**
 * Registered through setEventListener. removeEventListener takes no argument, so it cannot target
 * a particular listener.
 */
interface IThirdPartyListener {

    /**
     * 三方登录失败
     *
     * @param product ThirdPartyProduct
     * @param failResult ThirdPartyFailResult
     * @param throwable Throwable
     */
    fun onTPLFailed(product: ThirdPartyProduct, failResult: ThirdPartyFailResult, throwable: Throwable)

    /**
     * 三方登录成功
     *
     * @param product ThirdPartyProduct
     * @param userInfo ThirdPartyUserInfo
     */
    fun onTPLSuccess(product: ThirdPartyProduct, userInfo: ThirdPartyUserInfo)

    /**
     * 用户在授权界面取消
     *
     * @param product ThirdPartyProduct
     */
    fun onCancel(product: ThirdPartyProduct)
}

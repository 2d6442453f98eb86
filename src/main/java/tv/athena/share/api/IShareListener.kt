package tv.athena.share.api

/**
 * 平台分享功能回调
 * @param onShareSuccess 平台分享成功
 * @param onShareFail    平台分享失败
 */
interface IShareListener {
    /** 平台分享成功 **/
    fun onShareSuccess(product: ShareProduct)

    /** 平台分享失败 , 错误信息请打开ShareFail查看**/
    fun onShareFail(product: ShareProduct, failResult: ShareFailResult)
}

package tv.athena.share.api

/**
 *   分享的API类
 */
interface IShareService {

    /**
     * 分享的配置
     * 查看ShareConfig
     */
    fun config(): IShareConfig
}

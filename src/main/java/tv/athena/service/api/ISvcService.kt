package tv.athena.service.api

/**
 * 业务服务的顶层接口
 */
interface ISvcService {
    /**
     * 返回[ISvcConfig]
     */
    fun config(): ISvcConfig
}

package tv.athena.service.api

/**
 * [ISvcService]的配置接口
 */
interface ISvcConfig {
    /**
     * 设置应用区域码
     * 必填
     *
     * @param areaCode
     * @return [ISvcConfig]
     */
    fun setAreaCode(areaCode: String): ISvcConfig

    /**
     * 设置服务器AppId
     * 必填
     *
     * @param appId
     * @return [ISvcConfig]
     */
    fun setAppId(appId: Long): ISvcConfig

    /**
     * 设置sCode
     * 非必须
     * @param sCode
     * @return
     */
    fun setSCode(sCode: Int): ISvcConfig

    /**
     * 设置服务器Ip
     *
     * @param ip
     * @return [ISvcConfig]
     */
    fun setServerIp(ip: String): ISvcConfig

    /**
     * 设置服务器端口号
     *
     * @param port
     * @return [ISvcConfig]
     */
    fun setServerPort(port: Int): ISvcConfig

    /**
     * 设置默认请求头的参数
     *
     * @param headers
     * @return
     */
    fun setDefaultHeaders(headers: Map<String, String>): ISvcConfig

    /**
     * 设置默认请求路由映射表
     *
     * @param routeArgs
     * @return
     */
    fun setDefaultRouteArgs(routeArgs: Map<String, String>): ISvcConfig

    /**
     * 直接应用配置
     * 非必须，在所有方法都调用完后，才可调用，必须返回true才能表示配置成功，否则失败
     */
    fun apply(): Boolean
}

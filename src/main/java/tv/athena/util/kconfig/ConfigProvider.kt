package tv.athena.util.kconfig

/**
 * 当前应用的配置类，本框架通过读取配置信息来获取应用给定的参数
 */
interface ConfigProvider {
    /**
     * 当前包类型
     */
    fun getPackageType(): String

    /**
     * 默认的url
     */
    fun getDefaultUrl(): String

    /**
     * 测试的url
     */
    fun getTestUrl(): String

    /**
     * 开发的url
     */
    fun getDevUrl(): String

    /**
     * 默认的CDN_URL
     */
    fun getDefaultCdnUrl(): String

    /**
     * 测试的CDN_URL
     */
    fun getTestCdnUrl(): String

    /**
     * 开发的CDN_URL
     */
    fun getDevCdnUrl(): String

    /**
     * APP-ID
     */
    fun getAppId(): String

    /**
     * APP-SECRET
     */
    fun getAppSecret(): String

    /**
     * 打点日志输出地址
     */
    fun getLogUrl(): String


    /**
     * 打点日志输出地址
     */
    fun getReportUrl(): String

    /**
     * 日志上传地址
     */
    fun getUploadUrl(): String

    /**
     * socket地址
     */
    fun getSocketUrl(): String


    /**
     * 配置地址
     */
    fun getConfigUrl(): String

}

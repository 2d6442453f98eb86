/*
 * Contract for a config handler: it takes its typed config through onInit and lists the server
 * keys whose values onConfigFromServer later receives.
 */
package tv.athena.live.common

interface ConfigConsumer<T : BaseConfig> {

    /**
     * 从入参中取到自己关注的config信息
     */
    fun getConsumeConfig(): T

    /**
     * 初始化
     */
    fun onInit(configs: T)

    /**
     * 期望对应的配置key
     */
    fun expectServerConfigurationKeys(): List<String>

    /**
     * 在服务器拿到了对应的配置
     */
    fun onConfigFromServer(configs: Map<String, String>)
}

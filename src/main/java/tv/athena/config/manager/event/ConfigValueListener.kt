package tv.athena.config.manager.event

/**
 * 监听 value 值
 */
interface ConfigValueListener {
    /**
     * 监听 config 变化
     * @param valuse 指定的key 的最新数值
     */
    fun onValueChanged(valuse: String)
}

package tv.athena.core.axis

/**
 * 允许服务自己管理生命周期
 */
interface ServiceLifecycle {
    /**
     * called after create Service
     */
    fun initialize()

    /**
     * called after destroy service
     */
    fun destroy()
}

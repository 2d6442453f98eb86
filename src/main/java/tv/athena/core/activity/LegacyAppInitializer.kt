/*
 * Deprecated initializer contract exposing a single init call.
 */
package tv.athena.core.activity

/**
 * Athena生命周期的的初始化函数
 */
@Deprecated("请使用athena组提供的 init注解,1.4.23之后的版本实现此接口类将不会在application中调用")
interface LegacyAppInitializer {

    fun init()
}

/*
 * Keeps one factory per ViewType and hands creation, surface creation and release to the factory
 * registered for that type. Registering under a type that is already present replaces the earlier
 * factory. On a type with no factory, creation returns null and release does nothing.
 */
package tv.athena.live.thunderapi.factory

import android.content.Context
import android.view.SurfaceView
import android.view.View

/**
 * ViewFactory 注册器
 */
class ViewFactoryRegistry {
    private val factories = HashMap<ViewType, ViewFactory<*>>()

    // <T> 是工厂生产的类型
    fun <T> registerFactory(viewType: ViewType, factory: ViewFactory<T>) {
        this.factories[viewType] = factory
    }

    /**
     * 创建视图
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> createView(context: Context, viewType: ViewType): T? {
        return factories[viewType]?.create(context) as? T
    }

    /**
     * 创建 base surface
     */
    fun createSurfaceView(viewType: ViewType, playerView: View): SurfaceView? {
        return factories[viewType]?.createSurfaceView(playerView)
    }

    /**
     * 释放已创建的 view
     */
    fun releaseView(viewType: ViewType, playerView: View) {
        factories[viewType]?.releaseView(playerView)
    }

}

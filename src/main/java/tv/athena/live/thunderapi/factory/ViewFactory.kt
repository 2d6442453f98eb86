package tv.athena.live.thunderapi.factory

import android.content.Context
import android.view.SurfaceView
import android.view.View

/**
 * 创建视图的工厂定义
 */
interface ViewFactory<T> {
    /**
     * 使用该上下文创建视图
     */
    fun create(context: Context): T

    /**
     * 释放已创建的 view
     */
    fun releaseView(view: View)

    /**
     * 创建 base surface
     */
    fun createSurfaceView(view: View): SurfaceView?
}

package com.yy.android.smallx

import android.app.Application
import android.os.Looper
import com.cyratix.jolive.app.plugin.PluginInjectsProvider
import com.cyratix.jolive.baseapi.AppInjector
import com.cyratix.jolive.baseapi.InjectsProvider
import com.cyratix.jolive.baseapi.state.ChannelConfig
import com.yy.android.smallx.info.BaseAppInfo
import com.yy.small.pluginmanager.log.PluginLog
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.robolectric.Shadows.shadowOf

/** Test helpers: an interface answered by a lambda, the host's injects, the framework's log, main-thread runs. */
inline fun <reified T> proxy(crossinline answer: (Method, Array<Any?>) -> Any?): T =
    Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, m, a -> answer(m, a ?: arrayOf()) } as T

/** The app's injects as the host sets them (a channel with or without custom plug-ins), then SmallX.init as the app calls it. */
fun initSmallX(app: Application, customPlugins: Boolean = false): MutableList<String> {
    val logs = CopyOnWriteArrayList<String>()
    val channel = proxy<ChannelConfig> { m, _ -> m.name == "isCustomPluginEnabled" && customPlugins }
    AppInjector.setProvider(proxy<InjectsProvider> { m, _ ->
        when (m.name) {
            "getApplication" -> app
            "getChannelConfig" -> channel
            else -> throw UnsupportedOperationException(m.name)
        }
    })
    PluginLog.setBackend(proxy { _, a -> logs.add(a.joinToString(" ") { if (it is Array<*>) it.joinToString() else "$it" }) })
    SmallX.init(PluginInjectsProvider(app, object : BaseAppInfo("1.0.0", 1) {
        override val marketChannel = "test"
    }))
    return logs
}

/** Runs the block in a coroutine on the main thread, as the app does, and runs the main looper until it ends. */
fun <T> runOnMain(block: suspend () -> T): T {
    var outcome: Result<T>? = null
    MainScope().launch { outcome = runCatching { block() } }
    val deadline = System.currentTimeMillis() + 30_000
    while (outcome == null) {
        check(System.currentTimeMillis() < deadline) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
    return outcome!!.getOrThrow()
}

package com.cyratix.jolive.host

import com.cyratix.jolive.baseapi.AppInjector
import com.cyratix.jolive.baseapi.InjectsProvider
import java.lang.reflect.Proxy

/**
 * Hands AppInjector a provider that answers each property from [values] (keyed by property name),
 * as the app's AppHost does.
 */
fun injectHost(vararg values: Pair<String, Any>) {
    val map = values.toMap()
    AppInjector.setProvider(Proxy.newProxyInstance(InjectsProvider::class.java.classLoader, arrayOf(InjectsProvider::class.java)) { _, method, _ ->
        map[method.name.removePrefix("get").replaceFirstChar { it.lowercase() }] ?: throw UnsupportedOperationException(method.name)
    } as InjectsProvider)
}

/** A proxy for [type] whose getters answer from [values] (keyed by property name). */
inline fun <reified T> proxyOf(vararg values: Pair<String, Any>): T {
    val map = values.toMap()
    return Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, _ ->
        map[method.name.removePrefix("get").replaceFirstChar { it.lowercase() }] ?: throw UnsupportedOperationException(method.name)
    } as T
}

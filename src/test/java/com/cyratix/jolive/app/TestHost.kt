package com.cyratix.jolive.app

import android.app.Application
import com.cyratix.jolive.baseapi.AppInjector
import com.cyratix.jolive.baseapi.InjectsProvider
import com.cyratix.jolive.baseapi.state.RoomDataSource
import java.lang.reflect.Proxy
import org.robolectric.RuntimeEnvironment

/**
 * Hands AppInjector the test's application, an account with [uid], [token] and [region], and the
 * provider members named in [more] (by getter name), the things the host (AppHost) provides to the
 * parts under test; any other member throws.
 */
fun injectHost(
    uid: Long = 0L, token: String = "", region: String? = null,
    more: Map<String, Any> = emptyMap(), app: Application = RuntimeEnvironment.getApplication()
) {
    val account = answering<RoomDataSource> {
        when (it) {
            "getDuration" -> uid
            "getRoomId" -> token
            "getHostName" -> region
            else -> null
        }
    }
    AppInjector.setProvider(answering<InjectsProvider> {
        when (it) {
            "getApplication" -> app
            "getRoomInfo" -> account
            else -> more[it]
        }
    })
}

private inline fun <reified T> answering(crossinline answer: (String) -> Any?): T =
    Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, _ ->
        answer(method.name) ?: throw UnsupportedOperationException(method.name)
    } as T

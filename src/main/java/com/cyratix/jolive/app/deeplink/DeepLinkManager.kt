/*
 * Routes incoming deep-link URIs to registered handlers. registerRoutes gives each route a
 * sequential integer code, stores its handler under that code and adds its authority and path to a
 * UriMatcher. handleUri matches a URI to a code and dispatches to that code's handler. An
 * unmatched URI is kept as pendingUri and retried after the next registration, so a link that
 * arrives before its route exists can still be handled.
 */
package com.cyratix.jolive.app.deeplink

import android.content.Intent
import android.content.UriMatcher
import android.net.Uri
import com.cyratix.jolive.baseapi.deeplink.DeepLinkHandler
import com.cyratix.jolive.baseapi.deeplink.DeepLinkRoute
import tv.athena.klog.api.LogFacade
import java.util.concurrent.ConcurrentHashMap

/**
 * 处理外部唤起
 */
object DeepLinkManager : DeepLinkHandler {

    private const val TAG = "DeepLink"

    /**
     * Also the matcher's root code, so unmatched URIs return it; no handler is stored under it
     * because allocated codes start at 1.
     */
    private const val NO_MATCH = -1

    private val scheme: String = "jolive"

    // 用来处理尚未添加的 uri 处理器
    private var pendingUri: Uri? = null

    private val lock = Object()
    /**
     * Concurrent map so dispatch can read handlers without taking lock.
     */
    private val handlers = ConcurrentHashMap<Int, (Uri) -> Unit>()

    private val uriMatcher by lazy { UriMatcher(NO_MATCH) }
    private var nextCode = 1

    fun matchCode(uri: Uri): Int {
        synchronized(lock) {
            return uriMatcher.match(uri)
        }
    }

    fun handleUri(uri: Uri): Int {
        LogFacade.info(TAG, "handle uri: $uri")
        return matchCode(uri).also {
            if (it == NO_MATCH) {
                LogFacade.warn(TAG, "uri handler not found, cache it: $uri")
                // Only the latest unmatched URI is kept; an earlier one is overwritten.
                pendingUri = uri
            } else {
                LogFacade.info(TAG, "clear unhandled uri")
                pendingUri = null
            }
            // Runs for NO_MATCH too, where the map lookup finds nothing; a throwing handler is
            // logged and the matched code is still returned.
            try {
                dispatch(it, uri)
            } catch (t: Throwable) {
                LogFacade.error(TAG, "handle uri failed: $uri", t)
            }
        }
    }

    fun dispatch(code: Int, uri: Uri) {
        handlers[code]?.invoke(uri)
    }

    /**
     * Post-increment: the first route gets 1, the second 2; called here only under lock.
     */
    private fun allocateCode() = nextCode++

    override fun registerRoutes(vararg uriHandlers: DeepLinkRoute) {
        LogFacade.info(TAG, "register handlers, size: ${uriHandlers.size}")
        synchronized(lock) {
            uriHandlers.forEach {
                val code = allocateCode()
                handlers[code] = it.handle
                LogFacade.info(TAG) {
                    "add uri: ${it.authority}, ${it.path}, $code"
                }
                uriMatcher.addURI(it.authority, it.path, code)
            }
        }
        // Retried after the lock is released; if it still matches nothing it is cached again.
        pendingUri?.let {
            handleUri(it)
        }
    }

    override fun canHandle(deepLinkString: String): Boolean {
        LogFacade.info(TAG, "going to execute deep link: $deepLinkString")
        // A blank string returns false without parsing; true means a route matched, even if its
        // handler threw.
        return deepLinkString.ifBlank { null }?.let {
            val uri = Uri.parse(it)
            handleUri(uri) != NO_MATCH
        } ?: false
    }

    fun handleIntent(intent: Intent): Boolean {
        // Case-insensitive scheme check; true for this scheme even when the intent has no data or
        // no route matches.
        if (scheme.equals(intent.scheme, true)) {
            intent.data?.let {
                handleUri(it)
            }
            return true
        }
        return false
    }
}

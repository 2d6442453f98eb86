/*
 * Reports whether a URL string can be handled, and accepts DeepLinkRoute registrations.
 */
package com.cyratix.jolive.baseapi.deeplink

interface DeepLinkHandler {
    fun canHandle(url: String): Boolean
    fun registerRoutes(vararg routes: com.cyratix.jolive.baseapi.deeplink.DeepLinkRoute)

}

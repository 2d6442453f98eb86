/*
 * Checks that DeepLinkManager holds a jolive link that arrives before its route exists and
 * delivers it once the route is registered, then matches later links by host and path.
 */
package com.cyratix.jolive.app.deeplink

import android.app.Application
import android.content.Intent
import android.net.Uri
import com.cyratix.jolive.baseapi.deeplink.DeepLinkHandler
import com.cyratix.jolive.baseapi.deeplink.DeepLinkRoute
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DeepLinkManagerTest {

    @Test
    fun linkReachesItsRouteAndOneThatCameFirstWaitsForTheRoute() {
        val seen = mutableListOf<Uri>()
        val early = Uri.parse("jolive://room/open?id=7")
        // The link arrives (as MainActivity hands it on) before any plug-in registered its route.
        assertTrue(DeepLinkManager.handleIntent(Intent(Intent.ACTION_VIEW, early)))
        assertTrue(seen.isEmpty())

        val handler: DeepLinkHandler = DeepLinkManager
        handler.registerRoutes(DeepLinkRoute("room", "open") { seen += it })
        // Registering the route delivers the waiting link at once.
        assertEquals(listOf(early), seen)

        assertTrue(handler.canHandle("jolive://room/open?id=8"))
        assertEquals(Uri.parse("jolive://room/open?id=8"), seen.last())
        // No route has the path "close", so canHandle answers false.
        assertFalse(handler.canHandle("jolive://room/close"))
        // An https link is refused and reaches no route, leaving exactly the two jolive links
        // seen.
        assertFalse(DeepLinkManager.handleIntent(Intent(Intent.ACTION_VIEW, Uri.parse("https://room.example/open"))))
        assertEquals(2, seen.size)
    }
}

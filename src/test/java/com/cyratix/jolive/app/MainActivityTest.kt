/*
 * Starts MainActivity after the manifest's application and checks three things: the splash
 * destination in the nav host, deep-link delivery through onNewIntent, and that pausing and
 * resuming send background and foreground signals that the login service answers. Each test gets
 * its own controller, and the @After waits out the plug-in load the start began, so the next test
 * starts without it.
 */
package com.cyratix.jolive.app

import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.navigation.fragment.NavHostFragment
import com.bratevik.base.SignalObserver
import com.bratevik.protocol.IProtoMgr
import com.bratevik.protocol.ServiceEvents
import com.cyratix.jolive.DeviceLibDir
import com.cyratix.jolive.awaitPlugins
import com.cyratix.jolive.R
import com.cyratix.jolive.app.deeplink.DeepLinkManager
import com.cyratix.jolive.app.splash.SplashFragment
import com.cyratix.jolive.baseapi.deeplink.DeepLinkRoute
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** MainActivity started as Android starts it, after the manifest's application. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [DeviceLibDir::class])
class MainActivityTest {

    /**
     * Built when the test instance is created, so each test begins with an activity already
     * created, started and resumed.
     */
    private val controller = Robolectric.buildActivity(MainActivity::class.java).setup()

    /** The load the start launched ends before the next test's start. */
    @After
    fun loadOver() { awaitPlugins() }

    @Test
    fun showsTheNavHostWithTheSplash() {
        val host = controller.get().supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        // Splash is the nav graph's current destination straight after setup.
        assertEquals(R.id.splash_fragment, host.navController.currentDestination!!.id)
        assertTrue(host.childFragmentManager.primaryNavigationFragment is SplashFragment)
    }

    @Test
    fun aDeepLinkThroughOnNewIntentReachesItsRoute() {
        val seen = mutableListOf<Uri>()
        // The route is registered after the activity started, so only the link passed through
        // onNewIntent can reach it.
        DeepLinkManager.registerRoutes(DeepLinkRoute("main", "open") { seen += it })
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("jolive://main/open?id=3")))
        assertEquals(listOf(Uri.parse("jolive://main/open?id=3")), seen)
    }

    @Test
    fun pauseAndResumeSignalBackgroundAndForeground() {
        val answers = CopyOnWriteArrayList<Any>()
        // Only ResultEvent answers are counted; the CopyOnWriteArrayList accepts additions from
        // other threads while the test reads it.
        IProtoMgr.instance().login.addObserver(SignalObserver { if (it is ServiceEvents.ResultEvent) answers += it })
        // Twenty rounds of main-looper idling, each followed by a 10 ms sleep, give work finished
        // on other threads a chance to be delivered before counting.
        fun settle() = repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        settle()
        assertEquals(0, answers.size) // already in the foreground at start
        controller.pause()
        settle()
        // Each transition brings one answer: pause makes the count 1, resume makes it 2.
        assertEquals(1, answers.size)
        controller.resume()
        settle()
        assertEquals(2, answers.size)
    }
}

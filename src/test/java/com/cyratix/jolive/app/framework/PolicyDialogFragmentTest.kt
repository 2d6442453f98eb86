/*
 * Tests that PolicyDialogFragment, given TITLE and URI arguments, shows the title, loads the URI
 * in its WebView, tints the dialog's status bar through the registered StatusBarTinter and picks
 * the WebView cache mode from connectivity. The test then drives the fragment's WebViewClient
 * directly. The about.html link is left to the same WebView. The private.html link is intercepted
 * and opens a second PolicyDialogFragment. Order matters: the host is injected and the tinter
 * registered before the dialog is shown, and the network is removed before the second link so the
 * new page sees no connection.
 */
package com.cyratix.jolive.app.framework

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Looper
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.cyratix.jolive.R
import com.cyratix.jolive.app.injectHost
import com.cyratix.jolive.app.statusbar.StatusBarStyler
import com.cyratix.jolive.baseapi.ServiceLocator
import com.cyratix.jolive.baseapi.statusbar.StatusBarTinter
import com.cyratix.jolive.framework.dialog.PolicyDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PolicyDialogFragmentTest {

    @Test
    fun policyPageLoadsInItsWebViewAndPolicyLinksOpenAnotherPage() {
        injectHost()
        // Registered with the other base services, as PluginManager.registerBaseApis does.
        ServiceLocator.registerService(StatusBarTinter::class.java) { StatusBarStyler() }
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val page = PolicyDialogFragment()
        page.arguments = Bundle().apply {
            putString("TITLE", "User licence")
            putString("URI", "https://www.policy-site.example/user-licence.html")
        }
        page.show(activity.supportFragmentManager, "policy")
        // Idling runs the queued show transaction, so the dialog's view exists when requireView is
        // called.
        shadowOf(Looper.getMainLooper()).idle()

        val view = page.requireView()
        assertEquals("User licence", view.requireViewById<TextView>(R.id.splash_policy_title).text.toString())
        val web = view.requireViewById<WebView>(R.id.splash_policy_webview)
        assertEquals("https://www.policy-site.example/user-licence.html", shadowOf(web).lastLoadedUrl)
        // 0xFFFFFFFF.toInt() is -1, opaque white in ARGB, which is the colour the dialog window's
        // status bar is expected to carry.
        assertEquals(0xFFFFFFFF.toInt(), page.dialog!!.window!!.statusBarColor)
        // Online the page is fetched fresh.
        assertEquals(WebSettings.LOAD_NO_CACHE, web.settings.cacheMode)

        val client = shadowOf(web).webViewClient
        // false means the WebView loads about.html itself and no new dialog is opened.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://www.policy-site.example/about.html"))
        // Offline, the next page is shown from the cache.
        shadowOf(activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        assertTrue(client.shouldOverrideUrlLoading(web, "https://www.policy-site.example/private.html"))
        // The intercepted link queues a new dialog, and idling commits it.
        shadowOf(Looper.getMainLooper()).idle()
        // The first dialog is still in the manager, so last() takes the newest
        // PolicyDialogFragment, the one the link opened.
        val opened = activity.supportFragmentManager.fragments.filterIsInstance<PolicyDialogFragment>().last()
        assertEquals(activity.getString(R.string.privacy_policy),
            opened.requireView().requireViewById<TextView>(R.id.splash_policy_title).text.toString())
        assertEquals(WebSettings.LOAD_CACHE_ELSE_NETWORK,
            opened.requireView().requireViewById<WebView>(R.id.splash_policy_webview).settings.cacheMode)
    }
}

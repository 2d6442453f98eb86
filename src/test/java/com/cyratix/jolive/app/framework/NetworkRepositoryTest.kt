/*
 * Checks that NetworkRepository follows connectivity broadcasts, reporting availability and the
 * network type after each change of the active network. The test resets the repository's receiver
 * and registers it by reflection with this test's application. It then sends CONNECTIVITY_ACTION
 * broadcasts after setting ShadowNetworkInfo values.
 */
package com.cyratix.jolive.app.framework

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import com.cyratix.jolive.app.injectHost
import com.cyratix.jolive.baseapi.network.NetworkStatusSource
import com.cyratix.jolive.baseapi.network.NetworkType
import com.cyratix.jolive.framework.network.NetworkRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkInfo

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NetworkRepositoryTest {

    @Test
    fun networkStateFollowsTheConnectivityBroadcast() {
        injectHost()
        val app = RuntimeEnvironment.getApplication()
        val source: NetworkStatusSource = NetworkRepository
        val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        // The repository registers its receiver once per process, with the application it first
        // meets; each Robolectric test has an application of its own, so this one registers it again.
        NetworkRepository::class.java.getDeclaredField("receiver").apply { isAccessible = true }.set(null, null)
        NetworkRepository::class.java.getDeclaredMethod("registerNetworkReceiver", Context::class.java)
            .apply { isAccessible = true }.invoke(NetworkRepository, app)

        // Sets the active network, marking it connected only for CONNECTED, then broadcasts the
        // change and idles the main looper so the receiver has run before the checks.
        fun change(state: NetworkInfo.DetailedState, type: Int, subtype: Int) {
            connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(state, type, subtype, true,
                state == NetworkInfo.DetailedState.CONNECTED))
            app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
            shadowOf(Looper.getMainLooper()).idle()
        }

        change(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0)
        assertFalse(source.isNetworkAvailable())

        // A connected mobile network with the LTE subtype must be reported as available and as
        // NET_4G.
        change(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 13 /* LTE */)
        assertTrue(source.isNetworkAvailable())
        assertEquals(NetworkType.NET_4G, source.observeNetworkType().value)
    }
}

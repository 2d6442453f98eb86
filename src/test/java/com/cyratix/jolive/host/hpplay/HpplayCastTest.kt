/*
 * Drives one cast session through HpplayPlayerFactory's shared controller. It scans for a device,
 * connects, loads media, pauses, resumes, seeks and releases. Every state the controller publishes
 * goes into one list. After each step the main looper is idled before the last recorded state is
 * compared.
 */
package com.cyratix.jolive.host.hpplay

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.cyratix.jolive.baseapi.cast.Error
import com.cyratix.jolive.baseapi.cast.Idle
import com.cyratix.jolive.baseapi.cast.Paused
import com.cyratix.jolive.baseapi.cast.Playing
import com.cyratix.jolive.host.injectHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class HpplayCastTest {

    /**
     * Runs what was posted to the main looper, so the controller's updates have reached the
     * observer before an assertion.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun scannedDevicePlaysPausesSeeksAndIsReleased() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // Application and activity are injected before initSdk, since the factory takes them from
        // the host.
        injectHost("application" to RuntimeEnvironment.getApplication(), "activity" to activity)
        HpplayPlayerFactory.initSdk()
        val controller = HpplayPlayerFactory.controller()
        assertSame(controller, HpplayPlayerFactory.controller())
        val states = mutableListOf<Any>()
        // Every state is appended in order, and each assertion reads only the newest one.
        controller.state().observeForever { states += it }

        controller.startScan()
        idle()
        // single() fails unless the scan found exactly one device.
        val device = controller.devices.value!!.single()
        assertEquals("127.0.0.1", device.ip)
        assertNull(controller.currentSession())

        val session = controller.connect(device)
        assertSame(device, controller.currentDevice())
        session.loadMedia("https://example.org/v/1.m3u8")
        idle()
        assertEquals(Playing, states.last())
        session.pause()
        idle()
        assertEquals(Paused, states.last())
        session.resume()
        idle()
        assertEquals(Playing, states.last())
        // The SDK seeks in whole seconds; the position keeps the milliseconds asked for.
        session.seekTo(1500)
        assertEquals(1500L, controller.duration())

        session.release()
        idle()
        assertNull(controller.currentSession())
        // After release no session remains, and the last state is an Error whose message is built
        // from the device name.
        assertEquals("${device.deviceName}连接断开", (states.last() as Error).message)
    }
}

/*
 * Checks that turning EnvSwitcher on or off stores which environment a new EnvManager picks. The
 * default is OfficialEnv; enabled, it is TestEnvironmentConfig with the test API region in debug
 * mode; disabled again, it is a non-test environment.
 */
package com.cyratix.jolive.app.config

import android.app.Application
import com.cyratix.jolive.app.env.EnvManager
import com.cyratix.jolive.app.env.OfficialEnv
import com.cyratix.jolive.app.injectHost
import com.cyratix.jolive.baseapi.account.SettingToggle
import com.cyratix.jolive.debuglab.TestEnvironmentConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EnvSwitcherTest {

    @Test
    fun switchStoresTheEnvironmentTheNextStartRunsAgainst() {
        injectHost()
        val app = RuntimeEnvironment.getApplication()
        val toggle: SettingToggle = EnvSwitcher()
        assertFalse(toggle.isEnabled)
        assertTrue(EnvManager(app).env is OfficialEnv)

        toggle.isEnabled = true
        // A fresh EnvManager each time, so the result depends on what the toggle stored rather
        // than on any one manager's state.
        val env = EnvManager(app).env
        assertTrue(env is TestEnvironmentConfig)
        assertEquals("http://api-test.example", env.getRegion())
        assertTrue(env.isTestEnv() && env.isDebugBuild())

        toggle.isEnabled = false
        assertFalse(EnvManager(app).env.isTestEnv())
    }
}

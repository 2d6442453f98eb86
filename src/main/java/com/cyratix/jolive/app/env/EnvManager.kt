package com.cyratix.jolive.app.env

import android.content.Context
import com.cyratix.jolive.baseapi.state.ChannelConfig
import com.cyratix.jolive.debuglab.TestEnvironmentConfig

/**
 * Keeps the choice between the official and the test environment in the "Env" preferences. The
 * choice is read when the app starts (JoLiveApplication sets AppHost.environment from env), so a
 * switch takes effect on the next start.
 */
class EnvManager(context: Context) {
    private val prefs = context.getSharedPreferences("Env", Context.MODE_PRIVATE)

    val env: ChannelConfig
        get() = if (isTestEnv()) TestEnvironmentConfig() else OfficialEnv()

    fun isTestEnv(): Boolean = prefs.getBoolean(KEY_TEST_ENV, false)

    /**
     * Written with commit, so the choice is on disk before the caller ends the process.
     */
    fun setTestEnv(testEnv: Boolean) {
        prefs.edit().putBoolean(KEY_TEST_ENV, testEnv).commit()
    }

    private companion object {
        const val KEY_TEST_ENV = "TEST_ENV"
    }
}

/*
 * Checks how AuthSDK.toAuthEvent turns a result payload into an event. In Merge mode a timeout
 * payload becomes a LoginEvent carrying its errcode, and in Separate mode it becomes a
 * TimeoutEvent. Non-JSON input and unknown events give null.
 */
package com.yy.udbauth

import android.app.Application
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AuthEventTest {
    /**
     * The mode is set on the AuthSDK object, so it is put back to Merge for the tests that follow.
     */
    @After
    fun tearDown() = AuthSDK.setTimeoutMode(AuthSDK.Mode.Merge)

    @Test
    fun timeoutModeDecidesTheEventAndUnreadableResultsGiveNone() {
        val timeout = """{"event":"timeout","uiaction":1,"errcode":7}""".toByteArray()
        val merged = AuthSDK.toAuthEvent(timeout)
        assertTrue(merged is AuthEvent.LoginEvent)
        assertEquals(7, merged.errCode)
        AuthSDK.setTimeoutMode(AuthSDK.Mode.Separate)
        assertTrue(AuthSDK.toAuthEvent(timeout) is AuthEvent.TimeoutEvent)
        assertNull(AuthSDK.toAuthEvent("not json".toByteArray()))
        assertNull(AuthSDK.toAuthEvent("""{"event":"other"}""".toByteArray()))
    }
}

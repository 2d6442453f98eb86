package tv.athena.core.activity

import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ActivityResultDispatcherTest {

    private class Recorder(private val consume: Boolean, private val seen: MutableList<String>, private val name: String) :
        ActivityResultCallback {
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean {
            seen += "$name:$requestCode:$resultCode:${data.action}"
            return consume
        }
        override fun onRelease() { seen += "$name:released" }
    }

    @Test
    fun firstConsumerEndsDispatchAndNullDataBecomesEmptyIntent() {
        val seen = mutableListOf<String>()
        val dispatcher = ActivityResultDispatcher.create()
        val first = Recorder(false, seen, "a")
        dispatcher.addCallback(first)
        dispatcher.addCallback(first)
        dispatcher.addCallback(Recorder(true, seen, "b"))
        dispatcher.addCallback(Recorder(true, seen, "c"))

        assertTrue(dispatcher.dispatchActivityResult(7, 1, null))
        assertEquals(listOf("a:7:1:null", "b:7:1:null"), seen)

        seen.clear()
        dispatcher.releaseCallbacks()
        assertEquals(listOf("a:released", "b:released", "c:released"), seen)
        assertFalse(dispatcher.dispatchActivityResult(7, 1, Intent("x")))
    }
}

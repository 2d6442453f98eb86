/*
 * Drives an AeFragmentActivity under Robolectric to check how it hands activity results to
 * registered ActivityResultCallback objects. Recorder logs each call into a shared list and
 * returns its consume flag. The test compares that list after each result and again after destroy.
 */
package tv.athena.platform.components

import android.app.Application
import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tv.athena.core.activity.ActivityResultCallback

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AeFragmentActivityTest {

    class HostActivity : AeFragmentActivity()

    private class Recorder(private val name: String, private val consume: Boolean, private val seen: MutableList<String>) :
        ActivityResultCallback {
        /**
         * Returning true stops the result from reaching callbacks registered later.
         */
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean {
            seen += "$name:$requestCode:$resultCode:${data.action}"
            return consume
        }
        override fun onRelease() { seen += "$name:released" }
    }

    @Test
    fun resultsReachListenersUntilOneConsumesThemAndDestroyReleasesThem() {
        val seen = mutableListOf<String>()
        val controller = Robolectric.buildActivity(HostActivity::class.java).setup()
        val activity = controller.get()
        val a = Recorder("a", false, seen)
        activity.registerResultHandler(a)
        activity.registerResultHandler(a) // registered once only
        // b consumes every result, so c, registered after it, never sees one.
        activity.registerResultHandler(Recorder("b", true, seen))
        activity.registerResultHandler(Recorder("c", true, seen))

        val pick = Intent("pick")
        activity.startActivityForResult(pick, 7)
        shadowOf(activity).receiveResult(pick, -1, Intent("picked"))
        assertEquals(listOf("a:7:-1:picked", "b:7:-1:picked"), seen)

        // a result without data reaches the listeners as an empty intent
        seen.clear()
        activity.startActivityForResult(pick, 8)
        shadowOf(activity).receiveResult(pick, 0, null)
        // The action of the empty intent is null, which the string template prints as the word
        // null.
        assertEquals(listOf("a:8:0:null", "b:8:0:null"), seen)

        seen.clear()
        controller.pause().stop().destroy()
        // All three callbacks are released on destroy, c included, and a is released only once
        // despite its second registration.
        assertEquals(listOf("a:released", "b:released", "c:released"), seen)
    }
}

/*
 * Checks PrefStore against the Robolectric app: a monitor set on the store hears only of long
 * string writes, and a second store, made after the singleton field is cleared, reads the same
 * stored values.
 */
package tv.athena.util.pref

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import tv.athena.util.AppEnv

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PrefStoreTest {

    @Test
    fun valuesOutliveTheStoreAndLongValuesAreReported() {
        AppEnv.getInstance(RuntimeEnvironment.getApplication())
        val first = PrefStore.getInstance()
        val reported = mutableListOf<String>()
        first.setMonitor(object : PrefMonitor {
            override fun report(prefKey: String, prefValue: String, group: String) { reported += "$group:$prefKey" }
        })
        first.putString("name", "jo")
        // A 300-character value is not reported and a 301-character one is, so the test pins the
        // report threshold between them; the boolean write is not reported either.
        first.putString("exact", "x".repeat(300))
        first.putString("long", "x".repeat(301))
        first.putBoolean("flag", true)
        assertEquals(listOf("CommonPref:long"), reported)

        // a new store over the same preferences file sees what the first one wrote
        PrefStore::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // Nulling the private static instance field above makes getInstance build a fresh object,
        // so the reads below can only come from what was persisted.
        val second = PrefStore.getInstance()
        assertNotSame(first, second)
        assertEquals("jo", second.getString("name"))
        assertTrue(second.getBoolean("flag"))
        assertFalse(second.contains("missing"))
    }
}

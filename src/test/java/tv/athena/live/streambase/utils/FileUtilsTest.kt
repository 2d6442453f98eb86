/*
 * Writes a config string to a private app file with FileUtils under Robolectric and checks that
 * readFile returns it unchanged.
 */
package tv.athena.live.streambase.utils

import android.app.Application
import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FileUtilsTest {

    @Test
    fun aCachedConfigLongerThanOneReadComesBackWhole() {
        val app = RuntimeEnvironment.getApplication()
        // a character of three bytes lies across the end of the first 1024-byte read
        val config = "a".repeat(1023) + "高清"
        FileUtils.writeFile(config, app, "viewerConfig", Context.MODE_PRIVATE)
        assertEquals(config, FileUtils.readFile(app, "viewerConfig"))
    }
}

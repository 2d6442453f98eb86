/*
 * Tests downloads through IFileTransferService, with the transfer service running inside the test
 * JVM. Robolectric creates FileTransferProcess, and its binder is returned when the client side
 * binds to that component. A named callback per download records progress and final events, and
 * waitFor polls until that name's complete or fail event appears or ten seconds pass, running the
 * main looper each round. A download from a MockWebServer must write the body into the given
 * directory and report the file's path. A second download, from a URL on the shut-down server,
 * must fail with TRANSFER_FAIL.
 */
package tv.athena.filetransfer

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import java.io.File
import java.time.Duration
import java.nio.file.Files
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tv.athena.core.axis.AxisCenter
import tv.athena.filetransfer.api.DownloadInfo
import tv.athena.filetransfer.api.ErrorCode
import tv.athena.filetransfer.api.IFileTransferCallback
import tv.athena.filetransfer.api.IFileTransferService
import tv.athena.filetransfer.impl.service.FileTransferProcess
import tv.athena.util.AppEnv

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class FileTransferServiceTest {

    /**
     * Synchronized because callbacks may arrive off the test thread while the test reads the list.
     */
    private val events = java.util.Collections.synchronizedList(mutableListOf<String>())

    /**
     * Every event is prefixed with the download's name, so the two downloads' events can be told
     * apart in the one list.
     */
    private fun callback(name: String) = object : IFileTransferCallback {
        override fun onProgressChange(progress: Int) { events += "$name progress $progress" }
        override fun onComplete(jsonString: String) { events += "$name complete $jsonString" }
        override fun onFailure(errorCode: Int, errorInfo: String) { events += "$name fail $errorCode" }
        override fun onPaused() { events += "$name paused" }
        override fun onCanceled() { events += "$name canceled" }
    }

    private fun waitFor(name: String) {
        val end = System.currentTimeMillis() + 10_000
        while (events.none { it.startsWith("$name complete") || it.startsWith("$name fail") } && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    @Test
    fun downloadWritesTheFileAndAnUnreachableUrlFails() {
        val app = RuntimeEnvironment.getApplication()
        AppEnv.getInstance(app)
        // The transfer process runs here in-process: its binder answers the bind of the client side.
        val process = Robolectric.buildService(FileTransferProcess::class.java).create().get()
        // From here on, a bindService for this component name is answered with the in-process
        // binder.
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, FileTransferProcess::class.java), process.onBind(Intent())
        )
        val server = MockWebServer()
        server.enqueue(MockResponse().setBody("file body"))
        val dir = Files.createTempDirectory("download").toFile()
        val transfer = AxisCenter.getService(IFileTransferService::class.java)!!

        transfer.downloadFile(DownloadInfo(server.url("/a.bin").toString(), dir.path, "a.bin"), callback("a"))
        waitFor("a")

        val path = File(dir, "a.bin").path
        // The onComplete string must equal the target path, which is the directory plus the file
        // name.
        assertEquals("a complete $path", events.last())
        assertEquals("file body", File(path).readText())
        assertTrue(events.contains("a progress 100"))

        val deadUrl = server.url("/b.bin").toString()
        // The URL is taken before shutdown, so it names a port that is now closed.
        server.shutdown()
        transfer.downloadFile(DownloadInfo(deadUrl, dir.path, "b.bin"), callback("b"))
        waitFor("b")

        assertEquals("b fail ${ErrorCode.TRANSFER_FAIL}", events.last())
    }
}

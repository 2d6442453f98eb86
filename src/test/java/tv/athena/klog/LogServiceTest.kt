/*
 * Tests klog's level filter, flushing and file listing. With level INFO, a 1000-byte single-file
 * size and a temp log path, a debug line is dropped while an info line and an error line with its
 * exception are written. After flushBlocking, fileLogList holds one zip named from the process tag
 * and a timestamp. Lowering the level to DEBUG lets a debug line through into main.log, which must
 * be listed before the zip, and the zip's entry must still hold the earlier lines but not the
 * filtered one.
 */
package tv.athena.klog

import java.io.File
import java.nio.file.Files
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tv.athena.core.axis.AxisCenter
import tv.athena.klog.api.ILogService
import tv.athena.klog.api.LogFacade
import tv.athena.klog.api.LogLevel

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class LogServiceTest {

    @Test
    fun linesAtOrAboveLevelReachFileAndFilesListNewestFirst() {
        val dir = Files.createTempDirectory("klog").toFile()
        val service = AxisCenter.getService(ILogService::class.java)!!
        service.config().logLevel(LogLevel.LEVEL_INFO).processTag("main").singleLogMaxSize(1000)
            .logPath(dir.path).apply()

        LogFacade.debug("T", "below level")
        LogFacade.info("T", "info %s", "line")
        LogFacade.error("T", "error line", IllegalStateException("boom"))
        // flushBlocking waits up to 1000 ms so the lines are on disk before the files are listed.
        service.flushBlocking(1000)

        val zipped = service.fileLogList()!!
        assertEquals(1, zipped.size)
        // The name is the process tag "main" followed by year, month, day, hour, minute and
        // second, separated by underscores.
        assertTrue(zipped[0].name.matches(Regex("main_\\d{4}_\\d{2}_\\d{2}_\\d{2}_\\d{2}_\\d{2}\\.zip")))

        service.config().logLevel(LogLevel.LEVEL_DEBUG).apply()
        Thread.sleep(20)
        LogFacade.debug("T", "debug line")
        service.flushBlocking(1000)

        val files = service.fileLogList()!!
        assertEquals(listOf("main.log", zipped[0].name), files.map(File::getName))
        assertTrue(files[0].readText().contains("D/T: debug line"))
        val zip = java.util.zip.ZipFile(files[1])
        // Reads the zip's first entry as text.
        val text = zip.getInputStream(zip.entries().nextElement()).reader().readText()
        assertTrue(text.contains("I/T: info line"))
        assertTrue(text.contains("E/T: error line") && text.contains("boom"))
        assertFalse(text.contains("below level"))
    }
}

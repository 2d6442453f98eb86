/*
 * Tests the crash service end to end under Robolectric. Klog is pointed at a temp directory and
 * given one info line. The crash service is then configured with a version and a three-step
 * callback, and started with an app id and a guid. The start must copy those values into
 * ReportUtils and turn on ANR detection. A crash sent through the default uncaught-exception
 * handler must then run the pre, crash and after callbacks in that order, and the klog file list
 * must already be handed to the crash SDK by the time the pre callback runs.
 */
package tv.athena.crash

import com.yy.sdk.crashreport.CrashReport
import com.yy.sdk.crashreport.ReportUtils
import java.io.File
import java.nio.file.Files
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import tv.athena.core.axis.AxisCenter
import tv.athena.crash.api.ICrashCallback
import tv.athena.crash.api.ICrashService
import tv.athena.klog.api.ILogService
import tv.athena.klog.api.LogFacade
import tv.athena.util.AppEnv

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CrashServiceTest {

    @Test
    fun startConfiguresCrashSdkAndACrashAttachesKlogFilesBeforeTheAppCallback() {
        // AppEnv gets the application first, before klog or the crash service read anything from
        // it.
        AppEnv.getInstance(RuntimeEnvironment.getApplication())
        val klog = AxisCenter.getService(ILogService::class.java)!!
        klog.config().processTag("main").logPath(Files.createTempDirectory("klog").toFile().path).apply()
        LogFacade.info("T", "before the crash")

        val seen = mutableListOf<String>()
        val crash = AxisCenter.getService(ICrashService::class.java)!!
        crash.config().setVersion("2.1.0").setCrashCallback(object : ICrashCallback {
            override fun preCrashCallback(flag: Boolean, type: String?, message: String?, detail: String?) {
                // The user log list is read inside the pre callback, so the expected "logs=1"
                // proves the klog files were attached before the app's own callback ran.
                seen += "pre $type $message logs=${CrashReport.getUserLogList()?.size}"
            }
            override fun crashCallback(type: String?, flag: Boolean, message: String?, detail: String?, extra: String?) {
                seen += "crash"
            }
            override fun afterCrashCallback(type: String?, flag: Boolean, message: String?, detail: String?, extra: String?) {
                seen += "after"
            }
        })
        crash.start("crash-app", "guid-7")

        assertEquals(listOf("crash-app", "guid-7", "2.1.0"), listOf(ReportUtils.appId, ReportUtils.guid, ReportUtils.version))
        assertTrue(CrashReport.anrDetecting)

        // Calling the installed handler directly on the test thread delivers the crash without
        // ending the JVM.
        Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), IllegalStateException("boom"))

        val logFiles = klog.fileLogList()!!.map(File::getAbsolutePath)
        assertEquals(listOf("pre java.lang.IllegalStateException boom logs=1", "crash", "after"), seen)
        assertEquals(logFiles, CrashReport.getUserLogList())
        // The line written before the crash is in the first listed file, in klog's "I/TAG:
        // message" form.
        assertTrue(File(logFiles[0]).readText().contains("I/T: before the crash"))
    }
}

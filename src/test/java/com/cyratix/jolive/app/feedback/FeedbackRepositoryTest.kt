/*
 * Checks that FeedbackRepository.sendFeedback packs the logs and an extra file into a zip and
 * uploads it, with the feedback fields, to the upload server. A FeedbackServer on a temporary
 * directory receives the upload, and its URL goes into the package meta-data. The host provides
 * OfficialEnv and AppInfo, and storage stats, HTTP, logging and cloud config are set up before
 * sending. The call runs on another thread while this one idles the main looper, and the result is
 * read back from the server's directory.
 */
package com.cyratix.jolive.app.feedback

import android.app.Application
import android.os.Environment
import android.os.Looper
import com.cyratix.jolive.app.base.CloudConfigInit
import com.cyratix.jolive.app.base.info.appinfo.AppInfo
import com.cyratix.jolive.app.base.logging.LogInit
import com.cyratix.jolive.app.env.OfficialEnv
import com.cyratix.jolive.app.injectHost
import feedbackserver.FeedbackServer
import java.io.File
import java.nio.file.Files
import java.time.Duration
import java.util.Properties
import java.util.zip.ZipFile
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowStatFs
import tv.athena.core.axis.AxisCenter
import tv.athena.http.api.IHttpService
import tv.athena.util.AppEnv

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FeedbackRepositoryTest {

    @Test
    fun sendFeedbackUploadsTheLogsWithTheFeedbackToTheUploadServer() {
        val root = Files.createTempDirectory("feedback-server").toFile()
        val server = FeedbackServer(root, 0).apply { start() }
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData
            .putString(CloudConfigInit.UPLOAD_URL_KEY, server.uploadUrl())
        injectHost(more = mapOf("getChannelConfig" to OfficialEnv(), "getUserInfo" to AppInfo))
        AppEnv.getInstance(app)
        // Gives external storage 100,000 total, free and available blocks in the shadow
        // file-system stats.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 100_000, 100_000)
        AxisCenter.getService(IHttpService::class.java)!!.config().apply()
        LogInit().initLogger()
        CloudConfigInit().init()
        val extra = File(Files.createTempDirectory("extra").toFile(), "player.txt").apply { writeText("player log") }

        var sent: Boolean? = null
        // runBlocking runs on a worker thread, so the loop below can keep running main-looper work
        // while the send is in progress.
        thread { sent = runBlocking { FeedbackRepository().sendFeedback(42L, "me@example.com", "it broke", extra) } }
        val end = System.currentTimeMillis() + 10_000
        while (sent == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }

        assertEquals(true, sent)
        // The upload is read back from directory "1" under the server root, with its form fields
        // in fields.properties.
        val upload = File(root, "1")
        val fields = Properties().apply { File(upload, "fields.properties").inputStream().use { load(it) } }
        // uid and yyId both carry the 42 passed in; market carries AppInfo.userId.
        assertEquals(listOf("it broke", "me@example.com", "42", "42", AppInfo.userId),
            listOf("msg", "contact", "uid", "yyId", "market").map { fields.getProperty(it) })
        val zip = upload.listFiles()!!.single { it.name.endsWith(".zip") }
        // The extra file must travel inside the uploaded zip alongside the logs.
        assertTrue(ZipFile(zip).use { z -> z.entries().toList().any { it.name.endsWith("player.txt") } })
        server.stop()
    }
}

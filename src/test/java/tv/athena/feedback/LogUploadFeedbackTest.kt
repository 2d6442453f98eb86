/*
 * Drives the log-upload feedback against a MockWebServer. Each test builds a FeedbackData with
 * fixed app id, uid, message, contact, market channel and one extra file, sends it through
 * IFeedbackService, and records the listener's callbacks as strings in the shared events list.
 * setUp initialises AppEnv, gives external storage free space, applies the HTTP config and points
 * klog at a fresh temp directory with one line written, so there is a main.log to zip. awaitEnd
 * polls until a complete or fail event appears or ten seconds pass. The last test acts as another
 * process of the app by sending the flush broadcasts itself.
 */
package tv.athena.feedback

import android.content.Intent
import android.os.Environment
import android.os.Looper
import java.io.File
import java.time.Duration
import java.nio.file.Files
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowStatFs
import tv.athena.core.axis.AxisCenter
import tv.athena.feedback.api.FeedbackData
import tv.athena.feedback.api.FeedbackData.FeedbackStatusListener
import tv.athena.feedback.api.IFeedbackService
import tv.athena.feedback.hide.FeedbackManager
import tv.athena.http.api.IHttpService
import tv.athena.klog.api.ILogService
import tv.athena.klog.api.LogFacade
import tv.athena.util.AppEnv
import tv.athena.util.ProcessUtil

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class LogUploadFeedbackTest {

    private val server = MockWebServer()
    /**
     * Synchronized because the listener may be called from upload threads while the test thread
     * reads the list.
     */
    private val events = java.util.Collections.synchronizedList(mutableListOf<String>())
    private lateinit var extra: File

    @Before
    fun setUp() {
        AppEnv.getInstance(RuntimeEnvironment.getApplication())
        // Registers 100 000 blocks, all free and available, for the external storage root, so a
        // free-space check on that path sees room.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 100_000, 100_000)
        AxisCenter.getService(IHttpService::class.java)!!.config().apply()
        AxisCenter.getService(ILogService::class.java)!!.config().processTag("main")
            .logPath(Files.createTempDirectory("klog").toFile().path).apply()
        LogFacade.info("T", "line for the feedback")
        // The extra file handed to setExternPathlist; its name is later searched for inside the
        // uploaded zip.
        extra = File(Files.createTempDirectory("extra").toFile(), "player.txt").apply { writeText("player log") }
    }

    @After
    fun tearDown() = server.shutdown()

    private fun send(url: String) {
        // send is start followed by awaitEnd; the flush test calls the two apart so it can answer
        // broadcasts in between.
        start(url)
        awaitEnd()
    }

    private fun start(url: String) {
        val data = FeedbackData.Builder("app-9", 42L, "it broke").setContactInfo("me@example.com")
            .setMarketChannel("store").setUploadUrl(url).setExternPathlist(listOf(extra))
            .setFeedbackStatusListener(object : FeedbackStatusListener {
                override fun onFailure(reason: FeedbackStatusListener.FailReason) { events += "fail $reason" }
                override fun onProgressChange(progress: Int) { events += "progress $progress" }
                override fun onComplete() { events += "complete" }
            }).create()
        AxisCenter.getService(IFeedbackService::class.java)!!.sendNewLogUploadFeedback(data)
    }

    private fun awaitEnd() {
        // The loop ends at the first complete or fail event, or after ten seconds, and the
        // assertions then judge whatever events arrived.
        val end = System.currentTimeMillis() + 10_000
        while (events.none { it == "complete" || it.startsWith("fail") } && System.currentTimeMillis() < end) {
            // The clock moves on: once another test has registered the flush receiver, the upload
            // waits for the other processes' flush (a delayed check).
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            // The short real sleep lets the upload's background threads make progress between
            // looper steps.
            Thread.sleep(20)
        }
    }

    @Test
    fun zipsKlogAndGivenFilesAndUploadsThemWithTheFeedbackFields() {
        // One queued response with body "ok" answers the single upload request.
        server.enqueue(MockResponse().setBody("ok"))
        send(server.url("/feedback").toString())

        assertEquals("complete", events.last())
        assertTrue(events.contains("progress 100"))
        val request = server.takeRequest()
        assertEquals("POST", request.method)
        assertTrue(request.getHeader("Content-Type")!!.startsWith("multipart/form-data"))
        val body = request.body.readUtf8()
        for ((name, value) in listOf("appId" to "app-9", "uid" to "42", "yyId" to "", "contact" to "me@example.com",
                "msg" to "it broke", "market" to "store")) {
            // Each multipart field is found by its name, and its value is the text after the
            // part's blank line up to the next CRLF. yyId is never set on the builder and is
            // expected to be empty.
            assertTrue(name, body.substringAfter("name=\"$name\"").substringAfter("\r\n\r\n").startsWith("$value\r\n"))
        }
        // The archive is named "Android_feedback_" followed by digits and dashes, ending in .zip.
        assertTrue(Regex("filename=\"Android_feedback_[0-9-]+\\.zip\"").containsMatchIn(body))
        // zip entry names are stored as plain text in the archive
        assertTrue(body.contains("main.log") && body.contains("player.txt"))
    }

    @Test
    fun uploadThatCannotReachTheServerReportsUploadFail() {
        // Starting and then shutting down the server yields a URL with a real port that nothing
        // listens on, so the upload cannot connect.
        server.start()
        val url = server.url("/feedback").toString()
        server.shutdown()
        send(url)

        assertEquals("fail UploadFail", events.last())
    }

    @Test
    fun theAppsOtherProcessesFlushTheirLogsBeforeTheUpload() {
        val app = RuntimeEnvironment.getApplication()
        // As in a fresh process, whose start (LogInit) registers the flush receiver.
        FeedbackManager.receiverRegistered = false
        AxisCenter.getService(IFeedbackService::class.java)!!.init(app)
        val self = ProcessUtil.getCurProcessName()!!
        // A second process name of the same app, made from the current process name plus ":push".
        val other = "$self:push"
        // Sends a broadcast as if from that process. The action names the flush step,
        // EXTRA_SEND_PROCESS is the sender, EXTRA_ORIGIN_PROCESS is the process whose feedback
        // began the flush, and the task id ties replies to that flush.
        fun fromOther(action: String, origin: String, taskId: Int) = app.sendBroadcast(Intent("FEEDBACK_${action}_FLUSH_LOG_ACTION")
            .putExtra("EXTRA_SEND_PROCESS", other).putExtra("EXTRA_ORIGIN_PROCESS", origin).putExtra("EXTRA_FLUSH_TASK_ID", taskId))

        // The other process's feedback: this one answers and flushes.
        fromOther("START", other, 5)
        // After the other process's START, this process must broadcast RESPONSE_START and then
        // END, both marked as sent by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(listOf("FEEDBACK_RESPONSE_START_FLUSH_LOG_ACTION", "FEEDBACK_END_FLUSH_LOG_ACTION"),
            shadowOf(app).broadcastIntents.filter { it.getStringExtra("EXTRA_SEND_PROCESS") == self }.map { it.action })

        // This process's feedback: the upload waits until the process that answered has flushed.
        server.enqueue(MockResponse().setBody("ok"))
        start(server.url("/feedback").toString())
        // The last broadcast after start is this process's own flush request; the replies below
        // reuse its task id.
        val taskId = shadowOf(app).broadcastIntents.last().getIntExtra("EXTRA_FLUSH_TASK_ID", 0)
        fromOther("RESPONSE_START", self, taskId)
        // About a second of looper time and real time passes, and the server must still see no
        // request, because the process that answered has not yet sent END.
        repeat(20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
        assertEquals(0, server.requestCount)
        // END from the responding process releases the held upload.
        fromOther("END", self, taskId)
        awaitEnd()
        assertEquals("complete", events.last())
    }
}

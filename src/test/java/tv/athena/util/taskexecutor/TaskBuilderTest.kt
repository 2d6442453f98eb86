/*
 * Checks where TaskBuilder runs work and callbacks, on Robolectric: a heavyTask result reaches
 * onResponse on the main thread while the work itself ran elsewhere, and a thrown error reaches
 * onError on the dispatcher given by withErrorContext. Each case starts the task, then pumps the
 * main looper until its callback has written its result.
 */
package tv.athena.util.taskexecutor

import android.app.Application
import android.os.Looper
import kotlinx.coroutines.asCoroutineDispatcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TaskBuilderTest {

    /**
     * Polls for at most 5000 ms, idling the paused main looper on each pass so posted callbacks
     * run; on timeout it returns quietly and the assertions after it fail.
     */
    private fun awaitOnMain(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    @Test
    fun worksOffMainAndCallsBackOnTheAskedThread() {
        val main = Looper.getMainLooper().thread
        var worker: Thread? = null
        var answeredOn: Thread? = null
        var answer: Int? = null
        heavyTask { worker = Thread.currentThread(); 6 * 7 }
            .withOnResponse { answeredOn = Thread.currentThread(); answer = it }
            .start()
        awaitOnMain { answer != null }
        assertEquals(42, answer)
        assertNotSame(main, worker)
        assertSame(main, answeredOn)

        // The thread factory names its thread so the test can tell by name where onError ran.
        val callbackThread = Executors.newSingleThreadExecutor { Thread(it, "callbacks") }
        var failedOn: String? = null
        var failure: Throwable? = null
        TaskBuilder<Int> { throw IllegalStateException("boom") }
            .withErrorContext(callbackThread.asCoroutineDispatcher())
            .withOnError { failedOn = Thread.currentThread().name; failure = it }
            .start()
        awaitOnMain { failure != null }
        assertEquals("callbacks", failedOn)
        assertEquals("boom", failure?.message)
        callbackThread.shutdown()
    }
}

package tv.athena.live.streambase

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Runs the main looper in 50 ms steps until [pick] gives a value, for up to 8 s; on a timeout the
 * failure ends with what [state] tells (the requests or events seen so far).
 */
fun <T> awaitMain(state: () -> String = { "" }, pick: () -> T?): T {
    val end = System.currentTimeMillis() + 8000
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        pick()?.let { return it }
        Thread.sleep(5)
    }
    throw AssertionError("timed out${state()}")
}

package tv.athena.util.toast

import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.StringRes
import tv.athena.util.AppEnv

/**
 * Shows toasts with the application context, from any thread: the toast is posted to the main
 * thread when the caller is elsewhere.
 */
object ToastUtil {

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    @JvmOverloads
    fun show(message: String, duration: Int = Toast.LENGTH_SHORT) {
        runOnMain { Toast.makeText(AppEnv.getAppContext(), message, duration).show() }
    }

    @JvmStatic
    fun show(@StringRes resId: Int) {
        show(AppEnv.getAppContext().getString(resId))
    }

    /** The message followed by its code, e.g. "Failed (1002)". */
    @JvmStatic
    fun showWithCode(message: String, code: Int) {
        show("$message ($code)")
    }

    /** A toast of [width] x [height] pixels placed by [gravity]. */
    @JvmStatic
    fun showWithValues(message: String, width: Int, height: Int, gravity: Int) {
        showSized(message, gravity, 0, 0, width, height)
    }

    /** A toast of [width] x [height] pixels at the offsets from the screen's top-left corner. */
    @JvmStatic
    fun showWithDetails(message: String, xOffset: Int, yOffset: Int, width: Int, height: Int) {
        showSized(message, Gravity.TOP or Gravity.START, xOffset, yOffset, width, height)
    }

    @Suppress("DEPRECATION")
    private fun showSized(message: String, gravity: Int, xOffset: Int, yOffset: Int, width: Int, height: Int) {
        runOnMain {
            val context = AppEnv.getAppContext()
            val text = TextView(context).apply {
                this.text = message
                this.gravity = Gravity.CENTER
                if (width > 0) this.width = width
                if (height > 0) this.height = height
            }
            Toast(context).apply {
                view = text
                duration = Toast.LENGTH_SHORT
                setGravity(gravity, xOffset, yOffset)
            }.show()
        }
    }

    private fun runOnMain(action: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) action() else mainHandler.post(action)
    }
}

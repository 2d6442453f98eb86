/*
 * Tests that DialogImpl.showInputDialog, a suspending call, shows a
 * TitleContentConfirmDialogFragment with the given title and confirm text. The call resumes with
 * true when confirm closes the dialog and with false when cancel closes it. The local answer
 * helper launches the call in a host fragment's lifecycleScope and idles the main looper so the
 * dialog commits. It then checks that the call is still suspended, clicks one button and idles
 * again so the coroutine can resume.
 */
package com.cyratix.jolive.app.injects

import android.app.Application
import android.os.Looper
import android.view.Gravity
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.cyratix.jolive.R
import com.cyratix.jolive.app.injectHost
import com.cyratix.jolive.app.injects.utils.DialogImpl
import com.cyratix.jolive.baseapi.ui.FragmentDialogs
import com.cyratix.jolive.framework.dialog.TitleContentConfirmDialogFragment
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DialogImplTest {

    @Test
    fun dialogAnswersWhetherConfirmOrCancelClosedIt() {
        injectHost()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val host = Fragment()
        activity.supportFragmentManager.beginTransaction().add(host, "host").commitNow()
        val dialogs: FragmentDialogs = DialogImpl()

        // Returns whatever the coroutine stored; null would mean the suspended call never resumed
        // after the click.
        fun answer(button: Int): Boolean? {
            var result: Boolean? = null
            host.lifecycleScope.launch {
                result = dialogs.showInputDialog(host, "Title", "Content", "Yes", "No", Gravity.CENTER)
            }
            shadowOf(Looper.getMainLooper()).idle()
            // single() also proves that the dialog from the previous round was removed before the
            // next one was shown.
            val dialog = activity.supportFragmentManager.fragments
                .filterIsInstance<TitleContentConfirmDialogFragment>().single()
            val view = dialog.requireView()
            assertEquals("Title", view.requireViewById<TextView>(R.id.base_common_dialog_title).text.toString())
            assertEquals("Yes", view.requireViewById<TextView>(R.id.base_common_dialog_confirm).text.toString())
            // Still null: the call waits for a button and does not return when the dialog appears.
            assertEquals(null, result)
            view.requireViewById<TextView>(button).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            return result
        }

        // Confirm runs first and cancel second; each round relies on the previous dialog being
        // gone for single() to pass.
        assertEquals(true, answer(R.id.base_common_dialog_confirm))
        assertEquals(false, answer(R.id.base_common_dialog_cancel))
    }
}

/*
 * Tests that FullscreenHelperImpl, used as a DialogListener, makes an already shown Dialog full
 * screen when onDialogShown is called. The dialog's window gains FLAG_FULLSCREEN, and its decor
 * view's system UI visibility hides both the status bar and the navigation bar.
 */
package com.cyratix.jolive.app.injects

import android.app.Application
import android.app.Dialog
import android.view.View
import android.view.WindowManager
import androidx.fragment.app.FragmentActivity
import com.cyratix.jolive.app.injects.utils.FullscreenHelperImpl
import com.cyratix.jolive.baseapi.ui.DialogListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FullscreenHelperImplTest {

    @Test
    fun shownDialogGoesFullScreenWithTheSystemBarsHidden() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val dialog = Dialog(activity)
        // The dialog is shown before the listener runs, so its window and decor view already exist
        // when the flags are applied.
        dialog.show()
        val listener: DialogListener = FullscreenHelperImpl()
        listener.onDialogShown(dialog)

        val window = dialog.window!!
        // Any non-zero result of the mask means the fullscreen window flag is set.
        assertTrue(window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN != 0)
        val hidden = View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        // Masking with hidden checks just these two bits; other visibility bits may be set as
        // well.
        assertEquals(hidden, window.decorView.systemUiVisibility and hidden)
    }
}

/*
 * Fakes an OPPO device below Android P that reports the Oppo notch system feature and builds
 * CutoutFullScreenHelper under that SDK level. It then checks the window flags and system UI
 * visibility set by enterFullScreen and cleared by exitFullScreen. The first enter and the first
 * exit return true; repeating either returns false.
 */
package com.yy.mshowpro.fitcutout.window

import android.app.Activity
import android.app.Application
import android.os.Build
import android.view.View
import android.view.WindowManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBuild
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CutoutFullScreenHelperTest {

    @Test
    fun preAndroidPOppoWithNotchGetsOppoFitterOnEnterAndBarsBackOnExit() {
        val window = Robolectric.buildActivity(Activity::class.java).setup().get().window
        shadowOf(window.context.packageManager).setSystemFeature("com.oppo.feature.screen.heteromorphism", true)
        ShadowBuild.setManufacturer("OPPO")
        val sdk = Build.VERSION.SDK_INT
        // SDK_INT is 27 only while the helper is constructed; finally restores the real level even
        // if the constructor throws.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 27)
        val helper = try { CutoutFullScreenHelper() } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
        }

        assertTrue(helper.enterFullScreen(window))
        assertFalse(helper.enterFullScreen(window))
        val flags = window.attributes.flags
        assertTrue(flags and WindowManager.LayoutParams.FLAG_FULLSCREEN != 0)
        // Only the Oppo fitter sets a translucent status bar, and it keeps content below the notch.
        assertTrue(flags and WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS != 0)
        val visibility = window.decorView.systemUiVisibility
        assertTrue(visibility and View.SYSTEM_UI_FLAG_FULLSCREEN != 0)
        // Layout-fullscreen stays clear, so content is not laid out as if the status bar were
        // hidden.
        assertEquals(0, visibility and View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)

        assertTrue(helper.exitFullScreen(window))
        // Exit clears the full-screen flag from both the window attributes and the decor view.
        assertEquals(0, window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN)
        assertEquals(0, window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_FULLSCREEN)
        assertFalse(helper.exitFullScreen(window))
    }
}

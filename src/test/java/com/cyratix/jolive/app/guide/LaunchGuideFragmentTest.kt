package com.cyratix.jolive.app.guide

import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import com.cyratix.jolive.R
import com.cyratix.jolive.app.injectHost
import com.cyratix.jolive.baseapi.ServiceLocator
import com.cyratix.jolive.baseapi.bridge.MessageBridge
import com.cyratix.jolive.baseapi.ui.DensityUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LaunchGuideFragmentTest {

    @Test
    fun firstLaunchShowsTheTwoPageGuideUntilEnterIsPressed() {
        injectHost()
        val events = mutableListOf<String>()
        // The statistics bridge (HiidoEventReporter in the app) that the guide reports through.
        ServiceLocator.registerService(MessageBridge::class.java) {
            object : MessageBridge {
                override fun sendEvent(act: String, content: Map<String, String>) {}
                override fun reportEvent(eventId: String, labelId: String, addProperties: (MutableMap<String, String>.() -> Unit)?) {
                    events += "$eventId/$labelId" + mutableMapOf<String, String>().apply { addProperties?.invoke(this) }
                }
            }
        }
        assertTrue(GuideHelper.shouldShowGuide())

        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val guide = LaunchGuideFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, guide).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        val view = guide.requireView()
        val pager = view.requireViewById<ViewPager2>(R.id.host_guide_pager)
        assertEquals(2, pager.adapter!!.itemCount)

        pager.currentItem = 1
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(DensityUtils.dp2px(6.0f), view.requireViewById<View>(R.id.host_guide_indicator_0).layoutParams.width)
        assertEquals(DensityUtils.dp2px(20.0f), view.requireViewById<View>(R.id.host_guide_indicator_1).layoutParams.width)
        val page1 = guide.childFragmentManager.fragments.single { it.isResumed }.requireView()
        assertEquals(activity.getString(R.string.base_guide_content_title_1),
            page1.requireViewById<TextView>(R.id.host_guide_content_title).text.toString())
        // Leaving page 1 (index 0) reports its show time in seconds.
        assertTrue(events.single().matches(Regex("28101/0001\\{key1=\\d+, key2=1}")))

        view.requireViewById<Button>(R.id.host_guide_enter).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("28101/0003{}", events.last())
        assertEquals(false, GuideHelper.getShouldShowGuideLiveData().value)
        assertFalse(GuideHelper.shouldShowGuide())
    }
}

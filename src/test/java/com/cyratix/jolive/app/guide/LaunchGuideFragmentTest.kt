/*
 * Tests that a first launch of MainActivity shows LaunchGuideFragment with a two-page ViewPager2.
 * It checks that the indicators, page content and statistics events follow paging and that the
 * pages survive an activity recreation. It also checks that the enter button clears the
 * first-launch flag. Events are read from HiidoSDK.hsn().eventReports, counted from the size
 * before the test so earlier reports are ignored, and filtered to entries containing ":28101:".
 * The @After hook waits for the plug-in load each MainActivity start begins.
 */
package com.cyratix.jolive.app.guide

import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.cyratix.jolive.DeviceLibDir
import com.cyratix.jolive.R
import com.cyratix.jolive.app.MainActivity
import com.cyratix.jolive.awaitPlugins
import com.cyratix.jolive.baseapi.ui.DensityUtils
import com.yy.hiidostatis.api.HiidoSDK
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [DeviceLibDir::class])
class LaunchGuideFragmentTest {

    /** The plug-in load the start launched ends before the next test's start. */
    @After
    fun loadOver() { awaitPlugins() }

    @Test
    fun firstLaunchShowsTheTwoPageGuideUntilEnterIsPressed() {
        // The guide reports through the statistics bridge the app registers (HiidoEventReporter).
        val reported = HiidoSDK.hsn().eventReports.size
        // The lambda is evaluated at each call, so it sees reports added after it was built;
        // drop(reported) skips the ones that existed when the test began.
        val events = { HiidoSDK.hsn().eventReports.drop(reported).filter { it.contains(":28101:") } }
        // Precondition: with fresh state the guide is due, which is what makes MainActivity add
        // it.
        assertTrue(GuideHelper.shouldShowGuide())

        // The app's start shows the guide over the splash on a first launch.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        var activity = controller.get()
        shadowOf(Looper.getMainLooper()).idle()
        // single() fails if the start added the guide zero times or twice.
        var guide = activity.supportFragmentManager.fragments.filterIsInstance<LaunchGuideFragment>().single()
        var view = guide.requireView()
        val pager = view.requireViewById<ViewPager2>(R.id.host_guide_pager)
        assertEquals(2, pager.adapter!!.itemCount)

        // Moving to index 1 leaves page index 0, which triggers the show-time report checked
        // below.
        pager.currentItem = 1
        shadowOf(Looper.getMainLooper()).idle()
        // The unselected dot is 6 dp wide and the selected one 20 dp; after moving to index 1,
        // indicator_0 is narrow and indicator_1 wide.
        assertEquals(DensityUtils.dp2px(6.0f), view.requireViewById<View>(R.id.host_guide_indicator_0).layoutParams.width)
        assertEquals(DensityUtils.dp2px(20.0f), view.requireViewById<View>(R.id.host_guide_indicator_1).layoutParams.width)
        // Only the page at the pager's current item reaches RESUMED, so single { it.isResumed }
        // picks the page now shown.
        val page1 = guide.childFragmentManager.fragments.single { it.isResumed }.requireView()
        assertEquals(activity.getString(R.string.base_guide_content_title_1),
            page1.requireViewById<TextView>(R.id.host_guide_content_title).text.toString())
        // Leaving page 1 (index 0) reports its show time in seconds.
        assertTrue(events().single().matches(Regex("0:28101:0001 \\{key1=\\d+, key2=1}")))

        // As after a rotation or a process restore: the fragment manager rebuilds the pages.
        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        activity = controller.get()
        // last() rather than single() tolerates more than one guide in the rebuilt manager and
        // takes the newest.
        guide = activity.supportFragmentManager.fragments.filterIsInstance<LaunchGuideFragment>().last()
        view = guide.requireView()
        // The restored pager still shows the page that was current before the recreation.
        assertEquals(activity.getString(R.string.base_guide_content_title_1), guide.childFragmentManager.fragments
            .single { it.isResumed }.requireView().requireViewById<TextView>(R.id.host_guide_content_title).text.toString())

        view.requireViewById<Button>(R.id.host_guide_enter).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The enter press reports "0:28101:0003" with no key values, and it is the newest matching
        // entry.
        assertEquals("0:28101:0003", events().last())
        // Both the LiveData and the synchronous check must now say the guide is done, so a later
        // start would skip it.
        assertEquals(false, GuideHelper.getShouldShowGuideLiveData().value)
        assertFalse(GuideHelper.shouldShowGuide())
    }
}

/*
 * Shows a two-page swipeable launch guide with a pair of indicator dots and an enter button. The
 * outer fragment hosts a ViewPager2 whose adapter creates one page fragment per position. On each
 * page selection it restyles the dots, reports how long the previous page stayed on screen, and
 * then records the new page. The enter button clears the guide flag in GuideHelper and reports a
 * click.
 */
package com.cyratix.jolive.app.guide

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.cyratix.jolive.R
import com.cyratix.jolive.app.report.StatisticsReporter
import com.cyratix.jolive.baseapi.ui.DensityUtils
import com.cyratix.jolive.databinding.BaseLaunchGuideFragmentBinding
import tv.athena.klog.api.LogFacade

class LaunchGuideFragment : Fragment() {

    companion object {
        private const val TAG = "LaunchGuideFragment"
    }

    /**
     * -1 means no page has been recorded yet, so the first call to reportPageDuration skips
     * reporting.
     */
    private var currentPage = -1

    /**
     * Holds the epoch time in whole seconds at which the current page started showing. Both ends
     * of a duration are truncated, so a 2.9 s view can be reported as 2 or 3.
     */
    private var pageStartTime: Long = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = BaseLaunchGuideFragmentBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        pageStartTime = System.currentTimeMillis() / 1000

        // The adapter fixes the page count at two; the callback registered below only reacts to
        // selection.
        requireView().findViewById<ViewPager2>(R.id.host_guide_pager).adapter =
            LaunchGuideSlidePagerAdapter(this)
        requireView().findViewById<ViewPager2>(R.id.host_guide_pager)
            .registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                    super.onPageScrolled(position, positionOffset, positionOffsetPixels)

                }

                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)

                    // Both layout params objects are edited in place and reassigned further down,
                    // so the dots lay out again with their new sizes and margins.
                    val lp0 = requireView().findViewById<View>(R.id.host_guide_indicator_0)
                        .layoutParams as ConstraintLayout.LayoutParams
                    val lp1 = requireView().findViewById<View>(R.id.host_guide_indicator_1)
                        .layoutParams as ConstraintLayout.LayoutParams
                    // The selected dot gets the selected drawable, a width of 20 dp and a 23 dp
                    // margin on the side facing the other dot. The unselected dot gets a width of
                    // 6 dp and a 9 dp margin. Positions other than 0 and 1 leave both dots
                    // unchanged.
                    when (position) {
                        0 -> {
                            requireView().findViewById<View>(R.id.host_guide_indicator_0).background =
                                context?.getDrawable(R.drawable.base_guide_indicator_selected_selector)
                            lp0.setMargins(0, DensityUtils.dp2px(10.0f), DensityUtils.dp2px(23.0f), 0)
                            lp0.width = DensityUtils.dp2px(20.0f)
                            requireView().findViewById<View>(R.id.host_guide_indicator_1).background =
                                context?.getDrawable(R.drawable.base_guide_indicator_unselected_selector)
                            lp1.setMargins(DensityUtils.dp2px(9.0f), DensityUtils.dp2px(10.0f), 0, 0)
                            lp1.width = DensityUtils.dp2px(6.0f)

                            // This runs before currentPage is updated, so the elapsed time is
                            // credited to the page being left.
                            reportPageDuration()
                        }

                        1 -> {
                            requireView().findViewById<View>(R.id.host_guide_indicator_0).background =
                                context?.getDrawable(R.drawable.base_guide_indicator_unselected_selector)
                            lp0.setMargins(0, DensityUtils.dp2px(10.0f), DensityUtils.dp2px(9.0f), 0)
                            lp0.width = DensityUtils.dp2px(6.0f)
                            requireView().findViewById<View>(R.id.host_guide_indicator_0).layoutParams =
                                lp0

                            requireView().findViewById<View>(R.id.host_guide_indicator_1).background =
                                context?.getDrawable(R.drawable.base_guide_indicator_selected_selector)
                            lp1.setMargins(DensityUtils.dp2px(23.0f), DensityUtils.dp2px(10.0f), 0, 0)
                            lp1.width = DensityUtils.dp2px(20.0f)

                            reportPageDuration()
                        }
                    }
                    currentPage = position

                    requireView().findViewById<View>(R.id.host_guide_indicator_0).layoutParams =
                        lp0
                    requireView().findViewById<View>(R.id.host_guide_indicator_1).layoutParams =
                        lp1

                    LogFacade.info(TAG, "onPageSelected = $position")
                }

                override fun onPageScrollStateChanged(state: Int) {
                    super.onPageScrollStateChanged(state)
                }
            })

        // Only marks the guide as shown and reports the click; this fragment does not navigate
        // away by itself.
        requireView().findViewById<Button>(R.id.host_guide_enter).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View) {
                    GuideHelper.markGuideShown()
                    StatisticsReporter.reportClick()
                }
            }
        )
    }


    /**
     * Reports the seconds since pageStartTime for currentPage as a 1-based page number, then
     * restarts the timer. Example: page 0 is selected at 100 s and page 1 at 107 s, which gives
     * reportShowDuration(7, 1) and sets pageStartTime to 107. Only page changes trigger a report,
     * so time spent on the page showing when the guide closes is not sent from here.
     */
    private fun reportPageDuration() {
        if (currentPage != -1) {
            StatisticsReporter.reportShowDuration(
                System.currentTimeMillis() / 1000 - pageStartTime,
                currentPage + 1
            )
            pageStartTime = System.currentTimeMillis() / 1000
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    class LaunchGuideSlidePagerAdapter(fragment: Fragment) :
        FragmentStateAdapter(fragment) {
        /**
         * There are two pages, and positions 0 and 1 match the two indicator dots.
         */
        override fun getItemCount(): Int = 2

        override fun createFragment(position: Int): Fragment =
            LaunchGuideSlidePageFragment(position)
    }

    class LaunchGuideSlidePageFragment() : Fragment() {
        // Kept in the arguments, so a page the fragment manager recreates shows the same page.
        constructor(position: Int) : this() {
            arguments = Bundle().apply { putInt("position", position) }
        }

        /**
         * Read from the arguments on each access; requireArguments throws if the page was built
         * with the no-argument constructor and no arguments were set.
         */
        private val position: Int
            get() = requireArguments().getInt("position")

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View {
            return inflater.inflate(
                R.layout.base_launch_guide_content_fragment,
                container,
                false
            )
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            // Only page 1 replaces the image, title and tips; page 0 keeps whatever the content
            // layout defines.
            when {
                position == 1 -> {
                    requireView().findViewById<ImageView>(R.id.host_guide_content_img)
                        .setImageResource(R.drawable.host_launch_guide_1)
                    requireView().findViewById<TextView>(R.id.host_guide_content_title).text =
                        getString(R.string.base_guide_content_title_1)
                    requireView().findViewById<TextView>(R.id.host_guide_content_tips).text =
                        getString(R.string.base_guide_content_tip_1)
                }

            }
        }

        override fun onDestroyView() {
            super.onDestroyView()
        }
    }

}

/*
 * Routes fragment requests through the activity's NavController found at nav_host_fragment. Each
 * target fragment class becomes a destination whose id is that class's hashCode, added to the
 * graph only when no node with that id exists, then navigated to with the request's bundle and
 * slide animations. showFragment pops back to a destination by deriving the id the same way, so
 * both methods must keep the same id rule.
 */
package com.cyratix.jolive.baseapi.impl

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavOptions
import androidx.navigation.findNavController
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.FragmentNavigatorDestinationBuilder
import androidx.navigation.fragment.findNavController
import androidx.navigation.navOptions
import com.cyratix.jolive.R
import com.cyratix.jolive.baseapi.AppInjector
import com.cyratix.jolive.baseapi.FragmentRequest
import com.cyratix.jolive.baseapi.FragmentRouter
import kotlin.reflect.KClass
import tv.athena.klog.api.KLog

class NavigationServiceImpl : FragmentRouter {

    /**
     * Re-read from AppInjector on every access, so no activity reference is held here.
     */
    private val activity: FragmentActivity
        get() = AppInjector.activity

    override fun navigateTo(destination: FragmentRequest) {
        val controller = activity.findNavController(R.id.nav_host_fragment)
        // The same KClass always yields the same id, which lets showFragment pop to this
        // destination later.
        val destId = destination.fragmentClass.hashCode()
        val navigator = controller.navigatorProvider.getNavigator(FragmentNavigator::class.java)
        // Built on every call, even when the graph already holds the node.
        val fragmentDestination = FragmentNavigatorDestinationBuilder(navigator, destId, destination.fragmentClass).build()
        // register the fragment in the graph on first use
        if (controller.graph.findNode(destId)?.id != fragmentDestination.id) {
            controller.graph.addDestination(fragmentDestination)
        }
        KLog.info(TAG, "navigate to ${destination.fragmentClass}")
        controller.navigate(
            destId,
            destination.bundle,
            defaultOptions,
            null,
        )
    }

    override fun removeFragment(fragment: Fragment) {
        KLog.info(TAG, "$fragment navigate up")
        // Uses the fragment's own controller, not the activity lookup in navigateTo.
        fragment.findNavController().navigateUp()
    }

    override fun showFragment(fragment: Fragment, fragmentClass: KClass<out Fragment>, inclusive: Boolean) {
        val destId = fragmentClass.hashCode()
        // Pops down to that entry, also removing it when inclusive is true.
        fragment.findNavController().popBackStack(destId, inclusive)
    }

    private companion object {
        private const val TAG = "NavigationService"

        /**
         * Built once on first use and shared by every instance through the companion.
         */
        private val defaultOptions: NavOptions by lazy {
            navOptions {
                anim {
                    enter = R.anim.base_slide_in_right
                    exit = R.anim.base_slide_out_left
                    popEnter = R.anim.base_slide_in_left
                    popExit = R.anim.base_slide_out_right
                }
            }
        }
    }

}

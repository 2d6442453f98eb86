package com.cyratix.jolive.app.plugin

import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.FragmentNavigatorDestinationBuilder
import com.cyratix.jolive.baseapi.FragmentRequest

/**
 * Builds a navigation destination for a plug-in's fragment: its id is the fragment class's hash,
 * as the navigation service uses, and the request's bundle gives its arguments' defaults.
 */
object NavDestinations {

    fun createDestination(navController: NavController, request: FragmentRequest): NavDestination {
        val navigator = navController.navigatorProvider.getNavigator(FragmentNavigator::class.java)
        return FragmentNavigatorDestinationBuilder(navigator, request.fragmentClass.hashCode(), request.fragmentClass)
            .apply {
                val bundle = request.bundle ?: return@apply
                bundle.keySet().forEach { key -> argument(key) { defaultValue = bundle.get(key) } }
            }
            .build()
    }
}

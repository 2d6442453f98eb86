/*
 * Declares navigation operations: show a fragment instance, navigate by FragmentRequest, or remove
 * one.
 */
package com.cyratix.jolive.baseapi

import androidx.fragment.app.Fragment
import kotlin.reflect.KClass

interface FragmentRouter {
    fun showFragment(fragment: Fragment, fragmentClass: KClass<out Fragment>, addToBackStack: Boolean)
    fun navigateTo(request: FragmentRequest)
    fun removeFragment(fragment: Fragment)
}

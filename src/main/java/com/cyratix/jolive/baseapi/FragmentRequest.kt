/*
 * Describes a navigation target: a Fragment class plus optional argument Bundle.
 */
package com.cyratix.jolive.baseapi

import android.os.Bundle
import androidx.fragment.app.Fragment
import kotlin.reflect.KClass

class FragmentRequest(
    val fragmentClass: KClass<out Fragment>,
    val bundle: Bundle? = null
)

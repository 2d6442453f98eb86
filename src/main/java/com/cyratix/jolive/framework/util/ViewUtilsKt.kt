/*
 * Detaches a view from its parent, and does nothing when there is no ViewGroup parent.
 */
package com.cyratix.jolive.framework.util

import android.view.View
import android.view.ViewGroup

fun View.removeFromParentIfExist(){
    val parent = parent as? ViewGroup
    parent?.removeView(this)
}

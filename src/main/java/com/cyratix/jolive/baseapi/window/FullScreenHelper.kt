/*
 * Switches a Window in or out of full screen, each call returning a Boolean.
 */
package com.cyratix.jolive.baseapi.window

import android.view.Window

interface FullScreenHelper {

    fun enterFullScreen(window: Window): Boolean

    fun exitFullScreen(window: Window): Boolean


}

/*
 * Styles the status bar of a Window. When darkText is omitted, tinting defaults to dark text.
 */
package com.cyratix.jolive.baseapi.statusbar

import android.view.Window

interface StatusBarTinter {
    fun setupStatusBar(window: Window)
    fun tintStatusBarColor(window: Window, color: Int, darkText: Boolean = true)
    fun resetStatusBar(window: Window)
}

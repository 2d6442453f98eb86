/*
 * Gives access to the injected Application and applies a number typeface to TextViews; the font is
 * loaded from app assets on first use and then shared by every later call.
 */
package com.cyratix.jolive.framework.font

import android.app.Application
import android.graphics.Typeface
import android.widget.TextView
import com.cyratix.jolive.baseapi.AppInjector

fun getApp(): Application {
    return fetchApplication()
}

private fun fetchApplication(): Application {
    return AppInjector.application
}

/**
 * Loaded once, on the first useHagoNumberFont call, so AppInjector must be ready by then.
 */
private val hagoNumberTypeface: Typeface by lazy {
    Typeface.createFromAsset(getApp().assets, "fonts/HagoNumber.ttf")
}

/**
 * Returns the same view so the call can be chained.
 */
fun TextView.useHagoNumberFont(): TextView {
    typeface = hagoNumberTypeface
    return this
}

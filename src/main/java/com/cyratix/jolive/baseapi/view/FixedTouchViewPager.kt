/*
 * Wraps ViewPager so that touch handling and touch interception can both be turned off through
 * setCanScroll. When turned off, both return false, so the pager neither consumes gestures nor
 * takes them from its children. Any exception thrown by the superclass handling is caught and
 * reported as false.
 */
package com.cyratix.jolive.baseapi.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

/**
 * ViewPager whose scrolling can be switched off; exceptions from touch handling are swallowed.
 */
class FixedTouchViewPager : ViewPager {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)


    /**
     * Defaults to true, so the pager behaves like a plain ViewPager until setCanScroll(false) is
     * called.
     */
    private var canScroll: Boolean = true;

    fun setCanScroll(canScroll: Boolean) {
        this.canScroll = canScroll
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return kotlin.runCatching {
            if (!canScroll) {
                false
            } else {
                super.onTouchEvent(ev)
            }
        }.getOrDefault(false)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return kotlin.runCatching {
            if (!canScroll) {
                false
            } else {
                super.onInterceptTouchEvent(ev)
            }
        }.getOrDefault(false)
    }

}

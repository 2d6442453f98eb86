/*
 * Sends statistics events through the MessageBridge service under one module id. A show-duration
 * event carries the time and an index as strings, and a click event carries no extra fields.
 */
package com.cyratix.jolive.app.report

import com.cyratix.jolive.baseapi.ServiceLocator
import com.cyratix.jolive.baseapi.bridge.MessageBridge

/**
* 统计服务
*/
/**
 * 统计
 * 上报点击(0003)
 * 上报展示时长(0001)
 */
object StatisticsReporter {

    /**
     * Looked up on every access rather than cached.
     */
    private val reportService get() = ServiceLocator.getService(MessageBridge::class.java)

    private const val MODULE_ID = "28101"
    private const val SHOW_EVENT_ID = "0001"
    private const val CLICK_EVENT_ID = "0003"

    /**
     * 上报展示时长
     */
    fun reportShowDuration(showTime: Long, index: Int) {
        reportService.reportEvent(MODULE_ID, SHOW_EVENT_ID) {
            put("key1", showTime.toString())
            put("key2", index.toString())
        }
    }

    /**
     * 上报点击
     */
    fun reportClick() {
        reportService.reportEvent(MODULE_ID, CLICK_EVENT_ID)
    }

}

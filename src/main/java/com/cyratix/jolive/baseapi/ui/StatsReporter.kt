/*
 * Reports events by name, either alone, with one code, or with three or four integer values in
 * fixed order.
 */
package com.cyratix.jolive.baseapi.ui

//统计上报接口
interface StatsReporter {
    fun reportEvent(eventName: String)
    fun reportEventWithValues(eventName: String, value1: Int, value2: Int, value3: Int)
    fun reportEventWithDetails(eventName: String, value1: Int, value2: Int, value3: Int, value4: Int)
    fun reportEventWithCode(eventName: String, code: Int)
}

/*
 * Exposes five fixed reference integers, 0, 5, 10, 20 and 30, only through getters. The backing
 * constants are private and never change.
 */
package com.duowan.appupdatelib.statistics

/**
 * 阈值参考
 * 整型参数的参考值：基础值、低阈值、中等阈值、高阈值、最高阈值
 */
object StatsThresholds {
    private val BASE_VALUE = 0
    private val LOW = 5;
    private val MEDIUM = 10;
    private val HIGH= 20;
    private val HIGHEST = 30;

    fun getBaseValue(): Int {
        return BASE_VALUE
    }

    fun getLow(): Int {
        return LOW
    }

    fun getMedium(): Int {
        return MEDIUM
    }

    fun getHigh(): Int {
        return HIGH
    }

    fun getHighest(): Int {
        return HIGHEST
    }


}

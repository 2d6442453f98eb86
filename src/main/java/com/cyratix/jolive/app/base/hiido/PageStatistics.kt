/*
 * Reports Fragment pages to Hiido by their simple class name. reportPageStart passes a uid from
 * roomInfo to hsv. reportPageStartOnResume passes no uid, only the REPORT_ON_FUTURE_RESUME option,
 * to hsw.
 */
package com.cyratix.jolive.app.base.hiido

import androidx.fragment.app.Fragment
import com.cyratix.jolive.baseapi.AppInjector
import com.yy.hiidostatis.api.HiidoSDK

private val uid get() = AppInjector.roomInfo.duration

fun reportPageStart(page: Fragment) {
    // 根据Fragment的name自动生成Hiido上报的一级页面
    val pageName = page.javaClass.simpleName
    HiidoSDK.hsn().hsv(uid, pageName)
}

fun reportPageStartOnResume(page: Fragment) {
    // 根据Fragment的name自动生成Hiido上报的一级页面
    val pageName = page.javaClass.simpleName
    HiidoSDK.hsn().hsw(pageName, HiidoSDK.PageActionReportOption.REPORT_ON_FUTURE_RESUME)
}

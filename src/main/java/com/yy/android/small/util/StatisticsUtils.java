/*
 * Reports two kinds of failure event to the analytics library, using the given id or source as the
 * event label and putting the reason under a "message" property.
 */
package com.yy.android.small.util;

import com.yy.hiidostatis.defs.obj.Property;
import com.yy.small.analytics.HiidoStats;

public class StatisticsUtils {

    /**
     * 更新资源失败
     * @param id id
     * @param reason 失败原因
     */
    public static void updateResourceFailure(String id, String reason) {
        // A fresh Property is built on each call, so separate reports never share a reason.
        Property property = new Property();
        property.putString("message", reason);
        HiidoStats.reportEventWithProperty("UPDATE_RESOURCE_FAILURE", id, property);
    }

    /**
     * 启动activity失败
     * @param src src
     * @param reason 失败原因
     */
    public static void startActivityFailed(String src, String reason) {
        Property property = new Property();
        property.putString("message", reason);
        HiidoStats.reportEventWithProperty("START_ACTIVITY_FAILURE", src, property);
    }

}

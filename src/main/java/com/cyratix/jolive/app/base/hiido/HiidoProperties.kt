/*
 * Builds a Hiido Property from a string map, putting each entry in with putString and logging each
 * key and value at verbose level.
 */
package com.cyratix.jolive.app.base.hiido

import com.yy.hiidostatis.defs.obj.Property
import tv.athena.klog.api.LogFacade

fun toProperty(map: Map<String, String>): Property {
    return buildProperty(map)
}

private fun buildProperty(map: Map<String, String>): Property {
    val property = Property()
    map.forEach {
        LogFacade.verbose("statis", "key: ${it.key}, value: ${it.value}")
        property.putString(it.key, it.value)
    }
    return property
}

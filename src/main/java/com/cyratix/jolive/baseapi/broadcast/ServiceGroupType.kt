/*
 * Pairs a group type with a group id, and equality compares both values.
 */
package com.cyratix.jolive.baseapi.broadcast

data class ServiceGroupType(val groupType: Long, val groupId: Long)

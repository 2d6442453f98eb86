package com.cyratix.jolive.baseapi.live

/**
 * 子频道信息
 *
 * @property rootSid 子频道所属顶级频道sid
 * @property subSid 子频道sid
 * @property parentSid 子频道的父频道sid
 * @property name 子频道名称
 * @property order 子频道顺序
 * @property children 孩子频道列表
 */
data class SubChannel(
    val rootSid: Long,
    val subSid: Long,
    val parentSid: Long,
    val name: String,
    val order: Long
) {
    /**
     * Declared outside the constructor, so equals, hashCode, copy and toString ignore children.
     */
    var children: MutableList<SubChannel>? = null
}

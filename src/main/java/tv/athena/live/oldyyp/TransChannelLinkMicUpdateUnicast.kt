/*
 * Holds one relayed link-mic state update decoded from a PackBuffer. readFields overwrites every
 * scalar property from the buffer in a fixed order. reset returns them to null and empties the
 * map. toString prints every field for logging. extendInfo is one map kept for the object's whole
 * life. readFields passes it to PackHelper.popMap and never replaces it, and reset is the only
 * shown code that clears it.
 */
package tv.athena.live.oldyyp

import tv.athena.live.streambase.services.core.PackBuffer
import tv.athena.live.streambase.services.core.PackHelper
import tv.athena.live.streambase.services.core.Uint32

/**
 * [TransChannelLinkMicUpdateUnicast] 中转连麦状态更新通知
 */
class TransChannelLinkMicUpdateUnicast: UnicastPacketBase() {
    companion object {
        const val SERVICE_ID = 1088
        const val MSG_TYPE = 18
    }

    /** 状态 */
    var state: Uint32? = null

    /** 会话ID */
    var sessionId: String? = null

    /** 第一个用户的uid */
    var uid1: Uint32? = null

    /** 第二个用户的uid */
    var uid2: Uint32? = null

    /** 频道UID1主频道号 */
    var topSid: Uint32? = null

    /** 频道UID1子频道号 */
    var subSid: Uint32? = null

    /** 频道UID2主频道号 */
    var topSid2: Uint32? = null

    /** 频道UID2子频道号 */
    var subSid2: Uint32? = null

    /** 额外信息 */
    val extendInfo: HashMap<String, String> = HashMap()

    /**
     * Each pop advances the buffer, so this order must match the incoming layout. Reordering or
     * dropping a line shifts every later field.
     */
    override fun readFields(unpack: PackBuffer) {
        state = unpack.popUint32()
        sessionId = unpack.popString()
        uid1 = unpack.popUint32()
        uid2 = unpack.popUint32()
        topSid = unpack.popUint32()
        subSid = unpack.popUint32()
        topSid2 = unpack.popUint32()
        subSid2 = unpack.popUint32()
        // The map is read last and written into the existing extendInfo instance.
        PackHelper.popMap(unpack, extendInfo)
    }

    /**
     * extendInfo is a val, so it is cleared here rather than set to null.
     */
    override fun reset() {
        state = null
        sessionId = null
        uid1 = null
        uid2 = null
        topSid = null
        subSid = null
        topSid2 = null
        subSid2 = null
        extendInfo.clear()
    }

    override fun toString(): String {
        return "TransChannelLinkMicUpdateUnicast(state=$state, sessionId=$sessionId, uid1=$uid1, uid2=$uid2, topSid=$topSid, subSid=$subSid, topSid2=$topSid2, subSid2=$subSid2, extendInfo=$extendInfo)"
    }
}

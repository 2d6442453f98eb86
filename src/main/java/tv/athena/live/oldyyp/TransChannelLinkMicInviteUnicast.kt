/*
 * Decodes a trans-channel link-mic invite unicast from a PackBuffer; readFrom in the base class
 * resets every field before readFields runs, so values never carry over between packets.
 */
package tv.athena.live.oldyyp

import tv.athena.live.streambase.services.core.PackBuffer
import tv.athena.live.streambase.services.core.Uint32
import tv.athena.live.streambase.services.core.UnpackHelper

/**
 * 旧-新 所需要用到的 旧链路 拓扑下呼叫的 外部拓扑下邀请 类
 */
public class TransChannelLinkMicInviteUnicast : UnicastPacketBase() {
    companion object {
        public const val TYPE_ID: Int = 1088
        public const val SUB_ID: Int = 3
    }

    /**
     * Uint32 fields stay null and sessionId empty until a packet is read.
     */
    public var operation: Uint32? = null
    public var sessionId: String = ""
    public var targetUid: Uint32? = null
    public var targetTopCid: Uint32? = null
    public var targetSubCid: Uint32? = null
    public var terminalType: Uint32? = null
    public val extendInfo: HashMap<String, String> = HashMap()

    /**
     * Pops five Uint32 values with the session string second, then a string map; the sequence must
     * match the sender's layout exactly, since each pop reads from where the previous one stopped.
     */
    override fun readFields(unpack: PackBuffer) {
        this.operation = unpack.popUint32()
        this.sessionId = unpack.popString()
        this.targetUid = unpack.popUint32()
        this.targetTopCid = unpack.popUint32()
        this.targetSubCid = unpack.popUint32()
        this.terminalType = unpack.popUint32()
        // Adds entries into the existing extendInfo, relying on reset having cleared it.
        UnpackHelper.popStringMap(unpack, extendInfo as MutableMap<in String, in String>)
    }

    override fun reset() {
        this.operation = null
        this.sessionId = ""
        this.targetUid = null
        this.targetTopCid = null
        this.targetSubCid = null
        this.terminalType = null
        this.extendInfo.clear()
    }

    override fun toString(): String {
        return "TransChannelLinkMicInviteUnicast(operation=$operation, sessionId='$sessionId', targetUid=$targetUid, targetTopCid=$targetTopCid, targetSubCid=$targetSubCid, terminalType=$terminalType, extendInfo=$extendInfo)"
    }


}

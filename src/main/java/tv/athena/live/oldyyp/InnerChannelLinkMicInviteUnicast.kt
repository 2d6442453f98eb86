/*
 * Decodes an inner-channel link-mic invite unicast from a PackBuffer. Reading goes through
 * UnicastPacketBase.readFrom, which calls reset before readFields, so a reused instance never
 * keeps values or map entries from an earlier packet. Fields stay null until a packet is read.
 */
package tv.athena.live.oldyyp

import tv.athena.live.streambase.services.core.PackBuffer
import tv.athena.live.streambase.services.core.Uint32
import tv.athena.live.streambase.services.core.UnpackHelper

/**
 * 旧-新 所需要用到的 旧链路 拓扑下呼叫的 内部拓扑下邀请 类
 */
public class InnerChannelLinkMicInviteUnicast : UnicastPacketBase() {
    companion object {
        public const val SERVICE_ID: Int = 9000
        public const val SUB_TYPE: Int = 63
    }
    /**
     * The thirteen Uint32 fields below are null when not yet read or after reset.
     */
    public var result: Uint32? = null
    public var uid: Uint32? = null
    public var type: Uint32? = null
    public var respond: Uint32? = null
    public var inviter: Uint32? = null
    public var invitee: Uint32? = null
    public var tcid: Uint32? = null
    public var scid: Uint32? = null
    public var inviterTerminal: Uint32? = null
    public var inviteeTerminal: Uint32? = null
    public var inviterAppid: Uint32? = null
    public var inviteeAppid: Uint32? = null
    public var noticeByServer: Uint32? = null
    public var appdata: String = ""

    public val extendInfo: HashMap<String, String> = HashMap()

    /**
     * Pops thirteen Uint32 values, one string, then a string map, in exactly this order; the order
     * is the wire layout, so reordering, adding or removing a pop shifts every later field.
     */
    override fun readFields(unpack: PackBuffer) {
        this.result = unpack.popUint32()
        this.uid = unpack.popUint32()
        this.type = unpack.popUint32()
        this.respond = unpack.popUint32()
        this.inviter = unpack.popUint32()
        this.invitee = unpack.popUint32()
        this.tcid = unpack.popUint32()
        this.scid = unpack.popUint32()
        this.inviterTerminal = unpack.popUint32()
        this.inviteeTerminal = unpack.popUint32()
        this.inviterAppid = unpack.popUint32()
        this.inviteeAppid = unpack.popUint32()
        this.noticeByServer = unpack.popUint32()
        this.appdata = unpack.popString()
        // Fills the existing map instead of replacing it, which is why extendInfo can be a val.
        UnpackHelper.popStringMap(unpack, extendInfo as MutableMap<in String, in String>)
    }

    override fun reset() {
        this.result = null
        this.uid = null
        this.type = null
        this.respond = null
        this.inviter = null
        this.invitee = null
        this.tcid = null
        this.scid = null
        this.inviterTerminal = null
        this.inviteeTerminal = null
        this.inviterAppid = null
        this.inviteeAppid = null
        this.noticeByServer = null
        this.appdata = ""
        // Clearing matters because readFields adds into this map rather than assigning a new one.
        this.extendInfo.clear()
    }

    override fun toString(): String {
        return "InnerChannelLinkMicInviteUnicast(result=$result, uid=$uid, type=$type, respond=$respond, inviter=$inviter, invitee=$invitee, tcid=$tcid, scid=$scid, inviterTerminal=$inviterTerminal, inviteeTerminal=$inviteeTerminal, inviterAppid=$inviterAppid, inviteeAppid=$inviteeAppid, noticeByServer=$noticeByServer, appdata='$appdata', extendInfo=$extendInfo)"
    }


}

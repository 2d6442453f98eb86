package com.cyratix.jolive.host.livesdk

import com.cyratix.jolive.baseapi.live.ChannelUserBasicInfo
import com.cyratix.jolive.baseapi.live.ChannelUserYYRole
import com.bratevik.protocol.LoginEvent
import com.bratevik.protocol.blo

/**
 * Role stays UNKNOWN; use toChannelUserBaseInfo when the channel ids are known.
 */
fun LoginEvent.bke.toChannelUserBaseInfoWithoutRole(): ChannelUserBasicInfo {
    // 100 is the nick key
    val nick = String(getStrVal(100), Charsets.UTF_8)
    return ChannelUserBasicInfo(
        uid = mts(),
        nick = nick,
        role = ChannelUserYYRole.UNKNOWN
    )
}

fun LoginEvent.bke.toChannelUserBaseInfo(
    topSid: Long,
    subSid: Long
): ChannelUserBasicInfo {
    val nick = String(getStrVal(100), Charsets.UTF_8)
    val userConfig = getStrVal(106)
    var role: ChannelUserYYRole? = null
    val blr = blo.blr()
    blr.ksb(userConfig)
    // role in the sub channel first, then the one in the top channel
    var found = false
    // The first matching entry wins; a sub-channel match skips the top-channel pass even if it
    // maps to UNKNOWN.
    for (roleInfo in blr.mRolers) {
        if (roleInfo.mtw == subSid) {
            role = toChannelUserYYRole(roleInfo.mtx)
            found = true
            break
        }
    }
    if (!found) {
        for (roleInfo in blr.mRolers) {
            if (roleInfo.mtw == topSid) {
                role = toChannelUserYYRole(roleInfo.mtx)
                break
            }
        }
    }
    // With no entry for either channel, the role falls back to UNKNOWN instead of null.
    role = role ?: ChannelUserYYRole.UNKNOWN
    return ChannelUserBasicInfo(uid = mts(), nick = nick, role = role)
}

/**
 * Codes not listed map to UNKNOWN; 25 and 20 both give VISITOR.
 */
fun toChannelUserYYRole(role: Int): ChannelUserYYRole {
    return when (role) {
        255 -> ChannelUserYYRole.OW
        230 -> ChannelUserYYRole.VP
        150 -> ChannelUserYYRole.SUB_CHANNEL_MANAGER
        200 -> ChannelUserYYRole.YELLOW_MANAGER
        300 -> ChannelUserYYRole.KEFU
        1000 -> ChannelUserYYRole.YY_OFFICIAL
        400 -> ChannelUserYYRole.NET_POLICE
        88 -> ChannelUserYYRole.GUEST
        100 -> ChannelUserYYRole.NORMAL_MEMBER

        66 -> ChannelUserYYRole.TEMP_GUEST
        25 -> ChannelUserYYRole.VISITOR
        20 -> ChannelUserYYRole.VISITOR
        else -> ChannelUserYYRole.UNKNOWN
    }
}

/*
 * Converts protocol MediaInfo records into ChannelUserBasicInfo, decoding the nickname from a
 * UTF-8 byte attribute. The full variant also resolves the user's role from the entries returned
 * by parseUserList, preferring the sub channel's entry over the top channel's. toChannelUserYYRole
 * maps the raw role codes to enum values.
 */
package com.cyratix.jolive.host.livesdk

import com.cyratix.jolive.baseapi.live.ChannelUserBasicInfo
import com.cyratix.jolive.baseapi.live.ChannelUserYYRole
import com.bratevik.protocol.ProtoMessages

/**
 * Use when no channel context is known; the role is always UNKNOWN.
 */
fun ProtoMessages.MediaInfo.toChannelUserBaseInfoWithoutRole(): ChannelUserBasicInfo {
    // 100 is the nick key
    val nick = String(getBytesAttr(100), Charsets.UTF_8)
    return ChannelUserBasicInfo(
        uid = getUid(),
        name = nick,
        yyRole = ChannelUserYYRole.UNKNOWN
    )
}

fun ProtoMessages.MediaInfo.toChannelUserBaseInfo(
    topSid: Long,
    subSid: Long
): ChannelUserBasicInfo {
    val nick = String(getBytesAttr(100), Charsets.UTF_8)
    // Stays null until an entry matching one of the two sids is found.
    var role: ChannelUserYYRole? = null
    // attribute 106 holds the user's (channel sid, role) entries
    val roles = parseUserList()
    // role in the sub channel first, then the one in the top channel
    var found = false
    for (roleInfo in roles) {
        if (roleInfo.uid == subSid) {
            role = toChannelUserYYRole(roleInfo.role)
            found = true
            break
        }
    }
    if (!found) {
        for (roleInfo in roles) {
            if (roleInfo.uid == topSid) {
                role = toChannelUserYYRole(roleInfo.role)
                break
            }
        }
    }
    // An empty list, or no entry for either sid, ends here as UNKNOWN.
    role = role ?: ChannelUserYYRole.UNKNOWN
    return ChannelUserBasicInfo(uid = getUid(), name = nick, yyRole = role)
}

/**
 * Any unlisted code becomes UNKNOWN, and both 25 and 20 map to VISITOR.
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

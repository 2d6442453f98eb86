/*
 * Groups channel roles into the member set tested by isMemberRole.
 */
package com.cyratix.jolive.host.livesdk

import com.cyratix.jolive.baseapi.live.ChannelUserYYRole

fun isMemberRole(role: ChannelUserYYRole): Boolean {
    return role.checkMemberRole()
}

private fun ChannelUserYYRole.checkMemberRole(): Boolean {
    return when (this) {
        // These four low roles count as member, UNKNOWN among them; GUEST and every manager or
        // official role give false.
        ChannelUserYYRole.TEMP_GUEST,
        ChannelUserYYRole.VISITOR,
        ChannelUserYYRole.UNKNOWN,
        ChannelUserYYRole.NORMAL_MEMBER -> true
        else -> false
    }
}

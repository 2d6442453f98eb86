/*
 * Lists the channel roles carried by ChannelUserBasicInfo and by UserRoleChangedEvent.currentRole.
 */
package com.cyratix.jolive.baseapi.live

enum class ChannelUserYYRole {
    YY_OFFICIAL,
    NET_POLICE,
    KEFU,
    OW,
    VP,
    YELLOW_MANAGER,
    SUB_CHANNEL_MANAGER,
    SECOND_SUB_CHANNEL_MANAGER,
    NORMAL_MEMBER,
    GUEST,
    TEMP_GUEST,
    VISITOR,
    UNKNOWN
}

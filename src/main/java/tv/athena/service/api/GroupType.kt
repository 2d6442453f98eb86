/*
 * Value key for a subscription group: equals and hashCode both use groupType and groupId, so equal
 * pairs match in sets and maps.
 */
package tv.athena.service.api

/**
 * 表示订阅通知的类型，包含groupType和groupId
 * @param groupType 表示类型
 * @param groupId  表示id
 */
class GroupType(val groupType: Long, val groupId: Long) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as GroupType

        if (groupType != other.groupType) return false
        if (groupId != other.groupId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = groupType.hashCode()
        // For example, groupType 1 and groupId 2 give 31 * 1 + 2 = 33.
        result = 31 * result + groupId.hashCode()
        return result
    }

}

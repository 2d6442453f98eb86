/*
 * Holds one seat's user id, index and status, with equality and hashing keyed on user id and seat
 * index only, so two items that differ only in status compare equal.
 */
package tv.athena.live.streamaudience.audience

class SeatItem {
    var userId: Long = 0L

    /**
     * Defaults to -1 until a seat index is set.
     */
    var seatIdx: Int = -1

    var status: Int = idleStatus

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false

        other as SeatItem

        if (userId != other.userId) return false
        if (seatIdx != other.seatIdx) return false

        return true
    }

    override fun hashCode(): Int {
        var result = userId.hashCode()
        result = 31 * result + seatIdx
        return result
    }

    companion object {
        val idleStatus: Int = 0
            get() = field
        var activeStatus: Int = 1
            get() = field
            private set
    }

    override fun toString(): String {
        return "SeatItem(userId=$userId, seatIdx=$seatIdx, status=$status)"
    }

}

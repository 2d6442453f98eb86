package tv.athena.live.api.player.callback

/** Answers which seat of the multi-seat view a uid sits in (-1 for none). */
interface UpdateVideoSeatCallback {

    fun getSeatByUid(uid: Long): Int
}

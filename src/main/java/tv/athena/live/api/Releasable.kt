package tv.athena.live.api

/**
 * Something that holds resources until it is released.
 */
interface Releasable {
    fun release()
}

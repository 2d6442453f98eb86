package tv.athena.live.api.entity

/**
 * The user's role in the media channel.
 */
enum class ClientRole {
    AUDIENCE, ANCHOR
}

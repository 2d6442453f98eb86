package tv.athena.live.streambase.model;

/**
 * Role of this client in a live: the anchor publishes into the Thunder room, the audience watches.
 */
public enum ClientRole {
    Anchor,
    Audience
}

package tv.athena.live.streambase.model;

/**
 * The client-side settings of the live SDK that LiveAudience hands out. No setting is read from it
 * yet.
 */
public class ClientConfig {
}

package tv.athena.live.thunderapi.factory;

/**
 * The Thunder views the factories make: a remote player, the local preview, a multi-seat player.
 */
public enum ViewType {
    WATCH,
    PREVIEW,
    MULTI
}

package tv.athena.live.base.arch;

/**
 * Marker for the interface a component hands out; rooms look components up by it.
 */
public interface IComponentApi {
}

/*
 * Marker interface with no members, passed to each component when it is initialized.
 */
package tv.athena.live.base.arch;

public interface ComponentContext {
}

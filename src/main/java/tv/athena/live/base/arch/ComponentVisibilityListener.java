/*
 * Callback pair telling a listener it moved to the foreground or the background.
 */
package tv.athena.live.base.arch;

public interface ComponentVisibilityListener {
    void onForeground();
    void onBackground();
}

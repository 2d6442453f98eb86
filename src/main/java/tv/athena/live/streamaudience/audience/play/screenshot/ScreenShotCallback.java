/*
 * Callback that receives a captured video frame, which may be null.
 */
package tv.athena.live.streamaudience.audience.play.screenshot;

import android.graphics.Bitmap;

public interface ScreenShotCallback {
    void onScreenShot(Bitmap bitmap);//可能为null
}

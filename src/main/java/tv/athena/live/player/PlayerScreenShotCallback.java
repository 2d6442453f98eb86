package tv.athena.live.player;

import android.graphics.Bitmap;

/**
 * Receives a player's screenshot (null when there is no frame).
 */
public interface PlayerScreenShotCallback {
    void onScreenShot(Bitmap bitmap);
}

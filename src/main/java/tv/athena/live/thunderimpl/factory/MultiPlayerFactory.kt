/*
 * Supplies ThunderPlayerMultiView instances through the ViewFactory interface without tracking
 * them. As a result, createSurfaceView always yields null and releaseView does nothing.
 */
package tv.athena.live.thunderimpl.factory

import android.content.Context
import android.view.SurfaceView
import android.view.View
import com.thunder.livesdk.video.ThunderPlayerMultiView
import tv.athena.live.thunderapi.factory.ViewFactory

class MultiPlayerFactory : ViewFactory<Any?> {
  override fun create(context: Context): Any? {
    return createMultiPlayerView(context)
  }

  fun createMultiPlayerView(context: Context): View {
    return ThunderPlayerMultiView(context)
  }

  override fun createSurfaceView(playerView: View): SurfaceView? {
    return null
  }

  override fun releaseView(playerView: View) {
  }
}

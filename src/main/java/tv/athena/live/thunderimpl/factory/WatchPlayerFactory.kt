/*
 * Creates ThunderPlayerView instances and records each one in an insertion-ordered set. This lets
 * createSurfaceView answer only for views made by this factory and not yet released. The surface
 * comes from the player's inner view when that view is a SurfaceView; otherwise the result is
 * null.
 */
package tv.athena.live.thunderimpl.factory

import android.content.Context
import android.view.SurfaceView
import android.view.View
import com.thunder.livesdk.video.ThunderPlayerView
import tv.athena.live.thunderapi.factory.ViewFactory
import java.util.LinkedHashSet

class WatchPlayerFactory : ViewFactory<Any?> {
  // Views created here, kept so their surface can be looked up later.
  private val playerViews = LinkedHashSet<View>()

  override fun create(context: Context): Any? {
    return createPlayerView(context)
  }

  fun createPlayerView(context: Context): View {
    val view = ThunderPlayerView(context)
    playerViews.add(view)
    return view
  }

  override fun createSurfaceView(playerView: View): SurfaceView? {
    // find compares with equals, so a view from elsewhere or one already released gives null. A
    // tracked view whose inner view is not a SurfaceView also gives null.
    return playerViews.find { playerView == it }
        ?.let { if (it is ThunderPlayerView) it.view else null }
        ?.let { if (it is SurfaceView) it else null }
  }

  override fun releaseView(playerView: View) {
    // Removing a view that is not in the set does nothing. Without this call, the set keeps a
    // reference to every view created.
    playerViews.remove(playerView)
  }
}

/*
 * Builds ThunderPreviewView instances and remembers only the latest one. createSurfaceView returns
 * that view's surface whatever view is passed in. releaseView clears it, and after that
 * createSurfaceView yields null until a new view is created.
 */
package tv.athena.live.thunderimpl.factory

import android.content.Context
import android.view.SurfaceView
import android.view.View
import com.thunder.livesdk.video.ThunderPreviewView
import tv.athena.live.thunderapi.factory.ViewFactory

class PreviewPlayerFactory : ViewFactory<Any?> {
  private var previewView: ThunderPreviewView? = null

  override fun create(context: Context): Any? {
    return createPreviewView(context)
  }

  fun createPreviewView(context: Context): View {
    val view = ThunderPreviewView(context)
    previewView = view
    return view
  }

  override fun createSurfaceView(playerView: View): SurfaceView? {
    return previewView?.surfaceView
  }

  override fun releaseView(playerView: View) {
    previewView = null
  }
}

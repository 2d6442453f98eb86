/*
 * Tests camera access by opening the default camera and starting a preview onto a new SurfaceView
 * with no-op callbacks. A full start returns true. Any failure is passed to LogFacade, and the
 * result then depends on whether the device reports a camera feature. The finally block stops the
 * preview, detaches the display and callback, and releases the camera whenever open succeeded.
 */
package tv.athena.util.permissions.checker

import android.content.Context
import android.content.pm.PackageManager
import android.hardware.Camera
import android.view.SurfaceHolder
import android.view.SurfaceView

import tv.athena.util.log.LogFacade

internal class CameraPermissionChecker(private val mContext: Context) : PermissionChecker {

    private val tag = "permissions_CameraTest"
    private val previewCallback = DummyPreviewCallback
    private val surfaceCallback = DummySurfaceCallback()

    @Throws(Throwable::class)
    override fun check(): Boolean {
        val sv = SurfaceView(mContext)
        val holder = sv.holder
        holder.addCallback(surfaceCallback)
        var camera: Camera? = null
        try {
            // A null from open is turned into an exception, so it takes the same catch path as any
            // other failure.
            camera = Camera.open() ?: throw NullPointerException()
            // Gets and sets back the current parameters, so a failure in either step lands in the
            // catch.
            camera.parameters = camera.parameters
            camera.setPreviewDisplay(holder)
            camera.setPreviewCallback(previewCallback)
            camera.startPreview()
            return true
        } catch (e: Throwable) {
            LogFacade.errorFormat(tag, "", e)
            // Without a camera on the device the check counts as passed
            return !mContext.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)
        } finally {
            // camera stays null when open threw or returned null, so there is nothing to release
            // in that case.
            if (camera != null) {
                camera.stopPreview()
                camera.setPreviewDisplay(null)
                camera.setPreviewCallback(null)
                camera.release()
            }
        }
    }

    /**
     * No-op callbacks give the preview and the surface a target without handling any frames.
     */
    private object DummyPreviewCallback : Camera.PreviewCallback {
        override fun onPreviewFrame(data: ByteArray?, camera: Camera?) {}
    }

    class DummySurfaceCallback : SurfaceHolder.Callback {
        override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

        override fun surfaceCreated(holder: SurfaceHolder) {}

        override fun surfaceDestroyed(holder: SurfaceHolder) {}
    }

}

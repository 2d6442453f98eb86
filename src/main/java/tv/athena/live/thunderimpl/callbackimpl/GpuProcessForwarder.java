/*
 * Implements the media framework's IGPUProcess by passing its init, draw, destroy and output-size
 * calls on to a GpuProcessCallback. Texture ids, sizes and the vertex buffer go through unchanged.
 */
package tv.athena.live.thunderimpl.callbackimpl;

import com.yy.mediaframework.gpuimage.custom.IGPUProcess;

import java.nio.FloatBuffer;

import tv.athena.live.thunderapi.callback.GpuProcessCallback;

/**
 * @Description: GpuProcess 回调转发
 */
public class GpuProcessForwarder implements IGPUProcess {

    /**
     * May be null. Each of the four methods then does nothing, so no GPU hook runs on the app
     * side.
     */
    private GpuProcessCallback callback;

    public GpuProcessForwarder(GpuProcessCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onInit(int width, int height, int textureid) {
        if (callback != null) {
            callback.onInit(width, height, textureid);
        }
    }

    @Override
    public void onDraw(int textureid, FloatBuffer vertexBuffer) {
        if (callback != null) {
            callback.onDraw(textureid, vertexBuffer);
        }
    }

    @Override
    public void onDestroy() {
        if (callback != null) {
            callback.onDestroy();
        }
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        if (callback != null) {
            callback.onOutputSizeChanged(width, height);
        }
    }
}

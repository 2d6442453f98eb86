package tv.athena.live.thunderapi.callback;

import java.nio.FloatBuffer;

/**
 * Processes the camera texture on the GPU before it is encoded.
 */
public interface GpuProcessCallback {
    void onInit(int width, int height, int textureId);

    void onDraw(int textureId, FloatBuffer vertexBuffer);

    void onDestroy();

    void onOutputSizeChanged(int width, int height);
}

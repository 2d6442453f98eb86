package com.yy.mediaframework.gpuimage.custom;

import java.nio.FloatBuffer;

/*
 * Stand-in for the media framework of the Thunder SDK (com.yy.mediaframework), which no registry
 * serves: the members the live wrapper uses.
 */
public interface IGPUProcess {
    void onInit(int width, int height, int textureId);

    void onDraw(int textureId, FloatBuffer vertexBuffer);

    void onDestroy();

    void onOutputSizeChanged(int width, int height);
}

// Stand-in for com.baijiayun.gpuimage.GPUImageFilter (Baijiayun's GPUImage copy): a filter stage's size, transform and life state; no GL is issued.
package com.baijiayun.gpuimage;

import java.nio.FloatBuffer;

public class GPUImageFilter {
    protected int outputWidth;
    protected int outputHeight;
    protected float[] textureTransform;
    protected boolean initialized;
    protected int lastInputTextureId;

    public void init() {
        initialized = true;
    }

    public void destroy() {
        initialized = false;
    }

    public void onOutputSizeChanged(int width, int height) {
        outputWidth = width;
        outputHeight = height;
    }

    public void setTextureTransform(float[] transform) {
        textureTransform = transform;
    }

    /** Draws textureId into frameBufferId; here only the input is noted, as there is no GL context. */
    public void draw(int textureId, int frameBufferId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        if (initialized) {
            lastInputTextureId = textureId;
        }
    }
}

// Stand-in for com.baijiayun.gpuimage.FrameBuffer (Baijiayun's GPUImage copy): an offscreen target and its texture; ids are handed out here instead of by GL.
package com.baijiayun.gpuimage;

public class FrameBuffer {
    private static int nextId = 1;

    private final int width;
    private final int height;
    private int frameBufferId;
    private int textureId;

    public FrameBuffer(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void init() {
        synchronized (FrameBuffer.class) {
            frameBufferId = nextId++;
            textureId = nextId++;
        }
    }

    public void destroy() {
        frameBufferId = 0;
        textureId = 0;
    }

    public int getFrameBufferId() {
        return frameBufferId;
    }

    public int getTextureId() {
        return textureId;
    }
}

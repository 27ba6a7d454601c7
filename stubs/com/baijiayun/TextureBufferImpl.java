// Stand-in for com.baijiayun.TextureBufferImpl (Baijiayun's WebRTC fork): a GL texture with size, type and transform.
package com.baijiayun;

import android.graphics.Matrix;
import android.os.Handler;

public class TextureBufferImpl implements VideoFrame.TextureBuffer {
    private final int width;
    private final int height;
    private final Type type;
    private final int id;
    private final Matrix transformMatrix;
    private final Handler toI420Handler;
    private final YuvConverter yuvConverter;
    private final Runnable releaseCallback;
    private int refCount = 1;

    public TextureBufferImpl(int width, int height, Type type, int id, Matrix transformMatrix,
                             Handler toI420Handler, YuvConverter yuvConverter, Runnable releaseCallback) {
        this.width = width;
        this.height = height;
        this.type = type;
        this.id = id;
        this.transformMatrix = transformMatrix;
        this.toI420Handler = toI420Handler;
        this.yuvConverter = yuvConverter;
        this.releaseCallback = releaseCallback;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public Type getType() {
        return type;
    }

    @Override
    public int getTextureId() {
        return id;
    }

    @Override
    public Matrix getTransformMatrix() {
        return transformMatrix;
    }

    synchronized void retain() {
        refCount++;
    }

    /**
     * This stub lets retain and release move the count freely, so releasing past zero only makes
     * it negative and never reruns the callback; WebRTC's reference counting throws
     * IllegalStateException instead.
     */
    @Override
    public void release() {
        boolean free;
        synchronized (this) {
            free = --refCount == 0;
        }
        if (free && releaseCallback != null) {
            releaseCallback.run();
        }
    }

    /** Same texture seen through a crop-and-scale transform; it holds this buffer until released. */
    TextureBufferImpl cropAndScale(int cropX, int cropY, int cropWidth, int cropHeight, int scaleWidth, int scaleHeight) {
        Matrix crop = new Matrix();
        // The texture's y axis points up, so the crop is measured from the bottom.
        crop.preTranslate(cropX / (float) width, (height - (cropY + cropHeight)) / (float) height);
        crop.preScale(cropWidth / (float) width, cropHeight / (float) height);
        Matrix matrix = new Matrix(transformMatrix);
        matrix.preConcat(crop);
        retain();
        return new TextureBufferImpl(scaleWidth, scaleHeight, type, id, matrix, toI420Handler, yuvConverter,
                new Runnable() {
                    @Override
                    public void run() {
                        release();
                    }
                });
    }
}

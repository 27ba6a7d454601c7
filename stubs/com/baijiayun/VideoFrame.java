// Stand-in for com.baijiayun.VideoFrame (Baijiayun's WebRTC fork): a buffer with rotation and timestamp.
package com.baijiayun;

import android.graphics.Matrix;

public class VideoFrame {

    /**
     * Buffers here have no retain() or toI420(), though WebRTC's VideoFrame.Buffer declares both.
     */
    public interface Buffer {
        int getWidth();

        int getHeight();

        /** Gives up this holder's claim; the buffer frees itself when none is left. */
        void release();
    }

    public interface TextureBuffer extends Buffer {
        enum Type {OES, RGB}

        Type getType();

        int getTextureId();

        Matrix getTransformMatrix();
    }

    private final Buffer buffer;
    private final int rotation;
    private final long timestampNs;

    public VideoFrame(Buffer buffer, int rotation, long timestampNs) {
        if (buffer == null) {
            throw new IllegalArgumentException("buffer not allowed to be null");
        }
        if (rotation % 90 != 0) {
            throw new IllegalArgumentException("rotation must be a multiple of 90");
        }
        this.buffer = buffer;
        this.rotation = rotation;
        this.timestampNs = timestampNs;
    }

    public Buffer getBuffer() {
        return buffer;
    }

    public int getRotation() {
        return rotation;
    }

    public long getTimestampNs() {
        return timestampNs;
    }

    public void release() {
        buffer.release();
    }
}

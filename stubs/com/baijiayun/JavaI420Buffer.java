// Stand-in for com.baijiayun.JavaI420Buffer (Baijiayun's WebRTC fork): an I420 picture in direct memory.
package com.baijiayun;

import java.nio.ByteBuffer;

public class JavaI420Buffer implements VideoFrame.Buffer {
    private final int width;
    private final int height;
    private final ByteBuffer dataY;
    private final ByteBuffer dataU;
    private final ByteBuffer dataV;

    private JavaI420Buffer(int width, int height, ByteBuffer dataY, ByteBuffer dataU, ByteBuffer dataV) {
        this.width = width;
        this.height = height;
        this.dataY = dataY;
        this.dataU = dataU;
        this.dataV = dataV;
    }

    /** A black-and-zero picture: Y is width x height, U and V are half size rounded up. */
    public static JavaI420Buffer allocate(int width, int height) {
        int chromaWidth = (width + 1) / 2;
        int chromaHeight = (height + 1) / 2;
        int sizeY = width * height;
        int sizeUV = chromaWidth * chromaHeight;
        ByteBuffer all = ByteBuffer.allocateDirect(sizeY + 2 * sizeUV);
        return new JavaI420Buffer(width, height, slice(all, 0, sizeY), slice(all, sizeY, sizeUV),
                slice(all, sizeY + sizeUV, sizeUV));
    }

    private static ByteBuffer slice(ByteBuffer buffer, int offset, int length) {
        ByteBuffer copy = buffer.duplicate();
        copy.position(offset);
        copy.limit(offset + length);
        return copy.slice();
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    /** Each call gives a fresh view, so reading one does not move the next. */
    public ByteBuffer getDataY() {
        return dataY.slice();
    }

    public ByteBuffer getDataU() {
        return dataU.slice();
    }

    public ByteBuffer getDataV() {
        return dataV.slice();
    }

    /**
     * Unlike WebRTC's ref-counted buffer, release here counts no holders and frees nothing itself.
     */
    @Override
    public void release() {
        // Direct memory is given back by the garbage collector.
    }

    /** Nearest-sample crop and scale into a new buffer. */
    JavaI420Buffer cropAndScale(int cropX, int cropY, int cropWidth, int cropHeight, int scaleWidth, int scaleHeight) {
        // WebRTC scales with libyuv filtering; nearest sampling here can give other pixel values.
        JavaI420Buffer out = allocate(scaleWidth, scaleHeight);
        sample(dataY, width, cropX, cropY, cropWidth, cropHeight, out.dataY, scaleWidth, scaleHeight);
        int cw = (width + 1) / 2;
        int outCw = (scaleWidth + 1) / 2;
        int outCh = (scaleHeight + 1) / 2;
        sample(dataU, cw, cropX / 2, cropY / 2, (cropWidth + 1) / 2, (cropHeight + 1) / 2, out.dataU, outCw, outCh);
        sample(dataV, cw, cropX / 2, cropY / 2, (cropWidth + 1) / 2, (cropHeight + 1) / 2, out.dataV, outCw, outCh);
        return out;
    }

    private static void sample(ByteBuffer src, int srcStride, int x0, int y0, int w, int h,
                               ByteBuffer dst, int dstWidth, int dstHeight) {
        for (int y = 0; y < dstHeight; y++) {
            int sy = y0 + y * h / dstHeight;
            for (int x = 0; x < dstWidth; x++) {
                int sx = x0 + x * w / dstWidth;
                dst.put(y * dstWidth + x, src.get(sy * srcStride + sx));
            }
        }
    }
}

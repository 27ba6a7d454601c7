package rtc.util;

import android.os.Handler;

import com.baijiayun.JavaI420Buffer;
import com.baijiayun.TextureBufferImpl;
import com.baijiayun.VideoFrame;
import com.baijiayun.YuvConverter;

import rtc.api.RtcApi;

import java.nio.ByteBuffer;

public class VideoFrameConverter {

    /**
     * Texture and I420 frames return data; any other buffer type returns null.
     */
    public static RtcApi.VideoFrameData toFrameData(VideoFrame frame) {
        VideoFrame.Buffer frameBuffer = frame.getBuffer();

        //RTCVideoFrame
        RtcApi.VideoFrameData frameData = new RtcApi.VideoFrameData();
        frameData.width = frameBuffer.getWidth();
        frameData.height = frameBuffer.getHeight();
        frameData.timestampNs = frame.getTimestampNs();
        frameData.rotation = frame.getRotation();

        // RTCVideoFrameBuffer
        if (frameBuffer instanceof VideoFrame.TextureBuffer) {
            // For textures, frameType 2, bufferType 3 and textureType 2 (RGB) or 1 (OES) are the codes that
            // toVideoFrame and toTextureType read back.
            frameData.frameType = 2;
            frameData.bufferType = 3;
            frameData.texture = new RtcApi.TextureInfo();
            frameData.texture.textureId = ((VideoFrame.TextureBuffer) frameBuffer).getTextureId();
            frameData.texture.textureType =
                    ((VideoFrame.TextureBuffer) frameBuffer).getType() == VideoFrame.TextureBuffer.Type.RGB ? 2 : 1;
            frameData.texture.transformMatrix = ((VideoFrame.TextureBuffer) frameBuffer).getTransformMatrix();
            return frameData;
        } else if (frameBuffer instanceof JavaI420Buffer) {
            frameData.frameType = 1;
            frameData.bufferType = 1;
            frameData.byteBuffer = toByteBuffer((JavaI420Buffer) frameBuffer);
            // The bytes are copied out: a direct buffer need not have an accessible backing array.
            frameData.data = new byte[frameData.byteBuffer.position()];
            frameData.byteBuffer.duplicate().flip().get(frameData.data);
            return frameData;
        }

        return null;
    }



    /**
     * Copies the Y, U and V planes in that order into one direct buffer. Capacity is w*h plus
     * 2*ceil(w/2)*ceil(h/2), e.g. 16 + 4 + 4 for 4x4 and 15 + 4 + 4 for 5x3. The buffer is returned
     * with its position at the end, not flipped.
     */
    public static ByteBuffer toByteBuffer(JavaI420Buffer buffer) {
        int width = buffer.getWidth();
        int height = buffer.getHeight();
        int strideUV = (width + 1) / 2;
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(height * width + 2 * strideUV * ((height + 1) / 2));
        // toByteBuffer for I420.
        byteBuffer.put(buffer.getDataY());
        byteBuffer.put(buffer.getDataU());
        byteBuffer.put(buffer.getDataV());
        return byteBuffer;
    }

    public static VideoFrame.TextureBuffer.Type toTextureType(int typeValue) {
        // Type code 2 means RGB. Every other value, including unknown codes, is treated as OES.
        if (2 == typeValue) {
            return VideoFrame.TextureBuffer.Type.RGB;
        } else {
            return VideoFrame.TextureBuffer.Type.OES;
        }
    }

    /**
     * Only texture data, with bufferType 3, can be rebuilt, and only if a handler and converter
     * are supplied. Otherwise null is returned.
     */
    public static VideoFrame toVideoFrame(RtcApi.VideoFrameData frameData, Handler handler, YuvConverter yuvConverter) {
        if (frameData.bufferType == 3 && handler != null && yuvConverter != null) {
            TextureBufferImpl textureBuffer = new TextureBufferImpl(frameData.width, frameData.height,
                    VideoFrameConverter.toTextureType(frameData.texture.textureType), frameData.texture.textureId,
                    frameData.texture.transformMatrix, handler, yuvConverter, null);
            VideoFrame videoFrame = new VideoFrame(textureBuffer, frameData.rotation, frameData.timestampNs);
            return videoFrame;
        }
        return null;
    }
}

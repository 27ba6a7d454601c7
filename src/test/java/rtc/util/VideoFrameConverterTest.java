/*
 * Checks VideoFrameConverter in both directions between VideoFrame and RtcApi.VideoFrameData:
 * texture frames round-trip their id, type, size, matrix, rotation and timestamp, and I420 frames
 * pack into one Y-then-U-then-V byte array.
 */
package rtc.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;

import com.baijiayun.JavaI420Buffer;
import com.baijiayun.TextureBufferImpl;
import com.baijiayun.VideoFrame;
import com.baijiayun.YuvConverter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;

import rtc.api.RtcApi;

@RunWith(RobolectricTestRunner.class)
public class VideoFrameConverterTest {

    @Test
    public void textureFrameConvertsToFrameDataAndBack() {
        Matrix matrix = new Matrix();
        VideoFrame frame = new VideoFrame(new TextureBufferImpl(640, 360, VideoFrame.TextureBuffer.Type.OES, 7,
                matrix, null, null, null), 90, 123L);

        RtcApi.VideoFrameData data = VideoFrameConverter.toFrameData(frame);
        // Type code 3 marks a texture frame; the I420 case expects 1.
        assertEquals(3, data.bufferType);
        assertEquals(7, data.texture.textureId);
        assertEquals(VideoFrame.TextureBuffer.Type.OES, VideoFrameConverter.toTextureType(data.texture.textureType));

        VideoFrame back = VideoFrameConverter.toVideoFrame(data, new Handler(Looper.getMainLooper()), new YuvConverter());
        VideoFrame.TextureBuffer buffer = (VideoFrame.TextureBuffer) back.getBuffer();
        assertEquals(7, buffer.getTextureId());
        assertEquals(640, buffer.getWidth());
        // assertSame: the rebuilt buffer must hold the same Matrix object, not a copy.
        assertSame(matrix, buffer.getTransformMatrix());
        assertEquals(90, back.getRotation());
        assertEquals(123L, back.getTimestampNs());
        // Without a handler and converter, no frame comes back.
        assertNull(VideoFrameConverter.toVideoFrame(data, null, null));
    }

    @Test
    public void i420FrameConvertsToItsPlanesPackedYThenUThenVForOddSizes() {
        // Odd sizes test rounding: Y is 5 x 3 = 15 bytes, and U and V are each 3 x 2 = 6, as
        // chroma halves round up.
        JavaI420Buffer i420 = JavaI420Buffer.allocate(5, 3);
        fill(i420.getDataY(), 1);
        fill(i420.getDataU(), 2);
        fill(i420.getDataV(), 3);

        ByteBuffer packed = VideoFrameConverter.toByteBuffer(i420);
        assertEquals(15 + 6 + 6, packed.position());
        // Index 14 is the last Y byte, 15 the first U byte and 26 the last V byte.
        assertEquals(1, packed.get(14));
        assertEquals(2, packed.get(15));
        assertEquals(3, packed.get(26));

        RtcApi.VideoFrameData data = VideoFrameConverter.toFrameData(new VideoFrame(i420, 90, 123L));
        assertEquals(1, data.bufferType);
        assertEquals(5, data.width);
        assertEquals(27, data.data.length);
        assertEquals(2, data.data[15]);
    }

    private static void fill(ByteBuffer plane, int value) {
        while (plane.hasRemaining()) {
            plane.put((byte) value);
        }
    }
}

/*
 * Feeds camera texture frames through a FrameProcessorChain holding one GpuBeautyProcessor and
 * records the texture buffers its sink receives. While beauty is enabled, the delivered frame uses
 * a texture other than the captured one, at the same width. Once beauty is disabled the captured
 * texture passes through unchanged. A frame whose adaptation parameters say drop never reaches the
 * sink.
 */
package org.dalsano.webrtc.sdk.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;

import com.baijiayun.TextureBufferImpl;
import com.baijiayun.VideoFrame;
import com.baijiayun.VideoProcessor;
import com.baijiayun.VideoSink;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FrameProcessorChainTest {

    private final List<VideoFrame.TextureBuffer> delivered = new ArrayList<>();

    @Test
    public void beautyRendersCapturedTexturesIntoItsOwnTextureUntilDisabled() {
        FrameProcessorChain chain = new FrameProcessorChain();
        GpuBeautyProcessor beauty = new GpuBeautyProcessor(new Handler(Looper.getMainLooper()));
        chain.addProcessor(beauty);
        chain.setSink(new VideoSink() {
            @Override
            public void onFrame(VideoFrame frame) {
                delivered.add((VideoFrame.TextureBuffer) frame.getBuffer());
            }
        });
        // The capturer is reported started before any frame is sent.
        chain.onCapturerStarted(true);
        beauty.setEnabled(true);

        chain.onFrameCaptured(cameraFrame(), keepSize(false));
        // 5 is the captured OES texture id, so any other id means the frame was drawn again into
        // the processor's texture.
        assertNotEquals(5, delivered.get(0).getTextureId());
        assertEquals(640, delivered.get(0).getWidth());

        beauty.disable();
        chain.onFrameCaptured(cameraFrame(), keepSize(false));
        // With beauty disabled the captured texture id 5 comes through.
        assertEquals(5, delivered.get(1).getTextureId());

        chain.onFrameCaptured(cameraFrame(), keepSize(true));
        // The dropped frame adds nothing, so only two frames were delivered.
        assertEquals(2, delivered.size());
    }

    private static VideoFrame cameraFrame() {
        // A 640 by 480 OES texture with id 5 and an identity matrix, rotation 0 and timestamp 1.
        return new VideoFrame(new TextureBufferImpl(640, 480, VideoFrame.TextureBuffer.Type.OES, 5, new Matrix(),
                null, null, null), 0, 1L);
    }

    private static VideoProcessor.FrameAdaptationParameters keepSize(boolean drop) {
        // Crop at 0, 0 over the full 640 by 480, scaled to the same size, timestamp 1; drop marks
        // the frame to be discarded.
        return new VideoProcessor.FrameAdaptationParameters(0, 0, 640, 480, 640, 480, 1L, drop);
    }
}

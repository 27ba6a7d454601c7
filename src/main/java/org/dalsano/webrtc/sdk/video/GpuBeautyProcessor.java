/*
 * Applies a GPU beauty filter to texture-backed video frames. An OES input filter followed by a
 * beautify filter renders each frame into an offscreen framebuffer, whose texture is wrapped as a
 * new RGB frame. An optional listener sees every frame first and may replace it. onStart sets up
 * the filter group, and onStop or disable free the GL objects. Freeing and rendering share one
 * lock, so nothing is destroyed mid-render. Non-texture frames, and any frame while disabled or
 * released, pass through untouched.
 */
package org.dalsano.webrtc.sdk.video;

import android.opengl.GLES20;
import android.os.Handler;
import android.util.Log;

import com.baijiayun.RendererCommon;
import com.baijiayun.TextureBufferImpl;
import com.baijiayun.VideoFrame;
import com.baijiayun.YuvConverter;
import com.baijiayun.gpuimage.FrameBuffer;
import com.baijiayun.gpuimage.GPUImageBeautifyFilter;
import com.baijiayun.gpuimage.GPUImageFilterGroup;
import com.baijiayun.gpuimage.GPUImageOesInputFilter;
import com.baijiayun.gpuimage.OpenGlUtils;
import com.baijiayun.gpuimage.TextureRotationUtil;
import com.baijiayun.utils.LogUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import org.dalsano.webrtc.sdk.VloudClient;

public class GpuBeautyProcessor implements BeautyControl, FrameProcessor {

    private boolean enabled;

    private Handler handler;

    /**
     * Full-screen quad vertices and unrotated texture coordinates, in direct native-order buffers
     * for GL draws.
     */
    private final FloatBuffer cubeBuffer;
    private final FloatBuffer textureBuffer;
    private final Object lock = new Object();

    private FrameListener listener;

    private FrameBuffer frameBuffer;
    private YuvConverter yuvConverter;
    private int frameWidth;
    private int frameHeight;

    private boolean initialized;
    private GPUImageFilterGroup filterGroup;
    private GPUImageBeautifyFilter beautifyFilter;
    private GPUImageOesInputFilter oesInputFilter;

    public GpuBeautyProcessor(Handler handler) {
        this.handler = handler;

        // Uses four bytes per float. The position is reset to 0 after filling so draws read from
        // the start.
        cubeBuffer = ByteBuffer.allocateDirect(OpenGlUtils.CUBE.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        ((Buffer) cubeBuffer.put(OpenGlUtils.CUBE)).position(0);

        textureBuffer = ByteBuffer.allocateDirect(TextureRotationUtil.TEXTURE_NO_ROTATION.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        ((Buffer) textureBuffer.put(TextureRotationUtil.TEXTURE_NO_ROTATION)).position(0);

        yuvConverter = new YuvConverter();

        initFilters();
    }

    public YuvConverter getYuvConverter() {
        return yuvConverter;
    }

    public void setListener(FrameListener listener) {
        this.listener = listener;
    }

    private VideoFrame renderFrame(VideoFrame videoFrame) {
        TextureBufferImpl textureBuffer = (TextureBufferImpl) videoFrame.getBuffer();
        // Reallocates only when the size changes, for example from 1280x720 to 640x360. The stored
        // size starts at 0x0, so the first nonempty frame allocates.
        if (frameWidth != textureBuffer.getWidth() || frameHeight != textureBuffer.getHeight()) {
            frameWidth = textureBuffer.getWidth();
            frameHeight = textureBuffer.getHeight();

            filterGroup.onOutputSizeChanged(frameWidth, frameHeight);

            if (frameBuffer != null) {
                frameBuffer.destroy();
            }
            frameBuffer = new FrameBuffer(frameWidth, frameHeight);
            frameBuffer.init();
        }

        filterGroup.setTextureTransform(RendererCommon.convertMatrixFromAndroidGraphicsMatrix(textureBuffer.getTransformMatrix()));
        filterGroup.draw(
                textureBuffer.getTextureId(),
                frameBuffer.getFrameBufferId(),
                cubeBuffer,
                this.textureBuffer);
        // Blocks until GL finishes drawing, so the output texture is complete before the new frame
        // leaves this method.
        GLES20.glFinish();

        // Reuses the input's transform matrix and passes no release callback, so releasing this
        // frame leaves the framebuffer alive. The same texture is overwritten by the next render.
        TextureBufferImpl targetTextureBuffer = new TextureBufferImpl(frameWidth, frameHeight, VideoFrame.TextureBuffer.Type.RGB, frameBuffer.getTextureId(), textureBuffer.getTransformMatrix(),
                handler, yuvConverter, null);
        return new VideoFrame(targetTextureBuffer, videoFrame.getRotation(), videoFrame.getTimestampNs());
    }

    private void initFilters() {
        if (initialized) {
            return;
        }

        filterGroup = new GPUImageFilterGroup();
        oesInputFilter = new GPUImageOesInputFilter();
        filterGroup.addFilter(oesInputFilter);

        beautifyFilter = new GPUImageBeautifyFilter();
        filterGroup.addFilter(beautifyFilter);

        // The initial enabled state comes from the client's beauty setting.
        enabled = VloudClient.getInstance().isBeautyEnabled();
        initialized = true;
    }

    /**
     * Once this runs, initialized stays false, because initFilters is only called from the
     * constructor. After that, onStart returns early and every frame passes through.
     */
    private void releaseResources() {
        Log.i("GPUImageProcessor", "release");
        if (filterGroup != null) {
            filterGroup.destroy();
            filterGroup = null;
        }
        if (frameBuffer != null) {
            frameBuffer.destroy();
            frameBuffer = null;
        }

        handler = null;
        yuvConverter = null;
        initialized = false;
    }

    @Override
    public VideoFrame processFrame(VideoFrame videoFrame) {
        final VideoFrame inputFrame = videoFrame;
        if (listener != null) {
            videoFrame = listener.processFrame(videoFrame);
        }

        // Unlocked fast path. The flags are checked again under the lock because disable or onStop
        // may run at the same time.
        if (!enabled) {
            return videoFrame;
        }

        // lock for disabling and freeing resource
        synchronized (lock) {
            if (!enabled || !initialized) {
                return videoFrame;
            }

            if (videoFrame.getBuffer() instanceof VideoFrame.TextureBuffer) {
                VideoFrame renderedFrame = renderFrame(videoFrame);
                // A frame the listener created is released once it has been rendered, since only
                // the rendered frame is returned. The original input stays with the caller.
                if (videoFrame != inputFrame) {
                    videoFrame.release();
                }
                return renderedFrame;
            } else {
                return videoFrame;
            }
        }
    }

    /**
     * Taking the lock waits for any render in progress before the GL objects are freed.
     */
    public void disable() {
        synchronized (lock) {
            enabled = false;

            releaseResources();
        }
    }

    @Override
    public void onStart(boolean success) {
        // After a release this skips everything, including the listener notification.
        if (!initialized) {
            return;
        }

        if (listener != null) {
            listener.onStart(success);
        }

        if (filterGroup != null) {
            filterGroup.init();
        }
    }

    @Override
    public void onStop() {
        if (listener != null) {
            listener.onStop();
        }

        synchronized (lock) {
            releaseResources();
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        LogUtil.d("GPUImageProcessor", "set enabled: " + enabled);

        // Not locked; processFrame checks the flag again under its lock before rendering.
        this.enabled = enabled;
    }

    @Override
    public void setBeautyLevel(float level) {
        LogUtil.d("GPUImageProcessor", "set beauty level: " + level);

        if (beautifyFilter != null) {
            beautifyFilter.setBeautyLevel(level);
        }
    }

    @Override
    public void setBrightLevel(float level) {
        LogUtil.d("GPUImageProcessor", "set bright level: " + level);
        if (beautifyFilter != null) {
            beautifyFilter.setBrightLevel(level);
        }
    }
}

// Stand-in for com.baijiayun.VideoProcessor (Baijiayun's WebRTC fork): a capture-side frame stage.
package com.baijiayun;

public interface VideoProcessor {

    class FrameAdaptationParameters {
        public final int cropX;
        public final int cropY;
        public final int cropWidth;
        public final int cropHeight;
        public final int scaleWidth;
        public final int scaleHeight;
        public final long timestampNs;
        public final boolean drop;

        public FrameAdaptationParameters(int cropX, int cropY, int cropWidth, int cropHeight,
                                         int scaleWidth, int scaleHeight, long timestampNs, boolean drop) {
            this.cropX = cropX;
            this.cropY = cropY;
            this.cropWidth = cropWidth;
            this.cropHeight = cropHeight;
            this.scaleWidth = scaleWidth;
            this.scaleHeight = scaleHeight;
            this.timestampNs = timestampNs;
            this.drop = drop;
        }
    }

    void setSink(VideoSink sink);

    void onCapturerStarted(boolean success);

    void onCapturerStopped();

    void onFrameCaptured(VideoFrame frame);

    void onFrameCaptured(VideoFrame frame, FrameAdaptationParameters parameters);

    /** The cropped and scaled frame the parameters ask for, or null when they drop it. */
    static VideoFrame applyFrameAdaptationParameters(VideoFrame frame, FrameAdaptationParameters parameters) {
        if (parameters.drop) {
            return null;
        }
        VideoFrame.Buffer buffer = frame.getBuffer();
        VideoFrame.Buffer adapted;
        if (buffer instanceof TextureBufferImpl) {
            adapted = ((TextureBufferImpl) buffer).cropAndScale(parameters.cropX, parameters.cropY,
                    parameters.cropWidth, parameters.cropHeight, parameters.scaleWidth, parameters.scaleHeight);
        } else if (buffer instanceof JavaI420Buffer) {
            adapted = ((JavaI420Buffer) buffer).cropAndScale(parameters.cropX, parameters.cropY,
                    parameters.cropWidth, parameters.cropHeight, parameters.scaleWidth, parameters.scaleHeight);
        } else {
            // Other buffer kinds give null here, as if the frame were dropped; WebRTC's version
            // calls cropAndScale on whatever buffer the frame holds.
            return null;
        }
        return new VideoFrame(adapted, frame.getRotation(), parameters.timestampNs);
    }
}

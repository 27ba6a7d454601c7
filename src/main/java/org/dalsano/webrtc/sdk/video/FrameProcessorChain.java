/*
 * Passes each captured frame through the processors in the order they were added, applies the
 * adaptation parameters and hands the result to the sink. Capture start and stop are broadcast to
 * every processor. Frames that processors create are released here, but the captured frame itself
 * never is.
 */
package org.dalsano.webrtc.sdk.video;

import com.baijiayun.VideoFrame;
import com.baijiayun.VideoProcessor;
import com.baijiayun.VideoSink;

import java.util.LinkedList;
import java.util.List;

public class FrameProcessorChain implements VideoProcessor {

    private List<FrameProcessor> processors = new LinkedList<>();

    private VideoSink sink;

    public void addProcessor(FrameProcessor processor) {
        processors.add(processor);
    }

    public void clearProcessors() {
        processors.clear();
    }

    @Override
    public void setSink(VideoSink videoSink) {
        sink = videoSink;
    }

    @Override
    public void onCapturerStarted(boolean success) {
        for (FrameProcessor f : processors) {
            f.onStart(success);
        }
    }

    @Override
    public void onCapturerStopped() {
        for (FrameProcessor f : processors) {
            f.onStop();
        }
    }

    @Override
    public void onFrameCaptured(VideoFrame videoFrame, FrameAdaptationParameters frameAdaptationParameters) {
        VideoFrame modifiedFrame = videoFrame;
        for (FrameProcessor f : processors) {
            VideoFrame processedFrame = f.processFrame(modifiedFrame);
            // Releases the previous intermediate only if a processor made it and it is now being
            // replaced. If A returns F1 and B returns F2, F1 is released. If B returns F1
            // unchanged, nothing is released.
            if (modifiedFrame != videoFrame && processedFrame != modifiedFrame) {
                modifiedFrame.release();
            }
            modifiedFrame = processedFrame;
        }

        // A null result delivers nothing. An adapted frame is released as soon as the sink
        // returns.
        VideoFrame adaptedFrame = VideoProcessor.applyFrameAdaptationParameters(modifiedFrame, frameAdaptationParameters);
        if (adaptedFrame != null) {
            onFrameCaptured(adaptedFrame);
            adaptedFrame.release();
        }
        if (modifiedFrame != videoFrame) {
            modifiedFrame.release();
        }
    }

    @Override
    public void onFrameCaptured(VideoFrame videoFrame) {
        // Frames arriving before a sink is set are dropped.
        if (sink != null) {
            sink.onFrame(videoFrame);
        }
    }
}

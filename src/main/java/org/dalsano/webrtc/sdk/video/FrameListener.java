/*
 * Hook that may replace each frame and is told when capture starts or stops.
 */
package org.dalsano.webrtc.sdk.video;

import com.baijiayun.VideoFrame;

public interface FrameListener {

    VideoFrame processFrame(VideoFrame videoFrame);

    void onStop();

    void onStart(boolean success);

}

/*
 * One frame-transforming stage with capture start and stop callbacks.
 */
package org.dalsano.webrtc.sdk.video;

import com.baijiayun.VideoFrame;

public interface FrameProcessor {

    VideoFrame processFrame(VideoFrame videoFrame);

    void onStop();

    void onStart(boolean success);

}

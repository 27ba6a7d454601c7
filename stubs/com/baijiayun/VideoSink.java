// Stand-in for com.baijiayun.VideoSink (Baijiayun's WebRTC fork).
package com.baijiayun;

public interface VideoSink {
    void onFrame(VideoFrame frame);
}

/*
 * Declares the room-control calls BrtcAdapter implements: event handler registration, joining,
 * local and remote audio and video control, render and stream settings, logging, camera switching
 * and user-data passthrough.
 */
package app.rtc.handler;

import app.config.AudioConfig;
import app.config.RoomConfig;
import app.config.VideoConfig;
import rtc.api.BaseCanvas;
import rtc.api.RoomEventHandler;
import rtc.api.RtcApi;

public interface BrtcController {
    void setEventHandler(RoomEventHandler handler);

    /**
     * In BrtcAdapter this returns before the room is joined, and outcomes and errors arrive only
     * through the registered handler.
     */
    void joinRoom(RoomConfig config);

    //开启本地预览
    void startLocalPreview();

    //停止本地预览
    void stopLocalPreview();

    // 静默接收指定远端音频流
    void muteRemoteAudio(int userId, boolean mute);

    //静音， 关闭/开启麦克风
    void muteLocalAudio(boolean mute);

    //这个函数控制本地音频流的发送
    void setAudioEnabled(boolean enable);

    //这个函数控制用户收取音频流的操作
    void enableSpeaker(boolean enable);

    //这个函数控制本地视频流的发送
    void setVideoEnabled(boolean enable);

    //这个函数控制用户收取视频流的操作
    void muteRemoteVideo(int uid, boolean mute);

    //配置视频参数
    void setVideoProfile(VideoConfig profile);

    void setAudioProfile(AudioConfig profile);

    void setAudioEncoderParam(BaseCanvas config);


    void removeRemoteView(RtcApi.MirrorMode encoder);

    void setVideoEncoderParam(int mode, BaseCanvas config);

    //设置视频渲染的模式
    void setRenderMode(int uid, RtcApi.RenderMode mode);

    //设置所接收媒体流的类型（大流还是小流）
    void setRemoteStreamType(int uid, RtcApi.StreamType type);

    void addRemoteView(RtcApi.MirrorMode mode);

    void enableSubStream(boolean enable);

    /**
     * BrtcAdapter defers this like other engine calls, so it applies only once an engine exists.
     */
    void setLogLevel(RtcApi.LogLevel level);

    void switchCamera();

    //透传
    void setUserData(String data);
}

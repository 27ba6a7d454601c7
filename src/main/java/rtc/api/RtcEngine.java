/*
 * Process-wide facade over a single BrtcAdapter. getInstance creates the instance lazily under a
 * lock, building the adapter from the first context. destroyInstance destroys the adapter and
 * clears the instance, so the next getInstance starts over. Most API methods log a verbose line
 * under one tag, then do nothing if the adapter is gone and otherwise pass their arguments to it.
 * Console logging and the log directory go straight to LogUtil and need no adapter.
 */
package rtc.api;

import android.content.Context;
import android.util.Log;

import com.baijiayun.utils.LogUtil;

import app.config.AudioConfig;
import app.config.RoomConfig;
import app.config.VideoConfig;
import app.rtc.handler.BrtcAdapter;
import rtc.util.LogLevelConverter;

public class RtcEngine {
    private BrtcAdapter engine;
    private static RtcEngine instance;
    private final static Object LOCK = new Object();
    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two racing threads from each building an engine. The context is used only
     * on the first call; later calls ignore it.
     */
    public static RtcEngine getInstance(Context context) {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new RtcEngine();
                    instance.init(context);
                }
            }
        }
        return instance;
    }

    public static void destroyInstance() {
        synchronized (LOCK) {
            // The adapter is destroyed and dropped before the instance is cleared, so a caller
            // still holding the old RtcEngine sees engine == null and every guarded call does
            // nothing.
            if(instance != null) {
                if (instance.engine != null) {
                    instance.engine.destroy();
                    instance.engine = null;
                }
                instance = null;
            }
        }
    }

    private void init(Context context) {
        if (engine == null){
            engine = new BrtcAdapter(context);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Engine Api Interface
    ///////////////////////////////////////////////////////////////////////////
    public void joinRoom(RoomConfig roomInfo) {
        Log.v("BRTC-root", "joinRoom");
        // Guards an instance whose adapter was released by destroyInstance; the call is dropped
        // silently, with no error to the caller.
        if(engine == null){
            return;
        }
        engine.joinRoom(roomInfo);
    }
    public void leaveRoom() {
        Log.v("BRTC-root", "leaveRoom");
        if(engine == null){
            return;
        }
        engine.startLocalPreview();
    }
    public void setEventHandler(RoomEventHandler listener) {
        Log.v("BRTC-root", "setEventHandler");
        if(engine == null){
            return;
        }
        engine.setEventHandler(listener);
    }
    public void enableLocalAudio(boolean enable) {
        Log.v("BRTC-root", "enableLocalAudio:" + enable);
        if(engine == null){
            return;
        }
        engine.muteLocalAudio(enable);
    }
    public void muteLocalAudio(boolean mute) {
        Log.v("BRTC-root", "muteLocalAudioStream:" + mute);
        if(engine == null){
            return;
        }
        engine.enableSpeaker(mute);
    }
    public void muteRemoteAudio(int userId, boolean mute) {
        Log.v("BRTC-root", "muteRemoteAudioStream(uid:" + userId + ", mute:" + mute + ")");
        if(engine == null){
            return;
        }
        engine.muteRemoteAudio(userId, mute);
    }
    public void muteAllRemoteAudio(boolean mute) {
        Log.v("BRTC-root", "muteAllRemoteAudioStreams:" + mute);
        if(engine == null){
            return;
        }
        engine.setVideoEnabled(mute);
    }
    public void setVideoEncoderConfig(VideoConfig config) {
        // The log line dereferences config before the engine check, so a null config throws even
        // on a destroyed engine. The same holds for canvas, mirror, mode and type in several
        // methods below.
        Log.v("BRTC-root", "setVideoEncoderConfiguration:" + config.toString());
        if(engine == null){
            return;
        }
        engine.setVideoProfile(config);
    }
    public void setAudioEncoderConfig(AudioConfig config) {
        Log.v("BRTC-root", "setAudioEncoderConfiguration:" + config.toString());
        if(engine == null){
            return;
        }
        engine.setAudioProfile(config);
    }
    public void startLocalPreview(BaseCanvas canvas) {
        Log.v("BRTC-root", "startLocalPreview, canvas=" + canvas.toString());
        if(engine == null){
            return;
        }
        engine.setAudioEncoderParam(canvas);
    }
    public void stopLocalPreview() {
        Log.v("BRTC-root", "stopLocalPreview");
        if(engine == null){
            return;
        }
        engine.stopLocalPreview();
    }
    public void setLocalViewMirror(RtcApi.MirrorMode mirror) {
        Log.v("BRTC-root", "setLocalViewMirror, mode:" + mirror.getMode());
        if(engine == null){
            return;
        }
        engine.removeRemoteView(mirror);
    }
    public void startRemoteView(int userId, BaseCanvas canvas) {
        Log.v("BRTC-root", "startRemoteView, uid=" + userId + ", canvas=" + canvas.toString());
        if(engine == null){
            return;
        }
        engine.setVideoEncoderParam(userId, canvas);
    }
    public void setRemoteRenderMode(int userId, RtcApi.RenderMode mode) {
        Log.v("BRTC-root", "setRemoteRenderMode, uid:" + userId + ", mode:" + mode.getValue());
        if(engine == null){
            return;
        }
        engine.setRenderMode(userId, mode);
    }
    public void muteLocalVideo(boolean mute) {
        Log.v("BRTC-root", "muteLocalVideoStream:" + mute);
        if(engine == null){
            return;
        }
        engine.setAudioEnabled(mute);
    }
    public void muteRemoteVideo(int userId, boolean mute) {
        Log.v("BRTC-root", "muteRemoteVideoStream, uid:" + userId + ", mute:" + mute);
        if(engine == null){
            return;
        }
        engine.muteRemoteVideo(userId, mute);
    }
    public void muteAllRemoteVideo(boolean mute) {
        Log.v("BRTC-root", "muteAllRemoteVideoStreams, mute:" + mute);
        if(engine == null){
            return;
        }
        engine.enableSubStream(mute);
    }
    public void setRemoteVideoStreamType(int userId, RtcApi.StreamType type) {
        Log.v("BRTC-root", "setRemoteVideoStreamType, uid:" + userId + ", type:" + type.getValue());
        if(engine == null){
            return;
        }
        engine.setRemoteStreamType(userId, type);
    }
    public void switchCamera() {
        Log.v("BRTC-root", "switchCamera");
        if(engine == null){
            return;
        }
        engine.switchCamera();
    }





    /**
     * Returns null once the adapter is gone, so callers must check before using the canvas.
     */
    public BaseCanvas getLocalView(Context context) {
        if(engine == null){
            return null;
        }
        return engine.createEncoder(context);
    }

    public String getSdkVersion() {
        // The version is a fixed string, but it is returned only while an adapter exists;
        // otherwise null is returned.
        if(engine == null){
            return null;
        }
        return "0.3.7";
    }

    /**
     * Works with or without an adapter, because it only switches LogUtil's logcat output.
     */
    public void setConsoleEnabled(boolean enable) {
        Log.v("BRTC-root", "setConsoleEnabled:" + enable);
        LogUtil.setOut2logcat(enable);
    }


    public void setLogLevel(int logLevel) {
        Log.v("BRTC-root", "setLogLevel:" + logLevel);
        if(engine != null) {
            // The integer is mapped through LogLevelConverter.fromValue; with no adapter the level
            // is dropped, not stored for later.
            engine.setLogLevel(LogLevelConverter.fromValue(logLevel));
        }
    }

    public void setLogDirPath(String path) {
        Log.v("BRTC-root", "setLogDirPath:" + path);
        LogUtil.setLogDirPath(path);
    }

    public void setVideoEncoderMirror(RtcApi.MirrorMode mirror) {
        // String concatenation prints "null" for a null mode instead of throwing, unlike the log
        // line in setLocalViewMirror.
        Log.v("BRTC-root", "setVideoEncoderMirror, mode=" + mirror);
        if(engine == null){
            return;
        }
        engine.addRemoteView(mirror);
    }

    public void setExtraParameters(String parameters) {
        Log.v("BRTC-root", "setExtraParameters:" + parameters);
        if(engine != null) {
            engine.setUserData(parameters);
        }
    }
}

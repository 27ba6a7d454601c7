/*
 * Provides the shared base for RTC engine implementations. The constructor copies settings from
 * RtcParams, starts a named worker HandlerThread, and creates one handler on that thread and one
 * on the main thread. It also derives webrtcType from the thread name. Subclasses use the
 * protected helpers to build Gson JsonObjects for stream options and device info.
 * buildActionMessage wraps such options into a serialized action event that carries a per-instance
 * sequence number. Capability checks read a bitmask set through setFlags, and release stops the
 * worker thread, clears the handlers and resets the sequence.
 */
package app.rtc.handler;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import app.id.IdValue;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.UUID;

import com.prisavan.utils.NetworkUtil;

public abstract class BaseRtcEngine implements BrtcController {
    protected Context context;
    protected String appId;
    protected String separator;
    protected Gson gson = new Gson();
    protected IdValue userInfo;

    // Worker thread and handler
    protected HandlerThread workerThread;
    protected Handler workerHandler;
    protected Handler mainHandler;

    // WebRTC type identifier
    protected int webrtcType;

    // Mode flag
    protected int mode = 2;
    /**
     * Incremented once per buildActionMessage call, so the first message after construction or
     * after release carries 0, the next carries 1, and so on.
     */
    private int seq = 0;
    /**
     * Bitmask written by setFlags and read only through hasFlag; it stays 0 until setFlags is
     * called.
     */
    private int capabilityFlags;

    protected BaseRtcEngine(RtcParams params, String threadName) {
        this.context = params.context;
        this.appId = params.appId;
        this.separator = params.separator;
        this.mode = params.mode;

        // Initialize worker thread
        workerThread = new HandlerThread(threadName);
        // The thread must be started before getLooper is called, otherwise there is no looper to
        // bind workerHandler to.
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
        mainHandler = new Handler(context.getMainLooper());

        // Set WebRTC type
        switch (threadName) {
            // The thread name also selects the engine kind: "TBRTC" gives 1, while "BBRTC" and any
            // other name give 0.
            case "BBRTC":
                this.webrtcType = 0;
                break;
            case "TBRTC":
                this.webrtcType = 1;
                break;
            default:
                this.webrtcType = 0;
        }
    }

    public void release() {
        // Clean up common resources
        seq = 0;
        // quitSafely lets messages that are already due finish, then join waits up to 2000 ms for
        // the thread to end. Afterwards workerHandler and mainHandler are null, so subclasses must
        // not post work once release has run.
        if (workerThread != null) {
            workerThread.quitSafely();
            try {
                workerThread.join(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            workerThread = null;
            workerHandler = null;
        }
        mainHandler = null;
    }

    // Common flag access
    void setFlags(int flags) {
        this.capabilityFlags = flags;
    }

    private boolean hasFlag(int flag) {
        // True only when every bit of flag is set in capabilityFlags, not just any one of them.
        return (capabilityFlags & flag) == flag;
    }

    private boolean hasRootFlag() {
        return hasFlag(1);
    }

    protected boolean hasFlag2() {
        // Bit 1 gates the other bits. When it is clear, every sub-flag counts as present, so flags
        // 0 yields true here and in hasFlag4. With flags 5 (1|4), this returns false while
        // hasFlag4 returns true.
        if (hasRootFlag()) {
            return hasFlag(2);
        }
        return true;
    }

    protected boolean hasFlag4() {
        if (hasRootFlag()) {
            return hasFlag(4);
        }
        return true;
    }

    // Common utility methods
    protected String intToString(int value) {
        return Integer.toString(value);
    }

    protected int parseIntOrDefault(String str) {
        int userId = -1;
        // Null or empty input falls back to userInfo's value, so userInfo must be assigned first.
        // Non-numeric text such as "abc" returns -1.
        if (str == null || str.isEmpty()) {
            userId = userInfo.getValue();
        } else {
            try {
                userId = Integer.parseInt(str);
            } catch (NumberFormatException e) {
                // Unparsable input yields -1
            }
        }
        return userId;
    }

    protected String stripLastSegment(String path) {
        int lastSepIndex = path.lastIndexOf(separator);
        // An index of 0 also counts as having no prefix. With separator "/", "a/b/c" gives "a/b",
        // while "/a" and "abc" both give an empty string.
        if (lastSepIndex <= 0) {
            return "";
        }
        return path.substring(0, lastSepIndex);
    }

    protected String buildDeviceInfoJson() {
        JsonObject deviceInfo = new JsonObject();
        deviceInfo.addProperty("platform", "Android");
        deviceInfo.addProperty("device", Build.MANUFACTURER + Build.MODEL);
        // The network label is read at call time, so it reflects the connection when the JSON is
        // built rather than when the engine was created.
        deviceInfo.addProperty("network", getNetworkType());
        deviceInfo.addProperty("role", "anchor");
        return new Gson().toJson(deviceInfo);
    }

    private String getNetworkType() {
        // Maps the utility's current network type to a lowercase label; any constant not listed
        // below becomes "unknown".
        switch (NetworkUtil.getNetworkType()) {
            case NETWORK_ETHERNET: return "ethernet";
            case NETWORK_WIFI: return "wifi";
            case NETWORK_5G: return "5g";
            case NETWORK_4G: return "4g";
            case NETWORK_3G: return "3g";
            case NETWORK_2G: return "2g";
            default: return "unknown";
        }
    }

    protected String buildActionMessage(String action, JsonObject options, String stream, String path, long sendeTs, long receiveTs, int success) {
        JsonObject actionMsg = new JsonObject();
        actionMsg.addProperty("type", "action");
        actionMsg.addProperty("room", stream);
        // The user field is read from userInfo at build time, so userInfo must be set before any
        // action message is built.
        actionMsg.addProperty("user", String.valueOf(userInfo.getValue()));
        actionMsg.addProperty("callId", path);
        // ts is the wall-clock time at build, separate from the caller-supplied sendTs and
        // receiveTs. eid is a fresh random UUID for each message.
        actionMsg.addProperty("ts", System.currentTimeMillis());
        actionMsg.addProperty("action", action);
        actionMsg.addProperty("sendTs", sendeTs);
        actionMsg.addProperty("receiveTs", receiveTs);
        actionMsg.addProperty("eid", UUID.randomUUID().toString());
        actionMsg.addProperty("seq", seq++);
        actionMsg.addProperty("success", success);
        actionMsg.addProperty("platform", "Android");
        actionMsg.addProperty("version", "0.3.7");
        actionMsg.addProperty("webrtcType", webrtcType);
        // Without options, the key is left out of the JSON rather than written as null.
        if (options != null) {
            actionMsg.add("options", options);
        }
        return gson.toJson(actionMsg);
    }

    /**
     * Unlike buildDeviceInfoJson, this returns the object unserialized and adds version plus empty
     * ua and ip fields.
     */
    protected JsonObject buildDeviceInfo() {
        JsonObject deviceObj = new JsonObject();
        deviceObj.addProperty("device", Build.MANUFACTURER + Build.MODEL);
        deviceObj.addProperty("network", getNetworkType());
        deviceObj.addProperty("platform", "Android");
        deviceObj.addProperty("role", "anchor");
        deviceObj.addProperty("version", "0.3.7");
        deviceObj.addProperty("ua", "");
        deviceObj.addProperty("ip", "");
        return deviceObj;
    }

    protected JsonObject buildReasonObject(String content) {
        JsonObject reasonObj = new JsonObject();
        reasonObj.addProperty("reason", content);
        return reasonObj;
    }

    protected JsonObject buildResolution(int width, int height) {
        JsonObject resolution = new JsonObject();
        resolution.addProperty("width", width);
        resolution.addProperty("height", height);
        return resolution;
    }

    protected JsonObject buildStreamConfig(String audiodeviceId, String stream, boolean audio, boolean video, boolean audio_enable, boolean video_enable,
                                                  int resolutionW, int resolutionH, int fps, int videoBitrate, String videoCodec, int audioBitrate, String audioCodec) {
        JsonObject config = new JsonObject();
        config.addProperty("microphoneId", "audio device");
        config.addProperty("cameraId", "camera");
        config.addProperty("stream", stream);
        config.addProperty("audio", audio);
        config.addProperty("video", video);
        config.addProperty("audio_enable", audio_enable);
        config.addProperty("video_enable", video_enable);

        // Encoding settings nest under "attribute" as {video: {w, h, fps, bitrate, codec}, audio:
        // {bitrate, codec}}. For example, 1280x720 at 30 fps appears as w 1280, h 720, fps 30.
        JsonObject videoConfigObj = new JsonObject();
        videoConfigObj.addProperty("w", resolutionW);
        videoConfigObj.addProperty("h", resolutionH);
        videoConfigObj.addProperty("fps", fps);
        videoConfigObj.addProperty("bitrate", videoBitrate);
        videoConfigObj.addProperty("codec", videoCodec);

        JsonObject audioConfigObj = new JsonObject();
        audioConfigObj.addProperty("bitrate", audioBitrate);
        audioConfigObj.addProperty("codec", audioCodec);

        JsonObject encodingObj = new JsonObject();
        encodingObj.add("video", videoConfigObj);
        encodingObj.add("audio", audioConfigObj);

        config.add("attribute", encodingObj);

        return config;
    }

    protected JsonObject buildStreamId(String streamId) {
        JsonObject streamObj = new JsonObject();
        streamObj.addProperty("stream", streamId);
        return streamObj;
    }

    protected JsonObject buildMediaState(boolean audio, boolean video, String streamId) {
        JsonObject mediaObj = new JsonObject();
        mediaObj.addProperty("audio", audio);
        mediaObj.addProperty("video", video);
        mediaObj.addProperty("stream", streamId);
        return mediaObj;
    }

    /**
     * buildStreamStop, buildStreamStart, buildStreamPublish, buildStreamSubscribe,
     * buildStreamUnpublish and buildStreamId all produce the same single-field {stream: id}
     * object, so the JSON alone does not tell them apart.
     */
    protected JsonObject buildStreamStop(String streamId){
        JsonObject stopObj = new JsonObject();
        stopObj.addProperty("stream", streamId);
        return stopObj;
    }

    protected JsonObject buildStreamStart(String streamId){
        JsonObject StreamObj = new JsonObject();
        StreamObj.addProperty("stream", streamId);
        return StreamObj;
    }

    protected JsonObject buildStreamPublish(String streamId){
        JsonObject publishObj = new JsonObject();
        publishObj.addProperty("stream", streamId);
        return publishObj;
    }

    protected JsonObject buildStreamSubscribe(String streamId) {
        JsonObject subscribeObj = new JsonObject();
        subscribeObj.addProperty("stream", streamId);
        return subscribeObj;
    }

    protected JsonObject buildStreamUnpublish(String streamId) {
        JsonObject unpublishObj = new JsonObject();
        unpublishObj.addProperty("stream", streamId);
        return unpublishObj;
    }
}

// Stand-in for com.tencent.trtc.TRTCCloud (Tencent TRTC SDK): keeps room, role, media and mute state and reports to the listener on the main looper.
package com.tencent.trtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.rtmp.ui.TXCloudVideoView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * One engine per process. No media server is reached: entering a room takes a short connect time,
 * then onEnterRoom; what the local user publishes (as anchor, camera or microphone on and unmuted)
 * gives the first-frame events and, every two seconds in the room, statistics whose sizes and
 * rates come from the encoder and audio settings. Other users come in only through addRemoteUser;
 * their first frames arrive once their audio is unmuted, or their video is unmuted and shown.
 */
public class TRTCCloud {
    private static final String SDK_VERSION = "8.4.9947";
    private static final int CONNECT_MS = 200;
    private static final int STATS_MS = 2000;
    private static final int REMOTE_WIDTH = 640;
    private static final int REMOTE_HEIGHT = 360;

    private static final int ERR_ENTER_ROOM_PARAM_NULL = -3316;
    private static final int ERR_SDK_APPID_INVALID = -3317;
    private static final int ERR_ROOM_ID_INVALID = -3318;
    private static final int ERR_USER_ID_INVALID = -3319;
    private static final int ERR_USER_SIG_INVALID = -3320;

    private static TRTCCloud instance;
    private static int logLevel;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final TXBeautyManager beautyManager = new TXBeautyManager();
    private TRTCCloudListener listener;

    private TRTCCloudDef.TRTCParams params;
    private boolean entering;
    private boolean inRoom;
    private long enterStartedAt;
    private int role = TRTCCloudDef.TRTCRoleAnchor;

    private TXCloudVideoView localView;
    private boolean frontCamera = true;
    private boolean localAudio;
    private boolean localAudioMuted;
    private boolean localVideoMuted;
    private boolean firstVideoSent;
    private boolean firstAudioSent;
    private TRTCCloudDef.TRTCVideoEncParam encParam = new TRTCCloudDef.TRTCVideoEncParam();
    private TRTCCloudDef.TRTCVideoEncParam smallEncParam;
    private TRTCCloudDef.TRTCRenderParams renderParams = new TRTCCloudDef.TRTCRenderParams();
    private boolean encoderMirror;
    private int encoderRotation;
    private int gSensorMode = 2;
    private int audioQuality = TRTCCloudDef.TRTC_AUDIO_QUALITY_DEFAULT;

    private boolean allRemoteAudioMuted;
    private boolean allRemoteVideoMuted;
    private final Map<String, Boolean> remoteAudioMuted = new HashMap<>();
    private final Map<String, Boolean> remoteVideoMuted = new HashMap<>();
    private final Map<String, Integer> remoteStreamTypes = new HashMap<>();
    private final Map<String, Integer> remoteFillModes = new HashMap<>();
    private final Map<String, TXCloudVideoView> remoteViews = new HashMap<>();
    private final Set<String> remoteUsers = new LinkedHashSet<>();
    private final Set<String> remoteHeard = new HashSet<>();
    private final Set<String> remoteSeen = new HashSet<>();

    private long sentBytes;
    private long lastStatsAt;
    private long lastCpuMs;

    private final Runnable connected = new Runnable() {
        @Override
        public void run() {
            long elapsed;
            synchronized (TRTCCloud.this) {
                if (!entering) {
                    return;
                }
                entering = false;
                inRoom = true;
                sentBytes = 0;
                lastStatsAt = SystemClock.uptimeMillis();
                lastCpuMs = Process.getElapsedCpuTime();
                elapsed = lastStatsAt - enterStartedAt;
            }
            if (listener != null) {
                listener.onEnterRoom(elapsed);
            }
            synchronized (TRTCCloud.this) {
                sendFirstFrames();
            }
            main.postDelayed(stats, STATS_MS);
        }
    };

    private final Runnable stats = new Runnable() {
        @Override
        public void run() {
            TRTCStatistics report;
            synchronized (TRTCCloud.this) {
                if (!inRoom) {
                    return;
                }
                report = measure();
            }
            if (listener != null) {
                listener.onStatistics(report);
            }
            main.postDelayed(this, STATS_MS);
        }
    };

    private TRTCCloud() {
    }

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (instance == null) {
            instance = new TRTCCloud();
        }
        return instance;
    }

    /** Ends the engine without further callbacks. */
    public static synchronized void destroySharedInstance() {
        if (instance != null) {
            synchronized (instance) {
                instance.main.removeCallbacksAndMessages(null);
                instance.entering = false;
                instance.inRoom = false;
                instance.listener = null;
            }
            instance = null;
        }
    }

    public static String getSDKVersion() {
        return SDK_VERSION;
    }

    /**
     * Only stores the level, which nothing here reads; the SDK itself uses it to filter the log it
     * writes.
     */
    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public synchronized void setListener(TRTCCloudListener listener) {
        this.listener = listener;
    }

    /** scene 0 is a video call (everyone is an anchor), 1 a live room (role from the params). */
    public synchronized void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        main.removeCallbacks(connected);
        main.removeCallbacks(stats);
        inRoom = false;
        firstVideoSent = false;
        firstAudioSent = false;
        clearRemoteUsers();
        final int error = check(params);
        if (error != 0) {
            entering = false;
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onError(error, "enter room failed", null);
                        listener.onEnterRoom(error);
                    }
                }
            });
            return;
        }
        this.params = params;
        // Only scene 0 forces the anchor role. Every other scene takes params.role, including an
        // audio call, where the SDK also makes everyone an anchor, so an audience role there never
        // publishes.
        role = scene == 0 ? TRTCCloudDef.TRTCRoleAnchor : params.role;
        entering = true;
        enterStartedAt = SystemClock.uptimeMillis();
        // No server is contacted: after a fixed CONNECT_MS the connected runnable reports
        // onEnterRoom with the elapsed time, about 200 ms, while the SDK reports the real time
        // taken to join.
        main.postDelayed(connected, CONNECT_MS);
    }

    public synchronized void exitRoom() {
        if (!inRoom && !entering) {
            return;
        }
        main.removeCallbacks(connected);
        main.removeCallbacks(stats);
        entering = false;
        inRoom = false;
        firstVideoSent = false;
        firstAudioSent = false;
        remoteViews.clear();
        clearRemoteUsers();
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onExitRoom(0);
                }
            }
        });
    }

    public synchronized void switchRole(int role) {
        this.role = role;
        if (inRoom) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onSwitchRole(0, "");
                    }
                }
            });
            sendFirstFrames();
        }
    }

    public synchronized void setVideoEncoderParam(TRTCCloudDef.TRTCVideoEncParam param) {
        if (param != null) {
            encParam = param;
        }
    }

    public synchronized int enableEncSmallVideoStream(boolean enable, TRTCCloudDef.TRTCVideoEncParam smallVideoEncParam) {
        if (enable && smallVideoEncParam == null) {
            return -1;
        }
        smallEncParam = enable ? smallVideoEncParam : null;
        return 0;
    }

    public synchronized void startLocalAudio() {
        localAudio = true;
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onMicDidReady();
                }
            }
        });
        sendFirstFrames();
    }

    public synchronized void stopLocalAudio() {
        localAudio = false;
        firstAudioSent = false;
    }

    public synchronized void muteLocalAudio(boolean mute) {
        localAudioMuted = mute;
        sendFirstFrames();
    }

    public synchronized void muteLocalVideo(boolean mute) {
        localVideoMuted = mute;
        sendFirstFrames();
    }

    public synchronized void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        this.frontCamera = frontCamera;
        localView = view;
        applyLocalRender();
        final int[] size = size(encParam);
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onCameraDidReady();
                    // The local preview's first frame is reported with a null user id.
                    listener.onFirstVideoFrame(null, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, size[0], size[1]);
                }
            }
        });
        sendFirstFrames();
    }

    public synchronized void stopLocalPreview() {
        localView = null;
        firstVideoSent = false;
    }

    public synchronized void switchCamera() {
        frontCamera = !frontCamera;
        applyLocalRender();
    }

    public synchronized void setLocalRenderParams(TRTCCloudDef.TRTCRenderParams params) {
        renderParams = params;
        applyLocalRender();
    }

    /**
     * Stored only and read nowhere, like encoderMirror and encoderRotation, so neither the preview
     * nor the reported frame sizes follow gravity, encoder mirror or encoder rotation as they do
     * in the SDK.
     */
    public synchronized void setGSensorMode(int mode) {
        gSensorMode = mode;
    }

    public synchronized void setVideoEncoderMirror(boolean mirror) {
        encoderMirror = mirror;
    }

    public synchronized void setVideoEncoderRotation(int rotation) {
        encoderRotation = rotation;
    }

    public synchronized void setAudioQuality(int quality) {
        audioQuality = quality;
    }

    /** Nothing starts a screen capture here, so there is none to stop. */
    public void stopScreenCapture() {
    }

    public synchronized void muteRemoteAudio(String userId, boolean mute) {
        remoteAudioMuted.put(userId, mute);
        receiveRemote(userId);
    }

    public synchronized void muteAllRemoteAudio(boolean mute) {
        allRemoteAudioMuted = mute;
        remoteAudioMuted.clear();
        for (String userId : remoteUsers) {
            receiveRemote(userId);
        }
    }

    public synchronized void muteRemoteVideoStream(String userId, boolean mute) {
        remoteVideoMuted.put(userId, mute);
        receiveRemote(userId);
    }

    public synchronized void muteAllRemoteVideoStreams(boolean mute) {
        allRemoteVideoMuted = mute;
        remoteVideoMuted.clear();
        for (String userId : remoteUsers) {
            receiveRemote(userId);
        }
    }

    /**
     * Stored only: remote first frames are always reported as the big stream at REMOTE_WIDTH by
     * REMOTE_HEIGHT, whatever type is asked for, while the SDK switches to the requested stream.
     */
    public synchronized void setRemoteVideoStreamType(String userId, int streamType) {
        remoteStreamTypes.put(userId, streamType);
    }

    public synchronized void startRemoteView(String userId, TXCloudVideoView view) {
        remoteViews.put(userId, view);
        Integer mode = remoteFillModes.get(userId);
        if (mode != null) {
            applyRenderMode(view, mode);
        }
        receiveRemote(userId);
    }

    /**
     * Another user enters the room with camera and microphone on. Nothing on this side can bring
     * one in, so a run that needs the far side of a call calls this.
     */
    public synchronized void addRemoteUser(final String userId) {
        if (!inRoom || !remoteUsers.add(userId)) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRemoteUserEnterRoom(userId);
                    listener.onUserAudioAvailable(userId, true);
                    listener.onUserVideoAvailable(userId, true);
                }
            }
        });
        receiveRemote(userId);
    }

    public synchronized void setRemoteViewFillMode(String userId, int mode) {
        remoteFillModes.put(userId, mode);
        TXCloudVideoView view = remoteViews.get(userId);
        if (view != null) {
            applyRenderMode(view, mode);
        }
    }

    public TXBeautyManager getBeautyManager() {
        return beautyManager;
    }

    private static int check(TRTCCloudDef.TRTCParams p) {
        if (p == null) {
            return ERR_ENTER_ROOM_PARAM_NULL;
        }
        if (p.sdkAppId <= 0) {
            return ERR_SDK_APPID_INVALID;
        }
        if (TextUtils.isEmpty(p.userId)) {
            return ERR_USER_ID_INVALID;
        }
        if (TextUtils.isEmpty(p.userSig)) {
            return ERR_USER_SIG_INVALID;
        }
        // A room is named by a positive number or by a group id in businessInfo.
        String groupId = "";
        if (!TextUtils.isEmpty(p.businessInfo)) {
            try {
                groupId = new JSONObject(p.businessInfo).optString("strGroupId");
            } catch (JSONException e) {
                groupId = "";
            }
        }
        if (p.roomId <= 0 && TextUtils.isEmpty(groupId)) {
            return ERR_ROOM_ID_INVALID;
        }
        return 0;
    }

    private boolean publishingVideo() {
        return inRoom && role == TRTCCloudDef.TRTCRoleAnchor && localView != null && !localVideoMuted;
    }

    private boolean publishingAudio() {
        return inRoom && role == TRTCCloudDef.TRTCRoleAnchor && localAudio && !localAudioMuted;
    }

    private void sendFirstFrames() {
        if (publishingVideo() && !firstVideoSent) {
            firstVideoSent = true;
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onSendFirstLocalVideoFrame(TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
                    }
                }
            });
        }
        if (publishingAudio() && !firstAudioSent) {
            firstAudioSent = true;
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onSendFirstLocalAudioFrame();
                    }
                }
            });
        }
    }

    private static boolean muted(Map<String, Boolean> perUser, boolean all, String userId) {
        Boolean mute = perUser.get(userId);
        return mute != null ? mute : all;
    }

    /** A remote user's first frames: audio once unmuted, video once unmuted and given a view. */
    private void receiveRemote(final String userId) {
        if (!remoteUsers.contains(userId)) {
            return;
        }
        if (!muted(remoteAudioMuted, allRemoteAudioMuted, userId) && remoteHeard.add(userId)) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onFirstAudioFrame(userId);
                    }
                }
            });
        }
        if (remoteViews.containsKey(userId) && !muted(remoteVideoMuted, allRemoteVideoMuted, userId)
                && remoteSeen.add(userId)) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onFirstVideoFrame(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG,
                                REMOTE_WIDTH, REMOTE_HEIGHT);
                    }
                }
            });
        }
    }

    private void clearRemoteUsers() {
        remoteUsers.clear();
        remoteHeard.clear();
        remoteSeen.clear();
    }

    /**
     * Figures come from the settings rather than from sent media, unlike the SDK's measured ones.
     * Only appCpu is measured, as process CPU time over wall time and cores: 400 ms of CPU in 2000
     * ms on 4 cores gives 400*100/(2000*4) = 5 percent.
     */
    private TRTCStatistics measure() {
        long now = SystemClock.uptimeMillis();
        long elapsedMs = Math.max(1, now - lastStatsAt);
        long cpuMs = Process.getElapsedCpuTime();
        TRTCStatistics report = new TRTCStatistics();
        report.appCpu = (int) Math.min(100, (cpuMs - lastCpuMs) * 100
                / (elapsedMs * Runtime.getRuntime().availableProcessors()));
        lastStatsAt = now;
        lastCpuMs = cpuMs;

        int audioKbps = 0;
        int sampleRate = 0;
        if (publishingAudio()) {
            audioKbps = audioQuality == TRTCCloudDef.TRTC_AUDIO_QUALITY_SPEECH ? 16
                    : audioQuality == TRTCCloudDef.TRTC_AUDIO_QUALITY_MUSIC ? 128 : 50;
            sampleRate = audioQuality == TRTCCloudDef.TRTC_AUDIO_QUALITY_SPEECH ? 16000 : 48000;
        }
        int totalKbps = audioKbps;
        if (publishingVideo()) {
            report.localArray.add(local(encParam, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, sampleRate, audioKbps));
            totalKbps += encParam.videoBitrate;
            if (smallEncParam != null) {
                report.localArray.add(local(smallEncParam, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SMALL, 0, 0));
                totalKbps += smallEncParam.videoBitrate;
            }
        } else if (audioKbps > 0) {
            TRTCStatistics.TRTCLocalStatistics audioOnly = new TRTCStatistics.TRTCLocalStatistics();
            audioOnly.audioSampleRate = sampleRate;
            audioOnly.audioBitrate = audioKbps;
            report.localArray.add(audioOnly);
        }
        // sendBytes grows at the nominal rate rather than by real traffic: with totalKbps at 950
        // over 2000 ms it adds 950*1000/8*2000/1000 = 237500 bytes.
        sentBytes += totalKbps * 1000L / 8 * elapsedMs / 1000;
        report.sendBytes = sentBytes;
        return report;
    }

    private static TRTCStatistics.TRTCLocalStatistics local(TRTCCloudDef.TRTCVideoEncParam p, int streamType,
                                                            int sampleRate, int audioKbps) {
        TRTCStatistics.TRTCLocalStatistics s = new TRTCStatistics.TRTCLocalStatistics();
        int[] size = size(p);
        s.width = size[0];
        s.height = size[1];
        s.frameRate = p.videoFps;
        s.videoBitrate = p.videoBitrate;
        s.audioSampleRate = sampleRate;
        s.audioBitrate = audioKbps;
        s.streamType = streamType;
        return s;
    }

    /** Width and height of an encoder setting, portrait mode putting the long side vertical. */
    private static int[] size(TRTCCloudDef.TRTCVideoEncParam p) {
        int w;
        int h;
        switch (p.videoResolution) {
            case TRTCCloudDef.TRTC_VIDEO_RESOLUTION_120_120: w = 120; h = 120; break;
            case TRTCCloudDef.TRTC_VIDEO_RESOLUTION_160_160: w = 160; h = 160; break;
            case TRTCCloudDef.TRTC_VIDEO_RESOLUTION_270_270: w = 270; h = 270; break;
            case TRTCCloudDef.TRTC_VIDEO_RESOLUTION_480_480: w = 480; h = 480; break;
            case TRTCCloudDef.TRTC_VIDEO_RESOLUTION_160_120: w = 160; h = 120; break;
            case TRTCCloudDef.TRTC_VIDEO_RESOLUTION_240_180: w = 240; h = 180; break;
            case TRTCCloudDef.TRTC_VIDEO_RESOLUTION_280_210: w = 280; h = 210; break;
            case TRTCCloudDef.TRTC_VIDEO_RESOLUTION_320_240: w = 320; h = 240; break;
            case TRTCCloudDef.TRTC_VIDEO_RESOLUTION_400_300: w = 400; h = 300; break;
            case TRTCCloudDef.TRTC_VIDEO_RESOLUTION_480_360: w = 480; h = 360; break;
            case TRTCCloudDef.TRTC_VIDEO_RESOLUTION_640_480: w = 640; h = 480; break;
            case TRTCCloudDef.TRTC_VIDEO_RESOLUTION_960_720: w = 960; h = 720; break;
            case TRTCCloudDef.TRTC_VIDEO_RESOLUTION_160_90: w = 160; h = 90; break;
            case TRTCCloudDef.TRTC_VIDEO_RESOLUTION_256_144: w = 256; h = 144; break;
            case TRTCCloudDef.TRTC_VIDEO_RESOLUTION_320_180: w = 320; h = 180; break;
            case TRTCCloudDef.TRTC_VIDEO_RESOLUTION_480_270: w = 480; h = 270; break;
            case TRTCCloudDef.TRTC_VIDEO_RESOLUTION_960_540: w = 960; h = 540; break;
            case TRTCCloudDef.TRTC_VIDEO_RESOLUTION_1280_720: w = 1280; h = 720; break;
            case 114: w = 1920; h = 1080; break;
            default: w = 640; h = 360; break;
        }
        return p.videoResolutionMode == TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT
                ? new int[] {h, w} : new int[] {w, h};
    }

    /** Mirror and rotation of the local preview; views are touched on the main thread. */
    private void applyLocalRender() {
        final TXCloudVideoView view = localView;
        if (view == null) {
            return;
        }
        final boolean mirror = renderParams.mirrorType == TRTCCloudDef.TRTC_VIDEO_MIRROR_TYPE_ENABLE
                || (renderParams.mirrorType == 0 && frontCamera);
        final float degrees = renderParams.rotation * 90f;
        main.post(new Runnable() {
            @Override
            public void run() {
                view.setMirror(mirror);
                view.setRotation(degrees);
            }
        });
    }

    private void applyRenderMode(final TXCloudVideoView view, final int mode) {
        main.post(new Runnable() {
            @Override
            public void run() {
                view.setRenderMode(mode);
            }
        });
    }

    private void post(Runnable r) {
        main.post(r);
    }
}

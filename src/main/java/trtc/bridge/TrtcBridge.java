/*
 * Adapts a TRTC engine wrapper to the app's BaseRtcEngine API. Each public call posts a Runnable
 * to workerHandler, where it changes per-user publish flags, calls the engine and reports an
 * action event as JSON. Room state lives in fields that joinRoom fills (roomId, callId, userInfo,
 * the thresholds, dataChannel), and nothing is reported until dataChannel exists. The inner
 * TrtcCloudListener receives engine callbacks, keeps remoteUsers in step with users who enter and
 * leave, and forwards events to the RoomEventHandler given to setEventHandler. Statistics
 * callbacks become RtcStatistics and are also sent as one JSON stats report per stream.
 */
package trtc.bridge;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.baijiayun.Logging;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import com.tencent.trtc.TRTCStatistics;

import app.config.AudioConfig;
import app.config.RoomConfig;
import app.config.VideoConfig;
import app.rtc.handler.BaseRtcEngine;
import app.rtc.handler.DelegatingRtcView;
import app.rtc.handler.RtcParams;
import rtc.api.BaseCanvas;
import rtc.api.RoomEventHandler;
import rtc.api.RtcApi;
import app.validate.IdValidator;
import rtc.model.NamedValue;
import rtc.model.PublishConfig;
import rtc.model.RoomJoinInfo;
import rtc.model.RtcStatistics;
import app.sysinfo.MemoryUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.dalsano.webrtc.sdk.VloudClient;
import org.dalsano.webrtc.sdk.VloudDataChannel;

/**
 * Instances come only from create, because the constructor is private. remoteUsers holds a
 * CanvasBinding for the local user and for each remote user, and the PublishConfig session inside
 * each binding carries that user's flags.
 */
public class TrtcBridge extends BaseRtcEngine {
    /**
     * Every operation goes through this wrapper; release destroys it on the worker thread and sets
     * it to null.
     */
    private TencentRtcEngine engine;
    private TrtcBridge.TrtcCloudListener trtcListener;
    private VideoConfig videoConfig;
    private VideoConfig savedVideoConfig;
    private VloudDataChannel dataChannel;
    /**
     * Keyed by numeric user id; joinRoom and setAudioEncoderParam add the local user,
     * onRemoteUserEnterRoom adds remote users and onRemoteUserLeaveRoom removes them.
     */
    private Map<Integer, CanvasBinding> remoteUsers;
    private RoomEventHandler eventHandler;
    private String roomId;
    private String callId;
    /**
     * Both local mute flags start true in the constructor, and they feed the audio and video
     * fields of the stream-config reports; enableSpeaker and setAudioEnabled update them at the
     * end of their run.
     */
    private boolean localVideoMuted;
    private boolean localAudioMuted;
    /**
     * Set by setVideoEnabled and enableSubStream; while true they force the per-user mute to true
     * in muteRemoteAudio and muteRemoteVideo.
     */
    private boolean allRemoteVideoMuted = false;
    private boolean allRemoteAudioMuted = false;
    /**
     * These defaults hold until joinRoom overwrites them; lowWidthThreshold and lowFpsThreshold
     * are the limits getQualityLevel compares against.
     */
    private int lowFpsThreshold = 2;
    private int lowWidthThreshold = 30;
    private int maxBitrate = 30;
    private int minBitrate = 30;
    private int targetBitrate = 30;
    private String sdkVersion = "8.4.9947";
    /**
     * True after a "publish" event has been reported and no "unpublish" since; enableSpeaker and
     * setAudioEnabled share it, so only the first of them to unmute reports publish and only the
     * first to mute reports unpublish.
     */
    private boolean published;
    private String selfUser;

    /**
     * muteRemoteVideo writes remoteAudioSubscribed and muteRemoteAudio writes
     * remoteVideoSubscribed, each storing the raw mute argument; each method reads the other's map
     * to fill the other medium's state in its report. lastVideoSubscribed records the value
     * muteRemoteAudio last acted on, so a repeated call with the same value is skipped.
     */
    private Map<Integer, Boolean> remoteAudioSubscribed = new HashMap<>();
    private Map<Integer, Boolean> remoteVideoSubscribed = new HashMap<>();
    private Map<Integer, Boolean> lastAudioSubscribed = new HashMap<>();
    private Map<Integer, Boolean> lastVideoSubscribed = new HashMap<>();

    /**
     * Uses the context held by the base class; both local media start muted and unpublished, which
     * the first enableSpeaker or setAudioEnabled call relies on to report publish.
     */
    private TrtcBridge(RtcParams params) {
        super(params, "TBRTC");
        engine = new TencentRtcEngine(context);
        trtcListener = new TrtcCloudListener();
        localVideoMuted = true;
        localAudioMuted = true;
        published = false;
        VloudClient.a(Logging.Severity.LS_ERROR);
        VloudClient.b(context);
        remoteUsers = new HashMap<>();
    }

    /**
     * The listener is registered here rather than in the constructor, so a bridge built any other
     * way would receive no engine callbacks.
     */
    public static TrtcBridge create(RtcParams params) {
        TrtcBridge engine = new TrtcBridge(params);
        TrtcBridge trtcBridge  = engine;
        trtcBridge.initListener();
        return trtcBridge;
    }

    /**
     * Returns the engine's beauty manager, or null after release has cleared engine.
     */
    public TXBeautyManager hasRootFlag() {
        if (engine != null) {
            return engine.getBeautyManager();
        } else {
            return null;
        }
    }

    private void initListener() {
        engine.setEventListener(trtcListener);
    }

    /**
     * Posting the assignment orders it with the other worker tasks, so work posted after this call
     * sees the new handler.
     */
    @Override
    public void setEventHandler(final RoomEventHandler handler) {
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                eventHandler = handler;
            }
        });
    }

    @Override
    public void joinRoom(final RoomConfig roomConfig) {
        workerHandler.post(new Runnable() {
            @Override
            public void run() {

                // A RoomConfig that is not an RtcParams fails this cast with a ClassCastException
                // on the worker thread.
                RtcParams params = (RtcParams) roomConfig;

                roomId = params.roomId;
                userInfo = params.selfUid;
                selfUser = params.selfUid.getText();
                callId = params.callId;
                lowWidthThreshold = params.videoLossThreshold;
                maxBitrate = params.maxBitrate;
                minBitrate = params.minBitrate;
                targetBitrate = params.targetBitrate;
                lowFpsThreshold = params.sendFrameRateThreshold;
                // reportEvent and the stats sends in convertStatistics do nothing until this
                // assignment; onExitRoom clears it again.
                dataChannel = VloudDataChannel.a(appId, selfUser, context);
                dataChannel.a();

                TRTCCloudDef.TRTCParams trtcParams = new TRTCCloudDef.TRTCParams();

                trtcParams.sdkAppId = params.tAppId;
                // userId and streamId are both built from the numeric value of selfUid with
                // intToString, so the engine sees the same id string for the user and its stream.
                trtcParams.userId = intToString(params.selfUid.getValue());
                trtcParams.userSig = params.userSign;
                trtcParams.role = 21;
                trtcParams.streamId = intToString(params.selfUid.getValue());
                trtcParams.roomId = -1;
                // The group id travels in businessInfo as a JSON object; for roomId "r1" it reads
                // {"strGroupId":"r1"}.
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("strGroupId", roomId);
                trtcParams.businessInfo = gson.toJson(jsonObject);

                engine.enterRoom(trtcParams);

                // The local user gets a binding under its numeric id, so getPublishConfig for the
                // local user returns non-null from here on. updateUserStatus, called from
                // enableSpeaker and setAudioEnabled, depends on that.
                CanvasBinding canvasBinding = new CanvasBinding(trtcParams.userId);
                remoteUsers.put(userInfo.getValue(), canvasBinding);
            }
        });
    }

    /**
     * Posts only engine.exitRoom; the leave is completed in onExitRoom, which reports leaveRoom
     * and tears down dataChannel.
     */
    @Override
    public void startLocalPreview() {
        workerHandler.post(new Runnable() {
            @Override
            public void run() {

                engine.exitRoom();
            }
        });
    }

    @Override
    public void muteLocalAudio(final boolean mute) {
        workerHandler.post(new Runnable() {
            @Override
            public void run() {

                // Sets the local session's started flag to true whatever the value of mute.
                updatePublishFlags(userInfo.getValue(), null, true, null, null);

                PublishConfig cfg = getPublishConfig(userInfo.getValue());
                // The auto-reconnect flag is written by enableSpeaker (through updateUserStatus)
                // and by setVideoEnabled for every binding; when it is set, local audio is muted
                // on the engine before setLocalAudioEnabled runs with mute.
                if (cfg != null && cfg.isAutoReconnect()) {
                    engine.muteLocalAudio(true);
                }
                engine.setLocalAudioEnabled(mute);

                String userId = String.valueOf(userInfo.getValue());
                // mute picks both the event name and its body; start and stop come from two reads
                // of the clock, so the reported span is zero or close to it.
                reportEvent(mute ? "audioEnable" : "audioDisable",
                        mute ? buildStreamSubscribe(userId)
                        : buildStreamUnpublish(userId),
                        System.currentTimeMillis(), System.currentTimeMillis(), 1);
            }
        });
    }

    @Override
    public void enableSpeaker(final boolean enable) {
        workerHandler.post(new Runnable() {
            @Override
            public void run() {

                // Sets the local session's auto-reconnect flag to enable and recomputes its
                // recording flag, which may switch the engine's client role.
                PublishConfig config = getPublishConfig(userInfo.getValue());
                updateUserStatus(config, true, enable);

                engine.muteLocalAudio(enable);

                int width, height, fps, bitrate;
                String codec;
                if (!localVideoMuted && videoConfig != null) {
                    width = videoConfig.resolution.width;
                    height = videoConfig.resolution.height;
                    fps = videoConfig.frameRate;
                    bitrate = videoConfig.bitrate;
                    codec = videoConfig.videoCodec.name();
                } else {
                    VideoConfig defaultConfig = new VideoConfig();
                    width = defaultConfig.resolution.width;
                    height = defaultConfig.resolution.height;
                    fps = defaultConfig.frameRate;
                    bitrate = defaultConfig.bitrate;
                    codec = defaultConfig.videoCodec.name();
                }

                // With local video off or not yet configured, the report uses a default
                // VideoConfig. That way a stream config is always sent, even before
                // setVideoProfile.
                JsonObject msg = buildStreamConfig("camera", String.valueOf(userInfo.getValue()),   !enable,  !localVideoMuted, !enable, !localVideoMuted, width, height, fps, bitrate, codec, 0, "");
                JsonObject msgUnpublish = buildStreamId(String.valueOf(userInfo.getValue()));

                // The two checks cannot both fire in one call because they need opposite values of
                // enable. For example, with published false, enableSpeaker(false) reports
                // "publish" and sets published true, and a later enableSpeaker(true) reports
                // "unpublish".
                if (!published && !enable) {
                    reportEvent("publish", msg, System.currentTimeMillis(), System.currentTimeMillis(), 1);
                    published = true;
                }

                if (published && enable) {
                    reportEvent("unpublish", msgUnpublish, System.currentTimeMillis(), System.currentTimeMillis(), 1);
                    published = false;
                }

                // Updated only after the report, so the message above uses the new value through
                // !enable, not through this field.
                localAudioMuted = enable;
            }
        });
    }

    @Override
    public void setAudioEnabled(final boolean enable) {
        workerHandler.post(new Runnable() {
            @Override
            public void run() {

                // Sets the local session's auto-play flag to enable, the video counterpart of what
                // enableSpeaker writes.
                PublishConfig config = getPublishConfig(userInfo.getValue());
                updateUserStatus(config, false, enable);
                engine.muteLocalVideo(enable);

                // Unmuting turns the small stream on only when savedVideoConfig is set; muting
                // always turns it off.
                if (!enable && savedVideoConfig != null) {
                    engine.enableSmallStream(true, savedVideoConfig);
                } else if (enable) {
                    engine.enableSmallStream(false, null);
                }

                // The default VideoConfig is stored in the field, not just used for this report,
                // so later reports from enableSpeaker see a non-null videoConfig.
                if (videoConfig == null) {
                    videoConfig = new VideoConfig();
                }

                JsonObject msg = buildStreamConfig("camera", String.valueOf(userInfo.getValue()),   !localAudioMuted,  !enable, !localAudioMuted, !enable, videoConfig.resolution.width, videoConfig.resolution.height, videoConfig.frameRate, videoConfig.bitrate, videoConfig.videoCodec.name(), 0, "");
                JsonObject msgUnpublish = buildStreamId(String.valueOf(userInfo.getValue()));

                if (!published && !enable) {
                    reportEvent("publish", msg, System.currentTimeMillis(), System.currentTimeMillis(), 1);
                    published = true;
                }

                if (published && enable) {
                    reportEvent("unpublish", msgUnpublish, System.currentTimeMillis(), System.currentTimeMillis(), 1);
                    published = false;
                }

                localVideoMuted = enable;
                Log.d("TXRTC", "trtc muteLocalVideoStream: " + enable);
            }
        });
    }

    @Override
    public void muteRemoteAudio(final int userId, final boolean mute) {
        workerHandler.post(new Runnable() {
            @Override
            public void run() {

                // The global mute from setVideoEnabled overrides a per-user unmute for the engine
                // call; the flag written next uses the same OR.
                boolean audioMuted = mute;
                if (allRemoteAudioMuted) {
                    audioMuted = true;
                }

                updatePublishFlags(userId, null, null, null, allRemoteAudioMuted || mute);

                // Defaults to true when muteRemoteVideo has never run for this user, so the report
                // then shows that user's video as not subscribed.
                boolean myVideo = true;
                if (remoteAudioSubscribed.containsKey(userId)) {
                    myVideo = remoteAudioSubscribed.get(userId);
                }
                remoteVideoSubscribed.put(userId, mute);
                // Acts only when mute differs from the value last acted on, or on the first call
                // for this user. For example, muteRemoteAudio(7, true) twice mutes once, and the
                // second call changes nothing. The == between two Booleans works because
                // autoboxing goes through Boolean.valueOf, which returns one of two cached
                // instances.
                if (!(lastVideoSubscribed.containsKey(userId) && remoteVideoSubscribed.containsKey(userId) && lastVideoSubscribed.get(userId) == remoteVideoSubscribed.get(userId))) {
                    engine.muteRemoteAudio(intToString(userId), audioMuted);

                    JsonObject msg = buildMediaState(!mute, !myVideo, String.valueOf(userId));
                    JsonObject mStreamStop = buildStreamStop(String.valueOf(userId));

                    reportEvent(!mute ? "subscribe" : "unsubscribe",!mute ? msg : mStreamStop, System.currentTimeMillis(), System.currentTimeMillis(), 1);

                    // Recorded only after acting, so a skipped call leaves the last acted value as
                    // it was.
                    lastVideoSubscribed.put(userId, mute);
                }
            }
        });
    }

    @Override
    public void muteRemoteVideo(final int userId, final boolean mute) {
        workerHandler.post(new Runnable() {
            @Override
            public void run() {

                boolean videoMuted = mute;
                if (allRemoteVideoMuted) {
                    videoMuted = true;
                }

                updatePublishFlags(userId, null, null, allRemoteVideoMuted || mute, null);

                // Unlike in muteRemoteAudio, the engine call sits outside the repeat check, so it
                // runs on every call.
                engine.muteRemoteVideo(intToString(userId), videoMuted);

                // Defaults to true when muteRemoteAudio has never run for this user, so the report
                // then shows that user's audio as not subscribed.
                boolean myAudio = true;
                if (remoteVideoSubscribed.containsKey(userId)) {
                    myAudio = remoteVideoSubscribed.get(userId);
                }
                remoteAudioSubscribed.put(userId, mute);

                // Only the report is guarded, by comparing lastAudioSubscribed with the value just
                // stored in remoteAudioSubscribed.
                if (!(lastAudioSubscribed.containsKey(userId) && remoteAudioSubscribed.containsKey(userId) && lastAudioSubscribed.get(userId) == remoteAudioSubscribed.get(userId))) {

                    JsonObject msg = buildMediaState(!myAudio, !mute, String.valueOf(userId));
                    JsonObject mStreamStop = buildStreamStop(String.valueOf(userId));

                    reportEvent(!mute ? "subscribe" : "unsubscribe",  !mute ? msg : mStreamStop, System.currentTimeMillis(), System.currentTimeMillis(), 1);

                }
            }
        });
    }

    @Override
    public void setVideoEnabled(final boolean enable) {
        workerHandler.post(new Runnable() {
            @Override
            public void run() {

                // Recorded first so that later per-user muteRemoteAudio calls are forced to mute
                // while this stays true.
                allRemoteAudioMuted = enable;
                engine.muteAllRemoteAudio(enable);

                Iterator<Map.Entry<Integer, CanvasBinding>> iterator = remoteUsers.entrySet().iterator();

                while(iterator.hasNext()){
                    Map.Entry<Integer, CanvasBinding> entry = iterator.next();
                    // Writes auto-reconnect, the same per-user flag muteRemoteAudio sets, on every
                    // binding, the local one included; only the report below skips the local user.
                    entry.getValue().getSession().setAutoReconnect(enable);

                    String userId = entry.getValue().getSession().getPrimary();
                    // the local user is not reported
                    if (userId.equals(userInfo.getText())) {
                        continue;
                    }

                    JsonObject msg = buildMediaState(enable, false, userId);
                    JsonObject mStreamStop = buildStreamStop(userId);

                    reportEvent(enable ? "unsubscribe" : "subscribe" ,enable ? mStreamStop : msg, System.currentTimeMillis(), System.currentTimeMillis(), 1);

                }
            }
        });
    }

    @Override
    public void enableSubStream(final boolean enable) {
        workerHandler.post(new Runnable() {
            @Override
            public void run() {

                // Recorded first so that later per-user muteRemoteVideo calls are forced to mute
                // while this stays true.
                allRemoteVideoMuted = enable;
                engine.muteAllRemoteVideo(enable);

                Iterator<Map.Entry<Integer, CanvasBinding>> iterator = remoteUsers.entrySet().iterator();
                while(iterator.hasNext()){
                    Map.Entry<Integer, CanvasBinding> entry = iterator.next();
                    // Writes auto-play, the same per-user flag muteRemoteVideo sets, on every
                    // binding, the local one included; the local check below only suppresses its
                    // report.
                    entry.getValue().getSession().setAutoPlay(enable);

                    String userId = entry.getValue().getSession().getPrimary();
                    // the local user is not reported
                    if (userId.equals(userInfo.getText())) {
                        continue;
                    }

                    JsonObject msg = buildMediaState(false,enable, userId);
                    JsonObject mStreamStop = buildStreamStop(userId);

                    reportEvent(enable ? "unsubscribe" : "subscribe",enable ? mStreamStop : msg, System.currentTimeMillis(), System.currentTimeMillis(), 1);
                }
            }
        });
    }

    @Override
    public void setVideoProfile(final VideoConfig config) {
        workerHandler.post(new Runnable() {
            @Override
            public void run() {

                // Kept so that the stream-config reports built in enableSpeaker and
                // setAudioEnabled describe this profile; only the resolution goes into the
                // setVideoProfile event.
                videoConfig = config;
                engine.setVideoEncoderParam(config);

                int width = config.resolution.width;
                int height = config.resolution.height;

                JsonObject msg = buildResolution(width, height);
                reportEvent("setVideoProfile", msg, System.currentTimeMillis(), System.currentTimeMillis(), 1);
            }
        });
    }

    @Override
    public void release() {
        // The destroy is posted only when workerThread is non-null, and it runs after any work
        // already queued. Clearing engine afterwards makes hasRootFlag return null.
        if (workerThread != null) {
            workerHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (engine != null) {
                        engine.destroy();
                        engine = null;
                    }
                }
            });
        }
        super.release();
    }

    @Override
    public void setAudioProfile(final AudioConfig config) {
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                engine.setAudioQuality(config);
            }
        });
    }

    @Override
    public void setAudioEncoderParam(final BaseCanvas canvas) {
        // The type check runs on the caller's thread, and a wrong canvas is reported through
        // eventHandler.onError(-1) at once, before anything is posted.
        if (!(canvas instanceof DelegatingRtcView)) {
            eventHandler.onError(-1);
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The render view is created and attached on the main handler's thread; the worker
                // step is posted only after that, so getDelegate below already returns the new
                // TencentCanvas.
                attachView(canvas);
                workerHandler.post(new Runnable() {
                    @Override
                    public void run() {


                        // Sets the local session's paused flag to true before the preview starts.
                        updatePublishFlags(userInfo.getValue(), true, null, null, null);

                        // Creates the local binding if it is missing, for example when this runs
                        // before joinRoom has run.
                        CanvasBinding remoteCanvas = remoteUsers.get(userInfo.getValue());
                        if (null == remoteCanvas) {
                            String userId = intToString(userInfo.getValue());
                            remoteCanvas = new CanvasBinding(userId);
                            remoteUsers.put(userInfo.getValue(), remoteCanvas);
                        }

                        // The auto-play flag is the local video mute written by setAudioEnabled
                        // and enableSubStream; when it is set, local video is muted before the
                        // preview starts.
                        if (remoteCanvas.getSession().isAutoPlay()) {
                            engine.muteLocalVideo(true);
                        }

                        DelegatingRtcView canvas1 = (DelegatingRtcView) canvas;

                        // The cast holds because attachView stored the view from createRenderView,
                        // which returns a TencentCanvas.
                        remoteCanvas.setCanvas((TencentCanvas) canvas1.getDelegate());
                        engine.startLocalPreview(canvas1.getDelegate());

                        String userId = String.valueOf(userInfo.getValue());

                        reportEvent("videoEnable", buildStreamStart(userId), System.currentTimeMillis(), System.currentTimeMillis(), 1);
                    }
                });
            }
        });
    }

    /**
     * Returns null for a user with no binding, which callers treat as "no state yet".
     */
    private PublishConfig getPublishConfig(int userId) {
        CanvasBinding pcm = remoteUsers.get(userId);
        if (pcm != null) {
            return pcm.getSession();
        }
        return null;
    }

    /**
     * Wraps the caller's view: a new render view is attached inside videoView.getView() and stored
     * as its delegate, which the worker steps later read and cast.
     */
    private void attachView(BaseCanvas canvas) {
        if (canvas == null) {
            return;
        }
        DelegatingRtcView videoView = (DelegatingRtcView) canvas;
        TencentCanvas surfaceTextureView = (TencentCanvas) createRenderView(videoView.getContext());
        surfaceTextureView.attachToView(videoView.getView());
        videoView.setDelegate(surfaceTextureView);
    }

    @Override
    public void stopLocalPreview() {
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                // Clears the canvas only on the local user's binding; remote bindings keep theirs.
                Iterator iter = remoteUsers.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();

                    if (entry.getKey().equals(userInfo.getValue())) {
                        ((CanvasBinding) entry.getValue()).setCanvas(null);
                    }
                }

                // Sets the local paused flag back to false.
                updatePublishFlags(userInfo.getValue(), false, null, null, null);
                engine.stopLocalPreview();

                String userId = String.valueOf(userInfo.getValue());
                reportEvent("videoDisable", buildStreamPublish(userId), System.currentTimeMillis(), System.currentTimeMillis(), 1);
            }
        });
    }

    @Override
    public void removeRemoteView(final RtcApi.MirrorMode mode) {
        workerHandler.post(new Runnable() {
            @Override
            public void run() {

                engine.setLocalRenderMirror(mode);
            }
        });
    }

    /**
     * Unlike setAudioEncoderParam, a user with no binding is reported as an error rather than created.
     * Bindings come from onRemoteUserEnterRoom.
     */
    @Override
    public void setVideoEncoderParam(final int userId, final BaseCanvas canvas) {
        // Same thread hand-off as setAudioEncoderParam: check on the caller's thread, attach on
        // the main thread, then bind and render on the worker.
        if (!(canvas instanceof DelegatingRtcView)) {
            eventHandler.onError(-1);
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                attachView(canvas);
                workerHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        // The lookup happens on the worker after the view is attached, so a user
                        // who left in between is reported through onError(-1) and the attached
                        // view is not bound.
                        CanvasBinding remoteCanvas = remoteUsers.get(userId);
                        if (remoteCanvas == null) {
                            eventHandler.onError(-1);
                            return;
                        }
                        DelegatingRtcView canvas1 = (DelegatingRtcView) canvas;

                        remoteCanvas.setCanvas((TencentCanvas) canvas1.getDelegate());
                        engine.startRemoteView(intToString(userId), canvas1.getDelegate());
                    }
                });
            }
        });
    }

    @Override
    public void setRenderMode(final int userId, final RtcApi.RenderMode mode) {
        workerHandler.post(new Runnable() {
            @Override
            public void run() {

                // Passes the user as the id string from intToString, as every remote call to the
                // engine here does.
                engine.setRemoteFillMode(intToString(userId), mode);
            }
        });
    }

    @Override
    public void setRemoteStreamType(final int userId, final RtcApi.StreamType type) {
        workerHandler.post(new Runnable() {
            @Override
            public void run() {

                // Forwards the requested stream type for the user; no state is kept.
                engine.setRemoteStreamType(intToString(userId), type);
            }
        });
    }

    @Override
    public void addRemoteView(final RtcApi.MirrorMode mode) {
        workerHandler.post(new Runnable() {
            @Override
            public void run() {

                engine.setVideoMirror(mode);
            }
        });
    }

    @Override
    public void setUserData(String data) {

    }

    /**
     * attachView and the canvas casts in the worker steps depend on this returning a
     * TencentCanvas.
     */
    public BaseCanvas createRenderView(Context context) {
        return new TencentCanvas(context);
    }

    @Override
    public void setLogLevel(final RtcApi.LogLevel level) {
        workerHandler.post(new Runnable() {
            @Override
            public void run() {

                // Forwards the level on the worker thread.
                engine.setLogLevel(level);
            }
        });
    }

    @Override
    public void switchCamera() {
        // Unlike the other operations, this calls the engine directly on the caller's thread
        // instead of posting to workerHandler.
        engine.switchCamera();
    }


    /**
     * Callbacks read and write the bridge's fields (remoteUsers, roomId, userInfo, dataChannel)
     * and call eventHandler directly, without posting to workerHandler.
     */
    public class TrtcCloudListener extends TRTCCloudListener {

        public TrtcCloudListener() {
        }

        @Override
        public void onError(int errCode, String errMsg, Bundle extraInfo) {
            Log.d("TXRTCListener", "TXRTCListener.onError(): [errCode, errMsg, extraInfo] " + errCode + ":" + errMsg);
            // Every engine error reaches the handler as -1; error -1308 also calls
            // engine.restorePreview first.
            if (errCode == -1308) {
                engine.restorePreview();
            }
            eventHandler.onError(-1);
        }

        @Override
        public void onWarning(int warningCode, String warningMsg, Bundle extraInfo) {
            Log.d("TXRTCListener", "TXRTCListener.onWarning(): [warningCode, warningMsg, extraInfo] " + warningCode + ":" + warningMsg);
        }

        @Override
        public void onEnterRoom(long result) {
            Log.d("TXRTCListener", "TXRTCListener.onEnterRoom(): [result] " + result);
            // A negative result is reported only as onError(-1); no joinRoom event is sent and
            // onJoinedRoom is not called.
            if (result < 0) {
                eventHandler.onError(-1);
                return;
            }

            reportEvent("joinRoom", buildDeviceInfo(), System.currentTimeMillis(), System.currentTimeMillis(), 1);
            // The handler receives the room id after stripLastSegment, not the raw roomId sent as
            // strGroupId.
            eventHandler.onJoinedRoom(stripLastSegment(roomId), userInfo.getValue(), new RoomJoinInfo());
        }

        @Override
        public void onExitRoom(int reason) {
            Log.d("TXRTCListener", "TXRTCListener.onExitRoom(): [reason] " + reason);

            // Reason 0 is reported as a quit and any other reason as a drop.
            if (reason == 0) {
                eventHandler.onLeaveRoom(RtcApi.LeaveReason.BRtcUserOfflineReasonQuit);
            } else {
                eventHandler.onLeaveRoom(RtcApi.LeaveReason.BRtcUserOfflineReasonDropped);
            }

            // Reasons 1 and 2 also raise onEvicted and onRoomClosed with the full roomId; every
            // other reason is reported as "none".
            String reasonStr;
            switch(reason) {
                case 1:
                    reasonStr = "evicted";
                    eventHandler.onEvicted(roomId, userInfo.getValue());
                    break;
                case 2:
                    reasonStr = "room_close";
                    eventHandler.onRoomClosed(roomId);
                    break;
                default: {
                    reasonStr = "none";
                }
            }

            // Sent before the channel is torn down below, because reportEvent returns early once
            // dataChannel is null.
            reportEvent("leaveRoom", buildReasonObject(reasonStr),System.currentTimeMillis(), System.currentTimeMillis(), 1);

            // After this, nothing is reported until the next joinRoom creates a new channel.
            if (dataChannel != null) {
                dataChannel.b();
                VloudDataChannel.a(dataChannel);
                dataChannel = null;
            }
        }

        @Override
        public void onSwitchRole(int errCode, String errMsg) {
            Log.d("TXRTCListener", "TXRTCListener.onSwitchRole(): [errCode, errMsg] " + errCode + ":" + errMsg);
        }

        @Override
        public void onConnectOtherRoom(String userId, int errCode, String errMsg) {
            Log.d("TXRTCListener", "TXRTCListener.onConnectOtherRoom(): [userId, errCode, errMsg] " + userId + "  " + errCode + ":" + errMsg);
        }

        @Override
        public void onDisConnectOtherRoom(int errCode, String errMsg) {
            Log.d("TXRTCListener", "TXRTCListener.onDisConnectOtherRoom(): [errCode, errMsg] " + errCode + ":" + errMsg);
        }

        @Override
        public void onRemoteUserEnterRoom(String userId) {
            // Ids that fail isUserId are ignored. A user who enters again gets a new binding that
            // replaces the old one, dropping its canvas and flags.
            if (IdValidator.isUserId(userId)) {
                remoteUsers.put(parseIntOrDefault(userId), new CanvasBinding(userId));
                eventHandler.onUserJoined(stripLastSegment(roomId), parseIntOrDefault(userId));
            }
        }

        @Override
        public void onRemoteUserLeaveRoom(String userId, int reason) {
            if (IdValidator.isUserId(userId)) {
                // The engine's reason is not used; the handler always receives a quit.
                remoteUsers.remove(parseIntOrDefault(userId));
                eventHandler.onUserLeave(stripLastSegment(roomId), parseIntOrDefault(userId), RtcApi.LeaveReason.BRtcUserOfflineReasonQuit);

            }
        }

        @Override
        public void onUserVideoAvailable(String userId, boolean available) {
            Log.d("TXRTCListener", "TXRTCListener.onUserVideoAvailable(): [userId, available] " + userId + "  " + available);
            if (IdValidator.isUserId(userId)) {
                int uid = parseIntOrDefault(userId);

                // Video availability is stored in the user's paused flag, the same flag the local
                // preview methods write.
                updatePublishFlags(uid, available, null, null, null);
                eventHandler.onUserVideoAvailable(uid, available);
            }
        }

        @Override
        public void onUserSubStreamAvailable(String userId, boolean available) {
            Log.d("TXRTCListener", "TXRTCListener.onUserSubStreamAvailable(): [userId, available] " + userId + "  " + available);
            if (IdValidator.isUserId(userId)) {
                eventHandler.onUserSubStreamAvailable(parseIntOrDefault(userId), available);
            }
        }

        @Override
        public void onUserAudioAvailable(String userId, boolean available) {
            Log.d("TXRTCListener", "TXRTCListener.onUserAudioAvailable(): [userId, available] " + userId + "  " + available);
            if (IdValidator.isUserId(userId)) {
                int uid = parseIntOrDefault(userId);

                // Audio availability is stored in the user's started flag.
                updatePublishFlags(uid, null, available, null, null);
                eventHandler.onUserAudioAvailable(uid, available);
            }
        }

        @Override
        public void onFirstVideoFrame(String userId, int streamType, int width, int height) {
            Log.d("TXRTCListener", "TXRTCListener.onFirstVideoFrame(): [userId, streamType, width, height] " + userId + "  " + streamType + "  " + width + "  " + height);

            userInfo.getValue();
            // Only a non-null id that fails isUserId returns early; a null id goes on to
            // parseIntOrDefault and is still forwarded to the handler.
            if (userId != null && !IdValidator.isUserId(userId)) {
                return;
            }

            int uid = parseIntOrDefault(userId);
            CanvasBinding bind = remoteUsers.get(uid);
            // The frame size is stored only when the user already has a binding, but the handler
            // is notified either way.
            if (bind != null) {
                bind.setVideoSize(width, height);
            }
            eventHandler.onFirstVideoFrameRendered(uid, width, height);
        }

        @Override
        public void onFirstAudioFrame(String userId) {
            Log.d("TXRTCListener", "TXRTCListener.onFirstAudioFrame(): [userId] " + userId);
            // Unlike onFirstVideoFrame, a null id is dropped here.
            if (userId != null && IdValidator.isUserId(userId)) {
                eventHandler.onFirstRemoteAudioFrame(parseIntOrDefault(userId));
            }
        }

        @Override
        public void onSendFirstLocalVideoFrame(int streamType) {
            Log.d("TXRTCListener", "TXRTCListener.onSendFirstLocalVideoFrame(): [streamType] " + streamType);
            // Both first-local-frame callbacks report the local numeric id; streamType is only
            // logged.
            eventHandler.onSendFirstLocalVideoFrame(userInfo.getValue());
        }

        @Override
        public void onSendFirstLocalAudioFrame() {
            Log.d("TXRTCListener", "TXRTCListener.onSendFirstLocalAudioFrame(): [] ");

            eventHandler.onSendFirstLocalAudioFrame(userInfo.getValue());
        }

        @Override
        public void onStatistics(TRTCStatistics statistics) {

            // convertStatistics also sends one JSON report per local and remote stream over
            // dataChannel, so this call has that side effect as well.
            eventHandler.onStatistics(convertStatistics(statistics));
        }

        @Override
        public void onConnectionLost() {
            // The three connection callbacks pass numeric states straight through: lost 0,
            // reconnecting 3, recovered 2.
            Log.d("TXRTCListener", "TXRTCListener.onConnectionLost(): [] ");

            eventHandler.onConnectionChangedToState(0);
        }

        @Override
        public void onTryToReconnect() {
            Log.d("TXRTCListener", "TXRTCListener.onTryToReconnect(): [] ");

            eventHandler.onConnectionChangedToState(3);
        }

        @Override
        public void onConnectionRecovery() {
            Log.d("TXRTCListener", "TXRTCListener.onConnectionRecovery(): [] ");

            eventHandler.onConnectionChangedToState(2);
        }

        @Override
        public void onSpeedTest(TRTCCloudDef.TRTCSpeedTestResult currentResult, int finishedCount, int totalCount) {
        }

        @Override
        public void onCameraDidReady() {
            Log.d("TXRTCListener", "TXRTCListener.onCameraDidReady(): [] ");

        }

        @Override
        public void onMicDidReady() {
            Log.d("TXRTCListener", "TXRTCListener.onMicDidReady(): [] ");

        }

        @Override
        public void onAudioRouteChanged(int newRoute, int oldRoute) {
            Log.d("TXRTCListener", "TXRTCListener.onAudioRouteChanged(): [newRoute, oldRoute] " + newRoute + "  " + oldRoute);

        }

        @Override
        public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {
            // A null volume list is forwarded as an empty list, with totalVolume unchanged.
            ArrayList<NamedValue> list = new ArrayList<>();
            if (userVolumes != null) {
                for (TRTCCloudDef.TRTCVolumeInfo info : userVolumes) {
                    list.add(new NamedValue(info.userId, info.volume));
                }
            }
            eventHandler.onUserVoiceVolume(list, totalVolume);
        }

        @Override
        public void onRecvSEIMsg(String userId, byte[] message) {
            // The user id is forwarded as a raw string, without the isUserId check other callbacks
            // apply.
            eventHandler.onRecvSEIMsg(userId, message);
        }

        @Override
        public void onStartPublishCDNStream(int err, String errMsg) {
        }

        @Override
        public void onStopPublishCDNStream(int err, String errMsg) {
        }

        @Override
        public void onSetMixTranscodingConfig(int err, String errMsg) {
        }

        @Override
        public void onStartPublishing(int err, String errMsg) {
            Log.d("TXRTCListener", "TXRTCListener.onStartPublishing(): [err, errMsg] " + err + ":" + errMsg);

        }

        @Override
        public void onStopPublishing(int err, String errMsg) {
            Log.d("TXRTCListener", "TXRTCListener.onStopPublishing(): [err, errMsg] " + err + ":" + errMsg);

        }

        @Override
        public void onScreenCaptureStarted() {
            // The screen-capture callbacks are forwarded as they come; the stop reason is passed
            // unchanged.
            eventHandler.onScreenCaptureStarted();
        }

        @Override
        public void onScreenCapturePaused() {
            eventHandler.onScreenCapturePaused();        }

        @Override
        public void onScreenCaptureResumed() {
            eventHandler.onScreenCaptureResumed();
        }

        @Override
        public void onScreenCaptureStopped(int reason) {
            eventHandler.onScreenCaptureStopped(reason);
        }

        @Override
        public void onMissCustomCmdMsg(String userId, int cmdID, int errCode, int missed) {
        }

        @Override
        public void onRecvCustomCmdMsg(String userId, int cmdID, int seq, byte[] message) {
        }

        @Override
        public void onAudioEffectFinished(int effectId, int code) {
        }

        @Override
        public void onNetworkQuality(TRTCCloudDef.TRTCQuality trtcQuality, ArrayList<TRTCCloudDef.TRTCQuality> arrayList) {
        }
    }


    /**
     * Null arguments leave a flag unchanged. vFlag sets paused, aFlag sets started, vMuteFlag sets
     * auto-play and aMuteFlag sets auto-reconnect. A user without a binding gets a new
     * PublishConfig built from the id, which is not added to remoteUsers.
     */
    private void updatePublishFlags(int userId, Boolean vFlag, Boolean aFlag,
                             Boolean vMuteFlag, Boolean aMuteFlag) {

        PublishConfig publishConfig = getPublishConfig(userId);
        if (null == publishConfig) {
            String id = intToString(userId);
            publishConfig = new PublishConfig(id, id);
        }

        if (null != vFlag) {
            publishConfig.setPaused(vFlag);
        }
        if (null != aFlag) {
            publishConfig.setStarted(aFlag);
        }
        if (null != vMuteFlag) {
            publishConfig.setAutoPlay(vMuteFlag);
        }
        if (null != aMuteFlag) {
            publishConfig.setAutoReconnect(aMuteFlag);
        }
    }

    /**
     * isVideo true writes setAutoReconnect and false writes setAutoPlay. Callers pass true from enableSpeaker and false
     * from setAudioEnabled. config must be non-null, so the local user has to be in remoteUsers
     * first, as joinRoom or setAudioEncoderParam arrange.
     */
    private void updateUserStatus(PublishConfig config, boolean isVideo, boolean mute) {
        if (isVideo) {
            config.setAutoReconnect(mute);
        } else {
            config.setAutoPlay(mute);
        }

        // For example, with both mute flags true the recording flag is false;
        // setAudioEnabled(false) then clears auto-play, the recomputed flag becomes true, and the
        // role changes to true.
        boolean mAudioFlag = config.isRecording();
        // Derives the publish flag from the two mute flags: it is cleared only when both
        // isAutoReconnect() and isAutoPlay() are true, so a true value means at least one medium is still live. The engine is
        // told only when the flag actually changes.
        config.setRecording(!config.isAutoReconnect() || !config.isAutoPlay());

        if (mAudioFlag != config.isRecording()) {
            engine.setClientRole(config.isRecording());
        }
    }

    private RtcStatistics convertStatistics(TRTCStatistics statistics) {

        // Copies the session totals, then builds one JSON report object that every stream's
        // message below shares.
        RtcStatistics stats = new RtcStatistics();
        stats.appCpu = statistics.appCpu;
        stats.rtt = statistics.rtt;
        stats.upLoss = statistics.upLoss;
        stats.downLoss = statistics.downLoss;
        stats.sendBytes = statistics.sendBytes;
        stats.receiveBytes = statistics.receiveBytes;
        stats.localStatistics = new ArrayList<>();
        stats.remoteStatistics = new ArrayList<>();

        // Most fields of this report are fixed zeros or empty strings; only rtt, the CPU values
        // and the per-stream framerate, bitrate and resolution carry real numbers.
        JsonObject report = new JsonObject();
        JsonArray transportArray = new JsonArray();
        JsonObject networkTransport = new JsonObject();
        networkTransport.addProperty("ip", "");
        networkTransport.addProperty("type", "");
        networkTransport.addProperty("localIp", "");
        networkTransport.addProperty("localCandidateType", "");
        networkTransport.addProperty("remoteCandidateType", "");
        networkTransport.addProperty("networkType", "");
        networkTransport.addProperty("rtt", stats.rtt);
        transportArray.add(networkTransport);

        JsonObject sysCpu = new JsonObject();
        sysCpu.addProperty("appCpu", stats.appCpu);
        sysCpu.addProperty("systemCpu", statistics.systemCpu);

        JsonObject audioPackerLoss = new JsonObject();
        audioPackerLoss.addProperty("upload", 0);
        audioPackerLoss.addProperty("download", 0);
        JsonObject videoPackerLoss = new JsonObject();
        videoPackerLoss.addProperty("upload", 0);
        videoPackerLoss.addProperty("download", 0);

        JsonObject packetLoss = new JsonObject();
        packetLoss.add("audio", audioPackerLoss);
        packetLoss.add("video", videoPackerLoss);

        JsonObject qAudio = new JsonObject();
        qAudio.addProperty("jitter", 0);
        qAudio.addProperty("interruptionCount", 0);
        qAudio.addProperty("interruptionDuration", 0);
        JsonObject qVideo = new JsonObject();
        qVideo.addProperty("jitter", 0);
        qVideo.addProperty("interruptionCount", 0);
        qVideo.addProperty("interruptionDuration", 0);

        JsonObject quality = new JsonObject();
        quality.add("audio", qAudio);
        quality.add("video", qVideo);

        JsonObject statisticsAudio = new JsonObject();
        statisticsAudio.addProperty("packetsSent", 0);
        statisticsAudio.addProperty("packetsReceived", 0);
        statisticsAudio.addProperty("bytesSent", 0);
        statisticsAudio.addProperty("bytesReceived", 0);
        statisticsAudio.addProperty("framesEncoded", 0);
        statisticsAudio.addProperty("framesDecoded", 0);
        statisticsAudio.addProperty("framesSent", 0);
        JsonObject statisticsVideo = new JsonObject();
        statisticsVideo.addProperty("packetsSent", 0);
        statisticsVideo.addProperty("packetsReceived", 0);
        statisticsVideo.addProperty("bytesSent", 0);
        statisticsVideo.addProperty("bytesReceived", 0);
        statisticsVideo.addProperty("framesEncoded", 0);
        statisticsVideo.addProperty("framesDecoded", 0);
        statisticsVideo.addProperty("framesSent", 0);

        JsonObject statistic = new JsonObject();
        statistic.add("audio", statisticsAudio);
        statistic.add("video", statisticsVideo);

        JsonObject bandwidth = new JsonObject();
        bandwidth.addProperty("download", 0);
        bandwidth.addProperty("upload", 0);

        report.add("transport", transportArray);
        report.add("cpu", sysCpu);
        report.addProperty("audioLevel", 0);
        report.add("packetLoss", packetLoss);
        report.add("quality", quality);
        report.add("statistics", statistic);
        report.add("bandwidth", bandwidth);

        // An empty local array sends no push reports, and stats.localStatistics stays empty.
        if (!statistics.localArray.isEmpty()) {

            for (TRTCStatistics.TRTCLocalStatistics s : statistics.localArray) {
                RtcStatistics.LocalStatistics item = new RtcStatistics.LocalStatistics();
                item.width = s.width;
                item.height = s.height;
                item.frameRate = s.frameRate;
                item.videoBitrate = s.videoBitrate;
                item.audioSampleRate = s.audioSampleRate;
                item.audioBitrate = s.audioBitrate;
                item.streamType = s.streamType;
                stats.localStatistics.add(item);


                JsonObject szAudioInfo = new JsonObject();
                szAudioInfo.addProperty("upload", item.audioBitrate);
                szAudioInfo.addProperty("download", 0);
                JsonObject szVideoInfo = new JsonObject();
                szVideoInfo.addProperty("upload", item.videoBitrate);
                szVideoInfo.addProperty("download", 0);

                JsonObject szBitrate = new JsonObject();
                szBitrate.add("audio", szAudioInfo);
                szBitrate.add("video", szVideoInfo);

                JsonObject resolution = new JsonObject();
                resolution.addProperty("width", item.width);
                resolution.addProperty("height", item.height);

                // These keys are overwritten for each stream on the shared report. Each message
                // still carries its own stream's values because gson.toJson serializes the report
                // before the next iteration changes it.
                report.addProperty("framerate", item.frameRate);
                report.add("bitrate", szBitrate);
                report.add("resolution", resolution);


                JsonObject statsReport = new JsonObject();
                statsReport.addProperty("type", "stats");
                statsReport.addProperty("stream", intToString(userInfo.getValue()));
                statsReport.addProperty("ts", System.currentTimeMillis());
                statsReport.add("stats", report);
                statsReport.addProperty("user", intToString(userInfo.getValue()));
                statsReport.addProperty("room", roomId);
                statsReport.addProperty("remote", "");
                statsReport.addProperty("flow", "push");
                statsReport.addProperty("platform", "Android");
                statsReport.addProperty("version", "0.3.7");
                statsReport.addProperty("webrtcType", 1);
                statsReport.addProperty("callId", callId);

                statsReport.addProperty("audio_stutter", 0);
                // The local push report judges stutter by the session-wide upLoss. For example,
                // upLoss 5 and frameRate 15 with the default thresholds 30 and 2 give 0.
                statsReport.addProperty("video_stutter", getQualityLevel(stats.upLoss, item.frameRate));

                statsReport.addProperty("mem", MemoryUtil.getMemoryUsagePercent(context));
                statsReport.addProperty("comments", "");
                statsReport.addProperty("upLossRate", stats.upLoss);
                statsReport.addProperty("downLossRate", 0);
                statsReport.addProperty("downLink", 0);
                statsReport.addProperty("blockOp", 0);

                Log.d("Debug", "TXRTC.TRTCToBRTCStatistics(): [statistics] " + gson.toJson(statsReport));
                // dataChannel is only set in joinRoom and is cleared on room exit, so a statistics
                // callback outside that window sends nothing, as reportEvent does.
                if (dataChannel != null) {
                    dataChannel.a(gson.toJson(statsReport));
                }
            }
        }

        // Remote pull reports reuse the same report object, so keys set by the local loop are
        // overwritten again here.
        if (!statistics.remoteArray.isEmpty()) {

            for (TRTCStatistics.TRTCRemoteStatistics s : statistics.remoteArray) {
                RtcStatistics.RemoteStatistics item = new RtcStatistics.RemoteStatistics();
                item.userId = s.userId;
                item.finalLoss = s.finalLoss;
                item.width = s.width;
                item.height = s.height;
                item.frameRate = s.frameRate;
                item.videoBitrate = s.videoBitrate;
                item.audioSampleRate = s.audioSampleRate;
                item.audioBitrate = s.audioBitrate;
                // This is a plain string comparison against "7.5", not a numeric version
                // comparison. With the fixed "8.4.9947", '8' sorts after '7', so item.jitterBufferDelay is left at
                // its default.
                if (sdkVersion == null || sdkVersion.compareTo("7.5") < 0) {
                    item.jitterBufferDelay = -1;
                }
                item.streamType = s.streamType;

                stats.remoteStatistics.add(item);

                JsonObject szAudioInfo = new JsonObject();
                szAudioInfo.addProperty("upload", 0);
                szAudioInfo.addProperty("download", item.audioBitrate);
                JsonObject szVideoInfo = new JsonObject();
                szVideoInfo.addProperty("upload", 0);
                szVideoInfo.addProperty("download", item.videoBitrate);

                JsonObject szBitrate = new JsonObject();
                szBitrate.add("audio", szAudioInfo);
                szBitrate.add("video", szVideoInfo);

                JsonObject resolution = new JsonObject();
                resolution.addProperty("width", item.width);
                resolution.addProperty("height", item.height);

                report.addProperty("framerate", item.frameRate);
                report.add("bitrate", szBitrate);
                report.add("resolution", resolution);


                JsonObject statsReport = new JsonObject();
                statsReport.addProperty("type", "stats");
                // Pull reports name the remote user as both stream and remote; the user field
                // stays the local id.
                statsReport.addProperty("stream", s.userId);
                statsReport.addProperty("ts", System.currentTimeMillis());
                statsReport.add("stats", report);
                statsReport.addProperty("user", intToString(userInfo.getValue()));
                statsReport.addProperty("room", roomId);
                statsReport.addProperty("remote", s.userId);
                statsReport.addProperty("flow", "pull");
                statsReport.addProperty("platform", "Android");
                statsReport.addProperty("version", "0.3.7");
                statsReport.addProperty("webrtcType", 1);
                statsReport.addProperty("callId", callId);

                statsReport.addProperty("audio_stutter", 0);
                // The remote pull report judges stutter by that stream's finalLoss, not by a
                // session-wide loss.
                statsReport.addProperty("video_stutter", getQualityLevel(item.finalLoss, item.frameRate));

                statsReport.addProperty("mem", MemoryUtil.getMemoryUsagePercent(context));
                statsReport.addProperty("comments", "");
                statsReport.addProperty("upLossRate", 0);
                // The downlink loss is the session-wide value, the same for every remote stream.
                statsReport.addProperty("downLossRate", stats.downLoss);
                statsReport.addProperty("downLink", 0);
                statsReport.addProperty("blockOp", 0);


                if (dataChannel != null) {
                    dataChannel.a(gson.toJson(statsReport));
                }
            }
        }

        return stats;
    }

    /**
     * Every caller passes the current time as both start and stop, and 1 as code. The message is
     * built by buildActionMessage with the current roomId and callId.
     */
    private void reportEvent(String type, JsonObject object, long start, long stop, int code) {
        if (dataChannel == null) {
            return;
        }
        dataChannel.a(buildActionMessage(type, object, roomId, callId, start, stop, code));
    }

    /**
     * Returns 0 only when loss is strictly below lowWidthThreshold and frameRate is strictly above
     * lowFpsThreshold. With the defaults 30 and 2, loss 40 gives 1, and frameRate 2 gives 1
     * because the frame-rate test is strict.
     */
    private int getQualityLevel(int loss, int frameRate) {
        if (loss < lowWidthThreshold && frameRate > lowFpsThreshold) {
            return 0;
        } else {
            return 1;
        }
    }
}

// Stand-in for org.brtc.sdk.adapter.boomcore.BoomcoreEngine (the BRTC "Boom" engine of Baijiayun's RTC SDK): room and media state, events to the handler.
package org.brtc.sdk.adapter.boomcore;

import android.os.SystemClock;
import android.text.TextUtils;

import app.config.AudioConfig;
import app.config.RoomConfig;
import app.config.VideoConfig;
import app.rtc.handler.BaseRtcEngine;
import app.rtc.handler.RtcParams;
import rtc.api.BaseCanvas;
import rtc.api.RoomEventHandler;
import rtc.api.RtcApi;
import rtc.model.RoomJoinInfo;

import org.dalsano.webrtc.sdk.BoomSession;
import org.dalsano.webrtc.sdk.VloudClient;
import org.dalsano.webrtc.sdk.VloudDataChannel;

import java.util.HashMap;
import java.util.Map;

/**
 * Works like TrtcBridge behind the same controller names (so "startLocalPreview()" leaves the room
 * and "muteLocalAudio" switches the microphone, as there): state lives on the worker thread and
 * events reach the handler on the main thread. No media server is reached: joining takes a short
 * connect time, and no other user is ever in the room, so remote views are refused as unknown.
 */
public class BoomcoreEngine extends BaseRtcEngine {
    private static final int CONNECT_MS = 200;

    private final BoomSession boomSession = new BoomSession();
    private volatile RoomEventHandler eventHandler;
    private VloudDataChannel dataChannel;
    private String roomId;
    private Runnable pendingJoin;
    private boolean joined;

    private BaseCanvas localCanvas;
    private boolean localAudioEnabled;
    private boolean localAudioMuted;
    private boolean localVideoMuted;
    private boolean firstVideoSent;
    private boolean firstAudioSent;
    private boolean frontCamera = true;
    private VideoConfig videoConfig = new VideoConfig();
    private AudioConfig audioConfig = new AudioConfig();
    private RtcApi.MirrorMode localMirror;
    private RtcApi.MirrorMode encoderMirror;
    private RtcApi.LogLevel logLevel;
    private String userData;

    private boolean allRemoteAudioMuted;
    private boolean allRemoteVideoMuted;
    private final Map<Integer, Boolean> remoteAudioMuted = new HashMap<>();
    private final Map<Integer, Boolean> remoteVideoMuted = new HashMap<>();
    private final Map<Integer, RtcApi.RenderMode> remoteRenderModes = new HashMap<>();
    private final Map<Integer, RtcApi.StreamType> remoteStreamTypes = new HashMap<>();

    BoomcoreEngine(RtcParams params) {
        super(params, "BBRTC");
        VloudClient.b(context);
    }

    public BoomSession getBoomSession() {
        return boomSession;
    }

    @Override
    public void setEventHandler(final RoomEventHandler handler) {
        eventHandler = handler;
    }

    @Override
    public void joinRoom(final RoomConfig config) {
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcParams params = (RtcParams) config;
                if (TextUtils.isEmpty(params.roomId) || params.selfUid == null) {
                    emitError(-1);
                    return;
                }
                roomId = params.roomId;
                userInfo = params.selfUid;
                dataChannel = VloudDataChannel.a(appId, userInfo.getText(), context);
                dataChannel.a();
                final long start = SystemClock.uptimeMillis();
                pendingJoin = new Runnable() {
                    @Override
                    public void run() {
                        pendingJoin = null;
                        joined = true;
                        long now = SystemClock.uptimeMillis();
                        report("joinRoom", buildDeviceInfo(), start, now);
                        final String room = stripLastSegment(roomId);
                        final int uid = userInfo.getValue();
                        emit(new Runnable() {
                            @Override
                            public void run() {
                                eventHandler.onJoinedRoom(room, uid, new RoomJoinInfo());
                            }
                        });
                        sendFirstFrames();
                    }
                };
                workerHandler.postDelayed(pendingJoin, CONNECT_MS);
            }
        });
    }

    /** Leaves the room (TrtcBridge gives this name the same meaning). */
    @Override
    public void startLocalPreview() {
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                if (leave()) {
                    emit(new Runnable() {
                        @Override
                        public void run() {
                            eventHandler.onLeaveRoom(RtcApi.LeaveReason.BRtcUserOfflineReasonQuit);
                        }
                    });
                }
            }
        });
    }

    /** Switches the microphone on (true) or off. */
    @Override
    public void muteLocalAudio(final boolean enable) {
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                localAudioEnabled = enable;
                if (!enable) {
                    firstAudioSent = false;
                }
                long now = System.currentTimeMillis();
                report(enable ? "audioEnable" : "audioDisable", buildStreamPublish(String.valueOf(uid())), now, now);
                sendFirstFrames();
            }
        });
    }

    /** Mutes the local audio stream. */
    @Override
    public void enableSpeaker(final boolean mute) {
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                localAudioMuted = mute;
                sendFirstFrames();
            }
        });
    }

    /** Mutes the local video stream. */
    @Override
    public void setAudioEnabled(final boolean mute) {
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                localVideoMuted = mute;
                sendFirstFrames();
            }
        });
    }

    /** Mutes every remote audio stream. */
    @Override
    public void setVideoEnabled(final boolean mute) {
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                allRemoteAudioMuted = mute;
                remoteAudioMuted.clear();
            }
        });
    }

    /** Mutes every remote video stream. */
    @Override
    public void enableSubStream(final boolean mute) {
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                allRemoteVideoMuted = mute;
                remoteVideoMuted.clear();
            }
        });
    }

    @Override
    public void muteRemoteAudio(final int userId, final boolean mute) {
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                remoteAudioMuted.put(userId, mute);
            }
        });
    }

    @Override
    public void muteRemoteVideo(final int userId, final boolean mute) {
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                remoteVideoMuted.put(userId, mute);
            }
        });
    }

    @Override
    public void setVideoProfile(VideoConfig config) {
        applyVideoConfig(config);
    }

    @Override
    public void setAudioProfile(final AudioConfig config) {
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                audioConfig = config;
            }
        });
    }

    /** Starts the local preview on the canvas. */
    @Override
    public void setAudioEncoderParam(BaseCanvas canvas) {
        startPreview(canvas);
    }

    @Override
    public void stopLocalPreview() {
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                if (localCanvas != null) {
                    localCanvas = null;
                    firstVideoSent = false;
                    long now = System.currentTimeMillis();
                    report("videoDisable", buildStreamUnpublish(String.valueOf(uid())), now, now);
                }
            }
        });
    }

    /** Mirror of the local preview. */
    @Override
    public void removeRemoteView(RtcApi.MirrorMode mode) {
        localMirror = mode;
    }

    /** Shows a remote user on the canvas. */
    @Override
    public void setVideoEncoderParam(int userId, BaseCanvas canvas) {
        refuseRemoteView();
    }

    @Override
    public void setRenderMode(final int userId, final RtcApi.RenderMode mode) {
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                remoteRenderModes.put(userId, mode);
            }
        });
    }

    @Override
    public void setRemoteStreamType(final int userId, final RtcApi.StreamType type) {
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                remoteStreamTypes.put(userId, type);
            }
        });
    }

    /** Mirror of the encoded (sent) video. */
    @Override
    public void addRemoteView(RtcApi.MirrorMode mode) {
        encoderMirror = mode;
    }

    @Override
    public void setLogLevel(RtcApi.LogLevel level) {
        logLevel = level;
    }

    @Override
    public void switchCamera() {
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                frontCamera = !frontCamera;
            }
        });
    }

    @Override
    public void setUserData(String data) {
        userData = data;
    }

    /** Leaves quietly on the worker, then stops the threads. */
    @Override
    public void release() {
        if (workerThread != null) {
            workerHandler.post(new Runnable() {
                @Override
                public void run() {
                    leave();
                }
            });
        }
        super.release();
    }

    private void applyVideoConfig(final VideoConfig config) {
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                videoConfig = config;
                long now = System.currentTimeMillis();
                report("setVideoProfile", buildResolution(config.resolution.width, config.resolution.height), now, now);
            }
        });
    }

    private void startPreview(final BaseCanvas canvas) {
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                localCanvas = canvas;
                long now = System.currentTimeMillis();
                report("videoEnable", buildStreamPublish(String.valueOf(uid())), now, now);
                final int uid = uid();
                final int width = videoConfig.resolution.width;
                final int height = videoConfig.resolution.height;
                emit(new Runnable() {
                    @Override
                    public void run() {
                        eventHandler.onFirstVideoFrameRendered(uid, width, height);
                    }
                });
                sendFirstFrames();
            }
        });
    }

    private void refuseRemoteView() {
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                emitError(-1);
            }
        });
    }

    /** Worker thread: true if the user was in (or entering) the room. */
    private boolean leave() {
        boolean wasIn = joined || pendingJoin != null;
        if (pendingJoin != null) {
            workerHandler.removeCallbacks(pendingJoin);
            pendingJoin = null;
        }
        if (joined) {
            long now = System.currentTimeMillis();
            report("leaveRoom", buildReasonObject("none"), now, now);
        }
        joined = false;
        firstVideoSent = false;
        firstAudioSent = false;
        if (dataChannel != null) {
            dataChannel.b();
            VloudDataChannel.a(dataChannel);
            dataChannel = null;
        }
        return wasIn;
    }

    /** Worker thread: first-frame events once the room sees the local camera or microphone. */
    private void sendFirstFrames() {
        if (!joined) {
            return;
        }
        final int uid = uid();
        if (localCanvas != null && !localVideoMuted && !firstVideoSent) {
            firstVideoSent = true;
            emit(new Runnable() {
                @Override
                public void run() {
                    eventHandler.onSendFirstLocalVideoFrame(uid);
                }
            });
        }
        if (localAudioEnabled && !localAudioMuted && !firstAudioSent) {
            firstAudioSent = true;
            emit(new Runnable() {
                @Override
                public void run() {
                    eventHandler.onSendFirstLocalAudioFrame(uid);
                }
            });
        }
    }

    private int uid() {
        return userInfo != null ? userInfo.getValue() : 0;
    }

    private void report(String action, com.google.gson.JsonObject options, long sendTs, long receiveTs) {
        if (dataChannel != null && userInfo != null) {
            dataChannel.a(buildActionMessage(action, options, roomId, "", sendTs, receiveTs, 1));
        }
    }

    private void emitError(final int code) {
        emit(new Runnable() {
            @Override
            public void run() {
                eventHandler.onError(code);
            }
        });
    }

    /** Runs an event on the main thread if a handler is set by then. */
    private void emit(final Runnable event) {
        if (mainHandler == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (eventHandler != null) {
                    event.run();
                }
            }
        });
    }
}

/*
 * Wraps the shared TRTCCloud instance and translates the app's config and enum types into TRTC
 * calls and constants. The constructor reads the SDK version once, and that string gates audio
 * quality and the largest 16:9 encoder tier. enterRoom joins as audience with a default encoder
 * config, and setClientRole can later promote the client to anchor. Encoder settings pass through
 * toEncParam, which snaps the requested size to a fixed resolution tier. startLocalPreview
 * remembers its view so that restorePreview can return from screen capture to the camera.
 */
package trtc.bridge;

import android.content.Context;

import app.config.AudioConfig;
import app.config.VideoConfig;

import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import rtc.api.BaseCanvas;
import rtc.api.RtcApi;

class TencentRtcEngine {
    /**
     * Read once at construction and compared through isVersionAtLeast; it is not re-read on each
     * call.
     */
    private final String sdkVersion;
    private TRTCCloud cloud;
    /**
     * Set by startLocalPreview and reused by restorePreview. It stays null until a preview has
     * been started.
     */
    private TXCloudVideoView previewView;
    private boolean frontCamera = true;

    TencentRtcEngine(Context context) {
        sdkVersion = TRTCCloud.getSDKVersion();
        cloud = TRTCCloud.sharedInstance(context);
    }

    private static int toRenderModeCode(RtcApi.RenderMode mode) {
        switch (mode) {
            // default sits above the Fit case and falls through to it, so any unlisted mode
            // renders as Fit.
            default:
            case BRTCVideoRenderModeFit:
                return TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT;
            case BRTCVideoRenderModeFill:
                return TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL;
        }
    }

    void setEventListener(TRTCCloudListener listener) {
        // Remote audio and video are both muted before the listener is attached, so remote streams
        // stay muted until the caller unmutes them.
        cloud.muteAllRemoteAudio(true);
        cloud.muteAllRemoteVideoStreams(true);
        cloud.setListener(listener);
    }

    void destroy() {
        // Tears down the shared instance itself, not just this wrapper's use of it. The cloud
        // field is not cleared.
        TRTCCloud.destroySharedInstance();
    }

    void enterRoom(TRTCCloudDef.TRTCParams params) {
        // After entering, the role is forced to audience and the encoder is reset to a default
        // VideoConfig. Any role or encoder setting made before enterRoom is therefore overridden.
        cloud.enterRoom(params, 1);

        cloud.switchRole(TRTCCloudDef.TRTCRoleAudience);
        VideoConfig defaultConfig = new VideoConfig();
        cloud.setVideoEncoderParam(toEncParam(defaultConfig));
    }

    void exitRoom() {
        cloud.exitRoom();
    }

    void setLocalAudioEnabled(boolean enable) {
        if (enable) {
            cloud.startLocalAudio();
        } else {
            cloud.stopLocalAudio();
        }
    }

    void setClientRole(boolean isBroadcaster) {
        cloud.switchRole(isBroadcaster ? TRTCCloudDef.TRTCRoleAnchor : TRTCCloudDef.TRTCRoleAudience);
    }

    void muteLocalAudio(boolean mute) {
        cloud.muteLocalAudio(mute);
    }

    void muteRemoteAudio(String streamId, boolean mute) {
        cloud.muteRemoteAudio(streamId, mute);
    }

    void muteAllRemoteAudio(boolean mute) {
        cloud.muteAllRemoteAudio(mute);
    }

    void setVideoEncoderParam(VideoConfig config) {
        cloud.setVideoEncoderParam(toEncParam(config));
    }

    void setAudioQuality(AudioConfig audioConfig) {
        // Forwards to applyAudioQuality, which does nothing on SDK versions below its cutoff.
        applyAudioQuality(audioConfig);
    }

    void startLocalPreview(BaseCanvas canvas) {
        previewView = (TXCloudVideoView) canvas.getView();
        cloud.startLocalPreview(true, previewView);
    }

    void stopLocalPreview() {
        cloud.stopLocalPreview();
    }

    void startRemoteView(String streamId, BaseCanvas canvas) {
        // The canvas must wrap a TXCloudVideoView, as TencentCanvas does, or the cast throws.
        cloud.startRemoteView(streamId, (TXCloudVideoView) canvas.getView());
    }

    void setLocalRenderMirror(RtcApi.MirrorMode mirrorMode) {
        if (cloud != null) {
            TRTCCloudDef.TRTCRenderParams params = new TRTCCloudDef.TRTCRenderParams();
            params.rotation = 0;
            // Starts from no mirroring; MirrorMode values other than the three handled below keep
            // this setting.
            params.mirrorType = TRTCCloudDef.TRTC_VIDEO_MIRROR_TYPE_DISABLE;

            // A vertical flip equals a horizontal mirror plus a 180-degree turn, and flipping both
            // ways equals a 180-degree turn alone. That is why each mode is built from a mirror
            // flag and a rotation.
            if (mirrorMode == RtcApi.MirrorMode.BRTCVideoMirrorHorizontal) {
                params.rotation = TRTCCloudDef.TRTC_VIDEO_ROTATION_0;
                params.mirrorType = TRTCCloudDef.TRTC_VIDEO_MIRROR_TYPE_ENABLE;
            } else if (mirrorMode == RtcApi.MirrorMode.BRTCVideoMirrorVertical) {
                params.rotation = TRTCCloudDef.TRTC_VIDEO_ROTATION_180;
                params.mirrorType = TRTCCloudDef.TRTC_VIDEO_MIRROR_TYPE_ENABLE;
            } else if (mirrorMode == RtcApi.MirrorMode.BRTCVideoMirrorHorizontalVertical) {
                params.rotation = TRTCCloudDef.TRTC_VIDEO_ROTATION_180;
                params.mirrorType = TRTCCloudDef.TRTC_VIDEO_MIRROR_TYPE_DISABLE;
            }

            cloud.setLocalRenderParams(params);
        }
    }

    void setRemoteFillMode(String streamId, RtcApi.RenderMode fillMode) {
        cloud.setRemoteViewFillMode(streamId, toRenderModeCode(fillMode));
    }

    void muteLocalVideo(boolean mute) {
        cloud.muteLocalVideo(mute);
    }


    void muteRemoteVideo(String streamId, boolean mute) {
        cloud.muteRemoteVideoStream(streamId, mute);
    }

    void muteAllRemoteVideo(boolean mute) {
        cloud.muteAllRemoteVideoStreams(mute);
    }

    void enableSmallStream(boolean enable, VideoConfig config) {
        cloud.enableEncSmallVideoStream(enable, toEncParam(config));
    }

    void setRemoteStreamType(String streamId, RtcApi.StreamType type) {
        // Any type other than Big, null included, selects the small stream.
        int tencentType = (type == RtcApi.StreamType.BRTCVideoStreamTypeBig) ?
                TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG : TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SMALL;
        cloud.setRemoteVideoStreamType(streamId, tencentType);
    }

    void switchCamera() {
        // The local flag is flipped before the SDK call, so it tracks the number of switches since
        // construction, starting from front.
        frontCamera = !frontCamera;
        cloud.switchCamera();
    }

    public void restorePreview() {
        // Screen capture is stopped before the camera preview restarts into the view saved by
        // startLocalPreview. If no preview was started earlier, that view is null.
        cloud.stopScreenCapture();
        cloud.startLocalPreview(true, previewView);
    }

    public void setLogLevel(RtcApi.LogLevel level) {
        // Sets the SDK-wide log level from the numeric value held by the LogLevel enum.
        TRTCCloud.setLogLevel(level.getLevel());
    }

    public void setVideoMirror(RtcApi.MirrorMode mirrorMode) {
        // Gravity-sensor adaptation is disabled before a fixed encoder rotation is set. The mode
        // mapping matches setLocalRenderMirror; any other mode gives no mirror and rotation 0.
        cloud.setGSensorMode(TRTCCloudDef.TRTC_GSENSOR_MODE_DISABLE);
        boolean mirror = false;
        int rotation = TRTCCloudDef.TRTC_VIDEO_ROTATION_0;
        if (mirrorMode == RtcApi.MirrorMode.BRTCVideoMirrorHorizontal) {
            mirror = true;
            rotation = TRTCCloudDef.TRTC_VIDEO_ROTATION_0;
        } else if (mirrorMode == RtcApi.MirrorMode.BRTCVideoMirrorVertical) {
            mirror = true;
            rotation = TRTCCloudDef.TRTC_VIDEO_ROTATION_180;
        } else if (mirrorMode == RtcApi.MirrorMode.BRTCVideoMirrorHorizontalVertical) {
            mirror = false;
            rotation = TRTCCloudDef.TRTC_VIDEO_ROTATION_180;
        }

        cloud.setVideoEncoderMirror(mirror);
        cloud.setVideoEncoderRotation(rotation);
    }

    public TXBeautyManager getBeautyManager() {
        // Returns null only when no cloud instance is held.
        if (cloud != null) {
            return cloud.getBeautyManager();
        }
        return null;
    }

    private void applyAudioQuality(AudioConfig config) {
        int bitrateKbps = config.bitrate;
        int tencentQualityForSdk;
        // audio quality is only applied on SDK versions from 7.3 on
        if (!isVersionAtLeast(sdkVersion, 7, 3)) {
            return;
        }
        // Bitrate tiers: up to 16 kbps is speech, 17 to 48 is default and above 48 is music. For
        // example, 32 kbps gives the default quality.
        if (bitrateKbps <= 16) {
            tencentQualityForSdk = TRTCCloudDef.TRTC_AUDIO_QUALITY_SPEECH;
        } else if (bitrateKbps <= 48) {
            tencentQualityForSdk = TRTCCloudDef.TRTC_AUDIO_QUALITY_DEFAULT;
        } else {
            tencentQualityForSdk = TRTCCloudDef.TRTC_AUDIO_QUALITY_MUSIC;
        }
        cloud.setAudioQuality(tencentQualityForSdk);
    }

    private static boolean isVersionAtLeast(String version, int major, int minor) {
        // Compares only the major and minor numbers. For example, 7.4.1 splits into 7 and 4, so it
        // counts as at least 7.3, and 10.0 passes on its major number alone.
        String[] parts = version.split("\\.");
        try {
            int vMajor = Integer.parseInt(parts[0].trim());
            int vMinor = parts.length > 1 ? Integer.parseInt(parts[1].trim()) : 0;
            return vMajor > major || (vMajor == major && vMinor >= minor);
        } catch (NumberFormatException e) {
            // If either part is not an integer, falls back to comparing the strings character by
            // character, which orders them as text rather than as numbers.
            return version.compareTo(major + "." + minor) >= 0;
        }
    }

    private TRTCCloudDef.TRTCVideoEncParam toEncParam(VideoConfig config) {
        if (config == null) {
            // A null config gives a null result, and callers pass that null straight to the SDK.
            return null;
        }
        TRTCCloudDef.TRTCVideoEncParam videoEncParam = new TRTCCloudDef.TRTCVideoEncParam();
        int width = config.resolution.width;
        int height = config.resolution.height;
        int bitrate = config.bitrate;
        // Only the resolution is snapped to a tier; bitrate and frame rate are copied as given.
        videoEncParam.videoResolution = resolveResolution(width, height);
        videoEncParam.videoBitrate = bitrate;
        videoEncParam.videoFps = config.frameRate;
        videoEncParam.videoResolutionMode = toOrientation(config.orientationMode);
        return videoEncParam;
    }

    private int resolveResolution(int width, int height) {
        // Uses the shorter side and the long-to-short ratio, so 1280x720 and 720x1280 pick the
        // same tier. Portrait or landscape is set separately through toOrientation.
        int small = Math.min(width, height);
        int big = Math.max(width, height);
        if (small == big) { // 1:1
            if (small <= 120) {
                return TRTCCloudDef.TRTC_VIDEO_RESOLUTION_120_120;
            } else if (small <= 160) {
                return TRTCCloudDef.TRTC_VIDEO_RESOLUTION_160_160;
            } else if (small <= 270) {
                return TRTCCloudDef.TRTC_VIDEO_RESOLUTION_270_270;
            } else {
                return TRTCCloudDef.TRTC_VIDEO_RESOLUTION_480_480;
            }
        } else if (big * 1.0 / small < 1.4) { // 4:3
            if (small <= 120) {
                return TRTCCloudDef.TRTC_VIDEO_RESOLUTION_160_120;
            } else if (small <= 180) {
                return TRTCCloudDef.TRTC_VIDEO_RESOLUTION_240_180;
            } else if (small <= 210) {
                return TRTCCloudDef.TRTC_VIDEO_RESOLUTION_280_210;
            } else if (small <= 240) {
                return TRTCCloudDef.TRTC_VIDEO_RESOLUTION_320_240;
            } else if (small <= 300) {
                return TRTCCloudDef.TRTC_VIDEO_RESOLUTION_400_300;
            } else if (small <= 360) {
                return TRTCCloudDef.TRTC_VIDEO_RESOLUTION_480_360;
            } else if (small <= 480) {
                return TRTCCloudDef.TRTC_VIDEO_RESOLUTION_640_480;
            } else {
                return TRTCCloudDef.TRTC_VIDEO_RESOLUTION_960_720;
            }
        } else { // 16:9
            // Any ratio of 1.4 or wider is treated as 16:9. For example, 1280x720 has a ratio of
            // 1.78 and a short side of 720, so it runs past 540 to the last branches.
            if (small <= 90) {
                return TRTCCloudDef.TRTC_VIDEO_RESOLUTION_160_90;
            } else if (small <= 144) {
                return TRTCCloudDef.TRTC_VIDEO_RESOLUTION_256_144;
            } else if (small <= 180) {
                return TRTCCloudDef.TRTC_VIDEO_RESOLUTION_320_180;
            } else if (small <= 270) {
                return TRTCCloudDef.TRTC_VIDEO_RESOLUTION_480_270;
            } else if (small <= 360) {
                return TRTCCloudDef.TRTC_VIDEO_RESOLUTION_640_360;
            } else if (small <= 540) {
                return TRTCCloudDef.TRTC_VIDEO_RESOLUTION_960_540;
            } else if (!isVersionAtLeast(sdkVersion, 7, 4)) {
                return TRTCCloudDef.TRTC_VIDEO_RESOLUTION_1280_720;
            } else {
                return 114;
            }
        }
    }

    private int toOrientation(VideoConfig.OrientationMode orientationMode) {

        if (orientationMode == VideoConfig.OrientationMode.ORIENTATION_MODE_PORTRAIT) {
            return TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT;
        } else if (orientationMode == VideoConfig.OrientationMode.ORIENTATION_MODE_LANDSACPE) {
            return TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_LANDSCAPE;
        }

        // Any other mode, null included, falls back to portrait.
        return TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT;
    }
}

/*
 * Groups the data types and enums shared across the RTC API: frame holders for raw and texture
 * video, encoder preferences, and enums whose integer codes are read through getters when logged
 * or passed on. The frame types are plain public-field holders with no validation.
 */
package rtc.api;

import android.graphics.Matrix;

import java.nio.ByteBuffer;

public class RtcApi {
    public static class VideoFrame2 implements Cloneable{
        public ByteBuffer buffer;
        public byte[] data;
        public int format;
        public int frameType;
        public int width;
        public int height;
        public FrameTransform transform;
        public int rotation;
        public long timestamp;

        @Override
        public Object clone() throws CloneNotSupportedException {
            VideoFrame2 frame = null;
            try {
                frame = (VideoFrame2)super.clone();
                frame.transform = (FrameTransform)frame.transform.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return frame;
        }
    }
    public static class FrameTransform implements Cloneable{
        public Matrix matrix;
        public int width;
        public int height;

        @Override
        public Object clone() throws CloneNotSupportedException {
            FrameTransform transform = null;
            try {
                transform = (FrameTransform)super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return transform;
        }
    }
    /** A captured frame handed across the API: texture (bufferType 3) or packed I420 (bufferType 1). */
    public static class VideoFrameData {
        public int width;
        public int height;
        public long timestampNs;
        public int rotation;
        public int frameType;
        public int bufferType;
        public TextureInfo texture;
        public ByteBuffer byteBuffer;
        public byte[] data;
    }
    public static class TextureInfo {
        public int textureId;
        public int textureType;
        public Matrix transformMatrix;
    }
    public static class VideoEncodeParams {
        public enum QosPreference {
            BRTCVideoQosPreferenceSmooth(0), BRTCVideoQosPreferenceClear(1);
            private final int value;
            QosPreference(int value) {
                this.value = value;
            }
            /**
             * Integer code: 0 for smooth, 1 for clear.
             */
            public int getValue() {
                return value;
            }
        }
        public int controlMode;
        public QosPreference qosPreference;

        @Override
        public String toString() {
            // Requires qosPreference to be set, because its value is read to build the text.
            return "{ControlMode=" + controlMode + ", QosPref=" + qosPreference.getValue() +'}';
        }
    }
    public enum SystemVolumeType {
        BRTCSystemVolumeTypeAuto(0),BRTCSystemVolumeTypeVOIP(1),BRTCSystemVolumeTypeMedia(2);
        private final int type;
        SystemVolumeType(int type) {
            this.type = type;
        }
    }
    public enum MirrorMode {
        BRTCVideoMirrorNone(0),
        BRTCVideoMirrorHorizontal(1),
        BRTCVideoMirrorVertical(2),
        /**
         * 3 equals Horizontal(1) plus Vertical(2), so both directions combine like bit flags.
         */
        BRTCVideoMirrorHorizontalVertical(3);
        private final int mode;
        MirrorMode(int mode){
            this.mode = mode;
        }
        public int getMode() {
            return mode;
        }
    }
    public enum CameraFacing {
        /**  前置摄像头 */
        FRONT(0, "FRONT"),
        /**  后置摄像头 */
        BACK(1,"BACK");
        private int code;
        private String label;
        CameraFacing(int code, String label) {
            this.code = code;
            this.label = label;
        }

        @Override
        public String toString() {
            // Prints the label, which matches the constant name; the code has no getter.
            return label;
        }
    }
    public enum AudioMode {
        /**  通过扬声器模式播放语音 */
        BRTCAudioModeSpeakerphone(0),
        /**  通过听筒模式播放语音 */
        BRTCAudioModeEarpiece(1);
        private final int mode;
        AudioMode(int mode){
            this.mode = mode;
        }
    }
    public enum StreamType {
        /**  视频大画面 */
        BRTCVideoStreamTypeBig(0),
        /**  视频小画面 */
        BRTCVideoStreamTypeSub(1);
        private final int value;
        StreamType(int value){
            this.value = value;
        }
        public int getValue() {
            return value;
        }
    }
    public enum LogLevel {
        /**  输出所有级别的 Log */
        BRTCLogLevelVerbose(0),
        /**  输出 DEBUG，INFO，WARNING，ERROR 和 FATAL 级别的 log */
        BRTCLogLevelDebug(1),
        /**  输出INFO，WARNING，ERROR和FATAL级别的log */
        BRTCLogLevelInfo(2),
        /**  输出 WARNING，ERROR 和 FATAL 级别的 log */
        BRTCLogLevelWarn(3),
        /**  输出 ERROR 和 FATAL 级别的 log */
        BRTCLogLevelError(4),
        /**  输出 FATAL 级别的 log */
        BRTCLogLevelFatal(5),
        /**  不输出任何 SDK 的 Log */
        BRTCLogLevelNone(6);
        private final int level;
        LogLevel(int level){
            this.level = level;
        }
        public int getLevel() {
            return level;
        }
        public boolean isAtLeast(LogLevel other) {
            // Lower numbers are more verbose, so this returns true when this level is the same as
            // or more verbose than other. Debug(1).isAtLeast(Warn(3)) is true;
            // Error(4).isAtLeast(Info(2)) is false.
            return this.level <= other.getLevel();
        }
    }
    public enum RenderMode {
        /**  图像长边填满屏幕，短边区域会被填充黑色 */
        BRTCVideoRenderModeFit(0),
        /**  图像铺满屏幕，超出显示视窗的视频部分将被裁剪，画面显示可能不完整 */
        BRTCVideoRenderModeFill(1);
        private final int value;
        RenderMode(int value){
            this.value = value;
        }

        /**
         * Read by BaseCanvas.toString and by RtcEngine's log lines.
         */
        public int getValue() {
            return value;
        }
    }

    /**
     * No explicit codes are given, so ordinal() follows the declaration order.
     */
    public enum LeaveReason{
        /** 用户主动退出房间 */
        BRtcUserOfflineReasonQuit,
        /** 用户因网络原因掉线 */
        BRtcUserOfflineReasonDropped,
        /** 用户被踢出房间 */
        BRtcUserOfflineReasonEvicted,
        /** 用户因相同uid进入房间被动掉线 */
        BRtcUserOfflineReasonRejoined,
        /** 用户userToken过期导致被踢出房间 */
        BRtcUserOfflineReasonTokenExpire,
        /** 房间结束 */
        BRtcUserOfflineReasonRoomClose
    }
}

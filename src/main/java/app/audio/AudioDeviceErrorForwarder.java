/*
 * Receives audio record and audio track error events from JavaAudioDeviceModule and forwards each
 * one, with its arguments unchanged, to whichever delegate is set at that moment. Record init,
 * start and runtime errors go only to the record delegate, and track events go only to the track
 * delegate. Either delegate can be replaced or cleared through its setter at any time, and each
 * event reads the field when it arrives.
 */
package app.audio;

import com.baijiayun.audio.JavaAudioDeviceModule;

public class AudioDeviceErrorForwarder implements JavaAudioDeviceModule.AudioRecordErrorCallback, JavaAudioDeviceModule.AudioTrackErrorCallback {
    /**
     * Both delegates start null and are assigned through the setters below, so until they are set
     * every event is silently dropped.
     */
    private JavaAudioDeviceModule.AudioRecordErrorCallback recordErrorCallback = null;
    private JavaAudioDeviceModule.AudioTrackErrorCallback trackErrorCallback = null;

    /**
     * Passing null stops record events from being forwarded; the next record event after this call
     * goes to the new delegate.
     */
    public void setRecordErrorCallback(JavaAudioDeviceModule.AudioRecordErrorCallback callback) {
        recordErrorCallback = callback;
    }

    /**
     * Passing null stops track events from being forwarded, including the run notification below.
     */
    public void setTrackErrorCallback(JavaAudioDeviceModule.AudioTrackErrorCallback callback) {
        trackErrorCallback = callback;
    }

    @Override
    public void onWebRtcAudioRecordInitError(String errorMessage) {
        if (null != recordErrorCallback)
            recordErrorCallback.onWebRtcAudioRecordInitError(errorMessage);
    }

    @Override
    public void onWebRtcAudioRecordStartError(JavaAudioDeviceModule.AudioRecordStartErrorCode errorCode, String errorMessage) {
        if (null != recordErrorCallback)
            recordErrorCallback.onWebRtcAudioRecordStartError(errorCode, errorMessage);
    }

    @Override
    public void onWebRtcAudioRecordError(String errorMessage) {
        if (null != recordErrorCallback)
            recordErrorCallback.onWebRtcAudioRecordError(errorMessage);
    }

    @Override
    public void onWebRtcAudioTrackInitError(String errorMessage) {
        if (null != trackErrorCallback)
            trackErrorCallback.onWebRtcAudioTrackInitError(errorMessage);
    }

    @Override
    public void onWebRtcAudioTrackStartError(JavaAudioDeviceModule.AudioTrackStartErrorCode errorCode, String errorMessage) {
        if (null != trackErrorCallback)
            trackErrorCallback.onWebRtcAudioTrackStartError(errorCode, errorMessage);
    }

    @Override
    public void onWebRtcAudioTrackError(String errorMessage) {
        if (null != trackErrorCallback)
            trackErrorCallback.onWebRtcAudioTrackError(errorMessage);
    }

    /**
     * Takes no arguments and is routed through the track delegate like the track errors, so it is
     * also dropped while that delegate is null.
     */
    @Override
    public void onWebRtcAudioTrackRun() {
        if (null != trackErrorCallback)
            trackErrorCallback.onWebRtcAudioTrackRun();
    }

}

// Stand-in for com.baijiayun.audio.JavaAudioDeviceModule (Baijiayun's WebRTC fork): the callback types of the audio device module.
package com.baijiayun.audio;

/**
 * Only the callback types and the samples holder exist in this stub; WebRTC's
 * JavaAudioDeviceModule also builds and runs the audio device module through its builder.
 */
public class JavaAudioDeviceModule {

    public enum AudioRecordStartErrorCode {AUDIO_RECORD_START_EXCEPTION, AUDIO_RECORD_START_STATE_MISMATCH}

    public enum AudioTrackStartErrorCode {AUDIO_TRACK_START_EXCEPTION, AUDIO_TRACK_START_STATE_MISMATCH}

    public interface AudioRecordErrorCallback {
        void onWebRtcAudioRecordInitError(String errorMessage);

        void onWebRtcAudioRecordStartError(AudioRecordStartErrorCode errorCode, String errorMessage);

        void onWebRtcAudioRecordError(String errorMessage);
    }

    public interface AudioTrackErrorCallback {
        void onWebRtcAudioTrackInitError(String errorMessage);

        void onWebRtcAudioTrackStartError(AudioTrackStartErrorCode errorCode, String errorMessage);

        void onWebRtcAudioTrackError(String errorMessage);

        void onWebRtcAudioTrackRun();
    }

    public interface SamplesReadyCallback {
        void onWebRtcAudioRecordSamplesReady(AudioSamples samples);
    }

    /** One chunk of recorded PCM with its format. */
    public static class AudioSamples {
        private final int audioFormat;
        private final int channelCount;
        private final int sampleRate;
        private final byte[] data;

        public AudioSamples(int audioFormat, int channelCount, int sampleRate, byte[] data) {
            this.audioFormat = audioFormat;
            this.channelCount = channelCount;
            this.sampleRate = sampleRate;
            this.data = data;
        }

        public int getAudioFormat() {
            return audioFormat;
        }

        public int getChannelCount() {
            return channelCount;
        }

        public int getSampleRate() {
            return sampleRate;
        }

        public byte[] getData() {
            return data;
        }
    }
}

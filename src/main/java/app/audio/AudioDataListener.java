package app.audio;

import com.baijiayun.CalledByNative;

import java.nio.ByteBuffer;

/**
 * Receives captured audio as a buffer plus the format values needed to read it.
 */
public interface AudioDataListener {

    /** Called when new audio samples are ready. */
    @CalledByNative
    public void onAudioSamples(
            ByteBuffer data, int bitsPerSample, int sampleRate, int channels, int audioFormat);
}

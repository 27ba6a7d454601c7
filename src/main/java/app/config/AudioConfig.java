/*
 * Holds mutable audio settings, defaulting to Opus at bitrate 32 with echo cancellation, noise
 * suppression and high-pass filtering on.
 */
package app.config;

public class AudioConfig {

    public boolean aecEnabled = true;
    public boolean nsEnabled = true;
    public boolean highpassEnabled = true;

    public enum AudioCodec { OPUS }
    public AudioCodec codec = AudioCodec.OPUS;

    public int bitrate = 32;

    @Override
    public String toString() {
        // With defaults this gives "OPUS, bps: 32, aec:true, ns:true, highpass_filter:true".
        return  "" + codec.name() +
                ", bps: " + bitrate +
                ", aec:" + aecEnabled +
                ", ns:" + nsEnabled +
                ", highpass_filter:" + highpassEnabled;
    }
}

/*
 * Feeds AudioLevelMeter.updateLevel seven silent chunks and one loud chunk with a group size of
 * eight, and checks that the group closes with the loud chunk's volume.
 */
package rtc.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.nio.ShortBuffer;
import java.util.Arrays;

public class AudioLevelMeterTest {

    @Test
    public void volumeOfEachGroupOfEightChunksFollowsItsLoudestChunk() {
        AudioLevelMeter.AudioLevelState state = new AudioLevelMeter.AudioLevelState();
        for (int i = 0; i < 7; i++) {
            state = AudioLevelMeter.updateLevel(chunk((short) 0), 8, state);
        }
        // Negative samples count by their size: the expected 1375 below is 5500 / 4.
        state = AudioLevelMeter.updateLevel(chunk((short) -5500), 8, state);

        assertEquals(0, state.sampleCount);
        assertEquals(47, state.volumeLevel);
        // The peak decays to a quarter for the next group.
        assertEquals(1375, state.level);
    }

    private static ShortBuffer chunk(short sample) {
        short[] samples = new short[16];
        Arrays.fill(samples, sample);
        return ShortBuffer.wrap(samples);
    }
}

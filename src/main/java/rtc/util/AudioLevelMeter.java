/*
 * Turns PCM sample buffers into a volume reading from 0 to 100. maxAverageAmplitude returns the
 * mean absolute sample of the loudest window. updateLevel folds that into a running peak and, once
 * every period calls, maps the peak to a volume and quarters it. Each call returns a new state and
 * leaves its argument unchanged, so callers must pass the returned state back in.
 */
package rtc.util;

import java.nio.ShortBuffer;

public class AudioLevelMeter {

    public static class AudioLevelState {
        public int level = 0;
        public int sampleCount = 0;
        public int volumeLevel = 0;
        public int amplitude = 0;
        public int period = 8;
    }

    /**
     * For band b = levelTable[level/1000], offsets[b]*1000 is where the band starts and
     * multipliers[b]*100 is one volume step. Each band below 10 spans exactly ten steps, so volume
     * stays between 0 and 99 there.
     */
    private static short[] levelTable =
            {0,1,2,3,4,4,5,5,5,5,6,6,6,6,6,7,7,7,7,8,8,8,9,9,9,9,9,9,9,9,9,9,10};
    private static int[] multipliers =
            {1,1,1,1,2,4,5,4,3,10,1};
    private static int[] offsets =
            {0,1,2,3,4,6,10,15,19,22,32};


    public static int maxAverageAmplitude(ShortBuffer buffer, int period) {
        int capacity = buffer.capacity();

        if (capacity == 0) {
            return 0;
        }

        int baseIndex  = 0;
        int maxAmplitude = 0;
        int index;

        while (baseIndex < capacity) {
            index = 0;
            int sumAmplitude  = 0;
            while (index < period && baseIndex < capacity) {
                index += 1;
                baseIndex += 1;
                sumAmplitude += Math.abs(buffer.get());
            }

            // The sum is always divided by period, so a short last window counts lower. With
            // period 4 over samples 4,-8,0,4,2,2, the windows give 16/4=4 and 4/4=1, and the
            // method returns 4.
            int averageAmplitude = sumAmplitude / period;
            if (maxAmplitude < averageAmplitude) {
                maxAmplitude = averageAmplitude;
            }
        }
        return maxAmplitude;
    }

    public static AudioLevelState updateLevel(ShortBuffer buffer, int frequency, AudioLevelState levelState) {

        AudioLevelState audioLevelState = null;

        if (levelState == null) {
            audioLevelState = new AudioLevelState();
            return audioLevelState;
        }

        audioLevelState =new AudioLevelState();
        audioLevelState.level       = levelState.level;
        audioLevelState.sampleCount = levelState.sampleCount;
        audioLevelState.volumeLevel = levelState.volumeLevel;
        audioLevelState.period      = levelState.period;

        // The frequency argument is used as the window length in samples.
        audioLevelState.amplitude    = maxAverageAmplitude(buffer, frequency);

        if (audioLevelState.amplitude > levelState.level) {
            // Only a larger new amplitude replaces level.
            audioLevelState.level = audioLevelState.amplitude;
        }

        audioLevelState.sampleCount += 1;

        // 每8次音频采样汇聚后为一组，计算一次
        if (audioLevelState.sampleCount == audioLevelState.period) {
            audioLevelState.sampleCount = 0;
            int i = audioLevelState.level / 1000;
            if (i >= levelTable.length) {
                i = levelTable.length - 1;
            }
            // Example: level 5500 gives i=5, band 4 and j=(5500-4000)/200=7, so the volume is 47;
            // the peak then becomes 1375.
            int j = (audioLevelState.level - offsets[levelTable[i]] * 1000) / (multipliers[levelTable[i]] * 100);
            if (levelTable[i] == 10) {
                audioLevelState.volumeLevel = 100;
            } else {
                audioLevelState.volumeLevel = levelTable[i] * 10 + j;
            }
            audioLevelState.level >>= 2;
        }
        return audioLevelState;
    }
}

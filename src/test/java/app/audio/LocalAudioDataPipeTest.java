/*
 * Checks that LocalAudioDataPipe hands one batch of recorded WebRTC samples to each of two
 * listeners. The bytes must arrive intact and the format must be reported as 16-bit PCM. The
 * listeners may run on another thread, so the test waits on a latch of two for up to five seconds
 * before checking.
 */
package app.audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import com.baijiayun.audio.JavaAudioDeviceModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LocalAudioDataPipeTest {

    @Test
    public void recordedSamplesReachEveryListenerAs16BitPcm() throws Exception {
        final CountDownLatch received = new CountDownLatch(2);
        final byte[][] copies = new byte[2][];
        final int[] format = new int[4];
        LocalAudioDataPipe pipe = new LocalAudioDataPipe();
        for (int i = 0; i < 2; i++) {
            final int n = i;
            pipe.addListener(new AudioDataListener() {
                @Override
                public void onAudioSamples(ByteBuffer data, int bitsPerSample, int sampleRate, int channels, int audioFormat) {
                    // Reads through a duplicate, so the buffer shared by both listeners keeps its
                    // position and limit. flip makes readable the bytes that were written before
                    // the position.
                    ByteBuffer view = data.duplicate();
                    view.flip();
                    copies[n] = new byte[view.remaining()];
                    view.get(copies[n]);
                    format[0] = bitsPerSample;
                    format[1] = sampleRate;
                    format[2] = channels;
                    format[3] = audioFormat;
                    received.countDown();
                }
            });
        }

        byte[] pcm = {1, 2, 3, 4};
        // Audio format 2 is AudioFormat.ENCODING_PCM_16BIT, so the listeners are expected to see
        // 16 bits per sample, with 1 channel at 48000 Hz.
        pipe.onWebRtcAudioRecordSamplesReady(new JavaAudioDeviceModule.AudioSamples(2, 1, 48000, pcm));
        assertTrue(received.await(5, TimeUnit.SECONDS));
        assertArrayEquals(pcm, copies[0]);
        assertArrayEquals(pcm, copies[1]);
        assertArrayEquals(new int[] {16, 48000, 1, 2}, format);
    }
}

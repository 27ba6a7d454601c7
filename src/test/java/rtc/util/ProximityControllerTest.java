/*
 * Uses Robolectric's application context and its AudioManager to check
 * ProximityController.routeAudio. With false (the near case), the speakerphone must go off, the
 * mode must become in-communication and voice-call volume must reach its maximum. With true (the
 * far case), the speaker must come back on in normal mode.
 */
package rtc.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProximityControllerTest {

    @Test
    public void nearRoutesToEarpieceAtFullVoiceVolumeAndFarBackToSpeaker() {
        Context context = RuntimeEnvironment.getApplication();
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        ProximityController controller = new ProximityController(context);

        controller.routeAudio(false);
        assertFalse(audio.isSpeakerphoneOn());
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL),
                audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL));

        // Volume is checked only for the near route; here just speaker and mode.
        controller.routeAudio(true);
        assertTrue(audio.isSpeakerphoneOn());
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
    }
}

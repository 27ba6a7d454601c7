/*
 * Switches Android audio output between loudspeaker and earpiece based on proximity-sensor
 * readings, and reports each switch to an optional listener. sensorListener picks the route on
 * each reading and calls routeAudio, which changes the AudioManager obtained in the constructor.
 * routeAudio can also be called directly.
 */
package rtc.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.media.AudioManager;
import android.os.Build;

public class ProximityController {
    private AudioManager audioManager;
    private Context context;
    private ProximityListener listener;
    private Sensor proximitySensor;
    private SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // A reading at or beyond the sensor's maximum range counts as far and turns the
            // speaker on; any closer reading selects the earpiece. The listener receives true for
            // far and false for near.
            if (event.values[0] >= proximitySensor.getMaximumRange()) {
                    routeAudio(true);
                    if (listener != null) {
                        listener.onProximityChanged(true);
                    }
            } else {
                    routeAudio(false);
                    if (listener != null) {
                        listener.onProximityChanged(false);
                    }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };
    public ProximityController(Context context) {
        this.context = context;
        audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Speaker: speakerphone on, normal mode, and music volume re-applied at its current level.
     * Earpiece: speakerphone off, communication mode (in-call mode before Lollipop), and
     * voice-call volume set to its maximum. Passing flags 0 changes the volume without showing
     * system UI.
     */
    public void routeAudio(boolean enableSpeaker) {
        if (enableSpeaker) {
            audioManager.setSpeakerphoneOn(true);
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                    audioManager.getStreamVolume(AudioManager.STREAM_MUSIC),
                    0);
        } else {
            audioManager.setSpeakerphoneOn(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
                        audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL),
                        0);
            } else {
                audioManager.setMode(AudioManager.MODE_IN_CALL);
                audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
                        audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL),
                        0);
            }
        }
    }

    public interface ProximityListener {
        void onProximityChanged(boolean enableProximity);
    }
}

/*
 * Receives recorded audio sample batches from JavaAudioDeviceModule and hands each batch to every
 * registered AudioDataListener on one dedicated background thread. Listener additions, removals
 * and sample deliveries are all posted to the same Handler, so they run in the order they were
 * posted and the listener list is only read or changed on that thread.
 */
package app.audio;

import android.os.Handler;
import android.os.HandlerThread;

import com.baijiayun.audio.JavaAudioDeviceModule;

import java.nio.ByteBuffer;
import java.util.LinkedList;

public class LocalAudioDataPipe implements JavaAudioDeviceModule.SamplesReadyCallback {

   private final Handler handler;
   private final LinkedList<AudioDataListener> listeners;

   public LocalAudioDataPipe() {
      // Each pipe starts its own HandlerThread when it is constructed.
      HandlerThread handlerThread = new HandlerThread("LocalAudioDataPipe");
      handlerThread.start();
      this.handler = new Handler(handlerThread.getLooper());
      this.listeners = new LinkedList<>();
   }

   public void addListener(final AudioDataListener listener) {
      handler.post(new Runnable() {
         @Override
         public void run() {
            listeners.add(listener);
         }
      });
   }

   /**
    * A removal posted after a batch has been queued still lets that queued batch reach the
    * listener.
    */
   public void removeListener(final AudioDataListener listener) {
      handler.post(new Runnable() {
         @Override
         public void run() {
            listeners.remove(listener);
         }
      });
   }

   @Override
   public void onWebRtcAudioRecordSamplesReady(final JavaAudioDeviceModule.AudioSamples samples) {
      handler.post(new Runnable() {
         @Override
         public void run() {
            // Returns before copying anything when no listener is registered.
            if (listeners.size() == 0) {
               return;
            }

            // One direct buffer is filled per batch, and the same instance is passed to every
            // listener in turn, so all listeners share it.
            ByteBuffer buffer = ByteBuffer.allocateDirect(samples.getData().length);
            buffer.put(samples.getData());

            for (AudioDataListener listener : listeners) {
               listener.onAudioSamples(
                  buffer,
                  16,
                  samples.getSampleRate(),
                  samples.getChannelCount(),
                  samples.getAudioFormat()
               );
            }
         }
      });
   }
}

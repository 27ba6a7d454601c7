/*
 * Holds one stream's audio and video settings: codecs, bandwidths, a list of video resolutions
 * with bitrates, stream type, audio flags, a params map and a degradation preference. Instances
 * come only from StreamConfigBuilder.build(). It appends an optional extra resolution, sorts all
 * resolutions by pixel area, derives the video bandwidth from their bitrates, logs the builder and
 * then calls the private constructor. VideoStreamInfo supplies the area ordering that the sort
 * relies on.
 */
package app.stream;

import com.baijiayun.CalledByNative;
import com.baijiayun.utils.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class StreamConfig {
   private final String streamId;
   private boolean hasVideo;
   private boolean hasAudio;
   private boolean videoEnabled;
   private boolean audioEnabled;
   private String audioCodec = "";
   private String videoCodec = "";
   private int audioBandwidth;
   private int videoBandwidth;
   private int bandwidthLimit;
   /**
    * This holds the frame rate passed in the bandwidthLimit slot; see the constructor.
    */
   private final int fps;
   /**
    * When created through the builder this list is in ascending pixel-area order, because build()
    * sorts the entries before turning them into the array.
    */
   private ArrayList<VideoStreamInfo> resolutions;
   private StreamType streamType;
   private boolean audioNack;
   private boolean audioRedundancy;
   private boolean audioProcessing;
   private String analysis = "";
   private Map<String, String> params;
   private ResolutionLevel resolutionLevel;
   private DegradationPreference degradationPreference;

   @CalledByNative
   private StreamConfig(String streamId, boolean hasVideo, boolean hasAudio, boolean videoEnabled, boolean audioEnabled, String audioCodec, String videoCodec, int bandwidthLimit, int audioBandwidth, int videoBandwidth, VideoStreamInfo[] streams, int videoStreamCount, StreamType streamType, boolean audioNack, boolean audioRedundancy, boolean audioProcessing, ResolutionLevel resolutionLevel, String analysis, Map<String, String> params, DegradationPreference degradationPreference) {
      this.streamId = streamId;
      this.hasVideo = hasVideo;
      this.hasAudio = hasAudio;
      this.videoEnabled = videoEnabled;
      this.audioEnabled = audioEnabled;
      this.audioCodec = audioCodec;
      this.videoCodec = videoCodec;
      this.audioBandwidth = audioBandwidth;
      this.videoBandwidth = videoBandwidth;
      this.bandwidthLimit = bandwidthLimit;
      // The fps field is set from the bandwidthLimit slot, which carries the builder's frame
      // rate.
      this.fps = bandwidthLimit;
      this.streamType = streamType;
      this.audioNack = audioNack;
      this.audioRedundancy = audioRedundancy;
      this.audioProcessing = audioProcessing;
      this.resolutionLevel = resolutionLevel;
      // The array is copied into a new ArrayList, so writing to the array later leaves this list
      // alone; a null array throws NullPointerException from Arrays.asList.
      this.resolutions = new ArrayList<>(Arrays.asList(streams));
      this.analysis = analysis;
      // The same map instance is kept, which from build() is the builder's own HashMap, so a later
      // putParams on that builder also shows up here.
      this.params = params;
      this.degradationPreference = degradationPreference;
   }

   /**
    * Returns the config's own list rather than a copy, so a caller that changes it changes this
    * config.
    */
   @CalledByNative
   public ArrayList<VideoStreamInfo> getResolutions() {
      return this.resolutions;
   }

   @CalledByNative
   public int getBandwidthLimit() {
      return this.bandwidthLimit;
   }

   @CalledByNative
   public int getFps() {
      return this.fps;
   }

   /**
    * The constructor is private, so instances come only from create(). A new builder has video and
    * audio both present and enabled, an empty resolution list and an empty params map, with stream
    * type BIG and degradation preference MAINTAIN_FRAMERATE.
    */
   public static class StreamConfigBuilder {
      private String streamId;
      private boolean hasVideo;
      private boolean hasAudio;
      private boolean videoEnabled;
      private boolean audioEnabled;
      private String audioCodec = "";
      private String videoCodec = "";
      private int audioBandwidth;
      private int videoBandwidth;
      private int fps;
      private String analysis;
      private StreamType streamType = StreamType.BIG;
      private boolean audioProcessing = true;
      private boolean audioNack = false;
      private boolean audioRedundancy = false;
      private int width = 0;
      private int height = 0;
      private DegradationPreference degradationPreference = DegradationPreference.MAINTAIN_FRAMERATE;
      private Map<String, String> params;
      private ArrayList<VideoStreamInfo> resolutions;
      private StreamConfigBuilder() {
         this.hasVideo = true;
         this.hasAudio = true;
         this.videoEnabled = true;
         this.audioEnabled = true;
         this.resolutions = new ArrayList<>();
         this.params = new HashMap<>();
      }

      public static StreamConfigBuilder create() {
         return new StreamConfigBuilder();
      }

      public StreamConfigBuilder setHasVideo(boolean hasVideo) {
         this.hasVideo = hasVideo;
         return this;
      }

      public StreamConfigBuilder setHasAudio(boolean hasAudio) {
         this.hasAudio = hasAudio;
         return this;
      }

      public StreamConfigBuilder setAudioCodec(String audioCodec) {
         this.audioCodec = audioCodec;
         return this;
      }

      public StreamConfigBuilder setVideoCodec(String videoCodec) {
         this.videoCodec = videoCodec;
         return this;
      }

      public StreamConfigBuilder setAudioBandwidth(int audioBandwidth) {
         this.audioBandwidth = audioBandwidth;
         return this;
      }

      /**
       * Entries can be added in any order and duplicates are kept; build() sorts them by area. A
       * bitrate of -1 makes build() keep the stored video bandwidth instead of the bitrate sum.
       */
      public StreamConfigBuilder addResolution(int width, int height, int bitrate) {
         this.resolutions.add(new VideoStreamInfo(width, height, bitrate));
         return this;
      }

      /**
       * The value reaches the config through the constructor's bandwidthLimit slot, so both
       * getBandwidthLimit() and getFps() return it.
       */
      public StreamConfigBuilder setFps(int fps) {
         this.fps = fps;
         return this;
      }

      public StreamConfigBuilder setStreamId(String streamId) {
         this.streamId = streamId;
         return this;
      }

      public StreamConfigBuilder setAudioProcessing(boolean audioProcessing) {
         this.audioProcessing = audioProcessing;
         return this;
      }

      public StreamConfigBuilder setAudioNack(boolean audioNack) {
         this.audioNack = audioNack;
         return this;
      }

      /**
       * Each Boolean is stored as its string form, so true becomes "true". A key that is already
       * present is overwritten, and a null map or a null value throws NullPointerException.
       */
      public StreamConfigBuilder putParams(Map<String, Boolean> params) {
         for (Map.Entry<String, Boolean> param : params.entrySet()) {
            this.params.put(param.getKey(), param.getValue().toString());
         }

         return this;
      }

      public StreamConfigBuilder setDegradationPreference(DegradationPreference degradationPreference) {
         this.degradationPreference = degradationPreference;
         return this;
      }

      /**
       * Steps run in a fixed order: append the width-by-height entry if set, sort, copy the list
       * into an array, derive the video bandwidth from that array, default the stream type, log,
       * then construct. The sort acts on the builder's own list, so the list keeps its new order
       * after the call.
       */
      public StreamConfig build() {
         // The extra entry is added only when width and height are both nonzero, and its bitrate
         // of -1 then forces the stored video bandwidth to be kept.
         if (this.width != 0 && this.height != 0) {
            this.resolutions.add(new VideoStreamInfo(this.width, this.height, -1));
         }

         // Sorts by ascending area, so 1280x720 (921600 pixels) ends up after 640x360 (230400
         // pixels).
         Collections.sort(this.resolutions);
         VideoStreamInfo[] streams = new VideoStreamInfo[this.resolutions.size()];
         this.resolutions.toArray(streams);
         int videoStreamCount = this.resolutions.size();
         int hasUnboundedBitrate = 0;
         int totalBitrate = 0;

         // Example: bitrates 300 and 800 give totalBitrate 1100, which becomes the video
         // bandwidth. If either bitrate is -1, the flag is set and the -1 is still added to the
         // total, but that total is then ignored.
         for (VideoStreamInfo videoInfo : streams) {
            if (videoInfo.getBitrate() == -1) {
               hasUnboundedBitrate = 1;
            }

            totalBitrate += videoInfo.getBitrate();
         }

         // a stream with bitrate -1 keeps the configured video bandwidth, otherwise the bitrates are summed
         this.videoBandwidth = hasUnboundedBitrate != 0 ? this.videoBandwidth : totalBitrate;
         if (this.streamType == null) {
            this.streamType = StreamType.BIG;
         }

         // The log is written after the sort and the bandwidth step, so it shows the final
         // resolution order and video bandwidth.
         LogUtil.i("VloudStreamConfig", this.toString());
         String analysis = "";
         // Every config built here gets ResolutionLevel.NONE and an empty analysis string; the
         // resolutions go in as the sorted array snapshot, while params goes in as the builder's
         // own map.
         return new StreamConfig(this.streamId, this.hasVideo, this.hasAudio, this.videoEnabled, this.audioEnabled, this.audioCodec, this.videoCodec, this.fps, this.audioBandwidth, this.videoBandwidth, streams, videoStreamCount, this.streamType, this.audioProcessing, this.audioNack, this.audioRedundancy, ResolutionLevel.NONE, analysis, this.params, this.degradationPreference);
      }

      /**
       * Prints each resolution as [widthxheight] without its bitrate, for example
       * [640x360][1280x720] after sorting, and takes the stream count from the list size.
       */
      @Override
      public String toString() {
         StringBuilder builder = new StringBuilder();
         builder.append("streamId: ").append(this.streamId).append("; ");
         builder.append("hasVideo: ").append(this.hasVideo).append("; ");
         builder.append("hasAudio: ").append(this.hasAudio).append("; ");
         builder.append("videoEnable: ").append(this.videoEnabled).append("; ");
         builder.append("audioEnable: ").append(this.audioEnabled).append("; ");
         builder.append("audioCodec: ").append(this.audioCodec).append("; ");
         builder.append("videoCodec: ").append(this.videoCodec).append("; ");
         builder.append("audioBandWidth: ").append(this.audioBandwidth).append("; ");
         builder.append("videoBandWidth: ").append(this.videoBandwidth).append("; ");
         builder.append("fps: ").append(this.fps).append("; ");
         builder.append("resolutions: ");

         for (VideoStreamInfo videoStreamInfo : this.resolutions) {
            builder.append("[").append(videoStreamInfo.getWidth()).append("x").append(videoStreamInfo.getHeight()).append("]");
         }

         builder.append("; ");
         builder.append("videoStreamCount: ").append(this.resolutions.size()).append("; ");
         builder.append("videoStreamType: ").append(this.streamType).append("; ");
         builder.append("audioProcessing: ").append(this.audioProcessing).append("; ");
         builder.append("audioNack: ").append(this.audioNack).append("; ");
         builder.append("analysis: ").append(this.analysis).append("; ");
         builder.append("audioRedundancy: ").append(this.audioRedundancy).append("; ");
         builder.append("degradationPreference: ").append(this.degradationPreference).append("; ");
         return builder.toString();
      }
   }

   /**
    * Orders entries by pixel area alone, so entries with equal area but different shape or bitrate
    * compare as equal, and Collections.sort, being stable, keeps them in insertion order.
    */
   public static class VideoStreamInfo implements Comparable {
      private int width;
      private int height;
      private int bitrate;

      @CalledByNative("VideoInfo")
      public VideoStreamInfo(int width, int height, int bitrate) {
         this.width = width;
         this.height = height;
         this.bitrate = bitrate;
      }

      @CalledByNative("VideoInfo")
      public int getWidth() {
         return this.width;
      }

      @CalledByNative("VideoInfo")
      public int getHeight() {
         return this.height;
      }

      @CalledByNative("VideoInfo")
      public int getBitrate() {
         return this.bitrate;
      }

      /**
       * Uses the raw Comparable type, so the argument is cast and anything that is not a
       * VideoStreamInfo throws ClassCastException.
       */
      @Override
      public int compareTo(Object o) {
         VideoStreamInfo target = (VideoStreamInfo) o;
         return this.compareArea(target);
      }

      /**
       * Returns a negative, zero or positive difference of areas; 640x360 against 1280x720 gives
       * 230400 - 921600 = -691200.
       */
      public int compareArea(VideoStreamInfo target) {
         return this.width * this.height - target.width * target.height;
      }
   }

   public enum DegradationPreference {
      DISABLED,
      MAINTAIN_FRAMERATE,
      MAINTAIN_RESOLUTION,
      BALANCED
   }

   public enum ResolutionLevel {
      MAIN,
      MID,
      LOW,
      TINY,
      NONE
   }

   /**
    * StreamConfigBuilder starts with BIG, and build() falls back to BIG when the type is null.
    */
   public enum StreamType {
      SUB,
      BIG
   }
}

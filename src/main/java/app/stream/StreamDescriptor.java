/*
 * Holds descriptive settings for one stream: identifiers, push URL, text metadata, video size,
 * frame rate, bitrate and audio sample format. Its only constructor is private, so values come
 * through StreamDescriptorBuilder, which keeps chainable setters over defaults and hands
 * everything over by position in build().
 */
package app.stream;

public class StreamDescriptor {

   private String streamId;
   private String roomId;
   private String userId;
   private String pushUrl;
   private String cover;
   private String title;
   private String description;
   private String tag;
   /**
    * Width and height are strings here but ints in the builder, so build() has to convert the
    * values for these slots.
    */
   private String width;
   private String height;
   private int frameRate;
   private int bitrate;
   private int depth;
   private int level;
   private int channelCount;
   private int sampleRate;
   private int sampleSize;
   private String extraInfo;
   /**
    * A Boolean rather than a boolean, so null is a possible value; the builder's default for it is
    * null.
    */
   private Boolean audioEnabled;

   /**
    * Copies each argument into its field of the same name without validation, so nulls and zeros
    * are stored as given.
    */
   private StreamDescriptor(String streamId, String roomId, String userId, String pushUrl, Boolean audioEnabled, String title, String description, String cover, String tag, String width, String height, int frameRate, int bitrate, int depth, int level, int channelCount, int sampleRate, int sampleSize, String extraInfo) {
      this.streamId = streamId;
      this.roomId = roomId;
      this.userId = userId;
      this.pushUrl = pushUrl;
      this.audioEnabled = audioEnabled;

      this.title = title;
      this.description = description;
      this.cover = cover;
      this.tag = tag;

      this.width = width;
      this.height = height;
      this.frameRate = frameRate;
      this.bitrate = bitrate;
      this.channelCount = channelCount;
      this.sampleSize = sampleSize;
      this.sampleRate = sampleRate;

      this.level = level;
      this.depth = depth;
      this.extraInfo = extraInfo;
   }

   /**
    * The identifiers and pushUrl start as empty strings, the optional text fields and extraInfo
    * start as null, and the numeric fields start at 0. As a result, build() works even when no
    * setter has been called.
    */
   public static class StreamDescriptorBuilder {

      private String streamId = "";
      private String roomId = "";
      private String userId = "";
      private String pushUrl = "";
      private String cover = null;
      private Boolean audioEnabled = null;
      private String title = null;
      private String description = null;
      private String tag = null;
      private int width = 0;
      private int height = 0;
      private int frameRate = 0;
      private int bitrate = 0;
      private String depth = null;
      private String level = null;
      private int channelCount = 0;
      private int sampleRate = 0;
      private int sampleSize = 0;
      private String extraInfo = null;

      public StreamDescriptorBuilder() {
      }

      /**
       * Accepts null, which replaces the empty-string default.
       */
      public StreamDescriptorBuilder setStreamId(String streamId) {
         this.streamId = streamId;
         return this;
      }

      public StreamDescriptorBuilder setRoomId(String roomId) {
         this.roomId = roomId;
         return this;
      }

      public StreamDescriptorBuilder setUserId(String userId) {
         this.userId = userId;
         return this;
      }

      public StreamDescriptorBuilder setCover(String cover) {
         this.cover = cover;
         return this;
      }

      public StreamDescriptorBuilder setTitle(String title) {
         this.title = title;
         return this;
      }

      /**
       * There is no range check, so zero or negative values pass through and become strings such
       * as "0" or "-1" in build().
       */
      public StreamDescriptorBuilder setWidth(int width) {
         this.width = width;
         return this;
      }

      public StreamDescriptorBuilder setHeight(int height) {
         this.height = height;
         return this;
      }

      public StreamDescriptorBuilder setFrameRate(int frameRate) {
         this.frameRate = frameRate;
         return this;
      }

      public StreamDescriptorBuilder setBitrate(int bitrate) {
         this.bitrate = bitrate;
         return this;
      }

      public StreamDescriptorBuilder setChannelCount(int channelCount) {
         this.channelCount = channelCount;
         return this;
      }

      public StreamDescriptorBuilder setSampleRate(int sampleRate) {
         this.sampleRate = sampleRate;
         return this;
      }

      public StreamDescriptorBuilder setSampleSize(int sampleSize) {
         this.sampleSize = sampleSize;
         return this;
      }

      public StreamDescriptorBuilder setExtraInfo(String extraInfo) {
         this.extraInfo = extraInfo;
         return this;
      }

      /**
       * Each call creates a new descriptor from the builder's current values, so the builder can
       * be changed and built again. Without a setWidth call, the width slot receives "0".
       */
      public StreamDescriptor build() {
         // Arguments go in by position: width and height are passed as strings, while depth,
         // level and pushUrl keep their defaults.
         return new StreamDescriptor(streamId, roomId, userId, pushUrl, audioEnabled, title, description, cover, tag, String.valueOf(width), String.valueOf(height), frameRate, bitrate, 0, 0, channelCount, sampleRate, sampleSize, extraInfo);
      }
   }
}

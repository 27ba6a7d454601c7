/*
 * Holds one video encoding setup as public mutable fields, defaulting to H264, 15 fps, 400 kbps,
 * 640x360 and automatic orientation. It also provides preset resolutions and enums for orientation
 * and frame rate. toString renders size, rate, bitrate and orientation for logging.
 */
package app.config;

public class VideoConfig {

   public enum VideoCodec {H264}

   /**
    * Presets are shared static objects with mutable fields, so assigning one to resolution shares
    * it, and changing its width or height changes the preset everywhere.
    */
   public static final Resolution RESOLUTION_120X120 = new Resolution(120,120);
   public static final Resolution RESOLUTION_160X90 = new Resolution(160, 90);
   public static final Resolution RESOLUTION_160X120 = new Resolution(160, 120);
   public static final Resolution RESOLUTION_160X160 = new Resolution(160, 160);
   public static final Resolution RESOLUTION_256X144 = new Resolution(256, 144);
   public static final Resolution RESOLUTION_240X180 = new Resolution(240, 180);
   public static final Resolution RESOLUTION_320X240 = new Resolution(320, 240);
   public static final Resolution RESOLUTION_280X210 = new Resolution(280, 210);
   public static final Resolution RESOLUTION_270X270 = new Resolution(270, 270);
   public static final Resolution RESOLUTION_320X240_ALT = new Resolution(320, 240);
   public static final Resolution RESOLUTION_400X300 = new Resolution(400, 300);
   public static final Resolution RESOLUTION_480X270 = new Resolution(480, 270);
   public static final Resolution RESOLUTION_480X360 = new Resolution(480, 360);
   public static final Resolution RESOLUTION_480X480 = new Resolution(480, 480);
   public static final Resolution RESOLUTION_640X360 = new Resolution(640, 360);
   public static final Resolution RESOLUTION_640X480 = new Resolution(640, 480);
   public static final Resolution RESOLUTION_960X540 = new Resolution(960, 540);
   public static final Resolution RESOLUTION_960X720 = new Resolution(960, 720);
   public static final Resolution RESOLUTION_1280X720 = new Resolution(1280, 720);
   public static final Resolution RESOLUTION_1920X1080 = new Resolution(1920, 1080);

   public VideoCodec videoCodec = VideoCodec.H264;
   /**
    * Stored as the plain int 15 rather than the enum, so any integer can be set; use another
    * constant's getFps() to stay on the listed rates.
    */
   public int frameRate = FrameRate.FRAME_RATE_FPS_15.getFps();
   public int bitrate = 400;
   /**
    * Each config gets its own 640x360 object, so editing its fields affects no other config or
    * preset.
    */
   public Resolution resolution = new Resolution();
   public OrientationMode orientationMode = OrientationMode.ORIENTATION_MODE_AUTO;

   /**
    * Static nested, so it can be built without a VideoConfig; width and height are not checked, so
    * zero or negative values pass through.
    */
   static public class Resolution {
      public int width;
      public int height;

      public Resolution(int width, int height) {
         this.width = width;
         this.height = height;
      }

      // Defaults to 640x360
      public Resolution(){
         this.width = 640;
         this.height = 360;
      }
   }

   /**
    * Each mode carries an int code: 0 for auto, 1 for portrait and 2 for landscape.
    */
   public enum OrientationMode {
      ORIENTATION_MODE_AUTO(0),
      ORIENTATION_MODE_PORTRAIT(1),
      ORIENTATION_MODE_LANDSACPE(2);

      private int value;

      OrientationMode(int value){
         this.value = value;
      }
   }

   public enum FrameRate {
      FRAME_RATE_FPS_5(5),
      FRAME_RATE_FPS_10(10),
      FRAME_RATE_FPS_15(15),
      FRAME_RATE_FPS_30(30);

      private int fps;
      FrameRate(int fps) {
         this.fps = fps;
      }
      public int getFps(){
         return fps;
      }
   }


   @Override
   public String toString() {
      // With defaults this yields "[640x360@15fps, 400kbps, ORIENTATION_MODE_AUTO]", using the
      // enum constant's name.
      return "[" + resolution.width + "x" + resolution.height +
              "@" + frameRate + "fps, " + bitrate + "kbps, " + orientationMode +
              "]";
   }
}

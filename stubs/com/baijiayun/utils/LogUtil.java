// Stand-in for the Baijiayun SDK's com.baijiayun.utils.LogUtil (logcat and optional log file).
package com.baijiayun.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogUtil {
    private static boolean out2logcat = true;
    private static File logFile;

    public static void init(Context context) {
        // Without an explicit folder the log goes next to the app's other files.
        if (logFile == null && context != null) {
            setLogDirPath(new File(context.getFilesDir(), "brtc_log").getPath());
        }
    }

    public static void setOut2logcat(boolean enable) {
        out2logcat = enable;
    }

    public static synchronized void setLogDirPath(String path) {
        File dir = new File(path);
        logFile = (dir.isDirectory() || dir.mkdirs()) ? new File(dir, "brtc.log") : null;
    }

    public static void v(String tag, String msg) {
        write(Log.VERBOSE, "V", tag, msg);
    }

    public static void d(String tag, String msg) {
        write(Log.DEBUG, "D", tag, msg);
    }

    public static void i(String tag, String msg) {
        write(Log.INFO, "I", tag, msg);
    }

    public static void w(String tag, String msg) {
        write(Log.WARN, "W", tag, msg);
    }

    public static void e(String tag, String msg) {
        write(Log.ERROR, "E", tag, msg);
    }

    private static synchronized void write(int priority, String level, String tag, String msg) {
        if (out2logcat) {
            Log.println(priority, tag, String.valueOf(msg));
        }
        if (logFile != null) {
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
            try (FileWriter writer = new FileWriter(logFile, true)) {
                writer.write(time + " " + level + "/" + tag + ": " + msg + "\n");
            } catch (IOException e) {
                logFile = null;
            }
        }
    }
}

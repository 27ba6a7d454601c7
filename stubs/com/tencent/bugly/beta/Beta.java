// Stand-in for Tencent Bugly's upgrade settings (com.tencent.bugly.beta.Beta).
package com.tencent.bugly.beta;

import android.app.Activity;

import com.tencent.bugly.beta.upgrade.UpgradeListener;

import java.util.ArrayList;
import java.util.List;

public class Beta {

    public static boolean autoCheckUpgrade = true;
    public static long initDelay = 3000;
    public static String appChannel;
    public static int largeIconId;
    public static int smallIconId;
    public static int defaultBannerId;
    public static int upgradeDialogLayoutId;
    public static boolean showInterruptedStrategy = true;
    public static boolean enableHotfix;
    public static List<Class<? extends Activity>> canShowUpgradeActs = new ArrayList<>();
    public static UpgradeListener upgradeListener;

    private static boolean downloadListenerRegistered = true;

    public static void unregisterDownloadListener() {
        // Only clears a flag that nothing reads; in Bugly this call detaches the registered
        // download listener.
        downloadListenerRegistered = false;
    }

    /** Applies a hot-fix patch once one has been downloaded; this stand-in downloads none. */
    public static void applyDownloadedPatch() {
    }
}

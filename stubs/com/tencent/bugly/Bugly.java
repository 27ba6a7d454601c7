// Stand-in for Tencent Bugly's entry point (crash report + upgrade check).
package com.tencent.bugly;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.bugly.beta.Beta;

public class Bugly {

    private static Context context;
    private static String appId;
    private static boolean debug;

    /**
     * Keeps the app id, and when Beta.autoCheckUpgrade is on runs the upgrade check after
     * Beta.initDelay ms on the main thread. The stand-in knows of no newer version, so the
     * listener hears "no upgrade" (a null strategy).
     */
    public static void init(Context context, String appId, boolean isDebug) {
        // Unlike Bugly, no crash handler is installed here.
        Bugly.context = context.getApplicationContext();
        Bugly.appId = appId;
        Bugly.debug = isDebug;
        if (Beta.autoCheckUpgrade) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (Beta.upgradeListener != null) {
                        Beta.upgradeListener.onUpgrade(0, null, false, false);
                    }
                }
            }, Beta.initDelay);
        }
    }
}

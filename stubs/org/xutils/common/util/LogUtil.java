// Stand-in for xUtils3's logger (org.xutils.common.util.LogUtil): logs only in debug mode, like xUtils.
package org.xutils.common.util;

import android.util.Log;

import org.xutils.x;

public class LogUtil {

    private static final String TAG = "xUtils";

    /**
     * The tag is fixed here, while xUtils builds it from the calling class and line.
     */
    public static void d(String content, Throwable tr) {
        if (!x.isDebug()) {
            return;
        }
        Log.d(TAG, content, tr);
    }
}

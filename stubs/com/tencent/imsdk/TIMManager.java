// Stand-in for Tencent IM's manager (com.tencent.imsdk.TIMManager): keeps the init state, logout reports back on the main thread.
package com.tencent.imsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TIMManager {

    private static final TIMManager instance = new TIMManager();

    private Context context;
    private TIMSdkConfig config;
    private boolean loggedIn;

    public static TIMManager getInstance() {
        return instance;
    }

    public boolean init(Context context, TIMSdkConfig config) {
        this.context = context.getApplicationContext();
        this.config = config;
        // Returns true with no checks; the IM SDK's init returns false when initialisation fails.
        return true;
    }

    public void logout(final TIMCallBack callback) {
        loggedIn = false;
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess();
                }
            });
        }
    }
}

// Stand-in for the Gensee VOD SDK's site entry (com.gensee.vod.VodSite): keeps whether the SDK is set up.
package com.gensee.vod;

import android.content.Context;

public class VodSite {

    private static Context context;
    private static Object listener;

    public static void init(Context context, Object listener) {
        VodSite.context = context.getApplicationContext();
        VodSite.listener = listener;
    }

    public static void release() {
        context = null;
        listener = null;
    }
}

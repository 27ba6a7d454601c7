// Stand-in for Getui's GS (user-growth) service (com.getui.gs.sdk.GsManager).
package com.getui.gs.sdk;

import android.content.Context;

public class GsManager {

    private static final GsManager instance = new GsManager();

    private Context context;

    public static GsManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        // Only keeps the context; the real SDK starts its service here.
        this.context = context.getApplicationContext();
    }
}

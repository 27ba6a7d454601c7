package com.prisavan.utils;

import com.prisavan.App;
import com.prisavan.activities.BaseActivity;

/**
 * Per-activity application set-up, run first in BaseActivity.onCreate.
 */
public class AppInitializer {

    public static void init(BaseActivity activity, App app) {
        app.currentActivity = activity;
    }
}

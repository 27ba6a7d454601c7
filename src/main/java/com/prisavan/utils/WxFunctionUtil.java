package com.prisavan.utils;

import android.text.TextUtils;

import com.prisavan.activities.BaseActivity;

/**
 * Switches of the WeChat functions (0: every WeChat entry point, i.e. WeChat login, sharing and
 * mini programs). A switch that is "open" hides the function: this happens when the build has no
 * WeChat app id.
 */
public class WxFunctionUtil {

    public static boolean isOpen(int function) {
        return TextUtils.isEmpty(BaseActivity.wxAppId);
    }

    public static boolean isOpenOrForced(int function, boolean forced) {
        // When forced is true, the function is hidden even if the build has a WeChat app id.
        return forced || isOpen(function);
    }
}

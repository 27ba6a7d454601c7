package com.prisavan.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar and system bar styling of a screen.
 */
public class PermissionUtils {

    /**
     * Light mode = dark status bar icons on a light background.
     */
    public static void setStatusBarLightMode(Activity activity, boolean light) {
        // Dark status bar icons exist from API 23 on. Earlier versions are left unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        // Read-modify-write keeps the other system UI flags as they are.
        int flags = decorView.getSystemUiVisibility();
        if (light) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }

    /**
     * Draws the page under a transparent status bar.
     */
    public static void setStatusBarTransparent(Activity activity) {
        Window window = activity.getWindow();
        // A translucent status bar would draw its own scrim over the transparent colour, so that
        // flag is cleared first.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // setStatusBarColor only takes effect while the window draws the system bar backgrounds.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decorView = window.getDecorView();
        // LAYOUT_FULLSCREEN lets content go under the status bar. LAYOUT_STABLE keeps the insets
        // steady when bars show or hide.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    public static void setTranslucentStatus(Activity activity) {
        setStatusBarTransparent(activity);
    }

    /**
     * Applies the light (dark icons) or normal status bar; false when the system cannot show
     * dark icons, so the caller falls back to a dark status bar colour.
     */
    public static boolean isStatusBarLightModeSupported(Activity activity, boolean light) {
        // Before API 23 this returns false without touching the bar.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        // The check also applies the requested mode.
        setStatusBarLightMode(activity, light);
        return true;
    }

    /**
     * Same check as isStatusBarLightModeSupported (callers pair it with requestPermission, the
     * status bar colour fallback).
     */
    public static boolean checkPermission(Activity activity, boolean light) {
        return isStatusBarLightModeSupported(activity, light);
    }

    public static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        // Without this flag the colour set below is not drawn.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    public static void requestPermission(Activity activity, int color) {
        setStatusBarColor(activity, color);
    }

    public static void setFullScreen(Activity activity, boolean fullScreen) {
        if (fullScreen) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Shows or hides the status bar; true once applied.
     */
    public static boolean setStatusBarVisible(Activity activity, boolean visible) {
        // visible clears FLAG_FULLSCREEN, and hidden sets it.
        setFullScreen(activity, !visible);
        return true;
    }

    /**
     * Hides the status and navigation bars until the user swipes them back.
     */
    public static void hideSystemUi(Activity activity) {
        // The flags are replaced, not added, so any light status bar flag is dropped. STICKY lets
        // a swipe show the bars briefly before they hide again.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public static void setLandscapeMode(Activity activity) {
        hideSystemUi(activity);
    }
}

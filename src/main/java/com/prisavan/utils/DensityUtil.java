package com.prisavan.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * dp/px conversion and the text density of a page.
 */
public class DensityUtil {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    /**
     * Keeps the page's text (designed around baseTextSp) at its designed size whatever the system
     * font scale: sp is made to measure the same as dp.
     */
    public static void adaptDensity(Context context, float baseTextSp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        metrics.scaledDensity = metrics.density;
    }
}

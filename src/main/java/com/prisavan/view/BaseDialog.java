/*
 * Subclasses build their content in code, using dp for sizes and roundBackground for rounded
 * panels. The transparent window leaves only that content's own background visible.
 */
package com.prisavan.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.Window;

/**
 * Untitled dialog with a transparent window, the base of the app's own dialogs.
 */
public class BaseDialog extends Dialog {

    /**
     * Button callback; which is DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE.
     */
    public interface DialogButtonListener {
        void onButtonClick(int which, View view);
    }

    public BaseDialog(Context context) {
        super(context);
        // Window features must be requested before any content is set, so this runs in the
        // constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * Rounds to whole pixels. Example: 16 dp at density 2.75 gives 44 px.
     */
    protected int dp(float value) {
        return Math.round(value * getContext().getResources().getDisplayMetrics().density);
    }

    protected GradientDrawable roundBackground(int color, float radiusDp) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(dp(radiusDp));
        return background;
    }
}

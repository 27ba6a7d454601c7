/*
 * Builds a title-less dialog around a caller-supplied view and sizes its window once, at
 * construction.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Centred dialog showing the given content view. Width and height are in pixels; 0 wraps the
 * content.
 */
public class AttentionDialog extends Dialog {

    public AttentionDialog(Context context, int width, int height, View contentView, int themeResId) {
        super(context, themeResId);
        // Must come before setContentView, since Android rejects a window feature request after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(contentView);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams params = window.getAttributes();
            // Zero or a negative size falls back to wrap content, e.g. width 0 wraps while width
            // 600 fixes 600 px.
            params.width = width > 0 ? width : ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }
}

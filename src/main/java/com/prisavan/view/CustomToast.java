/*
 * Builds toasts whose view is inflated from the app's my_toast layout, with the given text and
 * duration. createToast centres the toast, makeText forwards to it, and createToastWithKey does
 * the same work without setting gravity. None of them shows the toast, so the caller must call
 * show on the result.
 */
package com.prisavan.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cloudquestionbank_erjian.R;

public class CustomToast extends Toast {
    public CustomToast(Context context) {
        super(context);
    }

    /**
     * 创建自定义的toast
     *
     * @param context  上下文
     * @param text     文字内容
     * @param duration toast显示时间
     */
    public static CustomToast createToast(Context context, CharSequence text, int duration) {
        // With a null context the toast stays null, the getSystemService call throws inside the
        // try, the exception is printed and null is returned, so callers that call show on it need
        // a non-null context.
        CustomToast toast = null;
        if (context != null) {
            toast = new CustomToast(context);
        }
        try {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.my_toast, null);
            TextView tv = (TextView) layout.findViewById(R.id.my_toast_text);
            tv.setText(text);
            toast.setView(layout);
            // Gravity.CENTER with zero offsets places the toast in the middle of the screen.
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(duration);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return toast;
    }

    /**
     * Text form of Toast.makeText that gives the app's centred custom toast.
     */
    public static CustomToast makeText(Context context, CharSequence text, int duration) {
        return createToast(context, text, duration);
    }

    /**
     * 创建自定义的toast（不设置居中）
     *
     * @param context  上下文
     * @param text     文字内容
     * @param duration toast显示时间
     */
    public static CustomToast createToastWithKey(Context context, CharSequence text, int duration, String key) {
        // Same steps as createToast, but gravity is never set, so the toast keeps its default
        // position on screen.
        CustomToast toast = null;
        if (context != null) {
            toast = new CustomToast(context);
        }
        try {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.my_toast, null);
            TextView tv = (TextView) layout.findViewById(R.id.my_toast_text);
            tv.setText(text);
            toast.setView(layout);
            toast.setDuration(duration);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return toast;
    }
}

/*
 * Shows, hides and queries the soft keyboard through the system InputMethodManager. Each method
 * fetches the manager from the supplied Context at call time. showKeyboard and hideKeyboard store
 * it in a shared static field, which is simply overwritten on every call.
 */
package com.prisavan.utils;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

/****************************************************************************************
 * 功  能：软键盘显示、隐藏及状态获取
 ****************************************************************************************/
public class KeyboardUtils {
    private static InputMethodManager inputMethodManager;

    /*显示键盘*/
    public static void showKeyboard(Context context, View view) {
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED asks the input method to open even without an explicit user request.
        inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    /*隐藏键盘*/
    public static void hideKeyboard(Context context) {
        if (null == context) {
            return;
        }
        // The cast requires an Activity. Any other Context, such as the application context,
        // throws ClassCastException here.
        Activity activity = (Activity) context;
        if (null == activity.getWindow()) {
            return;
        }
        // peekDecorView returns the decor only if it already exists and does not create it. A null
        // window token means the view is not attached yet, so hiding is skipped in either case.
        View peekDecorView = activity.getWindow().peekDecorView();
        if (null != peekDecorView && null != peekDecorView.getWindowToken()) {
            inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // 隐藏键盘
            inputMethodManager.hideSoftInputFromWindow(activity
                            .getWindow().peekDecorView().getWindowToken(),
                    0);
        }
    }

    /*获取键盘状态*/
    public static boolean isInputMethodActive(Context context, View view) {
        InputMethodManager mInputMethodManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The returned value is this flag alone: true when the view is the input method's current
        // target.
        boolean isInputActive = mInputMethodManager.isActive(view);//得到焦点是true，否则是false
        // 获取默认的键盘
        List<InputMethodInfo> imis = mInputMethodManager.getEnabledInputMethodList();
        int size = imis.size();
        String currentImeId = Settings.Secure.getString(context
                .getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        for (int i = 0; i < size; i++) {
            InputMethodInfo ime = imis.get(i);
            if (ime.getId().equals(currentImeId)) {
                break;
            }
        }
        return isInputActive;
    }

}

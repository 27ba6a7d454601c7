/*
 * Lazily created singleton with two helpers that set system UI visibility flags on a given root
 * view. setImmersiveMode hides the status bar in sticky immersive mode. setStableLayout only lets
 * content extend under the status bar while keeping a stable layout.
 */
package com.prisavan.utils;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

public class FullScreenHelper {

    private static FullScreenHelper instance;

    private FullScreenHelper() {
        // 防止外部实例化
    }

    public static FullScreenHelper getInstance() {
        if (instance == null) {
            synchronized (FullScreenHelper.class) {
                // The second check inside the lock means two threads passing the first check
                // together still create only one instance.
                if (instance == null) {
                    instance = new FullScreenHelper();
                }
            }
        }
        return instance;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void setImmersiveMode(View rootView) {
        // 设置系统UI可见性以实现沉浸式模式
        rootView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_FULLSCREEN // 隐藏状态栏
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY); // 粘性沉浸模式
    }

    public void setStableLayout(View rootView) {
        // 设置系统UI可见性以实现稳定的布局，内容延伸到状态栏下方
        rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }
}

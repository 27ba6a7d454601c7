/*
 * Shows a modal prompt asking a trial user to sign in. The dialog is styled, sized to the full
 * screen width and centered, then given the inflated layout. One button simply dismisses it. The
 * other rewrites the login flags in EncryptedSharedPreferences, opens the login-mode chooser in
 * trial mode and dismisses.
 */
package com.prisavan.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.prisavan.loginandregister.ChooseLoginModeActivity;
import com.cloudquestionbank_erjian.R;
import com.growingio.android.sdk.autoburry.VdsAgent;

/**
 * 试用登录提示弹框 帮助类
 */
public class TryLoginDialogHelper {

    // 提示试用弹框提示
    public static void showTryLoginDialog(Context context) {
        Dialog dialog = new Dialog(context, R.style.dialog_style);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.act_trylogin_dialog, null);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER); //此处可以设置dialog显示的位置
        // The no-title feature must be requested before content is set, which is why
        // setContentView is called last.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent, unpadded decor lets the layout's own background span the full width set
        // below.
        window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        window.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        view.findViewById(R.id.sevaluate_leave).setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            // 放弃
            dialog.dismiss();

        });

        view.findViewById(R.id.evaluate_evaluate).setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            // 去试用登陆
            EncryptedSharedPreferences.Editor editor = new EncryptedSharedPreferences(context, null, 0).createEditor();
            // The first apply commits isTryLogin=false before the login screen starts. The same
            // editor then writes isOpenApp=true and login_state=false, which the second apply
            // commits.
            editor.putBoolean("isTryLogin", false);
            editor.apply();
            Intent intent = new Intent(context, ChooseLoginModeActivity.class);
            intent.putExtra("isTryUser", true);
            context.startActivity(intent);
            editor.putBoolean("isOpenApp", true);
            editor.putBoolean("login_state", false);
            editor.apply();
            dialog.dismiss();
        });

        dialog.setContentView(view);//自定义布局应该在这里添加，要在dialog.show()的前面
        dialog.show();
        VdsAgent.showDialog(dialog);
    }
}

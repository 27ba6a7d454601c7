/*
 * Static helpers for the home pages, plus a plain home tab. uploadNoticeAuthority posts the
 * notification state with the account's uid, session id and channel name. It keeps the state
 * locally only after a successful answer; parse failures and request errors are just logged.
 * openWechat and showWxGzhDialog lead the user into WeChat through BaseActivity's shared wxApi.
 * showWechatAuthDialog passes its arguments straight to ModuleHomeFragment1.
 */
package com.prisavan.fragments;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.ImageView;
import android.widget.Toast;

import com.prisavan.App;
import com.prisavan.activities.BaseActivity;
import com.prisavan.bean.Account;
import com.prisavan.bean.AppGZHInfo;
import com.prisavan.fragments.module.ModuleHomeFragment1;
import com.prisavan.utils.EncryptedSharedPreferences;
import com.prisavan.utils.FileLogger;
import com.prisavan.utils.HttpUtil;
import com.prisavan.view.CustomToast;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Home tab of the templates without their own home page (MainActivity page 1), with argument
 * courseListBean (JSON). Also holds the WeChat helpers of the home pages.
 */
public class HomeFragment extends SimpleFragment {

    public HomeFragment() {
        super("首页");
    }

    /**
     * Sends whether notifications are allowed ("1") or not ("0"), and keeps the sent value under
     * "isOpenNoticeAuthority", which MainActivity compares with the real permission.
     */
    public static void uploadNoticeAuthority(String state) {
        Context context = App.getInstance();
        Account account = App.getAccount(context);
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", account.getUid());
        params.put("sessionid", account.getSessionid());
        params.put("market", App.channelName);
        params.put("isOpenNoticeAuthority", state);
        HttpUtil.sendApiRequest(context, "HomeFragment", App.apiBaseUrl + "/userInfo/uploadNoticeAuthority",
                "【首页】上传通知权限状态", params, response -> {
                    try {
                        // optInt yields 0 when "errcode" is absent, so an answer without that key
                        // is also treated as success and the value is stored.
                        if (new JSONObject(response).optInt("errcode") == 0)
                            new EncryptedSharedPreferences(context, null, Context.MODE_PRIVATE).createEditor()
                                    .putString("isOpenNoticeAuthority", state).apply();
                    } catch (JSONException e) {
                        FileLogger.logError("HomeFragment", e.getMessage());
                    }
                }, error -> FileLogger.logWarn("HomeFragment", String.valueOf(error.getMessage())));
    }

    public static void openWechat(Context context) {
        // A missing wxApi and an uninstalled WeChat both end in the same toast.
        if (BaseActivity.wxApi != null && BaseActivity.wxApi.isWXAppInstalled()) {
            BaseActivity.wxApi.openWXApp();
        } else {
            CustomToast.createToast(context, "请先安装微信", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks the user to follow the official account: its name is copied, then WeChat opens.
     */
    public static void showWxGzhDialog(AppGZHInfo gzhInfo, Context context, ImageView anchor, boolean autoShown) {
        // A null gzhInfo still shows the dialog, with an empty name that is also what gets copied.
        String name = gzhInfo == null ? "" : gzhInfo.getGzhName();
        new AlertDialog.Builder(context)
                .setTitle("关注公众号")
                .setMessage("微信搜索「" + name + "」关注公众号，及时接收课程提醒")
                .setPositiveButton("复制并打开微信", (dialog, which) -> {
                    // The name is put on the clipboard before WeChat opens, so it is ready to
                    // paste into WeChat's search.
                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setPrimaryClip(ClipData.newPlainText("gzh", name));
                    openWechat(context);
                })
                .setNegativeButton("取消", null)
                .show();
    }

    public static void showWechatAuthDialog(Context context, String gzhName, boolean checkMessage) {
        ModuleHomeFragment1.showWeChatDialog(context, gzhName, checkMessage);
    }
}

package com.prisavan.loginandregister;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.prisavan.App;
import com.prisavan.SelectionHolder;
import com.prisavan.activities.BaseActivity;
import com.prisavan.utils.EncryptedSharedPreferences;
import com.prisavan.utils.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * 启动页：标记应用已从启动页进入，按首次打开、登录状态和已选课程决定去向，
 * 需要时先取启动广告交给广告页展示
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // BaseActivity 会把未经过启动页的界面送回这里，先做标记
        SelectionHolder.getInstance().setSelectedIndex(0);
        super.onCreate(savedInstanceState);

        EncryptedSharedPreferences prefs = new EncryptedSharedPreferences(this, null, Context.MODE_PRIVATE);
        boolean firstOpen = prefs.getBoolean("isFirstOpen", true);
        boolean loggedIn = prefs.getBoolean("login_state", false);
        String homeSelectCourse = prefs.getString("App_category", null);

        String act;
        if (firstOpen || !loggedIn) {
            // 同意协议后由登录页初始化各SDK
            act = "login";
        } else {
            App.getInstance().initSdks();
            act = homeSelectCourse == null ? "selectSubject" : "main";
        }

        if (!App.logEnabled) {
            openAdvertisement(act, null, homeSelectCourse);
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>(8);
        params.put("type", "startBanner");
        params.put("market", App.channelName);
        String uid = App.getAccount(this).getUid();
        params.put("uid", uid == null ? "" : uid);
        HttpUtil.sendApiRequest(this, pageName, App.apiBaseUrl + "/userInfo/getAdList", "【启动页】获取启动广告", params,
                (response) -> {
                    String banner = null;
                    try {
                        if (new JSONObject(response).optInt("errcode") == 0) {
                            banner = response;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    openAdvertisement(act, banner, homeSelectCourse);
                }, (error) -> openAdvertisement(act, null, homeSelectCourse));
    }

    /**
     * 广告页展示启动广告（没有广告时直接跳转），再打开 act 指定的页面
     */
    private void openAdvertisement(String act, String banner, String homeSelectCourse) {
        Intent intent = new Intent(this, AdvertisementOneActivity.class);
        intent.putExtra("act", act);
        intent.putExtra("banner", banner);
        intent.putExtra("homeSelectCourse", homeSelectCourse);
        startActivity(intent);
        finish();
    }
}

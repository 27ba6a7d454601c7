package com.prisavan.loginandregister;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.cloudquestionbank_erjian.R;
import com.google.gson.Gson;
import com.prisavan.App;
import com.prisavan.activities.AdvertisementActivity;
import com.prisavan.activities.MainActivity;
import com.prisavan.activities.SelectSubjectActivity;
import com.prisavan.activities.SimpleScreenActivity;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.utils.EncryptedSharedPreferences;
import com.prisavan.utils.FileLogger;

import java.net.URLEncoder;

/**
 * SMS login screen; its statics carry the steps shared by the login screens: the agreement pages
 * and, once logged in, the course data for MainActivity (message 1824 to the caller's handler).
 */
public class ShortMessageLoginActivity extends SimpleScreenActivity {

    /**
     * After a login: hands the saved course data ("App_category") to handler as message 1824, or
     * fetches it from the server first.
     */
    public static void launchWithHandler(Context context, Handler handler) {
        // The course data is read from the encrypted preferences.
        String saved = new EncryptedSharedPreferences(context, null, 0).getString("App_category", null);
        // A missing or empty value goes to the server first; otherwise the saved data is used
        // without a request.
        if (TextUtils.isEmpty(saved)) {
            SelectSubjectActivity.fetchCategory(context, handler, "1003");
        } else {
            // The message is delivered on the handler's thread, with the parsed course as its obj.
            handler.obtainMessage(1824, new Gson().fromJson(saved, HomeSelectCourse.class)).sendToTarget();
        }
    }

    public static void onLoginSuccess(Context context, Handler handler) {
        launchWithHandler(context, handler);
    }

    public static void openUserAgreement(Context context) {
        openAgreement(context, App.apiBaseUrl + "/userInfo/getRegisterAgreement?type=" + agreementType(), "用户协议");
    }

    public static void openPrivacyPolicy(Context context) {
        String url = App.apiBaseUrl + "/userInfo/getPrivacyAgreement?type=" + agreementType();
        try {
            // The app name is encoded twice: a space becomes "+", then "%2B". If encoding fails,
            // the url goes without appname.
            url += "&appname=" + URLEncoder.encode(URLEncoder.encode(context.getString(R.string.app_name), "UTF-8"), "UTF-8");
        } catch (Exception e) {
            FileLogger.logError("ShortMessageLoginActivity", e.getMessage());
        }
        openAgreement(context, url, "隐私政策");
    }

    private static void openAgreement(Context context, String url, String title) {
        context.startActivity(new Intent(context, AdvertisementActivity.class).putExtra("link", url).putExtra("title", title));
    }

    /**
     * The agreement type of this app's group, as OneKeyLoginHelper sends it.
     */
    private static String agreementType() {
        // The checks run in this order and the first match wins. An app in none of the groups gets
        // "1".
        if (MainActivity.isGroupOneApp())
            return "2";
        if (MainActivity.isGroupThreeApp())
            return "3";
        if (MainActivity.isGroupTwoApp())
            return "4";
        if (MainActivity.isExcludedApp())
            return "5";
        return "1";
    }
}

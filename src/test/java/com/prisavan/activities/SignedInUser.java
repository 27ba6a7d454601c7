package com.prisavan.activities;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.google.gson.Gson;
import com.prisavan.App;
import com.prisavan.AppRunner;
import com.prisavan.SelectionHolder;
import com.prisavan.bean.Account;
import com.prisavan.utils.EncryptedSharedPreferences;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Test helper: starts the local server and signs the seeded user (13800000001) in through it, then
 * stores the login and the user's exam the way ChooseLoginModeActivity does and marks the app as started from the
 * launcher, so that a screen can be launched directly. Also installs WeChat for the share and
 * sign-in paths.
 */
public final class SignedInUser {

    public static Account signIn() throws Exception {
        // post builds on App.apiBaseUrl, so the server must be started first.
        AppRunner.startServer();
        // post appends the stored session, if any, to this form.
        JSONObject json = post("/userInfo/getLocalMobileAndRegister", "AccessToken=13800000001");
        Context app = RuntimeEnvironment.getApplication();
        Account account = new Gson().fromJson(json.toString(), Account.class);
        App.saveAccount(app, account);
        EncryptedSharedPreferences.EncryptedEditor editor = new EncryptedSharedPreferences(app, null, 0).createEditor();
        editor.putBoolean("login_state", true);
        editor.putString("app_account", json.toString());
        // The exam and courses the login page saves for MainActivity.
        editor.putString("App_category", post("/exam/findUserInterestCourse", "market=" + App.channelName)
                .getJSONObject("interestExam").toString());
        // commit, not apply, so the login is written before a screen is launched.
        editor.commit();
        // As SplashActivity does for a stored login.
        SelectionHolder.instance = null;
        SelectionHolder.getInstance().setSelectedIndex(0);
        // Cleared so initSdks builds the WeChat API again for this test's application.
        BaseActivity.wxApi = null;
        App.getInstance().initSdks();
        return account;
    }

    /** Installs WeChat (a package named com.tencent.mm with the signature the WeChat SDK checks). */
    public static void installWeChat() throws Exception {
        // The signature comes by reflection from the SDK's own constant, so the installed package
        // passes the SDK's check.
        Field f = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        f.setAccessible(true);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[]{new Signature((String) f.get(null))};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
    }

    /** Posts a form to the local server with the signed-in session and returns the reply. */
    public static JSONObject post(String path, String form) throws Exception {
        Account account = App.getAccount(RuntimeEnvironment.getApplication());
        // Session fields are added only when a stored account has a session id; before the first
        // sign-in the form goes without them.
        if (account != null && account.getSessionid() != null)
            form += "&sessionid=" + account.getSessionid() + "&uid=" + account.getUid();
        HttpURLConnection c = (HttpURLConnection) new URL(App.apiBaseUrl + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[4096];
            // Reads until -1; read returns 0 only for an empty buffer, which buf never is.
            for (int n; (n = in.read(buf)) > 0; )
                body.write(buf, 0, n);
        }
        // The reply must be a JSON object, else JSONException.
        return new JSONObject(body.toString("UTF-8"));
    }
}

/*
 * Checks three App behaviours against the local test server: refreshing a session, keeping the
 * device id stored by the first launch, and expiring a saved account after three hours. Each test
 * starts from a reset LoginFlow with FileLogger switched on. It reads the app's log through
 * ShadowLog and polls with LoginFlow.waitUntil for results that arrive asynchronously.
 */
package com.prisavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;

import com.google.gson.Gson;
import com.prisavan.bean.Account;
import com.prisavan.loginandregister.LoginFlow;
import com.prisavan.utils.EncryptedSharedPreferences;
import com.prisavan.utils.FileLogger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Before
    public void setUp() {
        LoginFlow.reset();
        // FileLogger.enabled is static, so it is switched on for each test here and switched back
        // off in tearDown.
        FileLogger.enabled = true;
    }

    @After
    public void tearDown() {
        FileLogger.enabled = false;
        LocalServer.stop();
    }

    private static boolean logged(String message) {
        // Scans only messages logged under the "App" tag and needs an exact match of the whole
        // text.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("App")) {
            if (message.equals(item.msg)) {
                return true;
            }
        }
        return false;
    }

    /** What the keep-alive timer runs every ~3 h (the timer itself cannot be waited for here). */
    @Test
    public void refreshSessionKeepsTheSessionAlive() throws Exception {
        Account account = LoginFlow.returningUser(true);
        App.getInstance().refreshSession(account.getSessionid());
        assertTrue(LoginFlow.waitUntil(() -> logged("刷新会话有效期成功")));
        // An unknown session id must take the failure path, which logs the server's expiry
        // message.
        App.getInstance().refreshSession("0000");
        assertTrue(LoginFlow.waitUntil(() -> logged("刷新会话有效期失败，错误信息：登录已过期，请重新登录")));
    }

    /** The device's advertising id may be reset between starts: the id the first start stored stays. */
    @Test
    public void secondStartReusesTheStoredDeviceId() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        LoginFlow.returningUser(true);
        new AppRunner().launch();
        EncryptedSharedPreferences prefs = new EncryptedSharedPreferences(context, null, Context.MODE_PRIVATE);
        // The launch stores the device id asynchronously, so this waits until the preference is
        // non-empty.
        assertTrue(LoginFlow.waitUntil(() -> !prefs.getString("deviceid", "").isEmpty()));
        String first = prefs.getString("deviceid", "");

        // Clears the cached id and changes ANDROID_ID, so that the only way to get the first id
        // back is from the stored preference.
        App.deviceId = "";
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "reset");
        new AppRunner().launch();
        assertEquals(first, App.getDeviceId(context));
    }

    @Test
    public void savedAccountLastsThreeHours() {
        Context context = RuntimeEnvironment.getApplication();
        App.saveAccount(context, new Gson().fromJson("{\"uid\":\"10001\",\"sessionid\":\"s1\"}", Account.class));
        // An empty bundle holds no account, so the account is restored from the saved preferences.
        App.restoreAccountFromBundle(new Bundle());
        assertEquals("10001", App.getAccount(context).getUid());

        new EncryptedSharedPreferences(context, null, Context.MODE_PRIVATE).createEditor()
                .putLong("app_account_time", System.currentTimeMillis() - 3 * 3600000L - 1000).apply();
        App.restoreAccountFromBundle(new Bundle());
        // After expiry getAccount still returns an Account, but its uid is null.
        assertNull(App.getAccount(context).getUid());
    }
}

package com.prisavan.loginandregister;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.prisavan.App;
import com.prisavan.AppRunner;
import com.prisavan.SelectionHolder;
import com.prisavan.activities.BaseActivity;
import com.prisavan.bean.Account;
import com.prisavan.utils.EncryptedSharedPreferences;
import com.tencent.bugly.beta.Beta;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Test helpers for the start and login jobs: a fresh process state, a returning user's saved state,
 * waiting for server replies, and the requests the app has sent.
 */
public final class LoginFlow {

    /**
     * Synchronized because Volley's finished-listener can run off the test thread while tests read
     * the list. reset clears it.
     */
    private static final List<String> sent = Collections.synchronizedList(new ArrayList<String>());

    private LoginFlow() {
    }

    /** Clears what the app keeps in statics between tests, starts the server and records requests. */
    public static void reset() {
        // Statics outlive a single test in the same JVM. Each one is put back to its starting
        // value so tests don't see each other's login or SDK state.
        SelectionHolder.instance = null;
        App.restoreAccountFromBundle(new Bundle());
        App.isPaused = false;
        App.selectedFilter = "";
        App.lastSelection = "";
        App.forceUpdate = false;
        App.themeId = 1;
        BaseActivity.wxApi = null;
        Beta.canShowUpgradeActs.clear();
        Beta.upgradeListener = null;
        // A null code and message let one-key token requests succeed.
        PhoneNumberAuthHelper.setFailure(null, null);
        AppRunner.startServer();
        sent.clear();
        App.requestQueue.addRequestFinishedListener(LoginFlow::record);
    }

    private static void record(Request<Object> request) {
        try {
            byte[] body = request.getBody();
            // Strips the base URL so entries start with the path, for example
            // "/userInfo/addAdRecord?id=2011&event=3". A request without a body still ends in "?".
            sent.add(request.getUrl().substring(App.apiBaseUrl.length()) + "?" + (body == null ? "" : new String(body, StandardCharsets.UTF_8)));
        } catch (Exception e) {
            // If the body can't be read, the full URL is kept without a "?". sent(path) then never
            // matches that entry.
            sent.add(request.getUrl());
        }
    }

    /** Path and form body ("path?a=1&b=2") of each request the app sent to path, in order. */
    public static List<String> sent(String path) {
        List<String> out = new ArrayList<>();
        // Iterating a synchronized list requires holding its lock.
        synchronized (sent) {
            for (String r : sent) {
                // Matching on path + "?" stops "/userInfo/getLocalMobileAndRegister" from also
                // counting "/userInfo/getLocalMobileAndRegisterByUuid".
                if (r.startsWith(path + "?")) {
                    out.add(r);
                }
            }
        }
        return out;
    }

    /** Runs the main looper (server replies arrive on it) until condition holds; false after 10 s. */
    public static boolean waitUntil(BooleanSupplier condition) {
        // Uses a wall-clock deadline because replies come from a real server on other threads, and
        // looper time alone doesn't bring them.
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                // A short sleep lets network threads post their replies before the next idle.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and gives up, reporting false.
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /** Runs the main looper until the app starts an activity and returns its intent, without opening it. */
    public static Intent nextStarted() {
        Intent[] next = new Intent[1];
        // The array lets the lambda keep the intent it polled. The method returns null if nothing
        // starts within 10 s.
        waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** A user who agreed before on a device where the login screen's permissions were granted. */
    public static EncryptedSharedPreferences consented() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        EncryptedSharedPreferences prefs = new EncryptedSharedPreferences(app, null, Context.MODE_PRIVATE);
        // With isFirstOpen false, the agreement dialog is skipped.
        prefs.createEditor().putBoolean("isFirstOpen", false).apply();
        return prefs;
    }

    /**
     * A consented user logged in as a visitor in an earlier run (session made on the server), with
     * the exam's course data saved when withCourse.
     */
    public static Account returningUser(boolean withCourse) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Goes to the server directly over HTTP instead of through the app's queue, so these calls
        // never appear in sent.
        JSONObject login = post("/userInfo/uuidlogin", "market", App.channelName, "uuid", App.getDeviceId(app));
        Account account = new Gson().fromJson(login.toString(), Account.class);
        App.saveAccount(app, account);
        EncryptedSharedPreferences.EncryptedEditor editor = consented().createEditor();
        editor.putBoolean("login_state", true).putString("sessionid", account.getSessionid()).putString("uid", account.getUid());
        if (withCourse) {
            editor.putString("App_category", post("/exam/findCourceByExamId", "sessionid", account.getSessionid(), "examId", "1003").toString());
        }
        editor.apply();
        App.restoreAccountFromBundle(new Bundle());
        return account;
    }

    private static JSONObject post(String path, String... keyValues) throws Exception {
        StringBuilder form = new StringBuilder();
        // keyValues are name/value pairs, and an odd count throws ArrayIndexOutOfBoundsException.
        // Only values are encoded: ("a", "1", "b", "x y") gives "a=1&b=x+y".
        for (int i = 0; i < keyValues.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(App.apiBaseUrl + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // getInputStream throws for an error status, so a failed setup call fails the test.
        try (InputStream in = c.getInputStream()) {
            byte[] b = new byte[4096];
            // read returns -1 at end of stream. With a non-empty buffer it never returns 0 before
            // then.
            for (int n; (n = in.read(b)) > 0; ) {
                body.write(b, 0, n);
            }
        }
        return new JSONObject(new String(body.toByteArray(), StandardCharsets.UTF_8));
    }
}

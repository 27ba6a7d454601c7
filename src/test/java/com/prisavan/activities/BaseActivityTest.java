/*
 * Runs BaseActivity's request path through the collected-lessons screen against the local server.
 * setUp signs the seeded user in on "device-a". post seeds server data straight over HTTP with
 * that user's session. The tests then start the screen, or Probe, and check the list on success,
 * the Volley-free route when the gateway is on, the session hook and the signed-in-elsewhere
 * dialog on session errors, and the retry hook with a network toast when the server is down.
 */
package com.prisavan.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.cloudquestionbank_erjian.R;
import com.google.gson.Gson;
import com.prisavan.App;
import com.prisavan.AppRunner;
import com.prisavan.SelectionHolder;
import com.prisavan.bean.Account;
import com.prisavan.loginandregister.LoginFlow;
import com.prisavan.loginandregister.PassWordLoginActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import server.LocalServer;

/** BaseActivity's request path, through a screen's own request (the collected lessons list). */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /** The screen as it is, noting what reaches the hooks that BaseActivity leaves to its screens. */
    public static class Probe extends CollectedLessonsActivity {
        /**
         * Static because the runner creates the Probe instance; setUp clears both fields so that a
         * value can only come from the current test.
         */
        static String session;
        static Integer retried;

        @Override
        public boolean shouldInterceptSession(String sessionId) {
            session = sessionId;
            return super.shouldInterceptSession(sessionId);
        }

        @Override
        protected void onRetry(int requestType) {
            retried = requestType;
            super.onRetry(requestType);
        }
    }

    private String url;
    private AppRunner runner;
    private Account account;

    @Before
    public void setUp() throws Exception {
        SelectionHolder.getInstance().setSelectedIndex(0);
        // Cleared here and set to true by only one test; that test clears it again in its finally
        // block.
        App.loginPending = false;
        Probe.session = null;
        Probe.retried = null;
        url = AppRunner.startServer();
        runner = new AppRunner();
        account = signIn("device-a");
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    @Test
    public void screenRequestReachesServerAndListenerGetsTheList() throws Exception {
        // Two collects are seeded over HTTP before the screen opens, with 5003 saved after 5001.
        post("/commodity/commodityCollect", "commodityid=5001&type=2");
        post("/commodity/commodityCollect", "commodityid=5003&type=1");
        runner.start(new Intent(RuntimeEnvironment.getApplication(), CollectedLessonsActivity.class));
        List<String> texts = runner.visibleTexts();
        // Newest collect first, as the server lists them.
        assertTrue(texts.toString(), texts.indexOf("建设工程施工管理-施工管理VIP班") >= 0);
        // The VIP class must come before the intensive course in the visible texts.
        assertTrue(texts.indexOf("建设工程施工管理-施工管理VIP班") < texts.indexOf("建设工程施工管理-施工管理精讲课堂"));
        assertEquals(View.GONE, runner.front().findViewById(R.id.no_content_ll).getVisibility());
    }

    /** API gateway on (useapigateway of the client info): the same request goes through CloudApiClient instead of Volley. */
    @Test
    public void gatewayOnSendsTheScreensRequestThroughCloudApiClient() throws Exception {
        post("/commodity/commodityCollect", "commodityid=5001&type=2");
        // This test's gateway setup: the SDKs are initialised and loginPending is set; the finally
        // block below undoes the flag and the listener.
        App.getInstance().initSdks();
        App.loginPending = true;
        List<String> volley = new ArrayList<>();
        // Records the URL of every Volley request that finishes. If the list endpoint never
        // appears here, the list shown must have come by the other route.
        RequestQueue.RequestFinishedListener<Object> record = r -> volley.add(r.getUrl());
        App.requestQueue.addRequestFinishedListener(record);
        try {
            runner.start(new Intent(RuntimeEnvironment.getApplication(), CollectedLessonsActivity.class));
            assertTrue(LoginFlow.waitUntil(() -> runner.visibleTexts().contains("建设工程施工管理-施工管理精讲课堂")));
            assertFalse(volley.toString().contains("/commodity/getCommodityCollectList"));
        } finally {
            App.requestQueue.removeRequestFinishedListener(record);
            App.loginPending = false;
        }
    }

    @Test
    public void sessionErrorsTakeTheSessionPaths() throws Exception {
        // Keeps the real uid but gives it a session id the server does not know.
        App.saveAccount(RuntimeEnvironment.getApplication(), new Gson().fromJson(
                "{\"uid\":\"" + account.getUid() + "\",\"sessionid\":\"gone\"}", Account.class));
        runner.start(new Intent(RuntimeEnvironment.getApplication(), Probe.class));
        // The unknown session reaches shouldInterceptSession, and no dialog is left showing after
        // it.
        assertEquals("gone", Probe.session);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d.isShowing());
        }

        // Signed in elsewhere since: 40052 shows the server's message, and its button leads to the password login.
        signIn("device-b");
        App.saveAccount(RuntimeEnvironment.getApplication(), account);
        runner.start(new Intent(RuntimeEnvironment.getApplication(), Probe.class));
        // A session error must not go down the retry path.
        assertNull(Probe.retried);
        assertTrue(runner.visibleTexts().contains("您的账号已在其他设备登录"));
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        // settle returns the activity in front once pending work has run.
        assertEquals(PassWordLoginActivity.class, runner.settle().getClass());
    }

    @Test
    public void serverDownTakesTheRetryPath() {
        // Stopping the server before the screen starts makes its request fail at the network
        // level.
        LocalServer.stop();
        runner.start(new Intent(RuntimeEnvironment.getApplication(), Probe.class));
        // 2048 is the request type that BaseActivity passes to onRetry for this screen's request.
        assertEquals(Integer.valueOf(2048), Probe.retried);
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.my_toast_text);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.network_error), toast.getText().toString());
        // A network failure never reaches the session hook.
        assertNull(Probe.session);
    }

    /**
     * Searches the view tree depth first and clicks the first TextView whose text equals the given
     * text. It returns that click's result, or false if nothing matches. contentEquals also
     * compares styled text.
     */
    private static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Carrier sign-in of the seeded user on a device, kept as the app keeps it. */
    private Account signIn(String device) throws Exception {
        // The token is the seeded user's phone number, and uuid names the device; the reply is the
        // account JSON.
        JSONObject reply = post("/userInfo/getLocalMobileAndRegister", "AccessToken=13800000001&uuid=" + device);
        Account signedIn = new Gson().fromJson(reply.toString(), Account.class);
        // Saving the account makes later post calls carry this session.
        App.saveAccount(RuntimeEnvironment.getApplication(), signedIn);
        return signedIn;
    }

    private JSONObject post(String path, String form) throws Exception {
        Account a = App.getAccount(RuntimeEnvironment.getApplication());
        // Adds uid and sessionid only when a saved account has a session, so the first sign-in
        // goes out without them.
        if (a != null && a.getSessionid() != null) {
            form += "&uid=" + a.getUid() + "&sessionid=" + a.getSessionid();
        }
        HttpURLConnection c = (HttpURLConnection) new URL(url + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // getInputStream throws on an HTTP error status, so a failed request fails the test here.
        try (InputStream in = c.getInputStream()) {
            byte[] b = new byte[4096];
            // read returns −1 at end of stream, which ends the loop.
            for (int n; (n = in.read(b)) > 0; ) {
                buf.write(b, 0, n);
            }
        }
        // The reply body must be a single JSON object.
        return new JSONObject(new String(buf.toByteArray(), StandardCharsets.UTF_8));
    }
}

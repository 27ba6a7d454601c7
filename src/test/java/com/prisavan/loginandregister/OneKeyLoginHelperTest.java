/*
 * Drives the one-key login button on the login-mode screen under Robolectric, with LoginFlow
 * recording the requests sent to the local server. setUp first resets LoginFlow and calls
 * consented(). It then launches the app and advances the main looper five seconds so the boot ad
 * screen hands over to ChooseLoginModeActivity; only then does it look up the button. Each test
 * clicks the button and reads the next started screen and the recorded request paths. tearDown
 * stops LocalServer after every test.
 */
package com.prisavan.loginandregister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.cloudquestionbank_erjian.R;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.prisavan.App;
import com.prisavan.AppRunner;
import com.prisavan.activities.MainActivity;
import com.prisavan.utils.EncryptedSharedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class OneKeyLoginHelperTest {

    private View oneKeyButton;

    @Before
    public void setUp() {
        LoginFlow.reset();
        LoginFlow.consented();
        AppRunner runner = new AppRunner();
        runner.launch();
        // Without this fake wait, settle would still find the ad screen in front and the class
        // check below would fail.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Activity login = runner.settle();
        assertEquals(ChooseLoginModeActivity.class, login.getClass());
        oneKeyButton = login.findViewById(R.id.btn_layout);
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    /**
     * Returns the target class name of the next started activity as LoginFlow reports it; each
     * test reads it once per click, in click order.
     */
    private static String nextScreen() {
        return LoginFlow.nextStarted().getComponent().getClassName();
    }

    @Test
    public void tokenOfUnboundDeviceRegistersByPhoneThenTheDeviceLogsIn() {
        oneKeyButton.performClick();
        assertEquals(MainActivity.class.getName(), nextScreen());
        // On the first click the device-bound endpoint is tried and the phone-number registration
        // endpoint is then used as the fallback, one request each.
        assertEquals(1, LoginFlow.sent("/userInfo/getLocalMobileAndRegisterByUuid").size());
        assertEquals(1, LoginFlow.sent("/userInfo/getLocalMobileAndRegister").size());
        // The fallback request must carry an AccessToken of exactly 32 lowercase hex characters.
        assertTrue(LoginFlow.sent("/userInfo/getLocalMobileAndRegister").get(0).matches(".*AccessToken=[0-9a-f]{32}.*"));

        // Reads back what the successful login stored: the logged-in flag set, the try-login flag
        // cleared, the number saved as account_user, and the same session id as the App account.
        EncryptedSharedPreferences prefs = new EncryptedSharedPreferences(RuntimeEnvironment.getApplication(), null, Context.MODE_PRIVATE);
        assertTrue(prefs.getBoolean("login_state", false));
        assertFalse(prefs.getBoolean("isTryLogin", true));
        assertEquals("13800000001", prefs.getString("account_user", null));
        assertEquals(App.getAccount(RuntimeEnvironment.getApplication()).getSessionid(), prefs.getString("sessionid", null));
        assertFalse(App.isPaused);

        // the device is now bound to the number: the next one-key login needs no fallback
        oneKeyButton.performClick();
        assertEquals(MainActivity.class.getName(), nextScreen());
        // The device-bound count rises to 2 while the fallback count stays at 1, so the second
        // login did not fall back.
        assertEquals(2, LoginFlow.sent("/userInfo/getLocalMobileAndRegisterByUuid").size());
        assertEquals(1, LoginFlow.sent("/userInfo/getLocalMobileAndRegister").size());
    }

    @Test
    public void failedTokenOrNoMobileNetworkOpensSmsLogin() {
        // Each setFailure call gives a different code and message, and either one must route the
        // click to ShortMessageLoginActivity.
        PhoneNumberAuthHelper.setFailure("600011", "获取token失败");
        oneKeyButton.performClick();
        assertEquals(ShortMessageLoginActivity.class.getName(), nextScreen());

        PhoneNumberAuthHelper.setFailure("600008", "移动网络未开启");
        oneKeyButton.performClick();
        assertEquals(ShortMessageLoginActivity.class.getName(), nextScreen());
        // Neither failure may reach the server, so no device-bound request is recorded.
        assertTrue(LoginFlow.sent("/userInfo/getLocalMobileAndRegisterByUuid").isEmpty());
    }
}

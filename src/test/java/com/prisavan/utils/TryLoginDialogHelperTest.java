/*
 * Checks that a deep link delivered to the login screen while logged out shows a dialog asking the
 * user to log in. Pressing its button closes the dialog, restarts login marked as a try user and
 * stores the logged-out flags. The app first reaches ChooseLoginModeActivity from a reset
 * LoginFlow with consent given, as in the one-key login test.
 */
package com.prisavan.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.cloudquestionbank_erjian.R;
import com.prisavan.App;
import com.prisavan.AppRunner;
import com.prisavan.loginandregister.ChooseLoginModeActivity;
import com.prisavan.loginandregister.LoginFlow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class TryLoginDialogHelperTest {

    @Before
    public void setUp() {
        LoginFlow.reset();
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    @Test
    public void deepLinkWhileLoggedOutAsksToLogIn() {
        Application app = RuntimeEnvironment.getApplication();
        LoginFlow.consented();
        AppRunner runner = new AppRunner();
        runner.launch();
        // Advances fake time past the boot ad countdown so that settle leaves the login screen in
        // front.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        runner.settle();

        Uri link = Uri.parse("ytk://open?fromHtml=1&ChannelNumber=ch61001&Type=1&CourseId=3001&Title=live");
        // Delivers the live-room link straight to the login screen.
        runner.start(new Intent(Intent.ACTION_VIEW, link).setClass(app, ChooseLoginModeActivity.class));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // As in the logged-out launcher test, the link leaves themeId at 2.
        assertEquals(2, App.themeId);

        // Presses the dialog's button with id evaluate_evaluate.
        dialog.findViewById(R.id.evaluate_evaluate).performClick();
        assertFalse(dialog.isShowing());
        Intent login = LoginFlow.nextStarted();
        assertEquals(ChooseLoginModeActivity.class.getName(), login.getComponent().getClassName());
        // The restarted login carries isTryUser true.
        assertTrue(login.getBooleanExtra("isTryUser", false));
        EncryptedSharedPreferences prefs = new EncryptedSharedPreferences(app, null, Context.MODE_PRIVATE);
        // Each default is the opposite of the expected value, so a missing key fails: logged out,
        // not in try login, and isOpenApp set.
        assertFalse(prefs.getBoolean("login_state", true));
        assertFalse(prefs.getBoolean("isTryLogin", true));
        assertTrue(prefs.getBoolean("isOpenApp", false));
    }
}

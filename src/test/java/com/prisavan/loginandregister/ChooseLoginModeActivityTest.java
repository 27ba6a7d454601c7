/*
 * Launches the app through AppRunner up to the login-mode screen and checks what the first-open
 * agreement dialog, the online-warning extra and trial login leave behind in static App state, SDK
 * hooks and the EncryptedSharedPreferences store. setUp resets LoginFlow and opens the store that
 * the tests read for saved flags. LoginFlow.consented is called by the tests that don't exercise
 * the agreement, and LoginFlow.waitUntil is used for results that only appear after the tap.
 */
package com.prisavan.loginandregister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.cloudquestionbank_erjian.R;
import com.google.gson.Gson;
import com.prisavan.App;
import com.prisavan.AppRunner;
import com.prisavan.SelectionHolder;
import com.prisavan.activities.BaseActivity;
import com.prisavan.activities.MainActivity;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.utils.EncryptedSharedPreferences;
import com.tencent.bugly.beta.Beta;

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
public class ChooseLoginModeActivityTest {

    private final AppRunner runner = new AppRunner();
    /**
     * Opened with a null name in private mode; the assertions show it reads the values the app
     * writes.
     */
    private EncryptedSharedPreferences prefs;

    @Before
    public void setUp() {
        LoginFlow.reset();
        prefs = new EncryptedSharedPreferences(RuntimeEnvironment.getApplication(), null, Context.MODE_PRIVATE);
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    /** From the launcher past the boot ad's countdown to the login screen. */
    private Activity loginScreen() {
        runner.launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The screen that settles in front must be the login-mode activity, or the test stops
        // here.
        Activity front = runner.settle();
        assertEquals(ChooseLoginModeActivity.class, front.getClass());
        return front;
    }

    @Test
    public void firstOpenAgreeStartsSdksAndReadsClientConfig() {
        loginScreen();
        Dialog agreement = ShadowDialog.getLatestDialog();
        // the blanked Color.parseColor("") of the permission dialog throws once that dialog is shown
        assertThrows(StringIndexOutOfBoundsException.class, () -> agreement.findViewById(R.id.okuse_tv).performClick());
        // The click throws, yet the first-open flag is already saved as false, so the agreement is
        // recorded before the permission dialog appears.
        assertFalse(prefs.getBoolean("isFirstOpen", true));
        // The latest dialog is now a different one, the permission dialog, and it is showing.
        Dialog permissions = ShadowDialog.getLatestDialog();
        assertNotSame(agreement, permissions);
        assertTrue(permissions.isShowing());

        // Closing the permission dialog leads to the client config being read; the wait is for the
        // filter value to arrive.
        permissions.findViewById(R.id.id_ima_close).performClick();
        assertTrue(LoginFlow.waitUntil(() -> !App.selectedFilter.isEmpty()));
        // These values come from the local server's config: the filter address, an upload path, a
        // 30-second interval and the force-update flag.
        assertEquals("127.0.0.1", App.selectedFilter);
        assertTrue(App.lastSelection.endsWith("/log/upload"));
        assertEquals(30, App.getInstance().uploadIntervalSeconds);
        assertTrue(App.forceUpdate);
        assertFalse(App.loginPending);
        // SDK starts: Bugly's upgrade listener, WeChat, the OAID saved as device id
        assertNotNull(Beta.upgradeListener);
        // Exactly one activity is registered as allowed to show the upgrade screen.
        assertEquals(1, Beta.canShowUpgradeActs.size());
        assertNotNull(BaseActivity.wxApi);
        // The device id is written later, so the test waits for a value containing a dash.
        assertTrue(LoginFlow.waitUntil(() -> prefs.getString("deviceid", "").contains("-")));
    }

    @Test
    public void disagreeStartsNothingAndOneKeyLoginAsksAgain() {
        Activity login = loginScreen();
        Dialog agreement = ShadowDialog.getLatestDialog();
        // Declining closes the dialog and starts nothing: the first-open flag stays true, no
        // upgrade activity is registered and no WeChat API exists.
        agreement.findViewById(R.id.notuse_tv).performClick();
        assertFalse(agreement.isShowing());
        assertTrue(prefs.getBoolean("isFirstOpen", true));
        assertTrue(Beta.canShowUpgradeActs.isEmpty());
        assertNull(BaseActivity.wxApi);

        // Tapping the one-key login button shows a new agreement dialog.
        login.findViewById(R.id.btn_layout).performClick();
        assertNotSame(agreement, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void openedAfterALoginElsewhereShowsTheWarning() {
        // The agreement is already accepted and a selection set, so the activity starts straight
        // into the isOnline warning.
        LoginFlow.consented();
        SelectionHolder.getInstance().setSelectedIndex(0);
        runner.start(new Intent(RuntimeEnvironment.getApplication(), ChooseLoginModeActivity.class).putExtra("isOnline", true));
        // The warning text contains a line break that must match exactly.
        assertTrue(runner.visibleTexts().contains("你的账号在别处登录了，要\n重新登录么？"));
    }

    @Test
    public void trialLoginSavesTheVisitorAndOpensTheMainScreen() {
        LoginFlow.consented();
        // The have-a-try button logs in as a visitor.
        loginScreen().findViewById(R.id.have_try).performClick();
        Intent main = LoginFlow.nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The main screen gets the course choice as JSON in an extra, here template 3 with three
        // courses.
        HomeSelectCourse course = new Gson().fromJson(main.getStringExtra("homeSelectCourse"), HomeSelectCourse.class);
        assertEquals(3, course.getTemplateId());
        assertEquals(3, course.getCourseList().size());

        // A trial login marks the app paused and creates an account with a uid.
        assertTrue(App.isPaused);
        String uid = App.getAccount(RuntimeEnvironment.getApplication()).getUid();
        assertNotNull(uid);
        // The login state, uid, session id and account JSON are all saved to the store, and the
        // saved category matches the course passed to the main screen.
        assertTrue(prefs.getBoolean("login_state", false));
        assertEquals(uid, prefs.getString("uid", null));
        assertEquals(App.getAccount(RuntimeEnvironment.getApplication()).getSessionid(), prefs.getString("sessionid", null));
        assertTrue(prefs.getString("app_account", "").contains(uid));
        assertEquals(course.getCategoryId(), new Gson().fromJson(prefs.getString("App_category", null), HomeSelectCourse.class).getCategoryId());
    }
}

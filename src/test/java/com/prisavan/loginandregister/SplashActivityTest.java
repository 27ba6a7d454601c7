/*
 * Checks start-up routing under Robolectric. From the launcher, a deep link or a directly started
 * screen, the app passes the boot ad screen and ends at login, the main screen, subject choice or
 * a live room, depending on the user state LoginFlow seeds. Most tests go through afterBootAd,
 * which asserts the ad screen is in front, advances fake time five seconds and settles on the
 * resulting activity. The static fields App.themeId and App.userToken show what the launcher kept
 * from a link. tearDown stops LocalServer.
 */
package com.prisavan.loginandregister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.google.gson.Gson;
import com.prisavan.App;
import com.prisavan.AppRunner;
import com.prisavan.activities.MainActivity;
import com.prisavan.baijiayun.activity.BJYLiveChatRoomActivity;
import com.prisavan.activities.SelectSubjectActivity;
import com.prisavan.bean.HomeSelectCourse;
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
public class SplashActivityTest {

    /**
     * JUnit builds a new test instance per test method, so each test gets its own runner.
     */
    private final AppRunner runner = new AppRunner();

    @Before
    public void setUp() {
        LoginFlow.reset();
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    /** Lets the boot ad screen's 5 s countdown run out, then follows the screens it leads to. */
    private Activity afterBootAd() {
        assertEquals(AdvertisementOneActivity.class, runner.front().getClass());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Returns the activity that runner.settle reaches once the countdown has run out.
        return runner.settle();
    }

    @Test
    public void firstOpenLeadsFromLauncherToLoginWithAgreement() {
        runner.launch();
        Activity front = afterBootAd();
        assertEquals(ChooseLoginModeActivity.class, front.getClass());
        // On first open the login screen must show a dialog over it.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // no SDK starts before consent
        assertTrue(Beta.canShowUpgradeActs.isEmpty());
    }

    /** A link of the app's scheme from a web page opens the launcher, which marks it for later. */
    @Test
    public void deepLinkReachesTheLauncher() {
        // The same link string is used in the logged-in test below, so differences between the two
        // tests come from login state alone. The BROWSABLE category lets the resolveActivity check
        // confirm that the manifest routes this scheme to SplashActivity.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("ytk://open?fromHtml=1&ChannelNumber=ch61001&Type=1&CourseId=3001&Title=live"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        assertEquals(SplashActivity.class.getName(), info.activityInfo.name);
        // Starts the resolved component explicitly so the launcher receives the link intent
        // itself.
        runner.start(link.setClassName(info.activityInfo.packageName, info.activityInfo.name));
        // Logged out, the launcher leaves themeId at 2, whereas the logged-in test expects 1, and
        // it keeps the ChannelNumber value in App.userToken.
        assertEquals(2, App.themeId);
        assertEquals("ch61001", App.userToken);
    }

    /** Logged in, the linked live room opens from the main screen, after the boot ad. */
    @Test
    public void deepLinkWhileLoggedInOpensTheRoomOverTheMainScreen() throws Exception {
        // returningUser(true) seeds a logged-in user who has a course; false is passed in the
        // subject-choice test below.
        LoginFlow.returningUser(true);
        runner.start(new Intent(Intent.ACTION_VIEW, Uri.parse("ytk://open?fromHtml=1&ChannelNumber=ch61001&Type=1&CourseId=3001&Title=live"))
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class));
        Activity room = afterBootAd();
        // After the ad, the chain ends in the live room, with ChannelNumber passed on as the
        // liveId extra.
        assertEquals(BJYLiveChatRoomActivity.class, room.getClass());
        assertEquals("ch61001", room.getIntent().getStringExtra("liveId"));
        assertEquals(1, App.themeId);
    }

    @Test
    public void screenStartedWithoutLauncherGoesBackToIt() {
        // MainActivity started without the launcher must still end, after the boot ad, on the
        // login screen.
        runner.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        assertEquals(ChooseLoginModeActivity.class, afterBootAd().getClass());
    }

    @Test
    public void returningUserGoesStraightOnWithSdksStartedOnce() throws Exception {
        LoginFlow.returningUser(true);
        runner.launch();
        assertEquals(AdvertisementOneActivity.class, runner.front().getClass());
        // Reads the started intent instead of settling, so that the homeSelectCourse extra handed
        // to MainActivity can be inspected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent main = LoginFlow.nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The extra is JSON, which Gson maps back to HomeSelectCourse; the seeded user is expected
        // to have 3 courses.
        HomeSelectCourse course = new Gson().fromJson(main.getStringExtra("homeSelectCourse"), HomeSelectCourse.class);
        assertEquals(3, course.getCourseList().size());
        // One entry in Beta.canShowUpgradeActs, against none in the first-open test, is how this
        // test sees that start-up ran exactly once.
        assertEquals(1, Beta.canShowUpgradeActs.size());
    }

    @Test
    public void returningUserWithoutCourseGoesToSubjectChoice() throws Exception {
        LoginFlow.returningUser(false);
        runner.launch();
        assertEquals(SelectSubjectActivity.class, afterBootAd().getClass());
    }
}

/*
 * Robolectric tests that drive MainActivity against a local server and check the bottom bar, the
 * page, dialogs, toasts and the server's stored rows. setUp builds a fresh MainScreen for each
 * test, which resets App's static fields and starts the server. A test then logs user 10001 in for
 * a category and launches the app, and the category picks the bar: 1003 gives a four-item bar,
 * 1004 a fixed three-item bar and 1005 the server's bar. Some tests set App's static fields before
 * a launch, onResume or onNewIntent to steer jumps and ads. tearDown stops the server so that the
 * next MainScreen can start one again.
 */
package com.prisavan.activities;

import static com.prisavan.activities.MainScreen.bar;
import static com.prisavan.activities.MainScreen.page;
import static com.prisavan.activities.MainScreen.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.cloudquestionbank_erjian.R;
import com.prisavan.App;
import com.prisavan.fragments.HomeFragment;
import com.prisavan.fragments.MyClassFragment;
import com.prisavan.fragments.MyQuestionsFragment;
import com.prisavan.fragments.HomeMicroClassFragment;
import com.prisavan.fragments.module.ModuleHomeFragment1;
import com.prisavan.fragments.module2.FeaturedCourseTowFragment;
import com.prisavan.fragments.module2.FindFragment;
import com.prisavan.fragments.module2.MTowMineFragment;
import com.prisavan.fragments.module2.StudyFragment;
import com.prisavan.bean.BuyedCategory;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.bean.JumpParam;
import com.prisavan.loginandregister.LoginFlow;
import com.prisavan.utils.EncryptedSharedPreferences;

import app.dialog.MainAdvertisementDialog;
import app.prefs.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Rebuilt before each test, so every test starts from reset App state on a newly started
     * server.
     */
    private MainScreen screen;

    @Before
    public void setUp() {
        screen = new MainScreen();
    }

    @After
    public void tearDown() {
        // Pairs with AppRunner.startServer in the MainScreen constructor, so no server stays
        // running into the next test.
        LocalServer.stop();
    }

    /**
     * Clicks the child view at the given 0-based position of the bar RecyclerView and returns the
     * front activity once the app has settled.
     */
    private Activity tapBar(Activity main, int position) {
        return screen.click(bar(main).getChildAt(position));
    }

    @Test
    public void template3OpensWithItsBarAndEachItemSwitchesPage() {
        // Category 1003 opens on FindFragment; each tap below swaps the fragment in the content
        // frame, and the last tap goes back to the first page.
        Activity main = screen.login("1003").launch();
        assertEquals(MainActivity.class, screen.runner.front().getClass());
        assertEquals(Arrays.asList("首页", "学习", "热卖", "我的"), texts(bar(main)));
        assertTrue(page(main) instanceof FindFragment);
        tapBar(main, 1);
        assertTrue(page(main) instanceof StudyFragment);
        tapBar(main, 2);
        assertTrue(page(main) instanceof FeaturedCourseTowFragment);
        tapBar(main, 3);
        assertTrue(page(main) instanceof MTowMineFragment);
        tapBar(main, 0);
        assertTrue(page(main) instanceof FindFragment);

        // a tab asked for while no exam is stored opens once the exam has been fetched
        new EncryptedSharedPreferences(main, null, 0).createEditor().remove("App_category").commit();
        ((MainActivity) main).onNewIntent(new Intent(main, MainActivity.class).putExtra("showtag", 6));
        // Settling lets the exam fetch come back, and only then is the tab asked for by showtag 6
        // shown, which here is the fourth page.
        screen.settle();
        assertTrue(page(main) instanceof MTowMineFragment);
    }

    @Test
    public void template1UsesItsFixedBar() {
        Activity main = screen.login("1004").launch();
        assertEquals(Arrays.asList("练习", "0元课", "我的"), texts(bar(main)));
        assertTrue(page(main) instanceof ModuleHomeFragment1);
        tapBar(main, 1);
        assertTrue(page(main) instanceof HomeMicroClassFragment);
    }

    @Test
    public void otherTemplatesTakeTheServerBarWithTheRedDotOfUnbookedLives() {
        MainActivity main = screen.login("1005").launch();
        // The red dot has its own text, so texts lists it as a separate entry straight after the
        // third item's label; the dot's view sits inside child 2.
        assertEquals(Arrays.asList("首页", "班级", "答疑", "●", "我的"), texts(bar(main)));
        assertTrue(page(main) instanceof HomeFragment);
        View dot = bar(main).getChildAt(2).findViewById(R.id.main_mybar_red_dot);
        assertEquals(View.VISIBLE, dot.getVisibility());
        tapBar(main, 2);
        assertTrue(page(main) instanceof MyQuestionsFragment);

        // Books the live on the server directly; a new intent then makes the activity reload the
        // bar, and the dot is expected to be gone.
        screen.post("/index/addLiveBooking", "channelNumber=ch61005&sessionid=" + screen.account.getSessionid());
        main.onNewIntent(new Intent(main, MainActivity.class));
        screen.settle();
        assertEquals(View.GONE, bar(main).getChildAt(2).findViewById(R.id.main_mybar_red_dot).getVisibility());
    }

    @Test
    public void courseDataWithoutAnyBarGivesUpAfterTwoTries() {
        screen.login("1005");
        // Course data with one course but no bar for it; after launch the bar stays empty and the
        // unknown-error toast is shown.
        new EncryptedSharedPreferences(RuntimeEnvironment.getApplication(), null, 0).createEditor()
                .putString("App_category", "{\"categoryId\":\"1005\",\"courseList\":[{\"id\":\"5101\",\"title\":\"消防安全技术实务\"}]}").commit();
        Activity main = screen.launch();
        assertEquals(0, bar(main).getChildCount());
        assertTrue(texts(ShadowToast.getLatestToast().getView()).contains(main.getString(R.string.unknown_error)));
    }

    @Test
    public void withoutACourseTheExamPickerListsTheServersExamsAndATapOpensTheExamsCourses() {
        MainActivity main = screen.login("1003").launch();
        // An empty course list is stored after launch, so the next onNewIntent opens the exam
        // picker instead of a page.
        new EncryptedSharedPreferences(RuntimeEnvironment.getApplication(), null, 0).createEditor()
                .putString("App_category", "{\"categoryId\":\"1003\",\"courseList\":[]}").commit();
        main.onNewIntent(new Intent(main, MainActivity.class));
        Activity picker = screen.settle();
        assertTrue(picker instanceof SelectExaminActivity);
        assertEquals(Arrays.asList("〈", "选择考试", "二建", "一建", "建筑工程", "消防", "消防安全", "财会"), texts(picker.getWindow().getDecorView()));
        MainScreen.withText(picker.getWindow().getDecorView(), "一建").performClick();
        Intent next = null;
        // Polls up to 250 times, idling the main looper and sleeping 20 ms each time (about 5 s of
        // real time), until the picker starts an activity; if none starts, next stays null.
        for (int i = 0; i < 250 && (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            MainScreen.sleep(20);
        }
        // MainActivity is singleTask: the picker above it closes and the open main screen gets the intent.
        picker.finish();
        // Clears the saved-state mark of the fragment manager before onNewIntent, so the fragment
        // changes that onNewIntent makes are not refused while the activity is treated as stopped.
        main.onStateNotSaved();
        main.onNewIntent(next);
        screen.settle();
        assertEquals(Arrays.asList("练习", "0元课", "我的"), texts(bar(main)));
        // The tapped exam's courses replace App's homeSelectCourse, and that exam brings the fixed
        // three-item bar.
        assertEquals("建设工程经济", App.getInstance().homeSelectCourse.getCourseList().get(0).getTitle());
    }

    @Test
    public void offlineModeShowsTheMyPageWithTheFixedBar() {
        screen.login("1003").launch();
        // Starts a second MainActivity with offlineTag; runner.start returns that instance, which
        // shows the offline strip and no bar items.
        Activity main = screen.runner.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("offlineTag", true));
        assertEquals(View.VISIBLE, main.findViewById(R.id.offline_ll).getVisibility());
        assertTrue(page(main) instanceof MTowMineFragment);
        assertTrue(main.findViewById(R.id.main_mybar_ll).isSelected());
        assertEquals(0, bar(main).getChildCount());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        MainActivity main = screen.login("1003").launch();
        // The first back press only shows the exit toast; no time passes before the second press,
        // which is within the two-second window and finishes the activity.
        main.onBackPressed();
        assertTrue(MainScreen.texts(ShadowToast.getLatestToast().getView()).contains("再按一次退出程序"));
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
        // settle returns null here because no activity is left in front.
        assertNull(screen.settle());
    }

    @Test
    public void jumpCode9527OpensSubjectChoiceForAnExamWithClasses() {
        MainActivity main = screen.login("1003").launch();
        // Jump code 9527, together with a selected course and category, is read in onResume; it
        // opens subject choice and clears App.selectedCourse.
        App.lastVersionCode = 9527;
        App.selectedCourse = new HomeSelectCourse.CourseListBean();
        App.selectedCourse.setId("3001");
        App.selectedCategory = new BuyedCategory.ListBean();
        App.selectedCategory.setCategoryId("1003");
        main.onResume();
        assertEquals(SelectSubjectActivity.class, screen.settle().getClass());
        assertNull(App.selectedCourse);
    }

    @Test
    public void jumpCode9527ForAnExamWithoutClassesOffersCustomerService() {
        // Category 1004 has no classes, so the same jump code shows a dialog that offers customer
        // service, and the code is reset to -1.
        MainActivity main = screen.login("1004").launch();
        App.lastVersionCode = 9527;
        App.selectedCategory = new BuyedCategory.ListBean();
        App.selectedCategory.setCategoryId("1004");
        main.onResume();
        screen.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(MainScreen.texts(dialog.getWindow().getDecorView()).contains("暂无班级学习功能模块，如有疑问请联系客服"));
        assertEquals(-1, App.lastVersionCode);
        screen.click(MainScreen.withText(dialog.getWindow().getDecorView(), "联系客服"));
        assertEquals(cn.udesk.activity.UdeskWebViewUrlAcivity.class, screen.runner.front().getClass());
    }

    @Test
    public void jumpCode9528OpensMyClassesAfterAnExamSwitch() {
        screen.login("1003");
        // Set before launch, so the first start of MainActivity reads it and lands on the classes
        // page.
        App.lastVersionCode = 9528;
        Activity main = screen.launch();
        assertTrue(page(main) instanceof MyClassFragment);
        assertEquals(-1, App.lastVersionCode);
    }

    @Test
    public void pendingPushJumpOpensAfterTheTabs() {
        Context ctx = RuntimeEnvironment.getApplication();
        screen.login("1003");
        // A push saved with pageId 15 and the push flag set; launch opens its page after the tabs
        // are built and then clears the flag.
        AppPreferences.getInstance().savePushParam(ctx, new JumpParam().setGtPush("{\"isUrl\":\"1\",\"pageId\":\"15\",\"link\":\"\",\"categoryId\":\"1003\"}"));
        AppPreferences.getInstance().setPush(ctx, true);
        screen.launch();
        assertEquals(FreeCollarActivity.class, screen.runner.front().getClass());
        assertFalse(AppPreferences.getInstance().isPush(ctx));
    }

    @Test
    public void modalAdShowsOncePerPageAndRecordsClicksAndCloses() {
        screen.login("1003").launch();
        // Launching category 1003 shows the modal ad; cancelling it is expected to store one
        // event-3 row for ad 2010 on the server.
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad instanceof MainAdvertisementDialog && ad.isShowing());
        ad.findViewById(R.id.id_dialog_cancel).performClick();
        screen.settle();
        assertFalse(ad.isShowing());
        assertEquals(1, MainScreen.rows("adRecords", "id", "2010", "event", "3").size());

        // The flag of the page is used up: a second visit asks no more, a changed exam asks again.
        MainActivity.fetchAdList("modalBanner", "1003", "3001", "1", "15", screen.runner.front());
        screen.settle();
        assertEquals(ad, ShadowDialog.getLatestDialog());
        // Setting App.ad1 lets the next fetch ask the server again and show a new dialog.
        App.ad1 = true;
        MainActivity.fetchAdList("modalBanner", "1003", "3001", "1", "15", screen.runner.front());
        screen.settle();
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again != ad && again.isShowing());
        View pager = again.findViewById(R.id.pop_up_pager);
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart make a tap on the pager, which opens the
        // ad's target and closes the dialog; the test then expects two event-2 rows for ad 2010.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(FreeCollarActivity.class, screen.settle().getClass());
        assertEquals(2, MainScreen.rows("adRecords", "id", "2010", "event", "2").size());
        assertFalse(again.isShowing());
    }

    /** Notifications off while "on" was last sent: the prompt of the second home visit sends "off". */
    private Dialog promptOnSecondHomeVisit(String categoryId) {
        // Notifications are switched off on the shadow NotificationManager before launch.
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(nm).setNotificationsEnabled(false);
        Activity main = screen.login(categoryId).launch();
        // Stores "1" as the state last sent, so the off state found on the home visit differs from
        // it and is sent.
        new EncryptedSharedPreferences(main, null, 0).createEditor().putString("isOpenNoticeAuthority", "1").commit();
        // Tapping away and back to the first item makes the second home visit.
        tapBar(main, 1);
        tapBar(main, 0);
        Dialog prompt = null;
        // Scans every dialog shown so far and keeps the last one that is still showing the "去开启"
        // button.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.isShowing() && MainScreen.withText(shown.getWindow().getDecorView(), "去开启") != null)
                prompt = shown;
        }
        assertTrue(prompt != null);
        // The server's row for user 10001 must now hold "0".
        assertEquals("0", MainScreen.rows("users", "uid", "10001").get(0).get("isOpenNoticeAuthority").getAsString());
        return prompt;
    }

    @Test
    public void notificationPromptOnTemplate1SendsTheStateToo() {
        promptOnSecondHomeVisit("1004");
    }

    @Test
    public void notificationPromptComesOnTheSecondHomeVisitAndItsCloseIsRemembered() {
        Dialog prompt = promptOnSecondHomeVisit("1003");
        Activity main = screen.runner.front();
        prompt.findViewById(R.id.close_iv).performClick();
        assertFalse(prompt.isShowing());
        // After the close button is used, the prompt is no longer due for page 1.
        assertFalse(AppPreferences.getInstance().isNotificationDue(main, 1));
    }

    /** Log upload on (isuploadlog of the client info): the main screen's timer posts the logged page views, the boot ad's among them. */
    @Test
    public void uploadTimerPostsTheLoggedPageViews() {
        // These App fields turn on the upload, point it at the server's log endpoint and make it
        // fire every second; the finally block stops the timer so it cannot post into later tests.
        App.forceUpdate = true;
        App.lastSelection = screen.url + "/log/upload";
        App.getInstance().uploadIntervalSeconds = 1;
        try {
            screen.login("1003").launch();
            // Polls until the server stores this user's PageView row for AdvertisementOneActivity.
            assertTrue(LoginFlow.waitUntil(() -> !MainScreen.rows("eventLogs", "uid", screen.account.getUid(),
                    "page", "AdvertisementOneActivity", "event", "PageView").isEmpty()));
        } finally {
            App.getInstance().stopUploadTimer();
        }
    }
}

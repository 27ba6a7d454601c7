/*
 * Launches the app through AppRunner with LoginFlow preparing either a returning visitor or a user
 * who only agreed, and checks the boot ad screen. It checks the two pages with their dots, the
 * skip countdown, the picture loaded from the server, the pager's automatic turn and skipping to
 * MainActivity. Ad records sent to /userInfo/addAdRecord are matched by ad id and event number; a
 * tap opens the ad's page and records a click, while a logged-out tap goes to login with no
 * record. LoginFlow.reset clears static app state, starts the server and begins recording requests
 * before each test.
 */
package com.prisavan.loginandregister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.cloudquestionbank_erjian.R;
import com.prisavan.AppRunner;
import com.prisavan.activities.FreeCollarActivity;
import com.prisavan.activities.MainActivity;
import com.prisavan.activities.TimeLimitActivity;
import com.prisavan.view.RootAdsViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class AdvertisementOneActivityTest {

    /**
     * JUnit makes a new instance for every test, so each test gets its own runner.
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

    /**
     * A down and an up at the same point, 50 ms apart and with the same down time, which the pager
     * takes as a tap.
     */
    private static void tap(RootAdsViewPager pager) {
        long now = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void bootAdsScrollAndCountDownAndSkipRecordsTheFirstAd() throws Exception {
        // Saving the course data makes the main screen's selected course carry the course name
        // checked after skipping.
        LoginFlow.returningUser(true);
        Activity ad = runner.launch();
        assertEquals(AdvertisementOneActivity.class, ad.getClass());
        RootAdsViewPager pager = ad.findViewById(R.id.root_ad_pager);
        TextView skip = ad.findViewById(R.id.id_jump);
        LinearLayout dots = ad.findViewById(R.id.root_ad_pager_indicator);
        assertEquals(2, dots.getChildCount());
        // Two ads give two dots, laid out side by side.
        assertTrue(dots.getChildAt(1).getLeft() > dots.getChildAt(0).getLeft());
        assertEquals("跳过5s", skip.getText().toString());
        // the ad's picture comes from the server, decoded (the ad placeholder is 640x320)
        ImageView picture = (ImageView) pager.getChildAt(0);
        // The picture is decoded off the main thread, so the test waits in real time until it is
        // set; the 640 by 320 placeholder gives a width of twice the height.
        assertTrue(LoginFlow.waitUntil(() -> picture.getDrawable() != null));
        assertEquals(2 * picture.getDrawable().getIntrinsicHeight(), picture.getDrawable().getIntrinsicWidth());

        int page = pager.getCurrentItem();
        // Two virtual seconds turn the pager by one page and count the skip label down from 5 s to
        // 3 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(page + 1, pager.getCurrentItem());
        assertEquals("跳过3s", skip.getText().toString());

        skip.performClick();
        Intent main = LoginFlow.nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getStringExtra("homeSelectCourse").contains("建设工程施工管理"));
        assertTrue(LoginFlow.waitUntil(() -> LoginFlow.sent("/userInfo/addAdRecord").size() == 1));
        String record = LoginFlow.sent("/userInfo/addAdRecord").get(0);
        // The skip is recorded once, as event 3 for ad 2011.
        assertTrue(record.contains("id=2011") && record.contains("event=3"));
    }

    @Test
    public void adClickOpensItsPageAndRecordsItThenTheTargetOnReturn() throws Exception {
        LoginFlow.returningUser(true);
        Activity ad = runner.launch();
        RootAdsViewPager pager = ad.findViewById(R.id.root_ad_pager);
        // The pager's index alternates between the two ads, so an odd index means the second,
        // 2012, whose page is TimeLimitActivity; otherwise it is ad 2011 and FreeCollarActivity.
        boolean second = pager.getCurrentItem() % 2 == 1;

        tap(pager);
        Intent page = LoginFlow.nextStarted();
        assertEquals((second ? TimeLimitActivity.class : FreeCollarActivity.class).getName(), page.getComponent().getClassName());
        assertEquals("1003", page.getStringExtra("categoryId"));
        assertTrue(LoginFlow.waitUntil(() -> LoginFlow.sent("/userInfo/addAdRecord").size() == 1));
        String record = LoginFlow.sent("/userInfo/addAdRecord").get(0);
        // A tap on an ad is recorded as event 2 with that ad's id.
        assertTrue(record.contains("id=" + (second ? "2012" : "2011")) && record.contains("event=2"));

        // back from the ad's page, the boot ad screen moves on
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(ad);
        assertEquals(MainActivity.class.getName(), LoginFlow.nextStarted().getComponent().getClassName());
    }

    @Test
    public void adClickWhileLoggedOutGoesToLoginWithoutRecord() {
        // Only the agreement is saved, with no account, so a tap leads to the login mode screen
        // and no ad record is sent.
        LoginFlow.consented();
        Activity ad = runner.launch();
        tap((RootAdsViewPager) ad.findViewById(R.id.root_ad_pager));
        assertEquals(ChooseLoginModeActivity.class.getName(), LoginFlow.nextStarted().getComponent().getClassName());
        assertTrue(LoginFlow.sent("/userInfo/addAdRecord").isEmpty());
    }
}

/*
 * Checks how CourseNavigator gates opening a course screen by the course's state on the local
 * server. A studiable course opens the target with the given extras. Unbought, expired and frozen
 * courses instead show a dialog whose button leads on. setUp logs into 1003 through MainScreen and
 * launches the main screen. check builds a navigator as the wrong-question list does and settles
 * on the result, and dialogSaying and press find and click the latest dialog by its text.
 */
package com.prisavan.utils;

import static com.prisavan.activities.MainScreen.texts;
import static com.prisavan.activities.MainScreen.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.prisavan.activities.MainActivity;
import com.prisavan.activities.MainScreen;
import com.prisavan.activities.MyVIPCourseActivity;
import com.prisavan.activities.VIPCoursesActivity;
import com.prisavan.activities.WrongOrCollectUnitListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class CourseNavigatorTest {

    private MainScreen screen;
    private MainActivity main;

    @Before
    public void setUp() {
        // The category 1003 given here is what the not-bought test expects back as the VIP list's
        // CateID.
        screen = new MainScreen().login("1003");
        main = screen.launch();
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    /** Checks the course as the wrong-question and collection lists do. */
    private Activity check(String courseId) {
        CourseNavigator navigator = new CourseNavigator(main, "1", courseId, "错题", WrongOrCollectUnitListActivity.class);
        // These extras are the ones the first test reads back from the target intent.
        navigator.setStringExtras(Collections.singletonMap("courseId", courseId));
        navigator.setIntExtras(Collections.singletonMap("num", 3));
        // checkPermission either opens the target or shows a dialog; settle returns whichever
        // activity is then in front.
        navigator.checkPermission();
        return screen.settle();
    }

    private Dialog dialogSaying(String message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Matches the text anywhere in the dialog's view tree, so the exact layout does not
        // matter.
        assertTrue(texts(dialog.getWindow().getDecorView()).contains(message));
        return dialog;
    }

    private Activity press(Dialog dialog, String button) {
        // Clicks the view showing the button text and returns the activity that ends up in front.
        return screen.click(withText(dialog.getWindow().getDecorView(), button));
    }

    @Test
    public void aCourseThatCanBeStudiedOpensTheTarget() {
        Activity target = check("3001");
        assertEquals(WrongOrCollectUnitListActivity.class, target.getClass());
        assertEquals("3001", target.getIntent().getStringExtra("courseId"));
        assertEquals(3, target.getIntent().getIntExtra("num", 0));
    }

    @Test
    public void aCourseNotBoughtOffersTheVipCoursesOfTheExam() {
        // On the local server 3003 is the unbought course, 3002 the expired one, and 3001 is
        // studiable until the frozen test freezes it.
        check("3003");
        Activity vip = press(dialogSaying("你还未购买此课程哦~"), "去购买");
        assertEquals(VIPCoursesActivity.class, vip.getClass());
        assertEquals("1003", vip.getIntent().getStringExtra("CateID"));
    }

    @Test
    public void anExpiredCourseIsRelearnedAndThenOpened() {
        check("3002");
        // The relearn application is accepted and leads straight to the target with the same
        // course id.
        Activity target = press(dialogSaying("课程已过期，申请重学通过后方可继续学习~"), "申请重学");
        assertEquals(WrongOrCollectUnitListActivity.class, target.getClass());
        assertEquals("3002", target.getIntent().getStringExtra("courseId"));
    }

    @Test
    public void aFrozenCourseLeadsToMyCourses() {
        // Freezes record 71001 on the server with the account's session id, so the check that
        // follows finds 3001 frozen.
        screen.post("/myStudyCenter/freezeOrThawCourse", "id=71001&sessionid=" + screen.account.getSessionid());
        check("3001");
        Activity mine = press(dialogSaying("课程已冻结，解除冻结后方可继续学习~"), "申请解冻");
        assertEquals(MyVIPCourseActivity.class, mine.getClass());
        // The course list opens with the state extra "3".
        assertEquals("3", mine.getIntent().getStringExtra("state"));
    }
}

/*
 * Signs the seeded user in, collects lessons over HTTP, opens CollectedLessonsActivity and checks
 * its list. The checks cover the pull-to-refresh header and which screen each row opens, with the
 * intent extras it passes. A second test checks the empty view when nothing is collected.
 */
package com.prisavan.activities;

import static com.prisavan.baijiayun.activity.BJYPlayIntensiveLectureVideoActivityNewTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.cloudquestionbank_erjian.R;
import com.prisavan.AppRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.prefs.AppPreferences;
import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class CollectedLessonsActivityTest {

    private final AppRunner runner = new AppRunner();
    private Application app;

    @Before
    public void setUp() throws Exception {
        SignedInUser.signIn();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    @Test
    public void listsCollectedLessonsAndOpensEachInItsPlace() throws Exception {
        // 5003 is collected first and 5001 second, so 5001 is listed first.
        SignedInUser.post("/commodity/commodityCollect", "commodityid=5003&categoryId=1003");
        SignedInUser.post("/commodity/commodityCollect", "commodityid=5001&categoryId=1003");
        // The lecture player stores the module a lesson was collected in.
        AppPreferences.getInstance().saveCollectedLesson(app, "5001", "102");

        Activity a = runner.start(new Intent(app, CollectedLessonsActivity.class));
        assertTrue(runner.visibleTexts().contains("建设工程施工管理-施工管理精讲课堂"));
        assertTrue(runner.visibleTexts().contains("建设工程施工管理-施工管理VIP班"));
        ListView list = a.findViewById(R.id.collected_lessons_lv);
        assertEquals(View.GONE, a.findViewById(R.id.no_content_ll).getVisibility());
        // The pull-to-refresh header shows only while the list is pulled down.
        View pullHint = find(list, "下拉刷新");
        // Before any pull, the header hint has no visible area on screen.
        assertFalse(pullHint.getGlobalVisibleRect(new Rect()));
        // A press at y = 100 followed by a move to y = 160 pulls the list down by 60 px; idling
        // the main looper then lets the header lay out.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 160, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pullHint.getGlobalVisibleRect(new Rect()));

        // Position 0 is the pull header, so position 1 is the first lesson, 5001.
        list.performItemClick(null, 1, 1);
        Intent lecture = shadowOf(app).getNextStartedActivity();
        assertEquals(PlayIntensiveLectureVideoActivityNew.class.getName(), lecture.getComponent().getClassName());
        assertEquals("5001", lecture.getStringExtra("videoProductID"));
        assertEquals("3001", lecture.getStringExtra("courseId"));
        assertEquals("3", lecture.getStringExtra("grade"));
        // The module comes from the preference saved above, not from the server.
        assertEquals("102", lecture.getStringExtra("module"));

        // Position 2 is 5003, which opens the course catalogue instead of the lecture player.
        list.performItemClick(null, 2, 2);
        Intent catalogue = shadowOf(app).getNextStartedActivity();
        assertEquals(CourseCatalogueActivity.class.getName(), catalogue.getComponent().getClassName());
        assertEquals("5003", catalogue.getStringExtra("commodityId"));

        // the load-more footer below the last row opens nothing
        list.performItemClick(null, 3, 3);
        // A null next intent means the footer tap started no activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void withNothingCollectedShowsTheEmptyView() {
        Activity a = runner.start(new Intent(app, CollectedLessonsActivity.class));
        // With no collects, the empty view shows and the list itself is hidden.
        assertEquals(View.VISIBLE, a.findViewById(R.id.no_content_ll).getVisibility());
        assertTrue(runner.visibleTexts().contains("暂无收藏课程"));
        assertEquals(View.GONE, a.findViewById(R.id.collected_lessons_lv).getVisibility());
    }
}

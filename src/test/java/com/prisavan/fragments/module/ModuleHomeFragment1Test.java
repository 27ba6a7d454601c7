/*
 * Tests the home page of the main screen for user "1004" against LocalServer. Each test gets a new
 * MainScreen and MainActivity and reads the page fragment's view. It clicks through MainScreen's
 * helpers, then checks the shown texts, the activity that opens and that activity's intent extras.
 * The server is stopped after every test.
 */
package com.prisavan.fragments.module;

import static com.prisavan.activities.MainScreen.page;
import static com.prisavan.activities.MainScreen.texts;
import static com.prisavan.activities.MainScreen.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.recyclerview.widget.RecyclerView;

import com.cloudquestionbank_erjian.R;
import com.prisavan.App;
import com.prisavan.activities.CommodityDetailsActivity;
import com.prisavan.activities.ExaminationPointExercisesActivity;
import com.prisavan.activities.MainActivity;
import com.prisavan.activities.MainScreen;
import com.prisavan.activities.PlayFreeVideoActivityNew;
import com.prisavan.activities.PracticeActivity;
import com.prisavan.activities.TopicOfThePastYearsActivity;
import com.prisavan.view.ModifyTabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import cn.udesk.activity.UdeskWebViewUrlAcivity;
import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class ModuleHomeFragment1Test {

    private MainScreen screen;
    private MainActivity main;
    private View home;

    @Before
    public void setUp() {
        screen = new MainScreen();
        main = screen.login("1004").launch();
        // page(main) gives the fragment the main screen shows now, and its view holds every
        // control these tests look up.
        home = page(main).getView();
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    @Test
    public void showsCourseTabsIndexDataAndPagedIcons() {
        ModifyTabLayout tabs = home.findViewById(R.id.tb_home);
        assertEquals(Arrays.asList("经济", "项目"), texts(tabs));
        assertEquals("150", ((android.widget.TextView) home.findViewById(R.id.time_tv)).getText().toString());
        assertEquals(Arrays.asList("工程经济全真模拟卷", "36人做过"), texts(home.findViewById(R.id.hot_paper_layout)));
        // Six modules take two icon pages with a dot each.
        assertEquals(View.VISIBLE, home.findViewById(R.id.icon_vp).getVisibility());
        assertEquals(2, ((RecyclerView) home.findViewById(R.id.cr_rv)).getAdapter().getItemCount());
        // "模拟测试" is found by its text among the icon pages. The opened activity must carry the
        // first course tab's id 4001.
        assertEquals(TopicOfThePastYearsActivity.class, screen.clickItem(withText(home.findViewById(R.id.icon_vp), "模拟测试")).getClass());
        assertEquals("4001", screen.runner.front().getIntent().getStringExtra("courseId"));

        // The tab is clicked through its text view's parent. Selecting the second course sets
        // App.selectedCourse to 4002, empties the chapter list and hides the hot paper block.
        screen.click((View) tabs.getTabTextView(1).getParent());
        assertEquals("4002", App.selectedCourse.getId());
        assertEquals(0, ((ExpandableListView) home.findViewById(R.id.eList)).getExpandableListAdapter().getGroupCount());
        assertEquals(View.GONE, home.findViewById(R.id.hot_paper_layout).getVisibility());
    }

    @Test
    public void pointPracticeKeepsOneChapterOpen() {
        Activity practice = screen.clickItem(withText(home.findViewById(R.id.icon_vp), "考点练习"));
        assertEquals(ExaminationPointExercisesActivity.class, practice.getClass());
        // The chapter list is the grandparent of a row's id_view_left view.
        ExpandableListView chapters = (ExpandableListView) practice.findViewById(R.id.id_view_left).getParent().getParent();
        for (int group : new int[]{1, 0}) {
            // getChildAt counts only the rows on screen, so the group's flat position is offset by
            // the first visible one.
            int row = chapters.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)) - chapters.getFirstVisiblePosition();
            screen.click(chapters.getChildAt(row).findViewById(R.id.id_view_left));
        }
        // Group 1 is opened and then group 0; only group 0 may stay open afterwards.
        assertTrue(chapters.isGroupExpanded(0));
        assertFalse(chapters.isGroupExpanded(1));
    }

    @Test
    public void chapterOpensItsKnowledgePointsWithStatsAndStartsPractice() {
        ExpandableListView chapters = home.findViewById(R.id.eList);
        assertEquals(2, chapters.getExpandableListAdapter().getGroupCount());
        // Before any group is expanded, the first row shown is chapter one's header.
        View first = chapters.getChildAt(0);
        assertEquals(Arrays.asList("第一章 资金时间价值的计算", "75%", "8", "35"), texts(first));
        screen.click(first.findViewById(R.id.id_view_left));
        assertTrue(chapters.isGroupExpanded(0));
        String points = texts(chapters).toString();
        // List.toString joins the texts with ", ", so each knowledge point shows as its name, its
        // percentage and two counts.
        assertTrue(points, points.contains("利息的计算, 75%, 8, 20, 资金等值计算, 0%, 0, 15"));
        Activity practice = screen.clickItem(withText(chapters, "利息的计算"));
        assertEquals(PracticeActivity.class, practice.getClass());
        assertEquals("21009", practice.getIntent().getStringExtra("knowPointId"));
        assertEquals("14001", practice.getIntent().getStringExtra("unitId"));
    }

    @Test
    public void freeAuditionOpensThePlayerButAsksTrialUsersToLogIn() {
        RecyclerView videos = home.findViewById(R.id.free_audition_rv);
        assertEquals(Arrays.asList("工程经济导学课", "5120"), texts(videos.getChildAt(0)));
        Activity player = screen.click(videos.getChildAt(0));
        assertEquals(PlayFreeVideoActivityNew.class, player.getClass());
        assertEquals("81003", player.getIntent().getStringExtra("termid"));

        // The player is closed and the app settled, so MainActivity is in front for the second
        // click.
        player.finish();
        screen.settle();
        // With App.isPaused set, the same click leaves MainActivity in front and shows a dialog
        // instead of the player.
        App.isPaused = true;
        screen.click(videos.getChildAt(0));
        assertEquals(MainActivity.class, screen.runner.front().getClass());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void bestSellersAndCustomerServiceOpenTheirScreens() {
        RecyclerView goods = home.findViewById(R.id.recyclerview);
        assertEquals(Arrays.asList("工程经济精讲课堂"), texts(goods));
        Activity details = screen.click(goods.getChildAt(0));
        assertEquals(CommodityDetailsActivity.class, details.getClass());
        assertEquals("5008", details.getIntent().getStringExtra("id"));

        Activity chat = screen.click(home.findViewById(R.id.customer_service_iv));
        assertEquals(UdeskWebViewUrlAcivity.class, chat.getClass());
        // The chat screen's welcome URL must carry sdk_token=10001.
        assertTrue(chat.getIntent().getStringExtra("welcome_url").contains("sdk_token=10001"));
    }

    @Test
    public void moreCoursesSwitchesToTheBuyPage() {
        screen.click(home.findViewById(R.id.more_course_tv));
        // Only the fragment's type is checked, with no new activity opened.
        assertTrue(page(main) instanceof FeaturedCourseOneFragment);
    }
}

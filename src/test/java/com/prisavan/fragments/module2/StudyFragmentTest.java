/*
 * Checks StudyFragment, the second page of the bottom bar, against the local server. setUp logs
 * in, launches the main activity, taps the bar's second child and keeps the page's root view for
 * the tests. The tests cover the course title and statistics, the module icons, the daily sign and
 * its server row, a chapter expanding to its knowledge points, and switching to another course,
 * which reloads the chapters and changes the course that both icon lists pass on.
 */
package com.prisavan.fragments.module2;

import static com.prisavan.activities.MainScreen.bar;
import static com.prisavan.activities.MainScreen.page;
import static com.prisavan.activities.MainScreen.texts;
import static com.prisavan.activities.MainScreen.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cloudquestionbank_erjian.R;
import com.google.gson.Gson;
import com.prisavan.activities.MainActivity;
import com.prisavan.activities.MainScreen;
import com.prisavan.activities.PracticeActivity;
import com.prisavan.activities.WrongTopicsAndCollectionActivity;
import com.prisavan.bean.StudyModuleMsg;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class StudyFragmentTest {

    private MainScreen screen;
    private MainActivity main;
    private View study;

    @Before
    public void setUp() {
        screen = new MainScreen().login("1003");
        main = screen.launch();
        // The bar's child at index 1 is the second tab; the next line confirms the page it shows.
        screen.click(bar(main).getChildAt(1));
        assertTrue(page(main) instanceof StudyFragment);
        study = page(main).getView();
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    private String text(int id) {
        return ((TextView) study.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheCourseStatsModulesAndRecentLives() {
        assertEquals("建设工程施工管理", text(R.id.exam_title_tv));
        // In order: questions answered, the accuracy percentage and the count of sign days.
        assertEquals(Arrays.asList("42", "71", "0"), Arrays.asList(text(R.id.answer_count_num_tv),
                text(R.id.answer_count_percentage_tv), text(R.id.answer_count_day_num_tv)));
        RecyclerView icons = study.findViewById(R.id.icon_rv);
        assertEquals(Arrays.asList("智能刷题", "错题回顾", "收藏练习", "直播课堂"), texts(icons));
        assertEquals(3, ((RecyclerView) study.findViewById(R.id.id_recycler_view)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, study.findViewById(R.id.id_ll_recent_live).getVisibility());
        // clickItem on the icon whose text matches opens its activity; the wrong question review
        // opens WrongTopicsAndCollectionActivity.
        assertEquals(WrongTopicsAndCollectionActivity.class, screen.clickItem(withText(icons, "错题回顾")).getClass());
    }

    @Test
    public void dailySignIsSentOnceADay() {
        assertEquals("今日未打卡", text(R.id.now_day_dk));
        // After the sign succeeds, the label changes, the day count goes from 0 to 1 and the
        // server holds exactly one sign row for user 10001.
        screen.click(study.findViewById(R.id.now_day_dk));
        assertTrue(texts(ShadowToast.getLatestToast().getView()).contains("今日打卡成功！"));
        assertEquals("今日已打卡", text(R.id.now_day_dk));
        assertEquals("1", text(R.id.answer_count_day_num_tv));
        assertEquals(1, MainScreen.rows("signs", "uid", "10001").size());
    }

    @Test
    public void chapterOpensItsKnowledgePointsAndAPointStartsPractice() {
        RecyclerView chapters = study.findViewById(R.id.course);
        assertEquals(3, chapters.getAdapter().getItemCount());
        View first = chapters.getChildAt(0);
        // The chapter row fills the list's full width.
        assertEquals(chapters.getWidth(), first.getWidth());
        assertEquals(Arrays.asList("第一章 施工管理概论", "正确率 70%", "已答题 30/42", "继续做题"), texts(first));
        // Tapping the chapter row expands its knowledge point list inside the same row.
        screen.click(first);
        ListView points = first.findViewById(R.id.leaf_node_list);
        assertEquals(View.VISIBLE, points.getVisibility());
        assertEquals(Arrays.asList("施工方的项目管理", "正确率75%", "已答题 20/24", "继续做题"), texts(points.getChildAt(0)));
        // The first point opens practice with its own id and the id of its chapter unit.
        Activity practice = screen.click(points.getChildAt(0));
        assertEquals(PracticeActivity.class, practice.getClass());
        assertEquals("21001", practice.getIntent().getStringExtra("knowPointId"));
        assertEquals("11001", practice.getIntent().getStringExtra("unitId"));
    }

    @Test
    public void choosingAnotherCourseReloadsItsChapters() {
        screen.click(study.findViewById(R.id.exam_title_tv));
        assertEquals(View.VISIBLE, study.findViewById(R.id.show_course_list).getVisibility());
        ListView courses = study.findViewById(R.id.course_list);
        // getView builds the row for index 1 whether or not it is on screen, so its first text can
        // be read before the choice.
        assertEquals("建设工程法规及相关知识", texts(courses.getAdapter().getView(1, null, courses)).get(0));
        // Choosing index 1 directly, with no row view, is enough to switch the course.
        courses.performItemClick(null, 1, 1);
        screen.settle();
        assertEquals(View.GONE, study.findViewById(R.id.show_course_list).getVisibility());
        assertEquals("建设工程法规及相关知识", text(R.id.exam_title_tv));
        RecyclerView chapters = study.findViewById(R.id.course);
        assertEquals("第一章 建设工程基本法律知识", texts(chapters.getChildAt(0)).get(0));
        assertEquals(2, chapters.getAdapter().getItemCount());
        // the paged icons, shown for more than eight modules, open the picked course too
        IconPageFragment pagedIcons = new IconPageFragment(Arrays.asList(new Gson().fromJson("{'module':'31','title':'智能刷题','isActivity':'0'}", StudyModuleMsg.Module.class)), main);
        // commitNow adds the fragment at once, so its view exists before settle and the click.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, pagedIcons).commitNow();
        screen.settle();
        // Both icon lists now pass the newly chosen course, 3002, to the practice they open.
        assertEquals("3002", screen.clickItem(withText(pagedIcons.getView(), "智能刷题")).getIntent().getStringExtra("courseId"));
        Activity practice = screen.clickItem(withText(study.findViewById(R.id.icon_rv), "智能刷题"));
        assertEquals("3002", practice.getIntent().getStringExtra("courseId"));
    }
}

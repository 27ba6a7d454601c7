/*
 * Robolectric tests of the exam and course pickers, the exam and answer-card grids, the exam pager
 * and the exam paper lists. Each test starts on the exam picker screen with CATEGORIES parsed
 * afresh, binds an adapter through AdapterHost, and checks texts, selection state, text colours
 * and what a tap reports or records on the screen. One test switches to the grid picker screen and
 * signs in, so that a tap leads through the local server to the main screen. The paper list reads
 * the static App.selectedCourse, which its test sets directly.
 */
package app.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cloudquestionbank_erjian.R;
import com.prisavan.App;
import com.prisavan.activities.MainActivity;
import com.prisavan.activities.SelectExaminActivity;
import com.prisavan.activities.SelectExaminTwoActivity;
import com.prisavan.bean.ExamByCategory;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.bean.MonthData;
import com.prisavan.bean.SelectCourseGridData;
import com.prisavan.bean.SimulationPastExam;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.LocalServer;

/** The exam and course pickers, the answer-card grid and the exam paper lists. */
@RunWith(RobolectricTestRunner.class)
public class ExamAdaptersTest {

    /** Exams by category as the exam picker gets them. */
    private static final String CATEGORIES = "[{'title':'建筑工程','icon':'@/img/c1.png','examList':["
            + "{'id':'1003','industryId':'1','shorttitle':'二建','iconurl':'@/img/1003.png','isShowUnit':1},"
            + "{'id':'1004','industryId':'1','shorttitle':'一建','iconurl':'','isShowUnit':0}]},"
            + "{'title':'财会','icon':'','examList':[{'id':'2001','industryId':'2','shorttitle':'初级会计','iconurl':'','isShowUnit':1}]}]";

    private AdapterHost host;
    /**
     * Parsed again in setUp for each test.
     */
    private List<ExamByCategory> categories;

    @Before
    public void setUp() {
        // The picker screen is needed because the exam-list test casts the host activity to it.
        host = new AdapterHost(SelectExaminActivity.class);
        categories = host.beans(CATEGORIES, ExamByCategory.class);
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    private static int textColor(View row, int id) {
        return ((TextView) row.findViewById(id)).getCurrentTextColor();
    }

    /**
     * Resolves a colour resource to the ARGB value that getCurrentTextColor returns.
     */
    private int color(int id) {
        return host.activity.getResources().getColor(id);
    }

    @Test
    public void categoriesShowTheirExamsInAGrid() {
        ListView list = host.list(new CategoryAdapter(host.activity, categories));
        // Exam titles come before the category title, in the order AdapterHost.texts walks the
        // row's views.
        assertEquals(Arrays.asList("二建", "一建", "建筑工程"), AdapterHost.texts(list.getChildAt(0)));
        assertEquals(Arrays.asList("初级会计", "财会"), AdapterHost.texts(list.getChildAt(1)));
    }

    @Test
    public void examTapRecordsTheExamOnThePickerAndHighlightsIt() {
        SelectExaminActivity picker = (SelectExaminActivity) host.activity;
        ExamListAdapter adapter = new ExamListAdapter(categories.get(0), picker);
        RecyclerView list = host.recycler(adapter);
        // The tap stores the exam on the picker, and the highlight only appears after the rows are
        // rebound and laid out again.
        AdapterHost.row(list, 1).findViewById(R.id.examin_tv).performClick();
        assertEquals("1004", picker.selectedExam.getId());
        adapter.notifyDataSetChanged();
        AdapterHost.layout(list);
        assertTrue(AdapterHost.row(list, 1).findViewById(R.id.examin_tv).isSelected());
        assertFalse(AdapterHost.row(list, 0).findViewById(R.id.examin_tv).isSelected());
    }

    @Test
    public void gridPickerShowsCategoriesInThreeColumnsAndATapOpensTheExamsCourses() throws Exception {
        host = new AdapterHost(SelectExaminTwoActivity.class);
        host.signIn();
        ListView list = host.list(new LargeClassAdapter(host.activity, categories));
        assertTrue(AdapterHost.texts(list.getChildAt(0)).containsAll(Arrays.asList("建筑工程", "二建", "一建")));
        RecyclerView exams = list.getChildAt(0).findViewById(R.id.category_rv);
        // A category's exams sit in a nested grid of three columns.
        assertEquals(3, ((GridLayoutManager) exams.getLayoutManager()).getSpanCount());
        View cell = AdapterHost.row(exams, 0).findViewById(R.id.examin_rv);
        // the tapped area holds the exam's name and icon
        assertSame(cell, AdapterHost.row(exams, 0).findViewById(R.id.examin_tv).getParent());
        cell.performClick();
        // The screen keeps the very bean from categories, not a copy.
        assertSame(categories.get(0).getExamList().get(0), ((SelectExaminTwoActivity) host.activity).selectedExam);
        Intent main = AdapterHost.started();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // 建设工程施工管理 does not appear in CATEGORIES, so the course list passed to the main screen
        // comes from the local server for the signed-in seed user.
        assertTrue(main.getStringExtra("homeSelectCourse").contains("建设工程施工管理"));
    }

    @Test
    public void examGridColoursTheChosenExamAndAnswerCardsByResult() {
        // With a first argument of 1 and a category, the grid lists that category's exams.
        // Position 0 starts in theme_home_bar_text, and choosing position 1 turns it to g333333.
        ExamGridAdapter2 exams = new ExamGridAdapter2(1, host.activity, null, categories.get(0));
        ListView list = host.list(exams);
        assertEquals(Arrays.asList("二建"), AdapterHost.texts(list.getChildAt(0)));
        assertEquals(color(R.color.theme_home_bar_text), textColor(list.getChildAt(0), R.id.id_context));
        exams.setSelectedPosition(1);
        AdapterHost.layout(list);
        assertEquals(color(R.color.g333333), textColor(list.getChildAt(0), R.id.id_context));

        // With 3 and a card list instead, cardState 3 colours the number gffffff, 1 colours it
        // ge93434, and an empty state colours it g333333.
        list = host.list(new ExamGridAdapter2(3, host.activity, host.beans(
                "[{'title':'1','cardState':'3'},{'title':'2','cardState':'1'},{'title':'3','cardState':''}]", SelectCourseGridData.class)));
        assertEquals(Arrays.asList("1"), AdapterHost.texts(list.getChildAt(0)));
        assertEquals(color(R.color.gffffff), textColor(list.getChildAt(0), R.id.id_num));
        assertEquals(color(R.color.ge93434), textColor(list.getChildAt(1), R.id.id_num));
        assertEquals(color(R.color.g333333), textColor(list.getChildAt(2), R.id.id_num));
    }

    @Test
    public void examCategoryTapReportsExamIdAndIndex() {
        ExamCategoryAdapter adapter = new ExamCategoryAdapter(categories.get(0).getExamList());
        List<String> tapped = new ArrayList<>();
        // The listener gets the exam id and its index, which are joined here as id@index.
        adapter.setOnItemClickListener((view, examId, index) -> tapped.add(examId + "@" + index));
        RecyclerView list = host.recycler(adapter);
        assertEquals(Arrays.asList("一建"), AdapterHost.texts(AdapterHost.row(list, 1)));
        AdapterHost.row(list, 1).performClick();
        assertEquals(Arrays.asList("1004@1"), tapped);
    }

    @Test
    public void examPagerShowsAPagePerExamTitledByShortTitle() {
        ViewPager pager = new ViewPager(host.activity);
        // Fragment pages are added into a container found by view id, so the pager needs one.
        pager.setId(View.generateViewId());
        ExamPagerAdapter adapter = new ExamPagerAdapter(((FragmentActivity) host.activity).getSupportFragmentManager());
        List<Fragment> pages = Arrays.asList(new Fragment(), new Fragment());
        pager.setAdapter(adapter);
        host.show(pager);
        // Data is set after the pager is attached. Moving to page 1 without animation and laying
        // out keeps page 0 added too, since a ViewPager keeps one neighbour page by default.
        adapter.setData(pages, categories.get(0).getExamList());
        pager.setCurrentItem(1, false);
        AdapterHost.layout(pager);
        // Page titles are the exams' short titles.
        assertEquals("一建", adapter.getPageTitle(1));
        assertTrue(pages.get(0).isAdded() && pages.get(1).isAdded());
    }

    @Test
    public void monthlyExamsShowScoreOrStateAndTheirPeriod() {
        ExamAdapter adapter = new ExamAdapter(host.activity, 0);
        // A finished exam with accuracy 86 shows 86分, and its start and end are rewritten as
        // month, day and time joined by 至; the state 1 row shows its statename.
        adapter.setMonthData(host.bean("{'list':[{'title':'3月月考','state':3,'statename':'已结束','accuracy':'86','starttime':'2026-03-05 09:00','endtime':'2026-03-06 10:00'},"
                + "{'title':'4月月考','state':1,'statename':'未开始','accuracy':'','starttime':'2026-04-05 09:00','endtime':'2026-04-05 11:00'}]}", MonthData.class));
        ListView list = host.list(adapter);
        assertTrue(AdapterHost.texts(list.getChildAt(0)).containsAll(Arrays.asList("3月月考", "86分", "3月5日09:00至3月6日10:00")));
        assertTrue(AdapterHost.texts(list.getChildAt(1)).contains("未开始"));
        // The finished exam's select_unit_answer text is blue.
        assertEquals(color(R.color.blue), textColor(list.getChildAt(0), R.id.select_unit_answer));
    }

    @Test
    public void pastPapersShowCourseScoreAndQuestionCountOrSubtitle() {
        // App.selectedCourse is static, so it stays set after this test; its title is the first
        // text of the row.
        App.selectedCourse = host.bean("{'id':'3001','title':'建设工程施工管理'}", HomeSelectCourse.CourseListBean.class);
        List<SimulationPastExam> papers = host.beans("[{'title':' 全真模拟卷（一） ','accuracy':'','unitQuestionNum':'100'},{'title':'全真模拟卷（二）','accuracy':'72'}]",
                SimulationPastExam.class);
        ExamAdapter adapter = new ExamAdapter(host.activity, 1);
        adapter.setExams(papers, "");
        ListView list = host.list(adapter);
        // The padded title is trimmed, and with no accuracy the row shows the question count; with
        // accuracy 72 it shows 72分.
        assertEquals(Arrays.asList("建设工程施工管理", "全真模拟卷（一）", "本卷共100题"), AdapterHost.texts(list.getChildAt(0)));
        assertTrue(AdapterHost.texts(list.getChildAt(1)).contains("72分"));
        // With a first argument of 2, the subtitle passed to setExams shows in the row.
        adapter = new ExamAdapter(host.activity, 2);
        adapter.setExams(papers, "考前押题");
        list = host.list(adapter);
        assertTrue(AdapterHost.texts(list.getChildAt(0)).contains("考前押题"));
    }

    @Test
    public void subjectChooserHighlightsTheSelectedSubject() {
        ChooseSubjectAdapter adapter = new ChooseSubjectAdapter(host.activity);
        adapter.setCourses(host.beans("[{'id':'3001','title':'建设工程施工管理','isSelect':'1'},{'id':'3002','title':'建设工程法规及相关知识','isSelect':'0'}]",
                HomeSelectCourse.CourseListBean.class));
        ListView list = host.list(adapter);
        // isSelect 1 selects the name view and makes its text white, while 0 leaves it unselected.
        assertTrue(list.getChildAt(0).findViewById(R.id.id_name).isSelected());
        assertEquals(color(R.color.white), textColor(list.getChildAt(0), R.id.id_name));
        assertEquals(Arrays.asList("建设工程法规及相关知识"), AdapterHost.texts(list.getChildAt(1)));
        assertFalse(list.getChildAt(1).findViewById(R.id.id_name).isSelected());
    }

    @Test
    public void courseFilterMarksChosenCoursesAndReportsTaps() {
        List<HomeSelectCourse.CourseListBean> courses = host.beans("[{'id':'3001','title':'施工管理'},{'id':'3002','title':'法规'},{'id':'3003','title':'实务'}]",
                HomeSelectCourse.CourseListBean.class);
        // The second list names the chosen courses, and the row for 3003 is selected.
        CourseSelectAdapter adapter = new CourseSelectAdapter(courses, host.beans("[{'id':'3003','title':'实务'}]", HomeSelectCourse.CourseListBean.class));
        List<Object> tapped = new ArrayList<>();
        adapter.setListener(new CourseSelectAdapter.CourseClickListener() {
            @Override
            public void onItemClick(View view) {
                // Rows carry their position as the tag, so a tap on row 1 records 1 and a long
                // press on row 2 records long 2.
                tapped.add(view.getTag());
            }

            @Override
            public void onItemLongClick(View view) {
                tapped.add("long " + view.getTag());
            }
        });
        RecyclerView list = host.recycler(adapter);
        assertTrue(AdapterHost.row(list, 2).isSelected());
        assertFalse(AdapterHost.row(list, 0).isSelected());
        AdapterHost.row(list, 1).performClick();
        AdapterHost.row(list, 2).performLongClick();
        assertEquals(Arrays.asList(1, "long 2"), tapped);
    }
}

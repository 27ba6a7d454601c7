/*
 * Robolectric tests for the study record and picker adapters. Each test builds beans from inline
 * JSON, attaches an adapter through AdapterHost, and checks row texts, colours and visibilities.
 * Listener callbacks are written into calls as short strings, so one list assertion checks both
 * which taps were reported and in what order. Several tests change the data after the list is
 * attached and call layout again to check the rebind.
 */
package app.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cloudquestionbank_erjian.R;
import com.prisavan.activities.WrongOrCollectUnitListActivity;
import com.prisavan.bean.DetailsReport;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.bean.PoseExam;
import com.prisavan.bean.QuesBankSpecialPractice;
import com.prisavan.bean.QuestionBankStudyHistoryData;
import com.prisavan.bean.SelectCourseGridData;
import com.prisavan.bean.ShuatiAnalysisData;
import com.prisavan.bean.StudyData;
import com.prisavan.bean.TestBean;
import com.prisavan.bean.WrongTopics;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.LocalServer;

/** Study records and pickers: report, special practice, materials, history, courses, tests and wrong questions. */
@RunWith(RobolectricTestRunner.class)
public class StudyRecordAdaptersTest {

    private AdapterHost host;
    /**
     * JUnit creates a new instance for each test, so this list starts empty every time.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        host = new AdapterHost();
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    private static int color(View row, int id) {
        return ((TextView) row.findViewById(id)).getCurrentTextColor();
    }

    private ExpandableListView report(String json) {
        // Group taps are recorded as "group p" and child taps as "child p,c".
        ReportExpandableAdapter adapter = new ReportExpandableAdapter(host.activity, host.beans(json, DetailsReport.UnMasterListBean.class));
        adapter.setListener(new ReportExpandableAdapter.GroupChildClickListener() {
            @Override
            public void onChildClick(int parentPosition, int childPosition) {
                calls.add("child " + parentPosition + "," + childPosition);
            }

            @Override
            public void onGroupClick(int position) {
                calls.add("group " + position);
            }
        });
        ExpandableListView list = new ExpandableListView(host.activity);
        list.setAdapter(adapter);
        return host.show(list);
    }

    @Test
    public void reportListsUnmasteredPointsPerGroupAndReportsTaps() {
        ExpandableListView list = report("[{'title':'施工进度控制','knowPointList':[{'title':'网络计划'},{'title':'流水施工'}]},{'title':'质量管理'}]");
        // The group divider is hidden while the group is collapsed and shown once it is expanded.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.line_v).getVisibility());
        list.expandGroup(0);
        AdapterHost.layout(list);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.line_v).getVisibility());
        // Each expanded child is a ListView holding a single point. After group 0 expands, rows 1
        // and 2 are its two children and row 3 is group 1.
        ListView first = (ListView) list.getChildAt(1);
        ListView last = (ListView) list.getChildAt(2);
        assertEquals(Arrays.asList("网络计划"), AdapterHost.texts(first));
        // Only the last child of a group hides its line1_v.
        assertEquals(View.VISIBLE, first.getChildAt(0).findViewById(R.id.line1_v).getVisibility());
        assertEquals(View.GONE, last.getChildAt(0).findViewById(R.id.line1_v).getVisibility());
        // Tapping the inner list of the second child reports as child 0,1.
        last.performItemClick(last.getChildAt(0), 0, 0);
        View empty = list.getChildAt(3);
        assertEquals(Arrays.asList("质量管理"), AdapterHost.texts(empty));
        // A group without knowPointList hides its expand icon. Tapping that group reports it
        // through onGroupClick.
        assertEquals(View.GONE, empty.findViewById(R.id.parenticon_iv).getVisibility());
        empty.findViewById(R.id.layout).performClick();
        assertEquals(Arrays.asList("child 0,1", "group 1"), calls);
    }

    @Test
    public void groupWithPointsTakesNoTapFromARecycledEmptyGroupRow() {
        // Three groups with an empty one in the middle. After group 0 expands with one child, row
        // 3 is the third group.
        ExpandableListView list = report("[{'title':'施工进度控制','knowPointList':[{'title':'网络计划'}]},{'title':'质量管理'},{'title':'合同管理','knowPointList':[{'title':'索赔'}]}]");
        list.expandGroup(0);
        AdapterHost.layout(list);
        View withPoints = list.getChildAt(3);
        assertEquals(Arrays.asList("合同管理"), AdapterHost.texts(withPoints));
        assertEquals(View.VISIBLE, withPoints.findViewById(R.id.parenticon_iv).getVisibility());
        // Tapping a group that has points reports nothing, whichever row view it was bound into.
        withPoints.findViewById(R.id.layout).performClick();
        assertEquals(new ArrayList<String>(), calls);
    }

    @Test
    public void specialPracticeShowsRecordedProgressOrTheUnitsOwnAndReportsTaps() {
        SpecialPracticeAdapter adapter = new SpecialPracticeAdapter();
        adapter.setOnItemClickListener((view, position) -> calls.add("practice " + position));
        ListView list = host.list(adapter);
        // Practices arrive after the list is attached.
        adapter.setPractices(new ArrayList<>(host.beans("[{'title':'施工进度控制专项','unitQuestionNum':40,'unitStudyNum':'10','accuracy':'60'},"
                + "{'title':'合同管理专项','unitQuestionNum':20,'unitStudyNum':'0','accuracy':'0'}]", QuesBankSpecialPractice.class)));
        // The analysis entry at index 0 applies to the first practice. 12 answers at 75 replace
        // its own 10 and 60, giving "75%" and "12/40".
        adapter.setAnalysis(host.bean("{'list':[{'answerNum':12,'accuracy':'75'}]}", ShuatiAnalysisData.class));
        AdapterHost.layout(list);
        assertEquals(Arrays.asList("施工进度控制专项", "75%", "12/40"), AdapterHost.texts(list.getChildAt(0)));
        // With no analysis entry, the second practice uses its own values, and the percent sign is
        // the full-width "％".
        assertEquals(Arrays.asList("合同管理专项", "0％", "0/20"), AdapterHost.texts(list.getChildAt(1)));
        list.getChildAt(1).findViewById(R.id.special_practice_cl).performClick();
        assertEquals(Arrays.asList("practice 1"), calls);
    }

    @Test
    public void studyMaterialsShowSizeOrAskForIt() {
        // The third argument, 120, becomes each row's minimum height. The icon resource is shown
        // for the third item.
        StudyDataAdapter adapter = new StudyDataAdapter(host.beans("[{'title':'施工管理讲义','url':'@/files/a.pdf','size':2048},"
                + "{'title':'法规讲义','url':'@/files/b.pdf','size':0},{'title':'实务讲义','url':'','size':0}]", StudyData.class), 120, R.mipmap.default_icon);
        adapter.setListener(position -> calls.add("size " + position));
        ListView list = host.list(adapter);
        // A size of 2048 is shown as "2 MB", which is 2048 / 1024.
        assertEquals(Arrays.asList("施工管理讲义", "2 MB"), AdapterHost.texts(list.getChildAt(0)));
        assertEquals(Arrays.asList("法规讲义"), AdapterHost.texts(list.getChildAt(1)));
        assertEquals(120, list.getChildAt(0).findViewById(R.id.item_container).getMinimumHeight());
        assertEquals(R.mipmap.default_icon, shadowOf(((ImageView) list.getChildAt(2).findViewById(R.id.icon_iv)).getDrawable()).getCreatedFromResId());
        // A material with size 0 and a url asks the listener for its size. One with size 0 and no
        // url does not.
        assertTrue(calls.contains("size 1"));
        assertFalse(calls.contains("size 2"));
    }

    @Test
    public void studyHistoryShowsAccuracyArcInAccuracyModeAndStatusOtherwise() {
        List<QuestionBankStudyHistoryData.RecordListBean> records = host.beans("[{'moduleName':'章节练习','title':'施工进度控制','modifyTime':'2026-03-02 10:20',"
                + "'wasteTime':'12分钟','answerNum':'30','totalNum':'40','accuracy':'75.5%'},"
                + "{'moduleName':'模拟考试','title':'模拟卷一','modifyTime':'2026-03-01 09:00','wasteTime':'2分钟','answerNum':'0','totalNum':'100','accuracy':''}]",
                QuestionBankStudyHistoryData.RecordListBean.class);
        StudyHistoryAdapter adapter = new StudyHistoryAdapter(host.activity);
        // In mode "1", the row shows "75%" for an accuracy of "75.5%", and the title text starts
        // with ten tab characters.
        adapter.setData(records, "1");
        ListView list = host.list(adapter);
        assertEquals(Arrays.asList("章节练习", "2026-03-02 10:20", "12分钟", "30/40", "\t\t\t\t\t\t\t\t\t\t施工进度控制", "75%"), AdapterHost.texts(list.getChildAt(0)));
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.id_image_et).getVisibility());
        // An empty accuracy adds no percent text to the row.
        assertEquals(Arrays.asList("模拟考试", "2026-03-01 09:00", "2分钟", "0/100", "\t\t\t\t\t\t\t\t\t\t模拟卷一"), AdapterHost.texts(list.getChildAt(1)));
        // Mode "0" hides id_rl and shows id_image_et instead.
        adapter.setData(records, "0");
        AdapterHost.layout(list);
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.id_rl).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.id_image_et).getVisibility());
    }

    @Test
    public void subCoursesMarkTheSelectedOneAndReportTheTappedCourse() {
        SubItemAdapter adapter = new SubItemAdapter();
        List<HomeSelectCourse.CourseListBean> courses = host.beans("[{'id':'3001','title':'建设工程施工管理'},{'id':'3002','title':'建设工程法规及相关知识'},"
                + "{'id':'3003','title':'建筑工程管理与实务'}]", HomeSelectCourse.CourseListBean.class);
        adapter.setListener((v, position, course) -> calls.add(position + " " + course.getId()));
        RecyclerView list = host.recycler(adapter);
        // With index -1, the highlighted row is the course whose id is "3002".
        adapter.setData(courses, -1, "3002");
        AdapterHost.layout(list);
        int selected = host.activity.getColor(R.color.gfecc34);
        assertEquals(selected, color(AdapterHost.row(list, 1), R.id.cur_exam_tv));
        assertEquals(host.activity.getColor(R.color.g6e6e6e), color(AdapterHost.row(list, 0), R.id.cur_exam_tv));
        // The tap reports the position and the course id. The selection is then moved by
        // setSelectedIndex, and the row is checked for its new colour.
        AdapterHost.row(list, 2).findViewById(R.id.cur_exam_tv).performClick();
        adapter.setSelectedIndex(2);
        AdapterHost.layout(list);
        assertEquals(selected, color(AdapterHost.row(list, 2), R.id.cur_exam_tv));
        assertEquals(Arrays.asList("2 3003"), calls);
    }

    @Test
    public void coursePickerColoursTheSelectedCourse() {
        SubjectAdapter adapter = new SubjectAdapter(new ArrayList<>(host.beans("[{'courseid':'3001','courseName':'建设工程施工管理'},"
                + "{'courseid':'3002','courseName':'建设工程法规及相关知识'}]", PoseExam.ListBean.class)));
        ListView list = host.list(adapter);
        // The selected course id is set after the list is attached, and the list is re-laid to
        // show it.
        adapter.setSelectedCourseId("3002");
        AdapterHost.layout(list);
        assertEquals(Arrays.asList("建设工程法规及相关知识"), AdapterHost.texts(list.getChildAt(1)));
        assertEquals(host.activity.getColor(R.color.theme_bar_title), color(list.getChildAt(1), R.id.course_name_tv));
        assertEquals(host.activity.getColor(R.color.g666666), color(list.getChildAt(0), R.id.course_name_tv));
    }

    @Test
    public void majorsAreChosenOneAtATime() {
        List<SelectCourseGridData> majors = host.beans("[{'title':'建筑工程','state':true},{'title':'市政公用工程','state':false}]", SelectCourseGridData.class);
        SubjectCheckAdapter adapter = new SubjectCheckAdapter(majors, host.activity);
        ListView list = host.list(adapter);
        // Each major's checkbox follows its bean's state flag.
        assertTrue(((CheckBox) list.getChildAt(0).findViewById(R.id.id_choose_btn)).isChecked());
        // Checking the second major clears the first, in both the beans and the checkboxes.
        list.getChildAt(1).findViewById(R.id.id_choose_btn).performClick();
        AdapterHost.layout(list);
        assertFalse(adapter.getItems().get(0).isState());
        assertTrue(adapter.getItems().get(1).isState());
        assertFalse(((CheckBox) list.getChildAt(0).findViewById(R.id.id_choose_btn)).isChecked());
        assertTrue(((CheckBox) list.getChildAt(1).findViewById(R.id.id_choose_btn)).isChecked());
    }

    @Test
    public void testHistoryOffersRedoAndReportForSettledTestsAndPracticeOtherwise() {
        TestHistoryAdapter adapter = new TestHistoryAdapter(host.activity);
        adapter.setOnHistoryClickListener(new TestHistoryAdapter.OnHistoryClickListener() {
            @Override
            public void onRedoClick(int position) {
                calls.add("redo " + position);
            }

            @Override
            public void onReportClick(int position) {
                calls.add("report " + position);
            }
        });
        // State "1" shows the report button and the "重做" label. State "0" hides the report button
        // and labels redo "练习".
        adapter.setItems(host.beans("[{'title':'2026二建施工管理模拟一','addTime':'2026-03-02 10:20','state':'1'},{'title':'','addTime':'','state':'0'}]", TestBean.class));
        ListView list = host.list(adapter);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.report_btn).getVisibility());
        assertTrue(AdapterHost.texts(list.getChildAt(0)).containsAll(Arrays.asList("2026二建施工管理模拟一", "2026-03-02 10:20", "重做")));
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.report_btn).getVisibility());
        assertEquals("练习", ((TextView) list.getChildAt(1).findViewById(R.id.redo_btn)).getText().toString());
        list.getChildAt(0).findViewById(R.id.report_btn).performClick();
        list.getChildAt(1).findViewById(R.id.redo_btn).performClick();
        // Each button reports its own row position.
        assertEquals(Arrays.asList("report 0", "redo 1"), calls);
    }

    @Test
    public void wrongTopicsOpenTheUnitsOfACourseWithWrongQuestions() throws Exception {
        ListView list = host.list(new WrongTopicsAdapter(host.activity, host.bean("{'examTitle':'二级建造师','wrongList':[{'title':'建设工程施工管理','courseId':'3001','num':12},"
                + "{'title':'建设工程法规及相关知识','courseId':'3002','num':0}]}", WrongTopics.class), "study"));
        assertEquals(Arrays.asList("建设工程施工管理", "12", "练习"), AdapterHost.texts(list.getChildAt(0)));
        // A course with num 0 shows "暂无错题" and no count.
        assertEquals(Arrays.asList("建设工程法规及相关知识", "暂无错题"), AdapterHost.texts(list.getChildAt(1)));
        list.getChildAt(1).findViewById(R.id.item_container).performClick();
        // Tapping a course with no wrong questions starts no activity.
        assertNull(AdapterHost.started());
        list.getChildAt(0).findViewById(R.id.item_container).performClick();
        Intent intent = AdapterHost.started();
        assertEquals(WrongOrCollectUnitListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("建设工程施工管理", intent.getStringExtra("acTitle"));
        assertEquals(12, intent.getIntExtra("num", 0));
        assertEquals("3001", intent.getStringExtra("courseId"));
        // A course with wrong questions opens its unit list with the title, the count, the course
        // id and the state "1".
        assertEquals("1", intent.getStringExtra("state"));
        assertEquals("study", intent.getStringExtra("fromClass"));
    }
}

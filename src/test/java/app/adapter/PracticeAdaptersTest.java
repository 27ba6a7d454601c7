/*
 * Checks the practice-page adapters under Robolectric. Each test binds beans built from JSON-style
 * text through AdapterHost, reads row texts, visibilities and progress, then clicks or long-clicks
 * rows to see which intent or listener call follows. A new host is made before each test and
 * LocalServer is stopped after each one.
 */
package app.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.cloudquestionbank_erjian.R;
import com.prisavan.activities.WrongOrCollectUnitListActivity;
import com.prisavan.bean.Collectiontips;
import com.prisavan.bean.CourseList;
import com.prisavan.bean.HighQuestion;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.LocalServer;

/** The practice pages' lists: collected questions, wrong-question chapters, error reports and questions per course. */
@RunWith(RobolectricTestRunner.class)
public class PracticeAdaptersTest {

    private AdapterHost host;

    @Before
    public void setUp() {
        host = new AdapterHost();
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    @Test
    public void collectionOpensTheCoursesCollectedQuestionsOnlyWhenThereAreAny() throws Exception {
        ListView list = host.list(new CollectionListAdapter(host.activity, host.bean(
                "{'collectList':[{'title':'建设工程施工管理','courseId':'3001','num':12},{'title':'建设工程法规及相关知识','courseId':'3002','num':0}]}",
                Collectiontips.class), ""));
        // A course with collected questions shows the count layout; num 0 shows the empty layout
        // instead.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.collection_num_ll).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.collection_no_num_ll).getVisibility());
        list.getChildAt(1).findViewById(R.id.item_container).performClick(); // none collected: nothing opens
        // Tapping the counted course opens the unit list with courseId, num 12 as an int extra and
        // state "2". As the first started intent it also shows that the earlier tap opened
        // nothing.
        list.getChildAt(0).findViewById(R.id.item_container).performClick();
        Intent intent = AdapterHost.started();
        assertEquals(WrongOrCollectUnitListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("3001", intent.getStringExtra("courseId"));
        assertEquals(12, intent.getIntExtra("num", 0));
        assertEquals("2", intent.getStringExtra("state"));
    }

    @Test
    public void wrongQuestionChaptersShowProgressAndLock() {
        // isbuyErrList '0' marks the chapters as locked. The second chapter's counts are empty
        // strings.
        ListView list = host.list(new ErrorListAdapter(host.bean("{'isbuyErrList':'0','errList':[{'title':'第一章 施工管理概论','studyNum':'3','questionNum':'10'},"
                + "{'title':'第二章 施工成本管理','studyNum':'','questionNum':''}]}", HighQuestion.class), host.activity));
        View first = list.getChildAt(0);
        // Study and question counts are joined as "3 / 10", and studyNum 3 becomes the progress
        // value.
        assertEquals(Arrays.asList("第一章 施工管理概论", "3 / 10"), AdapterHost.texts(first));
        assertEquals(3, ((ProgressBar) first.findViewById(R.id.id_progress)).getProgress());
        assertEquals(View.VISIBLE, first.findViewById(R.id.id_img_lock).getVisibility());
        // Empty counts hide the number text but keep its space, since it is INVISIBLE rather than
        // GONE.
        assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(R.id.id_tv_number).getVisibility());
        // With isbuyErrList '1' the same kind of chapter shows no lock.
        list = host.list(new ErrorListAdapter(host.bean("{'isbuyErrList':'1','errList':[{'title':'第一章','studyNum':'0','questionNum':'8'}]}", HighQuestion.class), host.activity));
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.id_img_lock).getVisibility());
    }

    @Test
    public void errorTypesReportTapAndLongTap() {
        // The labels come from a plain array; row 1 gets a click and row 2 a long click.
        ErrorCorrectionAdapter adapter = new ErrorCorrectionAdapter(new String[]{"错别字", "答案错误", "解析错误"});
        List<String> events = new ArrayList<>();
        // The listener records each row's first text, prefixed with "long " for long clicks, so
        // the kind and order of events can be checked in one list.
        adapter.setListener(new ErrorCorrectionAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View v) {
                events.add(AdapterHost.texts(v).get(0));
            }

            @Override
            public void onItemLongClick(View v) {
                events.add("long " + AdapterHost.texts(v).get(0));
            }
        });
        RecyclerView list = host.recycler(adapter);
        AdapterHost.row(list, 1).performClick();
        AdapterHost.row(list, 2).performLongClick();
        // Exactly one event per gesture, in the order they were made.
        assertEquals(Arrays.asList("答案错误", "long 解析错误"), events);
    }

    @Test
    public void questionsPerCourseShowCountAndUnreadBadge() {
        ListView list = host.list(new CourseListAdapter2(host.activity, host.beans("[{'title':'建设工程施工管理','iconUrl':'@/img/3001.png','queNum':'3','unReadNum':'2'},"
                + "{'title':'建设工程法规及相关知识','iconUrl':'','queNum':'0','unReadNum':'0'}]", CourseList.class)));
        // The unread count 2 comes first in the row, before the title, and queNum 3 becomes a
        // question-count text.
        assertEquals(Arrays.asList("2", "建设工程施工管理", "共3条提问"), AdapterHost.texts(list.getChildAt(0)));
        // With zero counts the badge adds no text, and the count is replaced by a no-questions
        // text.
        assertEquals(Arrays.asList("建设工程法规及相关知识", "暂无提问"), AdapterHost.texts(list.getChildAt(1)));
    }
}

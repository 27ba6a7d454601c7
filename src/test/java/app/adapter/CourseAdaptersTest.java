/*
 * Each course adapter is bound to a real list view inside AdapterHost's activity, laid out under
 * Robolectric, and its row texts, icons and the intents or listener calls that taps produce are
 * read back. setUp signs in and selects course 3001, so every test shares one login form and one
 * current course. Chapter data comes from the /video/getvideolist reply for a module, while the
 * other adapters are fed beans parsed from inline JSON. The two module tests with nested lists go
 * one level deeper for module 102, and the unlock test follows the share flow until a fresh server
 * call reports the module's isshare flag as 1.
 */
package app.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.cloudquestionbank_erjian.R;
import com.prisavan.App;
import com.prisavan.activities.BaseActivity;
import com.prisavan.activities.CommodityDetailsActivity;
import com.prisavan.activities.MainActivity;
import com.prisavan.activities.ViewVideoAct;
import com.prisavan.bean.ChapterStudyInfo;
import com.prisavan.bean.ChaptersAndLessons;
import com.prisavan.bean.FreeVideo;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.bean.MyCourseDetail;
import com.prisavan.bean.MyCourseNewModel;
import com.prisavan.bean.TreePoint;
import com.prisavan.fragments.ClassFragment;
import com.prisavan.utils.EncryptedSharedPreferences;
import com.prisavan.view.SelectNetWorkImage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import server.LocalServer;

/** The course pages' lists: chapter and lesson catalogues, the course tree, free-video catalogue, my courses. */
@RunWith(RobolectricTestRunner.class)
public class CourseAdaptersTest {

    /**
     * Made anew for every test; it supplies the activity that views attach to, the runner used in
     * the unlock test, and the JSON-to-bean helpers.
     */
    private AdapterHost host;
    /**
     * Form string returned by signIn; every request body starts with it and appends its own fields
     * after an '&'.
     */
    private String login;

    @Before
    public void setUp() throws Exception {
        host = new AdapterHost();
        login = host.signIn();
        // App.selectedCourse is static, and id 3001 here is what later shows up as the courseId
        // extra of the player intent.
        App.selectedCourse = host.bean("{'id':'3001','title':'建设工程施工管理'}", HomeSelectCourse.CourseListBean.class);
    }

    @After
    public void tearDown() {
        // Stops the LocalServer after each test.
        LocalServer.stop();
    }

    /** A video module's chapters as /video/getvideolist sends them. */
    private ChaptersAndLessons chapters(String module) throws Exception {
        // The JsonObject reply is turned back into text and parsed as ChaptersAndLessons, so the
        // adapters see the same shape the app parses; module goes in as the type field.
        return host.bean(host.post("/video/getvideolist", login + "&courseid=3001&type=" + module).toString(), ChaptersAndLessons.class);
    }

    @Test
    public void chaptersListLessonsAndReportLessonTaps() throws Exception {
        // The activity is passed both as a plain context and cast to BaseActivity; the cast throws
        // unless host.activity is a BaseActivity.
        ChaptersAdapter adapter = new ChaptersAdapter(host.activity, chapters("101"), (BaseActivity) host.activity, "101");
        List<String> taps = new ArrayList<>();
        // Only nested taps are recorded; onLessonClick stays empty because this test expects
        // lesson rows to report through onNestedItemClick.
        adapter.setChapterListener(new ChaptersAdapter.ChapterClickListener() {
            @Override
            public void onLessonClick(int group, int child, int lessonIndex) {
            }

            @Override
            public void onNestedItemClick(int group, int child) {
                taps.add(group + "/" + child);
            }
        });
        ExpandableListView list = host.show(new ExpandableListView(host.activity));
        list.setAdapter(adapter);
        // Expanding the second chapter puts its child after both group rows: child 0 is chapter
        // one's header, child 1 chapter two's, child 2 the expanded lesson list.
        list.expandGroup(1);
        AdapterHost.layout(list);
        // A chapter header shows its title and the study progress, here 0%.
        assertEquals(Arrays.asList("第一章 施工管理概论", "0%"), AdapterHost.texts(list.getChildAt(0)));
        // The expanded child of a module-101 chapter is itself a ListView of lessons.
        ListView lesson = (ListView) list.getChildAt(2);
        assertEquals(Arrays.asList("2.1 成本管理的任务", "购买"), AdapterHost.texts(lesson));
        // The tap is reported as outer group 1, lesson 0, hence "1/0".
        lesson.performItemClick(lesson.getChildAt(0), 0, 0);
        assertEquals(Arrays.asList("1/0"), taps);
    }

    @Test
    public void lessonPlayOpensThePlayerOfItsModuleAndBuyOpensTheMembership() throws Exception {
        ExpandableListView list = host.show(new ExpandableListView(host.activity));
        // Module 102 nests one level deeper: a chapter's child is an ExpandableListView of
        // sections, each holding lessons.
        list.setAdapter(new ChaptersAdapter(host.activity, chapters("102"), (BaseActivity) host.activity, "102"));
        list.expandGroup(0);
        AdapterHost.layout(list);
        ExpandableListView sections = (ExpandableListView) list.getChildAt(1);
        assertEquals(Arrays.asList("一、施工方的任务"), AdapterHost.texts(sections));
        sections.expandGroup(0);
        AdapterHost.layout(sections);
        // Child 0 of the sections list is the section header, so child 1 is its first lesson.
        View lesson = sections.getChildAt(1);
        assertEquals("精讲 施工方的任务（上）", AdapterHost.texts(lesson).get(0));
        lesson.findViewById(R.id.play_tv).performClick();
        // Reads the intent that the play click started.
        Intent intent = AdapterHost.started();
        assertEquals(ViewVideoAct.class.getName(), intent.getComponent().getClassName());
        // kpid is the lesson's id, module is the value given to the adapter, and courseId comes
        // from App.selectedCourse set in setUp.
        assertEquals("42001", intent.getStringExtra("kpid"));
        assertEquals("102", intent.getStringExtra("module"));
        assertEquals("3001", intent.getStringExtra("courseId"));
        lesson.findViewById(R.id.buy_tv).performClick();
        intent = AdapterHost.started();
        assertEquals(CommodityDetailsActivity.class.getName(), intent.getComponent().getClassName());
        // The commodity id 5001 comes from the chapter data in the server reply.
        assertEquals("5001", intent.getStringExtra("id"));
    }

    @Test
    public void lessonLockSharesThenUnlocksTheModuleOnTheServer() throws Exception {
        App.getInstance().initWechat(); // as the app does once its agreement is accepted
        MainActivity.classFragment = new ClassFragment();
        ExpandableListView list = host.show(new ExpandableListView(host.activity));
        list.setAdapter(new ChaptersAdapter(host.activity, chapters("102"), (BaseActivity) host.activity, "102"));
        list.expandGroup(0);
        AdapterHost.layout(list);
        ExpandableListView sections = (ExpandableListView) list.getChildAt(1);
        sections.expandGroup(0);
        AdapterHost.layout(sections);
        // The lock icon opens a dialog; popw_btn on it starts the share.
        sections.getChildAt(1).findViewById(R.id.lock_iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.popw_btn).performClick();
        // Advances the main looper's clock so delayed posts run, then settle keeps the looper
        // going while the server's unlock reply arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        host.runner.settle();
        // The success text is searched among the front screen's texts and those of its shown
        // dialogs.
        assertTrue(host.runner.visibleTexts().contains("恭喜您，解锁成功"));
        // A second fetch of the module proves the server recorded the unlock, not only the screen.
        assertEquals("1", host.post("/video/getvideolist", login + "&courseid=3001&type=102").get("isshare").getAsString());
    }

    @Test
    public void chapterCoursesShowStudyProgressAndReportTheStudyButton() {
        ChapterListAdapter adapter = new ChapterListAdapter();
        List<String> tapped = new ArrayList<>();
        // The listener receives the course id, not the row position.
        adapter.setOnItemClickListener((view, id) -> tapped.add(id));
        // The first course has a shortTitle and 40 percent progress; the second has an empty
        // shortTitle and no progress.
        adapter.setChapters(host.beans("[{'id':'3001','title':'建设工程施工管理','shortTitle':'施工管理','totalUnit':'8','studyRate':40},"
                + "{'id':'3002','title':'建设工程法规及相关知识','shortTitle':'','totalUnit':'6','studyRate':0}]", ChapterStudyInfo.class));
        RecyclerView list = host.recycler(adapter);
        // A non-empty shortTitle is shown instead of the title; a rate of 40 gives "已学习40%" and
        // the continue button.
        assertEquals(Arrays.asList("施工管理", "共8章 ｜", "已学习40%", "继续学习"), AdapterHost.texts(AdapterHost.row(list, 0)));
        // With an empty shortTitle the full title is shown, and a rate of 0 gives "未学习" with the
        // start button.
        assertEquals(Arrays.asList("建设工程法规及相关知识", "共6章 ｜", "未学习", "马上学习"), AdapterHost.texts(AdapterHost.row(list, 1)));
        AdapterHost.row(list, 1).findViewById(R.id.item_study).performClick();
        assertEquals(Arrays.asList("3002"), tapped);
    }

    @Test
    public void courseTreeUnfoldsByTapKeepsTheOpenChapterAndPlaysALesson() throws Exception {
        // The three points chain through PARENTID: chapter 31001 under root 0 (ISLEAF 0), section
        // s1 under it (1), lesson 41001 under s1 (2); jindu 0.25 is shown as 25%.
        List<TreePoint> points = host.beans("[{'ID':'31001','PARENTID':'0','ISLEAF':'0','NNAME':'第一章 施工管理概论','listBean1':{'jindu':'0.25'}},"
                + "{'ID':'s1','PARENTID':'31001','ISLEAF':'1','NNAME':'第一节 目标'},"
                + "{'ID':'41001','PARENTID':'s1','ISLEAF':'2','NNAME':'1.1 施工方项目管理的目标','twolistBean1':{'vid':'41001','title':'1.1 施工方项目管理的目标'}}]", TreePoint.class);
        CourseTreeAdapter adapter = new CourseTreeAdapter("101", (BaseActivity) host.activity, points, new HashMap<>(), "3001", chapters("101"), null);
        ListView list = host.list(adapter);
        // Unfolding is wired by the list's item listener calling toggleItem; the adapter does not
        // do it by itself.
        list.setOnItemClickListener((parent, view, position, id) -> adapter.toggleItem(position));
        assertEquals(Arrays.asList("第一章 施工管理概论", "25%"), AdapterHost.texts(list.getChildAt(0)));
        // At first only the root chapter is shown.
        assertEquals(1, list.getChildCount());
        list.performItemClick(list.getChildAt(0), 0, 0);
        AdapterHost.layout(list);
        // Opening the chapter stores its id under the key parentPoint in the encrypted preferences
        // file of the same name.
        assertEquals("31001", new EncryptedSharedPreferences(host.activity, "parentPoint", Context.MODE_PRIVATE).getString("parentPoint", null));
        // Opening the section at position 1 puts its lesson at position 2.
        list.performItemClick(list.getChildAt(1), 1, 1);
        AdapterHost.layout(list);
        assertEquals("1.1 施工方项目管理的目标", AdapterHost.texts(list.getChildAt(2)).get(0));
        // Tapping the leaf starts the player with its vid as kpid, the module given to the
        // adapter, and the whole chapter data as a string extra.
        list.performItemClick(list.getChildAt(2), 2, 2);
        Intent intent = AdapterHost.started();
        assertEquals(ViewVideoAct.class.getName(), intent.getComponent().getClassName());
        assertEquals("41001", intent.getStringExtra("kpid"));
        assertEquals("101", intent.getStringExtra("module"));
        assertNotNull(intent.getStringExtra("chaptersAndLessons"));
        // Tapping the open chapter again folds everything back to one row.
        list.performItemClick(list.getChildAt(0), 0, 0);
        AdapterHost.layout(list);
        assertEquals(1, list.getChildCount());
        // After folding, the key parentPoint1 holds no value.
        assertNull(new EncryptedSharedPreferences(host.activity, "parentPoint", Context.MODE_PRIVATE).getString("parentPoint1", null));
    }

    @Test
    public void freeVideoCatalogueMarksThePlayingVideoAndReportsTaps() {
        // The last argument is the id of the video now playing, 41002, the second video of the
        // only group.
        ExpandableCatalogAdapter adapter = new ExpandableCatalogAdapter(host.activity, host.beans("[{'title':'施工管理导学课','videoList':"
                + "[{'id':'41001','title':'1.1 施工方项目管理的目标'},{'id':'41002','title':'1.2 施工管理的组织结构'}]}]", FreeVideo.ListBean.class), "41002");
        List<String> taps = new ArrayList<>();
        adapter.setListener(new ChaptersAdapter.ChapterClickListener() {
            @Override
            public void onLessonClick(int group, int child, int lessonIndex) {
            }

            @Override
            public void onNestedItemClick(int group, int child) {
                taps.add(group + "/" + child);
            }
        });
        ExpandableListView list = host.show(new ExpandableListView(host.activity));
        list.setAdapter(adapter);
        list.expandGroup(0);
        AdapterHost.layout(list);
        assertEquals(Arrays.asList("施工管理导学课"), AdapterHost.texts(list.getChildAt(0)));
        // A video that is not playing gets the class_play icon; the one matching the playing id
        // gets the playing icon.
        assertEquals(R.mipmap.class_play, playIcon(list.getChildAt(1)));
        assertEquals(R.mipmap.playing, playIcon(list.getChildAt(2)));
        // The catalogue reuses ChaptersAdapter's listener type; tapping the second video of group
        // 0 reports "0/1".
        list.getChildAt(2).performClick();
        assertEquals(Arrays.asList("0/1"), taps);
    }

    private static int playIcon(View row) {
        // The resource id that the ImageView's drawable was created from, read through
        // Robolectric's shadow.
        return shadowOf(((ImageView) row.findViewById(R.id.play_tv)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void myCourseIconsShowAccessTipsGreyUnboughtAndReportTaps() {
        // isBuy 1 with 200 days left, isBuy 0, and isBuy 2 with isUpdate 1 cover the three access
        // states.
        CourseIconAdapter adapter = new CourseIconAdapter(host.beans("[{'title':'施工管理','icon':'@/img/3001.png','isBuy':'1','restDay':'200','isUpdate':'0'},"
                + "{'title':'法规','icon':'@/img/3002.png','isBuy':'0','isUpdate':'0'},{'title':'实务','icon':'','isBuy':'2','isUpdate':'1'}]", MyCourseNewModel.class), "MyCourseActivityNew");
        List<String> taps = new ArrayList<>();
        adapter.setListener((v, pos, course) -> taps.add(pos + course.getTitle()));
        RecyclerView list = host.recycler(adapter);
        // A bought course shows the days left.
        assertEquals(Arrays.asList("施工管理", "剩余200天"), AdapterHost.texts(AdapterHost.row(list, 0)));
        // An unbought course shows "未开通".
        assertEquals(Arrays.asList("法规", "未开通"), AdapterHost.texts(AdapterHost.row(list, 1)));
        // isBuy 2 shows the renewal tip "续费".
        assertEquals(Arrays.asList("实务", "续费"), AdapterHost.texts(AdapterHost.row(list, 2)));
        // Only the unbought course's icon gets a color filter, so it is greyed; the isBuy 2 icon
        // has none.
        assertNotNull(((SelectNetWorkImage) AdapterHost.row(list, 1).findViewById(R.id.image_snwi)).getColorFilter());
        assertNull(((SelectNetWorkImage) AdapterHost.row(list, 2).findViewById(R.id.image_snwi)).getColorFilter());
        AdapterHost.row(list, 2).findViewById(R.id.mycourse_icon_rl).performClick();
        // The listener gets the row position and the bean, giving "2实务".
        assertEquals(Arrays.asList("2实务"), taps);
    }

    @Test
    public void myCourseDetailsShowValidityAndReportTaps() {
        CourseDetailAdapter adapter = new CourseDetailAdapter(host.activity);
        List<Integer> taps = new ArrayList<>();
        adapter.setOnItemClickListener(taps::add);
        // Two courses, each with a title and an end time.
        adapter.setDetails(host.beans("[{'title':'施工管理VIP班','endTime':'2026-10-01'},{'title':'法规VIP班','endTime':'2026-02-20'}]", MyCourseDetail.class));
        RecyclerView list = host.recycler(adapter);
        // The end time is shown after the "有效期至: " prefix.
        assertEquals(Arrays.asList("法规VIP班", "有效期至: 2026-02-20"), AdapterHost.texts(AdapterHost.row(list, 1)));
        AdapterHost.row(list, 1).performClick();
        // The listener receives the row index.
        assertEquals(Arrays.asList(1), taps);
    }
}

/*
 * The home, video and question-bank adapters are bound to views in AdapterHost's activity, and
 * each test checks what rows show and what a tap reports. Listener calls from any test are
 * collected in the shared heard list. Most tests parse inline JSON into beans; the lesson tests
 * instead take chapter data from the /video/getvideolist reply after signIn. The unlock test
 * follows the share flow, polling the main looper until a dialog shows success and a fresh fetch
 * reads isshare as 1. Small helpers read back drawable resource ids, the like mark's text color,
 * and wait for results that arrive on other threads.
 */
package app.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cloudquestionbank_erjian.R;
import com.google.gson.JsonObject;
import com.prisavan.App;
import com.prisavan.activities.CommodityDetailsActivity;
import com.prisavan.activities.MainActivity;
import com.prisavan.activities.ShortVideoPlayActivity;
import com.prisavan.activities.ViewVideoAct;
import com.prisavan.bean.ChaptersAndLessons;
import com.prisavan.bean.FragmentQuestionBankData;
import com.prisavan.bean.FreeVideo;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.bean.HomeVideoModuleList;
import com.prisavan.bean.HomepageMicroClass;
import com.prisavan.bean.Model;
import com.prisavan.bean.MyCourseNewModel;
import com.prisavan.bean.SelectKnowledgePoint;
import com.prisavan.fragments.ClassFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.LocalServer;

/** Course and video lists: free courses and videos, video modules, weekly picks, micro classes, chapter lessons, modules and exam pickers. */
@RunWith(RobolectricTestRunner.class)
public class VideoCourseAdaptersTest {

    /**
     * Made anew in setUp; no test here signs in unless it calls signIn itself.
     */
    private AdapterHost host;
    /**
     * JUnit 4 creates a new test instance for each test method, so this list starts empty in every
     * test.
     */
    private final List<Object> heard = new ArrayList<>();

    @Before
    public void setUp() {
        host = new AdapterHost();
    }

    @After
    public void tearDown() {
        // Stops the LocalServer after each test.
        LocalServer.stop();
    }

    /** The screen context that hosts in the app implement the adapters' listeners on. */
    private class ListeningScreen extends ContextWrapper implements CourseIconAdapter.OnCourseClickListener {
        ListeningScreen() {
            super(host.activity);
        }

        @Override
        public void onItemClick(View v, int pos, MyCourseNewModel course) {
            heard.add(pos + ":" + course.getTitle());
        }
    }

    private static int iconRes(View row, int id) {
        // The resource id the ImageView's drawable was created from, read through Robolectric's
        // shadow.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Polls for up to 10 seconds, idling the main looper and sleeping 20 ms each turn so replies
     * from other threads can post; on timeout it returns quietly and the caller's assert reports
     * the failure.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void freeCourseTabsMarkSelectionAndReportTap() {
        FreeCourseAdapter adapter = new FreeCourseAdapter();
        // The listener receives the tapped position.
        adapter.setOnItemClickListener((pos, v) -> heard.add(pos));
        adapter.setItems(Arrays.asList("施工管理", "法规"));
        RecyclerView tabs = host.recycler(adapter);
        assertEquals(Arrays.asList("法规"), AdapterHost.texts(AdapterHost.row(tabs, 1)));
        // With no selection made, the first tab shows as selected; an unselected tab's triangle is
        // INVISIBLE.
        assertEquals(View.VISIBLE, AdapterHost.row(tabs, 0).findViewById(R.id.free_collar_course_selected).getVisibility());
        assertEquals(View.INVISIBLE, AdapterHost.row(tabs, 1).findViewById(R.id.iv_triangle).getVisibility());
        AdapterHost.row(tabs, 1).findViewById(R.id.free_collar_course_rl).performClick();
        // Tapping the second tab's layout reports position 1.
        assertEquals(Arrays.asList(1), heard);
    }

    @Test
    public void freeVideosMarkThePlayingOne() {
        // The second argument is the id of the playing video, 41002.
        ListView list = host.list(new FreeVideoAdapter(host.beans("[{'id':'41001','title':'1.1 施工方项目管理的目标'},{'id':'41002','title':'1.2 施工方项目管理的任务'}]",
                FreeVideo.ListBean.Video.class), "41002"));
        assertEquals(Arrays.asList("1.1 施工方项目管理的目标"), AdapterHost.texts(list.getChildAt(0)));
        assertEquals(R.mipmap.class_play, iconRes(list.getChildAt(0), R.id.play_tv));
        assertEquals(R.mipmap.playing, iconRes(list.getChildAt(1), R.id.play_tv));
        // The playing row's lock icon is GONE.
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.lock_iv).getVisibility());
    }

    @Test
    public void videoModulesShowTitleLearnersAndReportTap() {
        HomeVideoModuleAdapter adapter = new HomeVideoModuleAdapter();
        // The listener receives the tapped module's bean.
        adapter.setListener((v, data) -> heard.add(data.getTitle()));
        adapter.setModules(host.beans("[{'shortTitle':'管理','title':'施工管理精讲','studyNum':'1203','cover':'@/img/m1.jpg'},{'shortTitle':'实务','title':'案例题专项','studyNum':'88','cover':''}]",
                HomeVideoModuleList.class));
        RecyclerView list = host.recycler(adapter);
        // shortTitle and title are joined with '|', and studyNum gets the "人学习" suffix.
        assertEquals(Arrays.asList("管理|施工管理精讲", "1203人学习"), AdapterHost.texts(AdapterHost.row(list, 0)));
        AdapterHost.row(list, 1).findViewById(R.id.home_video_module_item_ll).performClick();
        // The tap on the second module reports its title, even though its cover is empty.
        assertEquals(Arrays.asList("案例题专项"), heard);
    }

    @Test
    public void weeklyPicksGroupByWeekAndOpenTheTappedVideo() throws Exception {
        // The categoryId set on the App instance is what the started player intent carries as
        // categoryId.
        App.getInstance().homeSelectCourse = host.bean("{'categoryId':'1003'}", HomeSelectCourse.class);
        KnowledgePointVideoAdapter adapter = new KnowledgePointVideoAdapter(host.activity);
        adapter.setKnowledgePoint(host.bean("{'data':{'weekVideo':[{'id':1,'title':'双代号网络计划','cover':'@/img/1.jpg','examName':'二建'},{'id':2,'title':'流水施工','cover':''}],"
                + "'lastWeekVideo':[{'id':3,'title':'施工成本控制','examName':'二建'}],'twoWeekAgoVideo':[{'id':4,'title':'合同管理','examName':'二建'}]}}", SelectKnowledgePoint.class));
        RecyclerView list = host.recycler(adapter);
        // Three week groups give three rows, one per group.
        assertEquals(3, adapter.getItemCount());
        // A row shows the exam name once, then the titles of all videos in its group.
        assertEquals(Arrays.asList("二建", "双代号网络计划", "流水施工"), AdapterHost.texts(AdapterHost.row(list, 0)));
        assertEquals(Arrays.asList("二建", "施工成本控制"), AdapterHost.texts(AdapterHost.row(list, 1)));
        // title2 is the row's second video; its numeric id 2 reaches the intent as the string "2".
        AdapterHost.row(list, 0).findViewById(R.id.title2).performClick();
        Intent intent = AdapterHost.started();
        assertEquals(ShortVideoPlayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2", intent.getStringExtra("id"));
        assertEquals("1003", intent.getStringExtra("categoryId"));

        // An empty week group is dropped, so the last week's group moves up to row 0.
        adapter.setKnowledgePoint(host.bean("{'data':{'weekVideo':[],'lastWeekVideo':[{'id':3,'title':'施工成本控制','examName':'二建'}],'twoWeekAgoVideo':[{'id':4,'title':'合同管理','examName':'二建'}]}}",
                SelectKnowledgePoint.class));
        // Lays the list out again so the rows are rebound to the new data.
        AdapterHost.layout(list);
        assertEquals(Arrays.asList("二建", "施工成本控制"), AdapterHost.texts(AdapterHost.row(list, 0)));
    }

    @Test
    public void microClassPlayersShowCoverAndLikeMark() {
        RecyclerView list = host.recycler(new MicroClassAdapter(host.activity, new ArrayList<>(host.beans("[{'title':'网络计划','isLike':1},{'title':'流水施工','isLike':0}]", HomepageMicroClass.class))));
        assertEquals(View.VISIBLE, AdapterHost.row(list, 0).findViewById(R.id.coverimg).getVisibility());
        // isLike 1 and 0 give the ♥ mark inside the player view different text colors.
        assertEquals(0xFFFF4D4F, likeColor(AdapterHost.row(list, 0).findViewById(R.id.exoplayer)));
        assertEquals(0xFFFFFFFF, likeColor(AdapterHost.row(list, 1).findViewById(R.id.exoplayer)));
    }

    /**
     * Depth-first search for the first TextView whose text is ♥, returning its current text color;
     * 0 means none was found.
     */
    private static int likeColor(View view) {
        if (view instanceof TextView && "♥".contentEquals(((TextView) view).getText())) {
            return ((TextView) view).getCurrentTextColor();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                int color = likeColor(((ViewGroup) view).getChildAt(i));
                if (color != 0) {
                    return color;
                }
            }
        }
        return 0;
    }

    @Test
    public void microClassCardsShowLearnersAndLengthAndReportTap() {
        MicroClassAdapter2 adapter = new MicroClassAdapter2(host.activity);
        adapter.setOnItemClickListener((v, position) -> heard.add(position));
        // Learners shown are fictLearnNum plus playNum; the length is read as seconds, so '90' is
        // shown as "01:30".
        adapter.setItems(new ArrayList<>(host.beans("[{'title':'网络计划','verticalCover':'@/img/m1.jpg','fictLearnNum':120,'playNum':35,'timelength':'90'},"
                + "{'title':'流水施工','fictLearnNum':0,'playNum':8,'timelength':'0'}]", HomepageMicroClass.class)));
        RecyclerView list = host.recycler(adapter);
        // 120 + 35 = 155 learners for the first card.
        assertEquals(Arrays.asList("网络计划", "155", "01:30"), AdapterHost.texts(AdapterHost.row(list, 0)));
        // 0 + 8 = 8 learners, and a length of '0' leaves no duration text.
        assertEquals(Arrays.asList("流水施工", "8"), AdapterHost.texts(AdapterHost.row(list, 1)));
        // The listener receives the row position.
        AdapterHost.row(list, 1).performClick();
        assertEquals(Arrays.asList(1), heard);
    }

    /**
     * Sets the current course to 3001, fetches module 101 with the given form, and lists the
     * lessons of the first chapter.
     */
    private ListView lessons(String form) throws Exception {
        App.selectedCourse = host.bean("{'id':'3001'}", HomeSelectCourse.CourseListBean.class);
        ChaptersAndLessons chapter = host.bean(host.post("/video/getvideolist", form + "&courseid=3001&type=101").toString(), ChaptersAndLessons.class);
        return host.list(new LessonListAdapter(host.activity, chapter.getList().get(0).getOnelist(), "101", chapter));
    }

    @Test
    public void lessonsOpenBuyPageAndPlayFromTheModulesSource() throws Exception {
        ListView list = lessons(host.signIn());
        // The first lesson shows its buy button.
        assertEquals(Arrays.asList("1.1 施工方项目管理的目标", "购买"), AdapterHost.texts(list.getChildAt(0)));
        list.getChildAt(0).findViewById(R.id.buy_tv).performClick();
        Intent buy = AdapterHost.started();
        assertEquals(CommodityDetailsActivity.class.getName(), buy.getComponent().getClassName());
        // The commodity id 5003 comes from the server's chapter data.
        assertEquals("5003", buy.getStringExtra("id"));

        // The second lesson is playable and starts the player directly.
        list.getChildAt(1).findViewById(R.id.play_tv).performClick();
        Intent play = AdapterHost.started();
        assertEquals(ViewVideoAct.class.getName(), play.getComponent().getClassName());
        // kpid is the lesson bean's own vid; isUnit marks a start from the lesson list.
        assertEquals(((ChaptersAndLessons.ListBean.OnelistBean) list.getAdapter().getItem(1)).getVid(), play.getStringExtra("kpid"));
        assertEquals("101", play.getStringExtra("module"));
        assertEquals("3001", play.getStringExtra("courseId"));
        assertTrue(play.getBooleanExtra("isUnit", false));
    }

    @Test
    public void lessonLockUnlocksTheChapterAfterSharing() throws Exception {
        String form = host.signIn();
        MainActivity.classFragment = new ClassFragment();
        ListView list = lessons(form);
        // The lock opens the share dialog; popw_btn on it starts the share.
        list.getChildAt(0).findViewById(R.id.lock_iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.popw_btn).performClick();
        // A short advance is enough for the toast "安装微信可分享"; this test does not call initWechat.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(Arrays.asList("安装微信可分享"), AdapterHost.texts(ShadowToast.getLatestToast().getView()));
        // The clock is advanced further, then waitFor polls in real time because the unlock reply
        // arrives from another thread.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && AdapterHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("恭喜您，解锁成功"));
        assertTrue(AdapterHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("恭喜您，解锁成功"));
        JsonObject chapter = host.post("/video/getvideolist", form + "&courseid=3001&type=101");
        // A fresh fetch shows the server recorded the unlock.
        assertEquals("1", chapter.get("isshare").getAsString());
    }

    @Test
    public void intelligentBankPagesEightCoursesAndReportsTap() {
        List<String> courses = new ArrayList<>();
        for (int i = 1; i <= 10; i++) {
            // isBuy is i % 2, so odd-numbered courses are bought and even ones are not; ten
            // courses in all.
            courses.add("{'title':'科目" + i + "','icon':'','isBuy':'" + i % 2 + "','restDay':'30'}");
        }
        IntelligentQuesbankAdapter adapter = new IntelligentQuesbankAdapter();
        adapter.setCourses(host.beans(courses.toString(), MyCourseNewModel.class), "MyCourseActivityNew");
        // The pages RecyclerView uses ListeningScreen as its context, which is where taps on page
        // rows are heard.
        RecyclerView pages = new RecyclerView(new ListeningScreen());
        pages.setLayoutManager(new LinearLayoutManager(host.activity));
        pages.setAdapter(adapter);
        host.show(pages);
        // Eight courses per page: ten courses give pages of 8 and 2.
        assertEquals(2, adapter.getItemCount());
        RecyclerView first = AdapterHost.row(pages, 0).findViewById(R.id.intelligent_quesbank_page_rv);
        RecyclerView second = AdapterHost.row(pages, 1).findViewById(R.id.intelligent_quesbank_page_rv);
        assertEquals(8, first.getAdapter().getItemCount());
        assertEquals(Arrays.asList("科目1", "剩余30天"), AdapterHost.texts(AdapterHost.row(first, 0)));
        // Row 1 of the second page is course 10, ninth index overall; isBuy 0 shows "未开通".
        assertEquals(Arrays.asList("科目10", "未开通"), AdapterHost.texts(AdapterHost.row(second, 1)));
        AdapterHost.row(second, 1).findViewById(R.id.mycourse_icon_rl).performClick();
        // The reported position is within the page (1), not the overall index (9).
        assertEquals(Arrays.asList("1:科目10"), heard);
    }

    @Test
    public void homeModulesTagSeckillFallBackToDefaultIconAndReportTaps() {
        ModuleAdapter adapter = new ModuleAdapter(host.activity, host.beans("[{'title':'考点练习','icon':'@/img/kd.png','isActivity':'0'},{'title':'秒杀课','icon':'','imgUrl':'','isActivity':'1'}]", Model.class));
        adapter.setOnItemClickListener(new ModuleAdapter.ModuleItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                heard.add(position);
            }

            @Override
            public void onItemLongClick(View view) {
                heard.add("long");
            }
        });
        RecyclerView list = host.recycler(adapter);
        // isActivity 1 adds the "秒杀" tag after the title.
        assertEquals(Arrays.asList("秒杀课", "秒杀"), AdapterHost.texts(AdapterHost.row(list, 1)));
        // With isActivity 0 the tag is INVISIBLE, so it still keeps its space.
        assertEquals(View.INVISIBLE, AdapterHost.row(list, 0).findViewById(R.id.isactivity_tv).getVisibility());
        // When both icon and imgUrl are empty, the default main_icon_class_normal is shown.
        assertEquals(R.mipmap.main_icon_class_normal, iconRes(AdapterHost.row(list, 1), R.id.image_snwi));
        // Each cell is a quarter of the display width, so four fit across.
        assertEquals(host.activity.getResources().getDisplayMetrics().widthPixels / 4, AdapterHost.row(list, 0).getLayoutParams().width);
        AdapterHost.row(list, 1).performClick();
        AdapterHost.row(list, 0).performLongClick();
        // A click reports the position and a long click reports "long", in that order.
        assertEquals(Arrays.asList(1, "long"), heard);
    }

    @Test
    public void questionBankModulesShowTheListOfTheirType() {
        // Type 1 lists only the module list; the auth list set after it is not counted.
        ModuleAdapter2 modules = new ModuleAdapter2(host.activity, 1);
        modules.setModuleList(host.beans("[{'title':'章节练习','icon':'@/img/zj.png'}]", FragmentQuestionBankData.ModuleListBean.class));
        modules.setAuthList(host.beans("[{'title':'VIP题库','icon':''},{'title':'押题','icon':''}]", FragmentQuestionBankData.AuthArrayBean.class));
        ListView list = host.list(modules);
        assertEquals(1, list.getCount());
        assertEquals(Arrays.asList("章节练习"), AdapterHost.texts(list.getChildAt(0)));
        // Type 2 lists the auth list instead.
        ModuleAdapter2 auth = new ModuleAdapter2(host.activity, 2);
        auth.setAuthList(host.beans("[{'title':'VIP题库','icon':''},{'title':'押题','icon':''}]", FragmentQuestionBankData.AuthArrayBean.class));
        assertEquals(Arrays.asList("押题"), AdapterHost.texts(host.list(auth).getChildAt(1)));
    }

    @Test
    public void interestExamCoursesShowCountsOnCyclingBackgrounds() {
        HomeSelectCourse exam = host.bean("{'examTitle':'二级建造师','courseList':[{'id':'3001','title':'建设工程施工管理','unitNum':'5','queNum':'120'},"
                + "{'id':'3002','title':'法规','unitNum':'6','queNum':'98'},{'id':'3003','title':'实务','unitNum':'4','queNum':'80'},{'id':'3004','title':'经济','unitNum':'3','queNum':'60'}]}", HomeSelectCourse.class);
        ListView list = host.list(new InterestExamAdapter(host.activity, exam));
        // Counts read "共" + unitNum + "章｜" + queNum + "题".
        assertEquals(Arrays.asList("建设工程施工管理", "共5章｜120题"), AdapterHost.texts(list.getChildAt(0)));
        // Rows 1 and 3 get different backgrounds, so the images cycle with a period longer than
        // two.
        assertEquals(R.mipmap.bk_question_list_bg_two, iconRes(list.getChildAt(1), R.id.id_image));
        assertEquals(R.mipmap.bk_question_list_bg_one, iconRes(list.getChildAt(3), R.id.id_image));
    }

    @Test
    public void loadMoreFooterFollowsListAndAsksForMoreAtTheEnd() {
        List<String> titles = new ArrayList<>();
        for (int i = 1; i <= 40; i++) {
            titles.add("第" + i + "讲");
        }
        FreeCourseAdapter rows = new FreeCourseAdapter();
        rows.setItems(titles);
        // LoadMoreAdapter wraps the 40 rows and adds one footer, giving 41 items.
        LoadMoreAdapter adapter = new LoadMoreAdapter(rows);
        RecyclerView list = host.recycler(adapter);
        // onLoadMore fires when the list is scrolled to its end.
        list.addOnScrollListener(new LoadMoreAdapter.LoadMoreScrollListener() {
            @Override
            public void onLoadMore() {
                heard.add("more");
            }
        });
        assertEquals(41, adapter.getItemCount());
        // Scrolls to the footer at position 40; the looper is then advanced so the smooth scroll
        // finishes.
        list.smoothScrollToPosition(40);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        AdapterHost.layout(list);
        // The footer's default state shows the loading text.
        assertEquals(Arrays.asList("正在加载…"), AdapterHost.texts(AdapterHost.row(list, 40)));
        assertEquals(Arrays.asList("more"), heard);
        // STATE_HIDE_TIPS hides the footer's tips layout.
        adapter.setFooterState(adapter.STATE_HIDE_TIPS);
        AdapterHost.layout(list);
        assertEquals(View.GONE, AdapterHost.row(list, 40).findViewById(R.id.layoutTips).getVisibility());

        // This grid is never shown or laid out; the span checks rely on setting the adapter alone.
        RecyclerView grid = new RecyclerView(host.activity);
        GridLayoutManager manager = new GridLayoutManager(host.activity, 3);
        grid.setLayoutManager(manager);
        grid.setAdapter(new LoadMoreAdapter(rows));
        // In a 3-column grid the footer spans the full width while ordinary rows take one column.
        assertEquals(3, manager.getSpanSizeLookup().getSpanSize(40));
        assertEquals(1, manager.getSpanSizeLookup().getSpanSize(39));
    }
}

/*
 * Robolectric tests for the video adapters: expandable catalogues for the player and the course
 * page, a recycler of video goods and a recycler of learning lists. setUp signs in through
 * AdapterHost and resets the static flags the adapters touch (App.isPaused,
 * MainActivity.resumeReady and ViewVideoAct's play indices). This keeps one test's taps from
 * leaking into the next. Catalogues are fetched from the local server by catalogue() and shown
 * with the first chapter expanded. Rows are checked by their texts, icons, colors and visibility.
 * Taps are recorded in calls or read back as started intents.
 */
package app.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cloudquestionbank_erjian.R;
import com.google.gson.Gson;
import com.prisavan.App;
import com.prisavan.activities.CommodityDetailsActivity;
import com.prisavan.activities.MainActivity;
import com.prisavan.activities.PlayIntensiveLectureVideoActivityNew;
import com.prisavan.activities.ViewVideoAct;
import com.prisavan.baijiayun.activity.BJYPlayIntensiveLectureVideoActivityNew;
import com.prisavan.bean.IndexDataTwo;
import com.prisavan.bean.VideoLearningListBean;
import com.prisavan.bean.VideolistOne;
import com.prisavan.bean.VideolistTwo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import server.LocalServer;

/** Video catalogues in the player and the course page, video goods and learning lists. */
@RunWith(RobolectricTestRunner.class)
public class VideoCatalogueAdaptersTest {

    private AdapterHost host;
    private String login;
    /**
     * Listener callbacks are recorded here as "chapter,lesson,section" or "position title"
     * strings, so an assertion can compare the whole sequence at once.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        host = new AdapterHost();
        login = host.signIn();
        App.isPaused = false;
        MainActivity.resumeReady = true;
        ViewVideoAct.playChapter = ViewVideoAct.playLesson = ViewVideoAct.playSection = 0;
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    /** The server's catalogue of a video module, and a chapter without lessons after it. */
    private ArrayList<VideolistOne> catalogue(String courseId, String module) throws Exception {
        // Posts the signed-in query with course id and module type, then takes the reply's "list"
        // field as JSON text for the bean parser.
        String list = host.post("/video/getvideolist", login + "&courseid=" + courseId + "&type=" + module).get("list").toString();
        ArrayList<VideolistOne> chapters = new ArrayList<>(host.beans(list, VideolistOne.class));
        // The extra chapter has an empty progress string and no lessons, to check how each adapter
        // renders a group with no children.
        chapters.add(host.bean("{'one':'附录 空章','jindu':''}", VideolistOne.class));
        return chapters;
    }

    private ExpandableListView show(ExpandableListView list, android.widget.ExpandableListAdapter adapter) {
        list.setAdapter(adapter);
        host.show(list);
        // Only group 0 is expanded, so rows run: chapter 0 header, its lessons, then the headers
        // of the remaining collapsed chapters.
        list.expandGroup(0);
        AdapterHost.layout(list);
        return list;
    }

    private static int icon(View row, int id) {
        // Returns the resource id the ImageView's drawable was created from, read through
        // Robolectric's shadow, so icons can be compared with R.mipmap ids.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static int color(View row, int id) {
        return ((TextView) row.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void playerLessonListMarksThePlayingLesson() throws Exception {
        ArrayList<VideolistOne> chapters = catalogue("3001", "101");
        // Lesson 1 of chapter 0 is marked as playing; it lands in row 2, after the chapter header
        // (row 0) and lesson 0 (row 1).
        chapters.get(0).getOnelist().get(1).setIscheck(true);
        ExpandableListView list = show(new ExpandableListView(host.activity), new VideoGroupAdapter(host.activity, chapters, "施工管理"));
        assertEquals(Arrays.asList("第一章 施工管理概论"), AdapterHost.texts(list.getChildAt(0)));
        assertEquals(R.mipmap.siecondaryconn, icon(list.getChildAt(0), R.id.parenticon_iv));
        assertEquals(Arrays.asList("1.1 施工方项目管理的目标"), AdapterHost.texts(list.getChildAt(1)));
        assertEquals(R.mipmap.class_play, icon(list.getChildAt(1), R.id.play_tv));
        // The checked lesson in row 2 is expected in the highlight color and with the playing
        // icon, while row 1 keeps the plain play icon.
        assertEquals(host.activity.getColor(R.color.gffaf02), color(list.getChildAt(2), R.id.childChildTV));
        assertEquals(R.mipmap.playing, icon(list.getChildAt(2), R.id.play_tv));
        assertEquals(Arrays.asList("附录 空章"), AdapterHost.texts(list.getChildAt(4)));
    }

    @Test
    public void courseCatalogueShowsProgressAndBuyPlayOrLockPerLesson() throws Exception {
        ArrayList<VideolistOne> chapters = catalogue("3003", "101");
        // Rewrites the first chapter through its JSON to set progress to "0.35". The replace only
        // takes effect if the served value serializes exactly as "jindu":"0.0".
        chapters.set(0, host.bean(new Gson().toJson(chapters.get(0)).replace("\"jindu\":\"0.0\"", "\"jindu\":\"0.35\""), VideolistOne.class));
        // served is the number of lessons from the server. Rows 1..served are those lessons,
        // served+1 and served+2 the two added ones, and served+3 the appended empty chapter.
        int served = chapters.get(0).getOnelist().size();
        // Adds a trial lesson (isfree 1) and a member lesson (isfree 2, already downloaded),
        // neither bought, to reach the play and lock branches.
        chapters.get(0).getOnelist().addAll(host.beans("[{'title':'1.2 试听','isfree':1,'isbuy':0},{'title':'1.3 会员专享','isfree':2,'isbuy':0,'down':true}]", VideolistTwo.class));
        VideoModuleAdapter adapter = new VideoModuleAdapter(host.activity, chapters, "0");
        ExpandableListView list = show(new ExpandableListView(host.activity), adapter);
        // A progress of 0.35 is expected as the text "35%" and as progress 35 on the bar.
        assertEquals(Arrays.asList("第一章 建筑工程技术", "35%"), AdapterHost.texts(list.getChildAt(0)));
        assertEquals(35, ((ProgressBar) list.getChildAt(0).findViewById(R.id.answer_progress_pb)).getProgress());
        View paid = list.getChildAt(1);
        assertEquals(Arrays.asList("1.1 建筑结构的可靠性", "购买"), AdapterHost.texts(paid));
        assertEquals(View.GONE, paid.findViewById(R.id.line_v).getVisibility());
        View trial = list.getChildAt(served + 1);
        assertEquals(Arrays.asList("1.2 试听"), AdapterHost.texts(trial));
        assertEquals(View.VISIBLE, trial.findViewById(R.id.play_tv).getVisibility());
        View members = list.getChildAt(served + 2);
        assertEquals(Arrays.asList("1.3 会员专享", "已下载"), AdapterHost.texts(members));
        assertEquals(View.VISIBLE, members.findViewById(R.id.lock_iv).getVisibility());
        // The member lesson is the last child of the chapter and hides its lower divider.
        assertEquals(View.GONE, members.findViewById(R.id.xialine).getVisibility());
        assertEquals(Arrays.asList("附录 空章", "0%"), AdapterHost.texts(list.getChildAt(served + 3)));
        adapter.setCourseStatus("1");
        // Rows only pick up the new course status once the data change is announced and the list
        // is laid out again.
        adapter.notifyDataSetChanged();
        AdapterHost.layout(list);
        assertEquals(View.VISIBLE, list.getChildAt(3).findViewById(R.id.play_tv).getVisibility());
        assertEquals(View.GONE, list.getChildAt(3).findViewById(R.id.lock_iv).getVisibility());
    }

    /** Opens the lesson's nested list (a child row of the outer list) and taps one of its sections. */
    private static ExpandableListView openLesson(ExpandableListView outer, int row) {
        // In these catalogues each lesson row is itself an ExpandableListView. Expanding its group
        // 0 and laying out the outer list makes its sections appear.
        ExpandableListView lesson = (ExpandableListView) outer.getChildAt(row);
        lesson.expandGroup(0);
        AdapterHost.layout(outer);
        // The child is fetched again after layout, since the outer list may have rebound the row.
        return (ExpandableListView) outer.getChildAt(row);
    }

    @Test
    public void playerChapterListOpensALessonAndPlaysTheTappedSection() throws Exception {
        // Module 102 catalogues nest one level deeper: each lesson carries its own list of
        // sections.
        ArrayList<VideolistOne> chapters = catalogue("3001", "102");
        VideoChapterAdapter adapter = new VideoChapterAdapter(host.activity, chapters, "施工管理");
        adapter.setOnVideoSelectedListener((chapter, lesson, section) -> calls.add(chapter + "," + lesson + "," + section));
        ExpandableListView list = show(new ExpandableListView(host.activity), adapter);
        assertEquals(Arrays.asList("精讲一 项目管理"), AdapterHost.texts(list.getChildAt(0)));
        // Row 1 is the first lesson of chapter 0. Opening it is expected to set isExpland on that
        // lesson's bean.
        ExpandableListView lesson = openLesson(list, 1);
        assertTrue(chapters.get(0).getOnelist().get(0).isExpland());
        assertEquals(Arrays.asList("一、施工方的任务", "精讲 施工方的任务（上）", "精讲 施工方的任务（下）"), AdapterHost.texts(lesson));
        // Row 0 of the nested list is the lesson header, so position 2 is section 1, reported as
        // chapter 0, lesson 0, section 1.
        lesson.performItemClick(lesson.getChildAt(2), 2, 1);
        assertEquals(Arrays.asList("0,0,1"), calls);
        // The tap also stores the section in ViewVideoAct.playSection and clears
        // MainActivity.resumeReady, which is why setUp resets both.
        assertEquals(1, ViewVideoAct.playSection);
        assertFalse(MainActivity.resumeReady);
    }

    @Test
    public void courseChapterListReportsTheTappedSectionOfALesson() throws Exception {
        ArrayList<VideolistOne> chapters = catalogue("3001", "102");
        VideoTwoLevelAdapter adapter = new VideoTwoLevelAdapter(host.activity, chapters, "0");
        List<VideoThreeLevelAdapter> sections = new ArrayList<>();
        adapter.setChildSelectListener((chapter, lesson, section, childAdapter) -> {
            calls.add(chapter + "," + lesson + "," + section);
            sections.add(childAdapter);
        });
        ExpandableListView list = show(new ExpandableListView(host.activity), adapter);
        assertEquals(Arrays.asList("精讲一 项目管理", "0%"), AdapterHost.texts(list.getChildAt(0)));
        // Row 2 is the second lesson of chapter 0, because row 1 holds the first.
        ExpandableListView lesson = openLesson(list, 2);
        assertEquals(Arrays.asList("二、组织论", "精讲 组织结构模式"), AdapterHost.texts(lesson));
        assertEquals(View.VISIBLE, lesson.getChildAt(1).findViewById(R.id.play_tv).getVisibility());
        // Position 1 is the first section after the header row, reported as chapter 0, lesson 1,
        // section 0.
        lesson.performItemClick(lesson.getChildAt(1), 1, 0);
        assertEquals(Arrays.asList("0,1,0"), calls);
        // The listener also receives the nested adapter. Its groupList holds the very lesson bean
        // from the catalogue, not a copy.
        assertSame(chapters.get(0).getOnelist().get(1), sections.get(0).groupList.get(0));
    }

    private static String inHours(int hours) {
        // Formats a time some hours from now in the pattern the goods beans use. The L suffix
        // keeps hours * 3600000 in long arithmetic; for example, -1 gives one hour ago.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + hours * 3600000L));
    }

    private Intent tap(RecyclerView list, int row) throws InterruptedException {
        // Clicks the card's grid layout rather than the row, then returns the next activity the
        // app started.
        AdapterHost.row(list, row).findViewById(R.id.ll_courseItem_grid).performClick();
        return AdapterHost.started();
    }

    @Test
    public void videoGoodsShowSalesPriceAndActivityAndOpenThePlayerOfTheirSource() throws Exception {
        VideoCourseAdapter adapter = new VideoCourseAdapter(host.activity);
        // The first video's promotion began an hour ago and ends in an hour, so it counts as
        // running and its tag is shown.
        adapter.setVideos(host.beans("[{'id':'5001','courseId':'3001','module':'102','grade':'3','memberType':'1','longTitle':'施工管理精讲课堂','coverUrl':'@/img/5001.jpg',"
                + "'salesVolume':'12345','price':'99','goodsPrice':'199','isActivity':1,'activityTag':'限时特惠','preheatHour':'24','starttime':'" + inHours(-1) + "','endtime':'" + inHours(1) + "'},"
                + "{'id':'5002','courseId':'3003','module':'102','grade':'3','memberType':'1','longTitle':'实务精讲课堂','coverUrl':'','salesVolume':'','goodsPrice':'0','isActivity':0},"
                + "{'id':'5003','courseId':'3001','module':'101','grade':'2','memberType':'4','longTitle':'施工管理VIP班','coverUrl':'','salesVolume':'20000','goodsPrice':'1680','isActivity':0}]",
                IndexDataTwo.videoList.class));
        List<Integer> cards = new ArrayList<>();
        adapter.listener = (view, position) -> cards.add(position);
        RecyclerView list = host.recycler(adapter);
        // A sales count of 12345 is expected as "1.3W", in tens of thousands with one decimal. A
        // price of 99 is expected with two decimals, as "￥99.00".
        assertEquals(Arrays.asList("施工管理精讲课堂", "1.3W人开通", "￥99.00", "限时特惠"), AdapterHost.texts(AdapterHost.row(list, 0)));
        // Empty sales are expected as 0, and a goods price of "0" is expected as "免费" in place of
        // a price.
        assertEquals(Arrays.asList("实务精讲课堂", "0人开通", "免费"), AdapterHost.texts(AdapterHost.row(list, 1)));
        assertEquals(Arrays.asList("施工管理VIP班", "2.0W人开通", "￥1680.00"), AdapterHost.texts(AdapterHost.row(list, 2)));
        // The three cards differ in course, module and member type, and each is expected to open a
        // different screen with its own extras.
        Intent own = tap(list, 0);
        assertEquals(PlayIntensiveLectureVideoActivityNew.class.getName(), own.getComponent().getClassName());
        assertEquals(Arrays.asList("5001", "3001", "3"), Arrays.asList(own.getStringExtra("videoProductID"), own.getStringExtra("courseId"), own.getStringExtra("grade")));
        assertEquals(BJYPlayIntensiveLectureVideoActivityNew.class.getName(), tap(list, 1).getComponent().getClassName());
        Intent goods = tap(list, 2);
        assertEquals(CommodityDetailsActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("5003", goods.getStringExtra("id"));
        // Clicking the row itself reaches the adapter's listener with position 1. The earlier grid
        // taps never reached it, so cards holds only 1.
        AdapterHost.row(list, 1).performClick();
        assertEquals(Arrays.asList(1), cards);
    }

    @Test
    public void videoLearningListsShowCountAndReportTheTappedCover() {
        VideoListAdapter adapter = new VideoListAdapter();
        List<VideoLearningListBean> lists = host.beans("[{'title':'施工管理精讲','cover':'@/img/v1.jpg','videocount':'12'},{'title':'法规串讲','cover':'','videocount':'0'}]",
                VideoLearningListBean.class);
        adapter.setOnItemClickListener((view, info, position) -> calls.add(position + " " + info.getTitle()));
        adapter.setVideos(lists);
        RecyclerView list = host.recycler(adapter);
        assertEquals(Arrays.asList("施工管理精讲", "12"), AdapterHost.texts(AdapterHost.row(list, 0)));
        assertEquals(Arrays.asList("法规串讲", "0"), AdapterHost.texts(AdapterHost.row(list, 1)));
        // Only the cover image reports taps; the listener receives the row's bean and its
        // position.
        AdapterHost.row(list, 1).findViewById(R.id.image).performClick();
        assertEquals(Arrays.asList("1 法规串讲"), calls);
    }
}

/*
 * Checks the home feed's adapters under Robolectric: banner pages, encyclopedia articles with a
 * footer, videos by day, daily practice and practice modules. Each test parses bean lists from
 * inline JSON through AdapterHost, mounts the adapter, and reads texts, visibility, background
 * resource ids or started Intents. LocalServer is stopped after every test.
 */
package app.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cloudquestionbank_erjian.R;
import com.prisavan.activities.ExaminationEncyclopediaContentHomeGoneActivity;
import com.prisavan.activities.MainActivity;
import com.prisavan.bean.ByDayToVideoData;
import com.prisavan.bean.DailyPracticeBean;
import com.prisavan.bean.DoExercise;
import com.prisavan.bean.ExaminationEncyclopediaContentHomeRyTools;
import com.prisavan.bean.ViewPagerBanner;
import com.prisavan.view.ViewPagerIndicator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.LocalServer;

/** The home feed's lists: banners, encyclopedia articles, videos by day, daily practice and the practice modules. */
@RunWith(RobolectricTestRunner.class)
public class HomeAdaptersTest {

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
    public void bannerPagesLoopAndTapOpensTheBannersPage() throws Exception {
        ViewPager pager = new ViewPager(host.activity);
        ViewPagerIndicator indicator = new ViewPagerIndicator(host.activity);
        LinearLayout screen = new LinearLayout(host.activity);
        screen.setOrientation(LinearLayout.VERTICAL);
        screen.addView(pager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 600));
        screen.addView(indicator);
        // The indicator is given no attribute set and is bound to this pager. The banners are set
        // next, and refresh then builds the pages.
        indicator.init(null, pager);
        indicator.setViewPager(new ArrayList<>(host.beans("[{'id':'2001','imgLink':'@/img/2001.jpg','title':'二建备考季','push':{'isUrl':'1','pageId':'8','link':''}},"
                + "{'id':'2002','imgLink':'@/img/2002.jpg','title':'直播冲刺班','push':{'isUrl':'1','pageId':'3','link':''}}]", ViewPagerBanner.class)));
        indicator.refresh();
        // Moves one page forward without animation. With a page count of Integer.MAX_VALUE the
        // pager can keep stepping past the last banner.
        pager.setCurrentItem(pager.getCurrentItem() + 1, false);
        host.show(screen);
        // The pager reports Integer.MAX_VALUE pages, which is how two banners loop.
        assertEquals(Integer.MAX_VALUE, pager.getAdapter().getCount());
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Only the child whose left edge equals the scroll offset is the page on screen, so
            // only that page's image gets the click.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                pager.getChildAt(i).findViewById(R.id.bktk_home_bannerimageview).performClick();
            }
        }
        Intent intent = AdapterHost.started();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // The tapped banner opens MainActivity with showtag 6.
        assertEquals(6, intent.getIntExtra("showtag", 0));
    }

    @Test
    public void encyclopediaShowsArticlesWithFooterAndOpensArticle() throws Exception {
        List<ExaminationEncyclopediaContentHomeRyTools> articles = host.beans("["
                + "{'mArticleId':'9001','mTitle':'二级建造师报考条件解读','mVisitNum':'5210','mInsertDate':'2026-03-01 09:00:00','mHeadImg':'@/img/9001.jpg','mArticleContent':'报考条件','mUrlName':'baokao','username':'编辑部'},"
                + "{'mArticleId':'9002','mTitle':'二建各地报名时间汇总','mVisitNum':'3388','mInsertDate':'2026-03-10 14:30:00','mHeadImg':'','mArticleContent':'报名时间','mUrlName':'baokao','username':'编辑部'},"
                + "{'mArticleId':'9003','mTitle':'三个月通过二建','mVisitNum':'2741','mInsertDate':'2026-02-20 20:15:00'},"
                + "{'mArticleId':'9004','mTitle':'备考经验','mVisitNum':'12'}]", ExaminationEncyclopediaContentHomeRyTools.class);
        RecyclerView list = host.recycler(new EncyclopediaHomeAdapter(articles));
        // Row 1 shows the visit count with 阅读 and insert date cut to MM-dd HH:mm.
        assertTrue(AdapterHost.texts(AdapterHost.row(list, 1)).containsAll(Arrays.asList("二建各地报名时间汇总", "3388阅读", "03-10 14:30")));
        // Four articles fill rows 0 to 3, and row 4 is a footer with the load-more text.
        assertEquals(Arrays.asList("上拉加载更多..."), AdapterHost.texts(AdapterHost.row(list, 4)));
        AdapterHost.row(list, 1).findViewById(R.id.examination_encyclopedia_home_ry_jump).performClick();
        Intent intent = AdapterHost.started();
        assertEquals(ExaminationEncyclopediaContentHomeGoneActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("9002", intent.getStringExtra("mArticleId"));
        assertEquals("03-10 14:30", intent.getStringExtra("mInsertDate"));
        // The Intent carries the article id, the already shortened date and mHide set to 1.
        assertEquals("1", intent.getStringExtra("mHide"));
        list = host.recycler(new EncyclopediaHomeAdapter(articles.subList(0, 2)));
        // With only two articles the footer at row 2 is blank, while four articles filled it with
        // text.
        assertEquals(Arrays.asList(), AdapterHost.texts(AdapterHost.row(list, 2)));
    }

    @Test
    public void dayVideosShowTitleLengthAndWeekdayAndReportTap() {
        DayVideoAdapter adapter = new DayVideoAdapter(host.activity);
        List<Integer> tapped = new ArrayList<>();
        // Collects the position of each row tapped.
        adapter.setOnItemClickListener((v, position) -> tapped.add(position));
        adapter.setItems(host.beans("[{'title':'施工管理每日一讲项目目标控制','photo':'@/img/v1.jpg','time':75,'folw':'1203'},"
                + "{'title':'成本管理','time':0,'folw':'88'}]", ByDayToVideoData.DataBean.class));
        RecyclerView list = host.recycler(adapter);
        // The title gets a line break after its first ten characters, and time 75 is shown as
        // 01:15 (75 seconds = 1 minute 15). folw is shown as given, and the weekday label must
        // equal getWeekdayName(7).
        assertTrue(AdapterHost.texts(AdapterHost.row(list, 0)).containsAll(Arrays.asList("施工管理每日一讲项目\n目标控制", "01:15", "1203", adapter.getWeekdayName(7))));
        // A time of 0 hides video_times.
        assertEquals(View.GONE, AdapterHost.row(list, 1).findViewById(R.id.video_times).getVisibility());
        AdapterHost.row(list, 1).performClick();
        // A tap on the whole row reports position 1.
        assertEquals(Arrays.asList(1), tapped);
    }

    @Test
    public void dailyPracticeShowsDateCourseAndCount() {
        ListView list = host.list(new DailyPracticeAdapter(host.beans("[{'date':'2026-03-05','courseTitle':'施工管理','studyNum':'128'}]", DailyPracticeBean.class), host.activity));
        // The dashes in date are dropped and courseTitle follows it directly. studyNum gets 人做过
        // appended.
        assertEquals(Arrays.asList("20260305施工管理", "128人做过"), AdapterHost.texts(list.getChildAt(0)));
    }

    @Test
    public void practiceModulesGetTheirIcons() {
        DoExerciseAdapter adapter = new DoExerciseAdapter(host.activity);
        adapter.setExercises(host.beans("[{'module':'智能刷题','descriptions':'按掌握情况出题'},{'module':'收藏试题','descriptions':'收藏的题'}]", DoExercise.class));
        ListView list = host.list(adapter);
        assertEquals(Arrays.asList("智能刷题", "按掌握情况出题"), AdapterHost.texts(list.getChildAt(0)));
        // Each module gets its own background icon, checked through the resource id Robolectric
        // recorded: the brush icon for the first and the collect icon for 收藏试题.
        assertEquals(R.mipmap.icon_person_brush, shadowOf(list.getChildAt(0).findViewById(R.id.icon_iv).getBackground()).getCreatedFromResId());
        assertEquals(R.mipmap.icon_person_collect, shadowOf(list.getChildAt(1).findViewById(R.id.icon_iv).getBackground()).getCreatedFromResId());
    }
}

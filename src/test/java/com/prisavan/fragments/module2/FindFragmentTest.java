/*
 * Checks the first main page for the exam that MainScreen logs in with, served by the local
 * server. Each test launches the main activity, reads text views by id and follows taps through
 * screen.click, which returns the activity that was opened so its intent extras can be compared.
 * It covers the recent live and recommended goods cards, the hot topic list, the headline
 * categories with their article lists, and the error page that appears when the server cannot be
 * reached and then clears on retry.
 */
package com.prisavan.fragments.module2;

import static com.prisavan.activities.MainScreen.page;
import static com.prisavan.activities.MainScreen.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cloudquestionbank_erjian.R;
import com.prisavan.App;
import com.prisavan.activities.CommodityDetailsActivity;
import com.prisavan.activities.ExaminationEncyclopediaContentHomeActivity;
import com.prisavan.activities.LiveDetailsActivity;
import com.prisavan.activities.MainActivity;
import com.prisavan.activities.MainScreen;
import com.prisavan.view.ModifyTabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class FindFragmentTest {

    private MainScreen screen;

    @Before
    public void setUp() {
        // Each test calls launch itself, after this login has prepared the screen.
        screen = new MainScreen().login("1003");
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    @Test
    public void showsTheRecentLiveAndTheRecommendedGoodsOfTheExam() {
        // page returns the fragment currently shown by the launched main activity.
        View home = page(screen.launch()).getView();
        assertEquals("施工管理考点串讲", text(home, R.id.id_title));
        assertEquals("李老师", text(home, R.id.id_teachername));
        assertEquals("直播中", text(home, R.id.reservation_status));
        assertEquals("施工管理精讲课堂", text(home, R.id.id_title_tj));
        assertEquals("199", text(home, R.id.id_price));

        // The live card's status label opens the live with id 61001, and the learn-now button
        // opens goods 5001.
        Activity live = screen.click(home.findViewById(R.id.reservation_status));
        assertEquals(LiveDetailsActivity.class, live.getClass());
        assertEquals("61001", live.getIntent().getStringExtra("liveId"));
        Activity goods = screen.click(home.findViewById(R.id.id_learn_now));
        assertEquals(CommodityDetailsActivity.class, goods.getClass());
        assertEquals("5001", goods.getIntent().getStringExtra("id"));
    }

    @Test
    public void hotTopicsJumpByTheirPush() {
        View home = page(screen.launch()).getView();
        RecyclerView topics = home.findViewById(R.id.id_hottopics_recy);
        assertEquals(1, topics.getAdapter().getItemCount());
        topics.getChildAt(0).findViewById(R.id.id_hottopics_tx).performClick();
        // This tap is not made through screen.click, so the started intent is read from the shadow
        // application instead; it reopens MainActivity with showtag 2.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("showtag", 0));
    }

    @Test
    public void headlinesListTheArticlesOfTheChosenCategory() {
        View home = page(screen.launch()).getView();
        ModifyTabLayout categories = home.findViewById(R.id.tb_categorybk);
        assertEquals(Arrays.asList("报考指南", "备考经验"), texts(categories));
        View list = home.findViewById(R.id.subjectlist_rv);
        // Each row gives two texts, the title and then its read count.
        assertEquals(Arrays.asList("二建各地报名时间汇总", "3388阅读", "二级建造师报考条件解读", "5210阅读"), texts(list));
        assertEquals("21", screen.click(((RecyclerView) list).getChildAt(0).findViewById(R.id.id_hothead_ly)).getIntent().getStringExtra("mColumnId2"));

        // The tab's text view sits inside the clickable tab view, so its parent is clicked to
        // switch to the second category.
        screen.click((View) categories.getTabTextView(1).getParent());
        assertEquals(Arrays.asList("三个月通过二建的复习计划", "2741阅读"), texts(list));
        Activity article = screen.click(((RecyclerView) list).getChildAt(0).findViewById(R.id.id_hothead_ly));
        assertEquals(ExaminationEncyclopediaContentHomeActivity.class, article.getClass());
        assertEquals("9003", article.getIntent().getStringExtra("mArticleId"));
        // The opened article carries id 9003, the category name as its title and that category's
        // column, 22.
        assertEquals("备考经验", article.getIntent().getStringExtra("mHomeTitle"));
        assertEquals("22", article.getIntent().getStringExtra("mColumnId2"));
    }

    @Test
    public void unreachableServerShowsTheErrorPageAndRetryLoads() {
        // Points the app at port 9 on the local host instead of the test server, so the page's
        // requests fail.
        App.apiBaseUrl = "http://127.0.0.1:9";
        View home = page(screen.launch()).getView();
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_network).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.container_cl).getVisibility());

        // Restores the test server before the retry, so the refresh can load the page.
        App.apiBaseUrl = screen.url;
        screen.click(home.findViewById(R.id.no_network_refresh));
        assertEquals(View.GONE, home.findViewById(R.id.rl_network).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.container_cl).getVisibility());
        assertEquals("施工管理考点串讲", text(home, R.id.id_title));
    }

    /**
     * Reads the text of the TextView with the given id under root.
     */
    private static String text(View root, int id) {
        return ((android.widget.TextView) root.findViewById(id)).getText().toString();
    }
}

/*
 * Checks the headline list adapters and the province and city pickers under Robolectric. Headlines
 * are fetched from LocalServer through host.post, and one more article stamped with the current
 * time is appended, so the relative-time label and the cover fallback can both be checked. The
 * city tests parse CITIES, where exactly one city is chosen. Row taps are collected into tapped as
 * position:id strings.
 */
package app.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cloudquestionbank_erjian.R;
import com.prisavan.bean.HotHeadLinesData;
import com.prisavan.bean.ProvinceCityData;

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
import java.util.Locale;

import server.LocalServer;

/** Encyclopedia headline lists and the province / city pickers. */
@RunWith(RobolectricTestRunner.class)
public class HeadlineCityAdaptersTest {

    /**
     * Index 1 is the only chosen city and index 2 is the last row. The tests check both of these
     * roles.
     */
    private static final String CITIES = "[{'cityName':'北京','choose':false},{'cityName':'上海','choose':true},{'cityName':'广州','choose':false}]";

    private AdapterHost host;
    /**
     * Holds position:id for every tapped row. It starts empty because JUnit builds a new instance
     * for each test.
     */
    private final List<String> tapped = new ArrayList<>();

    @Before
    public void setUp() {
        host = new AdapterHost();
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    /** The articles of a type as the server lists them, newest first, then one posted just now without a cover. */
    private List<HotHeadLinesData.HotHeadList> headLines() throws Exception {
        // The server reply is turned back into JSON text and parsed as HotHeadLinesData, and its
        // list order is kept, so tests index the rows by that order.
        List<HotHeadLinesData.HotHeadList> list = host.bean(host.post("/article/selectArticleListSmall", "typelevel3id=601").toString(), HotHeadLinesData.class).getList();
        // Formatted in the same pattern the beans carry, so this insertdate equals the current
        // time to the second.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        // With an empty headimg this article needs each adapter's default cover, and its fresh
        // date is shown as 刚刚.
        list.add(host.bean("{'id':'9009','title':'今日报名提醒','visitnum':'1','insertdate':'" + now + "','headimg':''}", HotHeadLinesData.HotHeadList.class));
        return list;
    }

    /**
     * Returns the resource id Robolectric recorded for the row's background drawable. The tests
     * use it to tell which default cover a row received.
     */
    private static int background(View row) {
        return shadowOf(row.findViewById(R.id.examination_encyclopedia_home_ry_background).getBackground()).getCreatedFromResId();
    }

    @Test
    public void headLinesShowReadsAndDateAndReportTap() throws Exception {
        HotHeadLinesAdapter adapter = new HotHeadLinesAdapter(host.activity);
        adapter.setHeadLines(headLines());
        adapter.setOnItemClickListener((view, position, headLine) -> tapped.add(position + ":" + headLine.getId()));
        ListView list = host.list(adapter);
        // The visit count gets 阅读 appended, and insertdate is cut to MM-dd HH:mm.
        assertEquals(Arrays.asList("二建各地报名时间汇总", "3388阅读", "03-10 14:30"), AdapterHost.texts(list.getChildAt(0)));
        assertEquals(Arrays.asList("今日报名提醒", "1阅读", "刚刚"), AdapterHost.texts(list.getChildAt(2)));
        // This adapter falls back to default_zx_two_icon when an article has no cover.
        assertEquals(R.mipmap.default_zx_two_icon, background(list.getChildAt(2)));
        list.getChildAt(1).findViewById(R.id.id_hothead_ly).performClick();
        // The listener receives the row position and its bean: row 1 is article 9001.
        assertEquals(Arrays.asList("1:9001"), tapped);
    }

    @Test
    public void homeHeadLinesUseThePageCoverAndReportTap() throws Exception {
        HotHeadLinesAdapter2 adapter = new HotHeadLinesAdapter2(host.activity);
        adapter.setHeadLines(headLines());
        adapter.setListener((v, position, headLine) -> tapped.add(position + ":" + headLine.getId()));
        ListView list = host.list(adapter);
        assertEquals(Arrays.asList("二级建造师报考条件解读", "5210阅读", "03-01 09:00"), AdapterHost.texts(list.getChildAt(1)));
        assertEquals(Arrays.asList("今日报名提醒", "1阅读", "刚刚"), AdapterHost.texts(list.getChildAt(2)));
        // The same coverless article falls back to default_page_img in this adapter.
        assertEquals(R.mipmap.default_page_img, background(list.getChildAt(2)));
        list.getChildAt(2).findViewById(R.id.id_hothead_ly).performClick();
        // Position 2 and id 9009 show that the appended article is reported just like a server
        // one.
        assertEquals(Arrays.asList("2:9009"), tapped);
    }

    @Test
    public void citiesMarkTheChosenOneAndArrowTheLast() {
        ProvinceCityAdapter adapter = new ProvinceCityAdapter(host.activity);
        adapter.setCities(host.beans(CITIES, ProvinceCityData.class));
        ListView list = host.list(adapter);
        assertEquals(Arrays.asList("北京"), AdapterHost.texts(list.getChildAt(0)));
        TextView chosen = list.getChildAt(1).findViewById(R.id.id_tv_city_name);
        // The chosen city's name is drawn in gf7aa42.
        assertEquals(host.activity.getResources().getColor(R.color.gf7aa42), chosen.getCurrentTextColor());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.id_image_choose_true).getVisibility());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.id_image_choose_true).getVisibility());
        // The down arrow shows only on the last row and is gone on the others, including the
        // chosen one.
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.id_tv_down).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.id_tv_down).getVisibility());
    }

    @Test
    public void cityGridTintsTheChosenCell() {
        ProvinceCityGridAdapter adapter = new ProvinceCityGridAdapter(host.activity);
        adapter.setCities(host.beans(CITIES, ProvinceCityData.class));
        ListView list = host.list(adapter);
        TextView chosen = list.getChildAt(1).findViewById(R.id.id_check);
        assertEquals("上海", chosen.getText().toString());
        assertEquals(host.activity.getResources().getColor(R.color.gf7aa42), chosen.getCurrentTextColor());
        // The chosen cell also gets a plain gfff5db ColorDrawable background.
        assertEquals(host.activity.getResources().getColor(R.color.gfff5db), ((ColorDrawable) chosen.getBackground()).getColor());
        // Cells that are not chosen keep the g333333 text color.
        assertEquals(host.activity.getResources().getColor(R.color.g333333), ((TextView) list.getChildAt(0).findViewById(R.id.id_check)).getCurrentTextColor());
    }
}

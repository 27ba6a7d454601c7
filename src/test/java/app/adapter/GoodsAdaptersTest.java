/*
 * Checks, under Robolectric, how each goods adapter renders the same three CourseGood beans parsed
 * from GOODS, and where a tap on a row sends the user. Each test gives an adapter to a ListView or
 * RecyclerView from AdapterHost and reads the row texts back in order through AdapterHost.texts.
 * Taps are checked through AdapterHost.started, read as the Intent the tap launched. The last two
 * tests drive whole screens instead: they sign in and post to LocalServer first, so tearDown stops
 * that server after every test.
 */
package app.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cloudquestionbank_erjian.R;
import com.prisavan.activities.CollectedLessonsActivity;
import com.prisavan.activities.CommodityDetailsActivity;
import com.prisavan.activities.CommondityChooseActivity;
import com.prisavan.bean.BestSellerBean;
import com.prisavan.bean.ConfirmationOrdersData;
import com.prisavan.bean.CourseGood;
import com.prisavan.bean.PromotionCenterData;
import com.prisavan.bean.SelectCourseData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.LocalServer;

/** The goods lists: prices, sales, activity tags, and a tap that opens the goods page. */
@RunWith(RobolectricTestRunner.class)
public class GoodsAdaptersTest {

    /** A plain goods, one in a running activity, and a free one whose activity is over (no sale price, no sales). */
    private static final String GOODS = "["
            + "{'id':'5001','courseId':'3001','longTitle':'施工管理精讲课堂','coverUrl':'@/img/5001.jpg','salesVolume':'15000','price':'199','goodsPrice':'399','isActivity':0,'starttime':'','endtime':'','isDraw':'1'},"
            + "{'id':'5002','courseId':'3003','longTitle':'实务精讲课堂','coverUrl':'@/img/5002.jpg','salesVolume':'876','price':'299','goodsPrice':'499','isActivity':1,"
            + "'activityTag':'限时特惠','preheatHour':'24','starttime':'2020-01-01 00:00:00','endtime':'2099-01-01 00:00:00','isDraw':'0'},"
            + "{'id':'5007','courseId':'3001','longTitle':'导学课','coverUrl':'','salesVolume':'','price':'','goodsPrice':'0','isActivity':1,"
            + "'activityTag':'抢购','preheatHour':'24','starttime':'2020-01-01 00:00:00','endtime':'2020-02-01 00:00:00'}]";

    /**
     * Rebuilt before every test; it supplies the activity, the list containers and the
     * JSON-to-bean parsing used throughout.
     */
    private AdapterHost host;
    /**
     * Kept in GOODS order, so row 0 is goods 5001, row 1 is 5002 (activity still running) and row
     * 2 is 5007 (free, activity ended).
     */
    private List<CourseGood> goods;

    @Before
    public void setUp() {
        host = new AdapterHost();
        // Parsed again for every test, so no test sees beans that an earlier test handed to an
        // adapter.
        goods = host.beans(GOODS, CourseGood.class);
    }

    @After
    public void tearDown() {
        // Stopped after every test, because the screen tests reach the server through host.signIn
        // and host.post.
        LocalServer.stop();
    }

    /**
     * Clicks the view, then takes the started Intent and requires it to target
     * CommodityDetailsActivity with the goods id and course id as string extras. The
     * InterruptedException in the signature comes from AdapterHost.started.
     */
    private static void assertOpensGoods(View tapped, String id, String courseId) throws InterruptedException {
        tapped.performClick();
        Intent intent = AdapterHost.started();
        assertEquals(CommodityDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(id, intent.getStringExtra("id"));
        assertEquals(courseId, intent.getStringExtra("courseId"));
    }

    @Test
    public void courseDetailListShowsListPriceOrActivityPriceAndOpensGoods() throws Exception {
        CourseDetailListAdapter adapter = new CourseDetailListAdapter(host.activity);
        adapter.setGoods(goods);
        ListView list = host.list(adapter);
        // Row 0 is not in an activity, so it shows goodsPrice 399 with two decimals rather than
        // price 199. Its salesVolume of 15000 is shortened to 1.6W.
        assertTrue(AdapterHost.texts(list.getChildAt(0)).containsAll(Arrays.asList("施工管理精讲课堂", "1.6W人开通", "￥399.00")));
        // Row 1 has isActivity 1 and its activity is still running, so its activity price of 299
        // and its tag are shown.
        assertTrue(AdapterHost.texts(list.getChildAt(1)).containsAll(Arrays.asList("876人开通", "￥299.00", "限时特惠")));
        // An exact match: the zero goodsPrice shows as 免费 and the empty salesVolume as 0. No tag
        // appears even though isActivity is 1, because that activity has already ended.
        assertEquals(Arrays.asList("导学课", "0人开通", "免费"), AdapterHost.texts(list.getChildAt(2)));
        // The grid cell of row 1 must carry that goods' own ids, 5002 and 3003, not those of row
        // 0.
        assertOpensGoods(list.getChildAt(1).findViewById(R.id.ll_courseItem_grid), "5002", "3003");
    }

    @Test
    public void courseGoodRowsShowSalePriceAndOpenGoods() throws Exception {
        // CourseGoodAdapter is given a copy of goods rather than the shared list.
        RecyclerView list = host.recycler(new CourseGoodAdapter(new ArrayList<>(goods), host.activity));
        // Unlike the detail list, this row prints price 199 with no decimals and salesVolume 15000
        // without shortening it to W.
        assertEquals(Arrays.asList("施工管理精讲课堂", "15000人开通", "￥199"), AdapterHost.texts(AdapterHost.row(list, 0)));
        assertTrue(AdapterHost.texts(AdapterHost.row(list, 1)).contains("限时特惠"));
        assertOpensGoods(AdapterHost.row(list, 0).findViewById(R.id.ll_courseItem_grid), "5001", "3001");
    }

    @Test
    public void courseGoodBktkShowsListPriceOutsideActivityAndOpensGoods() throws Exception {
        CourseGoodBktkAdapter adapter = new CourseGoodBktkAdapter(host.activity);
        adapter.setGoods(goods);
        ListView list = host.list(adapter);
        // This adapter shows no sales count: row 0 is exactly the title and goodsPrice 399 written
        // as 399.00.
        assertEquals(Arrays.asList("施工管理精讲课堂", "￥399.00"), AdapterHost.texts(list.getChildAt(0)));
        assertTrue(AdapterHost.texts(list.getChildAt(1)).containsAll(Arrays.asList("￥299.00", "限时特惠")));
        // The ended activity shows its zero price as 免费 and no tag.
        assertEquals(Arrays.asList("导学课", "免费"), AdapterHost.texts(list.getChildAt(2)));
        // Here the tap target is goto_course_details_ll, and row 2's ids, 5007 and 3001, must
        // travel with the tap even though the goods is free.
        assertOpensGoods(list.getChildAt(2).findViewById(R.id.goto_course_details_ll), "5007", "3001");
    }

    @Test
    public void courseGoodListMarksEndedActivityAndTakesGoodsWithoutSalePrice() throws Exception {
        ListView list = host.list(new CourseGoodListAdapter(host.activity, goods, true));
        // Only price_tv is read for row 0. It shows goodsPrice 399 as 399.00, not the price of
        // 199.
        assertEquals("￥399.00", ((TextView) list.getChildAt(0).findViewById(R.id.price_tv)).getText().toString());
        assertTrue(AdapterHost.texts(list.getChildAt(1)).containsAll(Arrays.asList("￥299.00", "限时特惠")));
        // Row 2's activity end time is already past, so it is marked 已结束 next to 免费. The row still
        // renders although its price is empty.
        assertTrue(AdapterHost.texts(list.getChildAt(2)).containsAll(Arrays.asList("免费", "已结束")));
        assertOpensGoods(list.getChildAt(1).findViewById(R.id.ll_courseItem_grid), "5002", "3003");
    }

    @Test
    public void freeCollarReportsClaimTapAndOpensGoodsAsFreeCollar() throws Exception {
        FreeCollarAdapter adapter = new FreeCollarAdapter();
        List<Object> claimed = new ArrayList<>();
        // Records the id of each goods whose claim button reaches the listener.
        adapter.setItemClickListener((v, position, good) -> claimed.add(good.getId()));
        RecyclerView list = host.recycler(adapter);
        // The listener and the attached recycler are in place before the items arrive, and the
        // layout below then creates the rows.
        adapter.updateItems(goods, host.activity);
        AdapterHost.layout(list);
        // This adapter shortens 15000 to 1.6W too, but the count uses the 人已领取 wording.
        assertEquals(Arrays.asList("施工管理精讲课堂", "1.6W人已领取"), AdapterHost.texts(AdapterHost.row(list, 0)));
        assertTrue(AdapterHost.texts(AdapterHost.row(list, 1)).containsAll(Arrays.asList("限时特惠", "876人已领取")));
        // A tap on the claim icon goes to the listener, so only 5002 is collected and no screen is
        // asserted for it.
        AdapterHost.row(list, 1).findViewById(R.id.is_receive_iv).performClick();
        assertEquals(Arrays.asList("5002"), claimed);
        AdapterHost.row(list, 0).findViewById(R.id.goto_course_details_ll).performClick();
        Intent intent = AdapterHost.started();
        assertEquals("5001", intent.getStringExtra("id"));
        // Because the default is false, only an explicitly set IsFreeCollarPage extra passes this
        // check.
        assertTrue(intent.getBooleanExtra("IsFreeCollarPage", false));
    }

    @Test
    public void commodityShowsPriceInEffectAndCommission() {
        CommodityAdapter adapter = new CommodityAdapter(host.activity);
        adapter.setCommodities(host.beans("[{'longTitle':'施工管理VIP班','coverUrl':'@/img/5003.jpg','activityTag':'限时','isActivity':1,'price':'200','goodsPrice':'300','commissionProportion':'0.1'},"
                + "{'longTitle':'实务VIP班','coverUrl':'','activityTag':'限时','isActivity':0,'price':'','goodsPrice':'99.9','commissionProportion':'0.2'}]",
                PromotionCenterData.CommodityListBean.class));
        ListView list = host.list(adapter);
        // Row 0 is in an activity, so price 200 is shown as ￥200.00 with its tag. The commission
        // is 200 × 0.1 = 20.00.
        assertTrue(AdapterHost.texts(list.getChildAt(0)).containsAll(Arrays.asList("施工管理VIP班", "限时", "￥200.00", "￥20.00")));
        List<String> plain = AdapterHost.texts(list.getChildAt(1));
        // Row 1 is not in an activity, so goodsPrice 99.9 is used: ￥99.90, and a commission of
        // 99.9 × 0.2 = 19.98.
        assertTrue(plain.containsAll(Arrays.asList("￥99.90", "￥19.98")));
        // With isActivity 0 the tag stays hidden, even though activityTag is set.
        assertFalse(plain.contains("限时"));
    }

    @Test
    public void bestSellerGridShowsListPriceOrFree() {
        ListView list = host.list(new BestSellerAdapter2(host.activity, host.beans(
                "[{'coverUrl':'@/img/5001.jpg','price':'59.00','goodsPrice':'99.00'},{'coverUrl':'@/img/5002.jpg','price':'','goodsPrice':''}]", BestSellerBean.class)));
        // The cell shows goodsPrice 99.00 as a bare 99, with no currency sign, and ignores price
        // 59.00.
        assertEquals(Arrays.asList("99"), AdapterHost.texts(list.getChildAt(0)));
        // An empty goodsPrice is shown as 免费.
        assertEquals(Arrays.asList("免费"), AdapterHost.texts(list.getChildAt(1)));
        // The cell at index 1 is expected to carry a left padding of 20.
        assertEquals(20, list.getChildAt(1).getPaddingLeft());
    }

    @Test
    public void confirmationOrdersShowPriceAndContentAsTitleWhenNoTitle() {
        ListView list = host.list(new ConfirmationOrdersAdapter(host.activity, host.beans(
                "[{'title':'施工管理VIP班','content':'题库视频直播全程服务','price':'980','time':'365天','utl':'@/img/5003.jpg'},"
                        + "{'title':'-1','content':'二建直播冲刺班','price':'880','time':'','utl':'-1'}]", ConfirmationOrdersData.class)));
        // Price 980 is wrapped as ￥980元, and time and content are shown as given.
        assertTrue(AdapterHost.texts(list.getChildAt(0)).containsAll(Arrays.asList("施工管理VIP班", "题库视频直播全程服务", "365天", "￥980元")));
        // Row 1's title is the -1 marker, so its content is shown where the title would be.
        assertTrue(AdapterHost.texts(list.getChildAt(1)).containsAll(Arrays.asList("二建直播冲刺班", "￥880元")));
    }

    @Test
    public void courseListShowsTitlePriceTagsAndTeachers() {
        CourseListAdapter3 adapter = new CourseListAdapter3(host.activity);
        adapter.setCourses(host.beans("[{'title':'VIP全程班','coursename':'建设工程施工管理','price':'980.5','tagList':['直播','题库'],'teacherIconList':['@/img/t1.png','@/img/t2.png']},"
                + "{'title':'精讲班','coursename':'实务','price':'99','tagList':[]}]", SelectCourseData.ListBean.class));
        ListView list = host.list(adapter);
        // The heading joins coursename and title with a hyphen, price 980.5 keeps its single
        // decimal, and one text follows for each tag.
        assertEquals(Arrays.asList("建设工程施工管理-VIP全程班", "￥980.5", "直播", "题库"), AdapterHost.texts(list.getChildAt(0)));
        // One child view is added to id_ll_img for each teacherIconList entry, so there are two
        // here.
        assertEquals(2, ((ViewGroup) list.getChildAt(0).findViewById(R.id.id_ll_img)).getChildCount());
        // An empty tagList and no teacherIconList leave only the heading and the price 99.
        assertEquals(Arrays.asList("实务-精讲班", "￥99"), AdapterHost.texts(list.getChildAt(1)));
    }

    @Test
    public void collectedLessonsScreenListsCollectedGoods() throws Exception {
        // signIn returns the login parameters as query text, and the collect post appends the
        // goods and category to it.
        String login = host.signIn();
        // The goods must be collected before the screen starts, so that the screen's own load
        // finds goods 5001.
        host.post("/commodity/commodityCollect", login + "&commodityid=5001&categoryId=1003");
        host.runner.start(new Intent(RuntimeEnvironment.getApplication(), CollectedLessonsActivity.class));
        List<String> texts = host.runner.visibleTexts();
        // The full text list is the failure message, so a failing run shows what the screen did
        // display.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("建设工程施工管理-施工管理精讲课堂", "￥199.00")));
    }

    @Test
    public void goodsChooserFiltersByTappedCourse() throws Exception {
        host.signIn();
        CommondityChooseActivity screen = (CommondityChooseActivity) host.runner.start(new Intent(RuntimeEnvironment.getApplication(), CommondityChooseActivity.class)
                .putExtra("couponId", "7001").putExtra("commidityType", "1"));
        RecyclerView courses = screen.findViewById(R.id.screen_right_rv);
        AdapterHost.layout(courses);
        // Row 0 of the course list is the category itself.
        assertEquals(Arrays.asList("二级建造师"), AdapterHost.texts(AdapterHost.row(courses, 0)));
        AdapterHost.row(courses, 1).findViewById(R.id.ItemText).performClick();
        // Lets the work triggered by the tap finish before the texts are read.
        host.runner.settle();
        // After the tap the screen shows the category and the chosen course joined by >.
        assertTrue(host.runner.visibleTexts().contains("二级建造师>建设工程施工管理"));
    }
}

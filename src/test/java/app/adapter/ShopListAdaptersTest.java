/*
 * Robolectric tests for the mall ranking adapter and the coupon goods chooser, run against the
 * local server. The ranking test fills ShoppingAdapter first with the goods a coupon can be used
 * on, then with class packages via setBkktList, and checks each row's rank, title and price. The
 * chooser tests start CommondityChooseActivity with coupon extras, find a goods row by its title,
 * tap it, and check the Intent it starts.
 */
package app.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.cloudquestionbank_erjian.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prisavan.activities.CommodityDetailsActivity;
import com.prisavan.activities.CommondityChooseActivity;
import com.prisavan.activities.LiveMerchandiseDetailActivity;
import com.prisavan.bean.Shopping;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import server.LocalServer;

/** The mall ranking list, and the goods a coupon can be used on (in the goods chooser). */
@RunWith(RobolectricTestRunner.class)
public class ShopListAdaptersTest {

    private AdapterHost host;
    private String login;

    @Before
    public void setUp() throws Exception {
        host = new AdapterHost();
        // The sign-in string is the form prefix for every post in these tests.
        login = host.signIn();
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    @Test
    public void rankingListsGoodsThenClassPackagesWithRankAndPrice() throws Exception {
        ShoppingAdapter adapter = new ShoppingAdapter(host.activity);
        adapter.setShoppingList(host.beans(host.post("/coupon/useableGoods", login + "&couponId=7001").get("goodsList").toString(), Shopping.class));
        ListView list = host.list(adapter);
        // Ranks count from 1. Prices are shown with "¥" and no decimals.
        assertEquals(Arrays.asList("1", "2026二建施工管理VIP全程班", "¥980"), AdapterHost.texts(list.getChildAt(0)).subList(0, 3));
        assertEquals(Arrays.asList("2", "2026二建实务VIP全程班", "¥1080"), AdapterHost.texts(list.getChildAt(1)).subList(0, 3));
        List<Shopping.ShopBkkt> packages = host.beans(host.post("/commodity/getCommodityList", login + "&pageType=6").get("commodityList").toString(), Shopping.ShopBkkt.class);
        // A package with an empty title. Its row title is built as categoryTitle-banxing, and the
        // price "2980.00" is shown as "¥2980".
        packages.add(host.bean("{'id':'5009','title':'','categoryTitle':'二级建造师','banxing':'密训班','tPrice':'2980.00'}", Shopping.ShopBkkt.class));
        // Switching to packages replaces the goods rows. Re-laying the list binds the new data.
        adapter.setBkktList("bkkt", packages);
        AdapterHost.layout(list);
        assertEquals(Arrays.asList("1", "二建直播冲刺班-冲刺班", "¥1280"), AdapterHost.texts(list.getChildAt(0)).subList(0, 3));
        assertEquals(Arrays.asList("3", "二级建造师-密训班", "¥2980"), AdapterHost.texts(list.getChildAt(2)).subList(0, 3));
    }

    private CommondityChooseActivity chooser(String couponId, String type) {
        // Every chooser starts with the same coupon: 100 off on a minimum of 800, coupon type "1".
        // Only the coupon id and commidityType differ between tests.
        return (CommondityChooseActivity) host.runner.start(new Intent(RuntimeEnvironment.getApplication(), CommondityChooseActivity.class)
                .putExtra("couponId", couponId).putExtra("commidityType", type).putExtra("discountMoney", "100")
                .putExtra("endTime", "2027-12-31 23:59:59").putExtra("couponType", "1").putExtra("needMoney", "800"));
    }

    /** The goods rows of the chooser's list, past its header. */
    private static View row(CommondityChooseActivity screen, String title) {
        ListView list = screen.findViewById(R.id.my_coupon_cando_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AdapterHost.texts(list.getChildAt(i)).contains(title)) {
                // Returns the tappable goods view inside the matching row.
                return list.getChildAt(i).findViewById(R.id.shopping);
            }
        }
        // Only rows currently laid out are searched. On failure, the message lists every text in
        // the list.
        throw new AssertionError(title + " not in " + host(list));
    }

    private static List<String> host(ListView list) {
        return AdapterHost.texts(list);
    }

    @Test
    public void chooserListsCouponGoodsAndOpensTheGoodsWithTheCoupon() throws Exception {
        CommondityChooseActivity screen = chooser("7001", "1");
        // The visible texts double as the failure message.
        assertTrue(host.runner.visibleTexts().toString(), host.runner.visibleTexts().containsAll(Arrays.asList("2026二建施工管理VIP全程班", "¥1680.00")));
        row(screen, "2026二建施工管理VIP全程班").performClick();
        Intent intent = AdapterHost.started();
        assertEquals(CommodityDetailsActivity.class.getName(), intent.getComponent().getClassName());
        // The goods id, coupon id and course id must all be carried to the details screen.
        assertEquals("5003", intent.getStringExtra("id"));
        assertEquals("7001", intent.getStringExtra("couponId"));
        assertEquals("3001", intent.getStringExtra("courseId"));
    }

    @Test
    public void chooserListsLiveClassesOfACouponAndOpensOneWithTheCoupon() throws Exception {
        // With commidityType "3" the chooser lists live classes, and a tap opens
        // LiveMerchandiseDetailActivity.
        CommondityChooseActivity screen = chooser("7002", "3");
        assertTrue(host.runner.visibleTexts().toString(), host.runner.visibleTexts().containsAll(Arrays.asList("二建直播冲刺班", "¥880.00")));
        row(screen, "二建直播冲刺班").performClick();
        Intent intent = AdapterHost.started();
        assertEquals(LiveMerchandiseDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("5004", intent.getStringExtra("commodityId"));
        assertEquals("冲刺班", ((Shopping.ShopBkkt) intent.getSerializableExtra("bkwmess")).getBanxing());
        // Converts the serializable coupon to a JSON tree so all its fields are compared at once.
        JsonObject coupon = new Gson().toJsonTree(intent.getSerializableExtra("redCouponDetail")).getAsJsonObject().getAsJsonObject("couponInfo");
        // commidityType comes back as the number 3 although it was passed as the string "3".
        // isDraw and mystate are not among the extras passed in.
        assertEquals(JsonParser.parseString("{'couponId':'7002','couponType':'1','commidityType':3,'discountMoney':'100','needMoney':'800',"
                + "'endtime':'2027-12-31 23:59:59','isDraw':'1','mystate':'0'}"), coupon);
    }
}

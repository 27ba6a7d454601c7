/*
 * Checks, under Robolectric, how the adapters behind the account pages bind their rows. Each test
 * builds beans from JSON-style text through an AdapterHost and attaches an adapter to a
 * RecyclerView or ListView through it. It then reads the row texts, visibilities and text colours,
 * or the intent a click starts. A fresh host is made before each test and LocalServer is stopped
 * after each one, so no host state carries from one test to the next. The expected strings pin the
 * formatting each adapter applies, such as signs, currency marks, labels and decimal places.
 */
package app.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cloudquestionbank_erjian.R;
import com.prisavan.activities.VipCentreDetailsActivity;
import com.prisavan.bean.AboutMineData;
import com.prisavan.bean.CollectCouponsData;
import com.prisavan.bean.ConsumptionDetail;
import com.prisavan.bean.CumulativeCustomer;
import com.prisavan.bean.FanliOrder;
import com.prisavan.bean.VipBenefitsBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import server.LocalServer;

/** The "mine" pages' lists: about cards, VIP benefits, wallet, coupons and the promoter's lists. */
@RunWith(RobolectricTestRunner.class)
public class MineAdaptersTest {

    /**
     * Rebuilt in setUp for every test; it supplies the activity, the bean parsing and the list
     * attachment that all tests here use.
     */
    private AdapterHost host;

    @Before
    public void setUp() {
        host = new AdapterHost();
    }

    @After
    public void tearDown() {
        // Runs after every test, whether or not that test reached the server.
        LocalServer.stop();
    }

    /**
     * Returns the colour a row's TextView is showing right now, so colour rules can be compared
     * with resource colours.
     */
    private static int textColor(View row, int id) {
        return ((TextView) row.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void aboutMineCardsLoopWithArtByPlace() {
        RecyclerView cards = host.recycler(new AboutMineAdapter(host.activity, host.beans(
                "[{'title':'题库','content':'十万道真题','choose':true},{'title':'视频','content':'名师精讲','choose':false},{'title':'直播','content':'每周直播'}]",
                AboutMineData.class)));
        // Three beans but an item count of Integer.MAX_VALUE, so the list never ends; positions
        // wrap round the beans, as row 3 showing the first card's texts confirms (3 mod 3 = 0).
        assertEquals(Integer.MAX_VALUE, cards.getAdapter().getItemCount());
        assertEquals(Arrays.asList("题库", "十万道真题"), AdapterHost.texts(AdapterHost.row(cards, 0)));
        assertEquals(View.VISIBLE, AdapterHost.row(cards, 0).findViewById(R.id.id_image).getVisibility());
        assertEquals(View.GONE, AdapterHost.row(cards, 1).findViewById(R.id.id_image).getVisibility());
        assertEquals(Arrays.asList("题库", "十万道真题"), AdapterHost.texts(AdapterHost.row(cards, 3)));
    }

    @Test
    public void benefitOpensItsDetailByTitle() throws Exception {
        RecyclerView list = host.recycler(new BenefitsAdapter(host.beans(
                "[{'title':'章节课','icon':''},{'title':'专属客服','icon':'@/img/kefu.png'}]", VipBenefitsBean.ModuleListBean.class)));
        // A benefit row's only text is its title; the icon path is never shown as text.
        assertEquals(Arrays.asList("专属客服"), AdapterHost.texts(AdapterHost.row(list, 1)));
        // Tapping row 0 opens the detail screen for that benefit, identified only by its title in
        // the "title" extra.
        AdapterHost.row(list, 0).findViewById(R.id.benefits_content_ll).performClick();
        Intent intent = AdapterHost.started();
        assertEquals(VipCentreDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("章节课", intent.getStringExtra("title"));
    }

    @Test
    public void consumptionShowsSignedAmountAndHidesBlankOrderId() {
        ConsumptionDetailAdapter adapter = new ConsumptionDetailAdapter(host.activity);
        // The second record's orderid is a single space, to check that a blank id counts as
        // missing.
        adapter.setDetails(host.beans("[{'title':'购买施工管理VIP班','orderid':'2026030210200001','addtime':'2026-03-02 10:20:00','amount':-980},"
                + "{'title':'充值','orderid':' ','addtime':'2026-03-01 09:00:00','amount':100}]", ConsumptionDetail.class));
        ListView list = host.list(adapter);
        // Amounts are shown to two decimals with an explicit sign: -980 becomes "-980.00" and 100
        // becomes "+100.00". The order id also gets a label prefix.
        assertEquals(Arrays.asList("购买施工管理VIP班", "订单号：2026030210200001", "2026-03-02 10:20:00", "-980.00"), AdapterHost.texts(list.getChildAt(0)));
        // The blank order id yields no text at all, so this row has three texts where the first
        // has four.
        assertEquals(Arrays.asList("充值", "2026-03-01 09:00:00", "+100.00"), AdapterHost.texts(list.getChildAt(1)));
    }

    @Test
    public void couponsShowDiscountThresholdScopeAndGreyWhenUsed() {
        CouponAdapter adapter = new CouponAdapter(host.activity);
        // The first coupon is used (useState 1) and has a fractional discount of 50.9. The second
        // is unused, has no threshold (needMoney 0) and is limited to two commodity ids.
        adapter.setCoupons(host.beans("[{'title':'满500减50','discountMoney':'50.9','needMoney':'500','endtime':'2027-12-31','commodityScope':'all','useState':'1'},"
                + "{'title':'直播班立减100','discountMoney':'100','needMoney':'0','endtime':'2027-12-31','commodityScope':'5004,5005','useState':'0'}]",
                CollectCouponsData.couponListBean.class));
        ListView list = host.list(adapter);
        View used = list.getChildAt(0);
        // A discount of 50.9 shows as "￥50", so the fraction is dropped. needMoney 500 gives a
        // threshold text, and scope 'all' gives the all-goods text.
        assertTrue(AdapterHost.texts(used).containsAll(Arrays.asList("￥50", "满500元可用", "满500减50", "全部商品可用", "2027-12-31")));
        assertEquals(View.VISIBLE, used.findViewById(R.id.id_image_use).getVisibility());
        // A used coupon shows its price in grey (gaca5a5) and displays the used stamp.
        assertEquals(host.activity.getResources().getColor(R.color.gaca5a5), textColor(used, R.id.id_price));
        View open = list.getChildAt(1);
        // needMoney 0 gives the no-threshold text, and any scope other than 'all' gives the
        // partial-goods text.
        assertTrue(AdapterHost.texts(open).containsAll(Arrays.asList("￥100", "无门槛使用", "部分商品可用")));
        assertEquals(View.GONE, open.findViewById(R.id.id_image_use).getVisibility());
        assertEquals(View.VISIBLE, open.findViewById(R.id.id_bottom_view).getVisibility());
    }

    @Test
    public void customersShowDealAndValidity() {
        CumulativeCustomerAdapter adapter = new CumulativeCustomerAdapter(host.activity);
        adapter.setCustomers(host.beans("[{'icon':'@/img/u1.png','nickname':'学员小王','dealPrice':'980','day':'30'}]", CumulativeCustomer.class));
        // The deal price gets a currency label and the day count a validity label; the icon adds
        // no text.
        assertEquals(Arrays.asList("学员小王", "成交金额：￥980", "有效期：30天"), AdapterHost.texts(host.list(adapter).getChildAt(0)));
    }

    @Test
    public void depositTagsCycleColours() {
        DepositTagAdapter adapter = new DepositTagAdapter(host.activity);
        // Four tags, so the row colours can be seen to vary by position.
        adapter.setTags(Arrays.asList("讲解清晰", "耐心", "专业", "幽默"));
        ListView list = host.list(adapter);
        assertEquals(Arrays.asList("讲解清晰"), AdapterHost.texts(list.getChildAt(0)));
        // Rows 3 and 1 get different colours, so the tag colour depends on the row's position
        // rather than being one fixed colour.
        assertEquals(host.activity.getResources().getColor(R.color.g668FEA), textColor(list.getChildAt(3), R.id.tv_tag));
        assertEquals(host.activity.getResources().getColor(R.color.gFDA046), textColor(list.getChildAt(1), R.id.tv_tag));
    }

    @Test
    public void rebateOrdersSignCommissionAndMarkRefunds() {
        FanliOrderAdapter adapter = new FanliOrderAdapter(host.activity);
        // The second order has a negative fanli, which the adapter treats as a refund.
        adapter.setOrderList(host.beans("[{'nickname':'学员小王','title':'施工管理VIP班','realPrice':'980','fanli':'98'},"
                + "{'nickname':'学员小李','title':'实务VIP班','realPrice':'1080','fanli':'-108'}]", FanliOrder.JsonArrayBean.class));
        ListView list = host.list(adapter);
        // A positive commission is shown with a leading plus and labelled as promotion commission,
        // with the course title in brackets.
        assertTrue(AdapterHost.texts(list.getChildAt(0)).containsAll(Arrays.asList("学员小王", "980", "+98", "推广佣金(施工管理VIP班)")));
        // A negative commission keeps its minus, switches to the refund-amount label and is
        // coloured red.
        assertTrue(AdapterHost.texts(list.getChildAt(1)).containsAll(Arrays.asList("-108", "退款金额(实务VIP班)")));
        assertEquals(host.activity.getResources().getColor(R.color.red), textColor(list.getChildAt(1), R.id.commission_tv));
    }
}

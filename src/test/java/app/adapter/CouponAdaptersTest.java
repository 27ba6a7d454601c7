/*
 * Robolectric tests of the recommended-goods, red-envelope, usable-coupon and service-period
 * adapters, each bound through AdapterHost to a ListView or RecyclerView on a started screen.
 * Beans come from JSON, and the tests assert which fields appear, which layouts are shown or
 * hidden, how amounts are formatted and which position a tap reports. Red-envelope end times are
 * set relative to the current clock with inHours, so the countdown and expiry checks hold whenever
 * the tests run. The red-envelope adapter removes expired entries from the list it is given, and
 * the tests check that on the list they passed in.
 */
package app.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cloudquestionbank_erjian.R;
import com.prisavan.bean.CollectCouponsData;
import com.prisavan.bean.RedEnvelopeCouponList;
import com.prisavan.bean.SelectServices;
import com.prisavan.bean.UseableCoupon;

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

/** Coupons, red envelopes, recommended goods and service periods. */
@RunWith(RobolectricTestRunner.class)
public class CouponAdaptersTest {

    private AdapterHost host;

    @Before
    public void setUp() {
        host = new AdapterHost();
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    /**
     * Formats the time that many hours from now, and a negative count gives a past time. The L
     * suffix makes the product a long, because an int product would overflow beyond 596 hours.
     */
    private static String inHours(int hours) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + hours * 3600000L));
    }

    /**
     * Returns the raw text of one view, even when it is empty or hidden, unlike AdapterHost.texts.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void recommendedGoodsShowTopThreeWithPriceAndBuyers() {
        RecommendCouponAdapter adapter = new RecommendCouponAdapter(host.activity);
        adapter.setTopThree(host.beans("[{'title':'施工管理','longTitle':'施工管理精讲课堂','coverUrl':'@/img/5001.jpg','price':'199.00','salesVolume':'1203'},"
                + "{'title':'实务精讲课堂','longTitle':'','coverUrl':'','price':'299','salesVolume':'876'},"
                + "{'title':'法规VIP班','longTitle':'','coverUrl':'','price':'','salesVolume':''},"
                + "{'title':'第四件','longTitle':'','coverUrl':'','price':'1','salesVolume':'1'}]", CollectCouponsData.RecommendListBean.class));
        ListView list = host.list(adapter);
        // Four goods are passed but only three rows appear. A row shows longTitle when it is set
        // and falls back to title when it is empty. An empty price or sales count shows nothing,
        // so the third row shows just its title, and sales get the 人已购买 suffix.
        assertEquals(3, list.getChildCount());
        assertEquals(Arrays.asList("199.00", "施工管理精讲课堂", "1203人已购买"), AdapterHost.texts(list.getChildAt(0)));
        assertEquals(Arrays.asList("299", "实务精讲课堂", "876人已购买"), AdapterHost.texts(list.getChildAt(1)));
        assertEquals(Arrays.asList("法规VIP班"), AdapterHost.texts(list.getChildAt(2)));
    }

    @Test
    public void topThreeOfAShorterListShowsThemAll() {
        RecommendCouponAdapter adapter = new RecommendCouponAdapter(host.activity);
        adapter.setTopThree(host.beans("[{'title':'施工管理','price':'199','salesVolume':'3'}]", CollectCouponsData.RecommendListBean.class));
        // A one-item list gives one row, with no filler rows up to three.
        assertEquals(1, host.list(adapter).getChildCount());
    }

    /**
     * %1$s is the end time of the first two envelopes and %2$s is that of the last one. The last
     * one ends in the past and is expected to be dropped; redType 2 carries a cutPrice instead of
     * a discount.
     */
    private static final String ENVELOPES = "["
            + "{'redType':1,'limitPerPerson':1,'drawCouponCout':1,'couponType':'1','discountMoney':'0.7','endtime':'%1$s'},"
            + "{'redType':1,'limitPerPerson':1,'drawCouponCout':0,'couponType':'2','discountMoney':'10.00','endtime':'%1$s'},"
            + "{'redType':2,'type':'0','cutPrice':'20.00'},"
            + "{'redType':1,'limitPerPerson':3,'drawCouponCout':1,'userCouponInfo':[{'status':'0'}],'couponType':'2','discountMoney':'10.00','endtime':'%2$s'}]";

    @Test
    public void redEnvelopesCarouselShowsStatesAndCountdownAndReportsTheTappedCoupon() {
        List<RedEnvelopeCouponList> coupons = host.beans(String.format(ENVELOPES, inHours(2), inHours(-1)), RedEnvelopeCouponList.class);
        RedEnvelopeAdapter adapter = new RedEnvelopeAdapter(host.activity, coupons);
        List<Integer> tapped = new ArrayList<>();
        adapter.setListener((view, position) -> tapped.add(position));
        RecyclerView list = host.recycler(adapter);
        AdapterHost.layout(list);
        // Four envelopes were parsed, so the adapter has removed the expired one from the caller's
        // list.
        assertEquals(3, coupons.size());
        View received = AdapterHost.row(list, 0);
        assertEquals(View.VISIBLE, received.findViewById(R.id.already_received_layout).getVisibility());
        // The rate 0.7 is shown as 7折.
        assertEquals("7折", text(received, R.id.tv_red_envelope_detail));
        // The end is two hours ahead and some time passes before the row binds, so the countdown
        // may read anything from 01:50:00 to 01:59:59.
        assertTrue(text(received, R.id.tv_red_envelope_time).matches("01:5\\d:\\d\\d"));
        // A draw count of 0 shows the unclaimed layout instead of the received one.
        assertEquals(View.VISIBLE, AdapterHost.row(list, 1).findViewById(R.id.unclaimed_layout).getVisibility());
        assertEquals(View.GONE, AdapterHost.row(list, 1).findViewById(R.id.already_received_layout).getVisibility());
        // cutPrice 20.00 is shown as 20, without decimals, and this envelope has no unclaimed
        // layout.
        assertEquals("立减\n20元", text(AdapterHost.row(list, 2), R.id.item_dj_tv));
        assertEquals(View.GONE, AdapterHost.row(list, 2).findViewById(R.id.unclaimed_layout).getVisibility());
        // The carousel has a row at position 4 though only three coupons remain, and the tap
        // reports 1, which is 4 mod 3.
        AdapterHost.row(list, 4).performClick();
        assertEquals(Arrays.asList(1), tapped);
    }

    @Test
    public void lastExpiredRedEnvelopeLeavesAnEmptyCarousel() {
        // Only the expired envelope is passed, so the adapter should report no items and create no
        // rows.
        List<RedEnvelopeCouponList> coupons = host.beans(String.format(ENVELOPES, inHours(2), inHours(-1)), RedEnvelopeCouponList.class).subList(3, 4);
        RecyclerView list = host.recycler(new RedEnvelopeAdapter(host.activity, coupons));
        AdapterHost.layout(list);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void useableCouponsShowAmountsRulesAndSingleSelection() {
        List<UseableCoupon> coupons = host.beans("[{'title':'满500减50','couponType':'2','discountMoney':'50','needMoney':'500','starttime':'2026-01-01','endtime':'2027-12-31','commodityScope':'all'},"
                + "{'title':'七折券','couponType':'1','discountMoney':'0.7','needMoney':'0','starttime':'2026-01-01','endtime':'2027-06-30','commodityScope':'notAll'}]", UseableCoupon.class);
        UseableCouponAdapter adapter = new UseableCouponAdapter(coupons, 0, host.activity);
        ListView list = host.list(adapter);
        // An amount coupon shows ¥ and the amount read as a number (50 becomes 50.0), the
        // needMoney threshold, the title with scope all read as 全部课程可用, and the start and end
        // dates.
        assertEquals(Arrays.asList("¥", "50.0", "满500元可用", "满500减50 (全部课程可用)", "2026-01-01至", "2027-12-31"), AdapterHost.texts(list.getChildAt(0)));
        View rate = list.getChildAt(1);
        // A rate coupon shows 7 and 折 instead of an amount, needMoney 0 reads 无门槛使用, and scope
        // notAll reads 部分商品可用.
        assertEquals(Arrays.asList("7", "折", "无门槛使用", "七折券 (部分商品可用)", "2026-01-01至", "2027-06-30"), AdapterHost.texts(rate));
        assertEquals(View.INVISIBLE, rate.findViewById(R.id.money_fl).getVisibility());
        assertEquals(View.VISIBLE, rate.findViewById(R.id.fold_tv).getVisibility());
        // Selection is single: picking 0 clears 1, and deselectItem clears the flag on the bean
        // itself.
        adapter.selectItem(1);
        assertTrue(coupons.get(1).isSelect());
        adapter.selectItem(0);
        assertTrue(coupons.get(0).isSelect());
        assertFalse(coupons.get(1).isSelect());
        adapter.deselectItem(0);
        assertFalse(coupons.get(0).isSelect());
    }

    @Test
    public void servicePeriodsShowFlashSaleAndDiscountAndReportTheTappedPeriod() {
        List<SelectServices.ListBean> periods = host.beans("[{'isActivity':'0','discount':'10','expirationDate':'1'},"
                + "{'isActivity':'1','discount':'8.5','expirationDate':'6'},{'isActivity':'2','discount':'7','expirationDate':'12'}]", SelectServices.ListBean.class);
        ServiceAdapter adapter = new ServiceAdapter(periods);
        List<Integer> tapped = new ArrayList<>();
        adapter.setOnItemClickListener((view, position) -> tapped.add(position));
        RecyclerView list = host.recycler(adapter);
        // isActivity 0 shows only the period, even with a discount of 10; values 1 and 2 both add
        // the discount and the 秒杀 tag.
        assertEquals(Arrays.asList("1个月"), AdapterHost.texts(AdapterHost.row(list, 0)));
        assertEquals(Arrays.asList("6个月", "8.5折", "秒杀"), AdapterHost.texts(AdapterHost.row(list, 1)));
        assertEquals(Arrays.asList("12个月", "7折", "秒杀"), AdapterHost.texts(AdapterHost.row(list, 2)));
        // The click goes to the select_services_l view inside the row, and the listener gets the
        // row's position.
        AdapterHost.row(list, 2).findViewById(R.id.select_services_l).performClick();
        assertEquals(Arrays.asList(2), tapped);
    }

    @Test
    public void firstPeriodShowsItsDiscountAgainOnceItHasOne() {
        List<SelectServices.ListBean> periods = host.beans("[{'isActivity':'0','discount':'10','expirationDate':'1'}]", SelectServices.ListBean.class);
        ServiceAdapter adapter = new ServiceAdapter(periods);
        RecyclerView list = host.recycler(adapter);
        // Replaces the bean in the list the adapter holds, then rebinds row 0. A discount of 9
        // must now show even though the earlier bind, with discount 10, showed none, so binding
        // has to restore what it hid.
        periods.set(0, host.bean("{'isActivity':'0','discount':'9','expirationDate':'3'}", SelectServices.ListBean.class));
        adapter.notifyDataSetChanged();
        AdapterHost.layout(list);
        assertEquals(Arrays.asList("3个月", "9折"), AdapterHost.texts(AdapterHost.row(list, 0)));
    }
}

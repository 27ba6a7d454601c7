/*
 * Opens CommondityChooseActivity as for one of the user's coupons and checks the goods listed for
 * it. The first test filters those goods by course through the side panel and opens one row's
 * details. It also checks that Back first closes the panel and only then finishes the screen. The
 * second test checks that a class-package coupon reaches the live package detail screen whole.
 * Rows are read from a freshly built adapter view.
 */
package com.prisavan.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cloudquestionbank_erjian.R;
import com.google.gson.Gson;
import com.prisavan.AppRunner;
import com.prisavan.bean.RedCouponDetail;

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

@RunWith(RobolectricTestRunner.class)
public class CommondityChooseActivityTest {

    private final AppRunner runner = new AppRunner();
    private Application app;

    @Before
    public void setUp() throws Exception {
        SignedInUser.signIn();
        Thread.sleep(600); // the app takes one tap per 500 ms (ClickThrottle), across tests too
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    /** As MyCouponAdapter opens it for one of the user's coupons. */
    private Activity open(String couponId, String commodityType) {
        // The extras are the ones MyCouponAdapter passes; commidityType picks the kind of goods
        // and the detail screen a row opens.
        return runner.start(new Intent(app, CommondityChooseActivity.class)
                .putExtra("couponId", couponId)
                .putExtra("isMyCoupon", true)
                .putExtra("commidityType", commodityType)
                .putExtra("discountMoney", "100")
                .putExtra("endTime", "2027-12-31 23:59:59")
                .putExtra("couponType", "1")
                .putExtra("needMoney", "800"));
    }

    @Test
    public void listsTheGoodsOfTheCouponFiltersByCourseAndOpensOne() {
        Activity a = open("7001", "1");
        ListView list = a.findViewById(R.id.my_coupon_cando_list);
        assertEquals(Arrays.asList("2026二建施工管理VIP全程班", "2026二建实务VIP全程班"), titles(list));

        // Opens the side panel with the course filter.
        a.findViewById(R.id.choose_commodity).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.screen_rl).getVisibility());
        RecyclerView courses = a.findViewById(R.id.screen_right_rv);
        // Adapter position 3 in the right-hand list is the practice course; settle lets the
        // filtered reload finish.
        courses.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.ItemText).performClick();
        runner.settle();
        // The picked course shows as exam > subject, the panel closes and only that course's goods
        // stay in the list.
        assertEquals("二级建造师>建筑工程管理与实务", ((TextView) a.findViewById(R.id.screen_title_tv)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.screen_rl).getVisibility());
        assertEquals(Arrays.asList("2026二建实务VIP全程班"), titles(list));

        row(list, 0).performClick();
        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals(CommodityDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The detail intent carries the goods id, the coupon id and the course of the current
        // filter.
        assertEquals("5006", details.getStringExtra("id"));
        assertEquals("7001", details.getStringExtra("couponId"));
        assertEquals("3003", details.getStringExtra("courseId"));

        // With the panel reopened, the first back tap only closes it and the second finishes the
        // screen.
        a.findViewById(R.id.choose_commodity).performClick();
        a.findViewById(R.id.gobcak_iv).performClick();
        assertFalse(a.isFinishing());
        a.findViewById(R.id.gobcak_iv).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void classPackageCouponCarriesItselfToTheChosenPackage() {
        // Type "3" lists class packages, which open the live package detail screen instead.
        Activity a = open("7002", "3");
        ListView list = a.findViewById(R.id.my_coupon_cando_list);
        assertEquals(Arrays.asList("二建直播冲刺班", "实务直播精品班"), titles(list));
        row(list, 0).performClick();
        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals(LiveMerchandiseDetailActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("5004", details.getStringExtra("commodityId"));
        RedCouponDetail coupon = (RedCouponDetail) details.getSerializableExtra("redCouponDetail");
        // The whole coupon travels as a Serializable extra; comparing its JSON form checks that
        // the coupon id survived.
        assertTrue(new Gson().toJson(coupon).contains("\"couponId\":\"7002\""));
    }

    private static View row(ListView list, int i) {
        // Unwraps the header adapter so that i counts data rows only; getView builds a new row,
        // and its shopping view carries the click.
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        return rows.getView(i, null, list).findViewById(R.id.shopping);
    }

    /**
     * Builds every data row once to read its title, in adapter order.
     */
    private static List<String> titles(ListView list) {
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++)
            out.add(((TextView) rows.getView(i, null, list).findViewById(R.id.shopping_title)).getText().toString());
        return out;
    }
}

/*
 * Exercises the shop and course list adapters under Robolectric. Each test binds beans built from
 * JSON-style text to a ListView or RecyclerView through AdapterHost and checks the row texts,
 * images and visibilities. It then taps buttons to see which activity starts with which extras, or
 * which toast or dialog appears instead. App.isPaused and App.isOffline are static and reset
 * before every test, because one test switches to offline mode. The course tests sign in and reach
 * LocalServer, which is stopped after every test. Some taps go through safeTap, and dialogs that
 * arrive later are polled for on the main looper.
 */
package app.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cloudquestionbank_erjian.R;
import com.prisavan.App;
import com.prisavan.activities.CommodityDetailsActivity;
import com.prisavan.activities.CommondityChooseActivity;
import com.prisavan.activities.DepositOrderPayActivity;
import com.prisavan.activities.MyCourseAvailableActivity;
import com.prisavan.activities.MyCourseDetailActivity;
import com.prisavan.activities.OrderDetailsActivity;
import com.prisavan.activities.SafePaymentActivity;
import com.prisavan.activities.SignAgreementDetailsActivity;
import com.prisavan.activities.SignAnAgreementActivity;
import com.prisavan.bean.CommodityDetails;
import com.prisavan.bean.IndexDataTwo;
import com.prisavan.bean.MyCoupn;
import com.prisavan.bean.MyCourse;
import com.prisavan.bean.MyVIPCourseData;
import com.prisavan.bean.Order;
import com.prisavan.fragments.AvailableCoursesFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.LocalServer;

/** Shop lists: coupons, orders and deposit orders, limited offers, helpers of a free-get, and the user's courses. */
@RunWith(RobolectricTestRunner.class)
public class OrderCourseAdaptersTest {

    /**
     * Two orders shared by the order-list tests. The first is unpaid, has agreementId '0' and
     * carries goodsNum and a coursename. The second is paid, has ytkOrderType 12, a deposit
     * (zyDingjin 100), delState 1 and agreement A100. In OrderListAdapter they are rows 0 and 1;
     * the deposit test prepends a third order, which pushes them to rows 1 and 2.
     */
    private static final String ORDERS = "[{'orderid':'2026030210200001','orderguid':'g1','statename':'待付款','goodsNum':'2','cover':'','commodityId':'5003',"
            + "'commodityTitle':'施工管理VIP班','orderType':'vipgoods','coursename':'建设工程施工管理','validTime':'2027-03-02','price':'980','ytkOrderType':'1','curState':'3','agreementId':'0','courseid':'3001'},"
            + "{'orderid':'2026030110000002','orderguid':'g2','statename':'已付款','cover':'','commodityId':'5004','commodityTitle':'二建直播冲刺班','orderType':'livegoods','coursename':'',"
            + "'validTime':'2027-03-01','price':'880','ytkOrderType':'12','delState':'1','zyState':'2','zyDingjin':'100','curState':'3','agreementId':'A100','courseid':'3001'}]";

    private AdapterHost host;
    /**
     * Collects the refresh calls made on CoursesPage. JUnit makes a new test instance for each
     * test method, so this list starts empty in every test.
     */
    private final List<String> refreshed = new ArrayList<>();

    @Before
    public void setUp() {
        // Static flags shared by all tests; resetting them here keeps the offline switch in one
        // test from leaking into the next.
        App.isPaused = false;
        App.isOffline = false;
        host = new AdapterHost();
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    /** The courses page that MyCourseAdapter refreshes after a change. */
    public static class CoursesPage extends AvailableCoursesFragment {
        /**
         * Set by courses() to the test's refreshed list before the adapter gets the page; until
         * then it is null and onRefresh would throw.
         */
        List<String> log;

        @Override
        public void onRefresh() {
            // Records the call instead of reloading, so a test can assert that a change led to
            // exactly one refresh.
            log.add("refresh");
        }
    }

    private static void safeTap(View view) throws InterruptedException {
        // Waits 510 ms before clicking, so each tap made this way comes more than half a second
        // after any earlier tap.
        Thread.sleep(510);
        view.performClick();
    }

    private static List<String> dialogTexts() {
        // Reads the texts from the whole decor view of the newest dialog; with no dialog shown
        // yet, getLatestDialog gives null and this throws.
        return AdapterHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /**
     * Walks the view tree depth first and clicks every TextView whose text equals the given
     * string. It clicks all matches, not just the first, and does nothing when none match.
     */
    private static void tapText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                tapText(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }

    private static void waitForDialog(String text) throws InterruptedException {
        // Polls for up to 10 seconds, idling the main looper every 20 ms so posted work can run
        // and the dialog can appear. On timeout it returns quietly, and the later checks fail
        // instead.
        long end = System.currentTimeMillis() + 10000;
        while (!(ShadowDialog.getLatestDialog().isShowing() && dialogTexts().contains(text)) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static int imageRes(View row, int id) {
        // Gives the resource id the ImageView's drawable was created from, read through
        // Robolectric's shadow, so placeholder images can be told apart.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void couponsShowValueRuleAndOpenChooserUnlessUsed() throws Exception {
        MyCouponAdapter adapter = new MyCouponAdapter(host.activity, 0);
        // The first coupon is an amount coupon (couponType 2) with start and end times. The second
        // is a 0.8 discount coupon (couponType 1) that is already used (status 2) and has empty
        // times.
        adapter.setCoupons(host.beans("[{'couponId':'7001','couponType':'2','discountMoney':'50.00','needMoney':'500.00','commodityScope':'all','title':'满500减50','status':'1',"
                + "'commidityType':'1','starttime':'2026-01-01 00:00:00','endtime':'2027-12-31 23:59:59'},"
                + "{'couponId':'7002','couponType':'1','discountMoney':'0.8','needMoney':'0','commodityScope':'notAll','title':'直播班8折','status':'2','starttime':'','endtime':''}]", MyCoupn.class));
        // With no-more enabled, the no-more view shows on row 1, the last row.
        adapter.setShowNoMore(true);
        ListView list = host.list(adapter);
        View amount = list.getChildAt(0);
        // The amount 50.00 shows as "50", and the start time carries a trailing "至" before the end
        // time.
        assertTrue(AdapterHost.texts(amount).containsAll(Arrays.asList("50", "满500元可用", "满500减50", "(全部商品可用)", "2026-01-01 00:00:00至", "2027-12-31 23:59:59")));
        assertEquals(View.GONE, amount.findViewById(R.id.fold_tv).getVisibility());
        View discount = list.getChildAt(1);
        // The discount 0.8 shows as "8.0", that is, multiplied by ten. The empty start time is
        // replaced by a fixed fallback time.
        assertTrue(AdapterHost.texts(discount).containsAll(Arrays.asList("8.0", "无门槛使用", "(部分商品可用)", "2019-01-01 16:11:02至")));
        assertEquals(View.VISIBLE, discount.findViewById(R.id.no_more_ll).getVisibility());

        // Tapping use on the unused coupon starts the commodity chooser with the coupon's id and
        // its threshold text unchanged ("500.00").
        amount.findViewById(R.id.used_tv).performClick();
        Intent choose = AdapterHost.started();
        assertEquals(CommondityChooseActivity.class.getName(), choose.getComponent().getClassName());
        assertEquals("7001", choose.getStringExtra("couponId"));
        assertEquals("500.00", choose.getStringExtra("needMoney"));
        // On the used coupon the same tap starts nothing and only shows a toast.
        discount.findViewById(R.id.used_tv).performClick();
        assertEquals(Arrays.asList("已有订单使用了此优惠券哦~"), AdapterHost.texts(ShadowToast.getLatestToast().getView()));
    }

    @Test
    public void ordersOpenDetailsSignAgreementAndRefuseClosedDeposits() throws Exception {
        OrderListAdapter adapter = new OrderListAdapter(host.activity);
        adapter.setOrders(host.beans(ORDERS, Order.class));
        ListView list = host.list(adapter);
        View unpaid = list.getChildAt(0);
        // The title joins coursename and commodityTitle with a hyphen and the price gets "￥".
        // goodsNum 2 becomes an item count, and agreementId '0' makes the button offer to sign the
        // agreement.
        assertTrue(AdapterHost.texts(unpaid).containsAll(Arrays.asList("2026030210200001", "待付款", "建设工程施工管理-施工管理VIP班", "￥980", "共2件商品", "签署协议")));
        assertEquals(host.activity.getResources().getColor(R.color.gfdc533), ((TextView) unpaid.findViewById(R.id.order_statename_tv)).getCurrentTextColor());
        // On an order without an agreement, the pay button leads to signing first, passing the
        // order's courseid.
        safeTap(unpaid.findViewById(R.id.immediate_payment_tv));
        Intent sign = AdapterHost.started();
        assertEquals(SignAnAgreementActivity.class.getName(), sign.getComponent().getClassName());
        assertEquals("3001", sign.getStringExtra("courseId"));
        // The details link passes the whole order as a Serializable extra.
        unpaid.findViewById(R.id.goto_order_details_ll).performClick();
        Intent details = AdapterHost.started();
        assertEquals(OrderDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("2026030210200001", ((Order) details.getSerializableExtra("order")).getOrderid());

        // The second order behaves differently: a dialog says the order is closed, and the null
        // next-started activity shows that nothing was opened.
        list.getChildAt(1).findViewById(R.id.goto_order_details_ll).performClick();
        assertTrue(dialogTexts().contains("订单已关闭，暂时不支持查看"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
    @Test
    public void depositOrdersShowTheirStageAndPayThroughTheirScreens() throws Exception {
        OrderListAdapter2 adapter = new OrderListAdapter2(host.activity);
        // A deposit order with zyState 0 and a 100 deposit is spliced in front of ORDERS' two
        // entries; substring(1) drops ORDERS' opening bracket. The rows are therefore deposit,
        // unpaid, paid.
        adapter.setOrders(host.beans("[{'orderid':'2026030310000003','orderguid':'g3','statename':'待付款','commodityId':'5004','commodityTitle':'二建直播冲刺班',"
                + "'orderType':'livegoods','coursename':'','price':'880','ytkOrderType':'12','zyState':'0','zyDingjin':'100','cModule':''}," + ORDERS.substring(1), Order.class));
        ListView list = host.list(adapter);
        View deposit = list.getChildAt(0);
        // The status becomes the pending-deposit text and the deposit amount gets its own label,
        // shown beside the full price of 880.
        assertTrue(AdapterHost.texts(deposit).containsAll(Arrays.asList("待付定金", "待付定金：￥100", "二建直播冲刺班", "￥880")));
        assertEquals(View.VISIBLE, deposit.findViewById(R.id.immediate_to_buy).getVisibility());
        // For this order the details link opens the deposit pay screen, keyed by orderguid,
        // instead of the order details.
        deposit.findViewById(R.id.goto_order_details_ll).performClick();
        Intent pay = AdapterHost.started();
        assertEquals(DepositOrderPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("g3", pay.getStringExtra("orderGuid"));

        // The buy button opens the payment screen with the order guid, the commodity id as
        // memberSystemid and isDingjin set to true.
        safeTap(deposit.findViewById(R.id.immediate_to_buy));
        Intent safe = AdapterHost.started();
        assertEquals(SafePaymentActivity.class.getName(), safe.getComponent().getClassName());
        assertEquals("g3", safe.getStringExtra("orderguid"));
        assertEquals("5004", safe.getStringExtra("memberSystemid"));
        assertTrue(safe.getBooleanExtra("isDingjin", false));

        // In offline mode the buy tap on row 1 starts nothing and only shows a toast.
        App.isOffline = true;
        safeTap(list.getChildAt(1).findViewById(R.id.immediate_to_buy));
        assertEquals(Arrays.asList("离线模式暂不支持"), AdapterHost.texts(ShadowToast.getLatestToast().getView()));

        View paid = list.getChildAt(2);
        // The paid order shows its validTime, and because it has agreement A100 its button offers
        // to view the agreement.
        assertTrue(AdapterHost.texts(paid).containsAll(Arrays.asList("已付款", "2027-03-01", "查看协议")));
        // The view-agreement tap opens the agreement screen by that id.
        safeTap(paid.findViewById(R.id.immediate_payment_tv));
        Intent agreement = AdapterHost.started();
        assertEquals(SignAgreementDetailsActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals("A100", agreement.getStringExtra("Agreementid"));
    }

    @Test
    public void limitedOffersShowSeatsTitleAndOpenTheCommodity() throws Exception {
        LimitedSeckillAdapter adapter = new LimitedSeckillAdapter(host.activity);
        // Row 0 has a limitedNum and a longTitle. Row 1 has both empty and no cover.
        adapter.setCommodities(host.beans("[{'id':'5001','courseId':'3001','title':'施工管理精讲课堂','longTitle':'2026二建施工管理精讲课堂（含讲义）','coverUrl':'@/img/5001.jpg','price':'199','limitedNum':'50'},"
                + "{'id':'5002','courseId':'3003','title':'实务精讲课堂','longTitle':'','coverUrl':'','price':'299','limitedNum':''}]", IndexDataTwo.commodityList.class));
        ListView list = host.list(adapter);
        // A seat count appears only when limitedNum is set, and the longTitle is shown instead of
        // the title.
        assertEquals(Arrays.asList("限量50席", "2026二建施工管理精讲课堂（含讲义）", "199"), AdapterHost.texts(list.getChildAt(0)));
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.line).getVisibility());
        // With an empty longTitle the row falls back to the title, and it shows no seat text.
        assertEquals(Arrays.asList("实务精讲课堂", "299"), AdapterHost.texts(list.getChildAt(1)));
        // Tapping the panel opens the commodity by id and courseId, with toMyCourse set.
        list.getChildAt(1).findViewById(R.id.limit_pannel).performClick();
        Intent goods = AdapterHost.started();
        assertEquals(CommodityDetailsActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("5002", goods.getStringExtra("id"));
        assertEquals("3003", goods.getStringExtra("courseId"));
        assertTrue(goods.getBooleanExtra("toMyCourse", false));
    }

    @Test
    public void helpersWithoutAvatarShowTheEmptySeat() {
        HelpPeopleAdapter adapter = new HelpPeopleAdapter();
        // The second helper has an empty icon and showIcon false.
        adapter.setHelpList(host.beans("[{'icon':'@/img/u1.png','showIcon':true},{'icon':'','showIcon':false}]", CommodityDetails.freeGetHelpListBean.class));
        RecyclerView list = host.recycler(adapter);
        assertEquals(2, list.getChildCount());
        // The helper without an avatar shows the empty-seat placeholder image.
        assertEquals(R.mipmap.dialog_help_no_people, imageRes(AdapterHost.row(list, 1), R.id.id_help_people_one));
    }

    /**
     * Signs in, then builds a CoursesPage that logs into refreshed, and gives the adapter two
     * courses. The first has agreementid 88 and a curState; the second has an empty agreementid,
     * coursetype and curState. mode goes straight to the adapter; the tests use 1, 2 and 3, and
     * the same button acts differently in each.
     */
    private MyCourseAdapter courses(int mode) throws Exception {
        host.signIn();
        CoursesPage page = new CoursesPage();
        page.log = refreshed;
        MyCourseAdapter adapter = new MyCourseAdapter(host.activity, mode, page);
        adapter.setCourses(host.beans("[{'id':'71001','courseid':'3001','coursename':'建设工程施工管理','coursetype':'VIP班','cover':'','examStartTime':'2026-11-01','agreementid':'88','categoryId':'1003','curState':'学习中'},"
                + "{'id':'71003','courseid':'3002','coursename':'高频题库','coursetype':'','cover':'','examStartTime':'2026-11-01','agreementid':'','curState':''}]", MyVIPCourseData.MyCourseListBean.class));
        return adapter;
    }

    @Test
    public void myCoursesFreezeThroughTheServerOrAskForTheAgreement() throws Exception {
        ListView list = host.list(courses(1));
        View signed = list.getChildAt(0);
        // The title joins coursename and coursetype with a hyphen, and the row shows the exam
        // start time, the freeze action and curState.
        assertTrue(AdapterHost.texts(signed).containsAll(Arrays.asList("建设工程施工管理-VIP班", "2026-11-01", "冻结课程", "学习中")));
        View unsigned = list.getChildAt(1);
        // The unsigned course, with an empty cover, shows the high_banner placeholder.
        assertEquals(R.mipmap.high_banner, imageRes(unsigned, R.id.order_image_niv));
        assertEquals(View.GONE, unsigned.findViewById(R.id.id_first_success).getVisibility());
        // With an empty agreementid the button leads to signing, with courseid 3002.
        safeTap(unsigned.findViewById(R.id.immediate_payment_tv));
        Intent sign = AdapterHost.started();
        assertEquals(SignAnAgreementActivity.class.getName(), sign.getComponent().getClassName());
        assertEquals("3002", sign.getStringExtra("courseId"));

        // On the signed course the button opens a dialog whose freeze button sends the request.
        // The test waits for the result dialog, taps its confirm text, and expects exactly one
        // refresh of the page.
        safeTap(signed.findViewById(R.id.immediate_payment_tv));
        ShadowDialog.getLatestDialog().findViewById(R.id.freeze_btn_course).performClick();
        waitForDialog("课程已冻结");
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertEquals(Arrays.asList("refresh"), refreshed);
    }

    @Test
    public void expiredCoursesReapplyAndFrozenOnesThawAfterConfirming() throws Exception {
        // In mode 2 the button starts the available-courses screen with isFreeze "2" and the
        // course serialized as JSON in vipData.
        safeTap(host.list(courses(2)).getChildAt(0).findViewById(R.id.immediate_payment_tv));
        Intent restudy = AdapterHost.started();
        assertEquals(MyCourseAvailableActivity.class.getName(), restudy.getComponent().getClassName());
        assertEquals("2", restudy.getStringExtra("isFreeze"));
        assertTrue(restudy.getStringExtra("vipData").contains("\"courseid\":\"3001\""));

        // Freezes course 71001 on the server before the thaw is tried. The body is the sign-in
        // parameter string that host.signIn() returns, with the course's id and courseid appended.
        host.post("/myStudyCenter/freezeOrThawCourse", host.signIn() + "&id=71001&courseid=3001");
        View frozen = host.list(courses(3)).getChildAt(0);
        // In mode 3 the row offers to thaw the course.
        assertTrue(AdapterHost.texts(frozen).contains("解冻课程"));
        safeTap(frozen.findViewById(R.id.immediate_payment_tv));
        // Thawing asks for confirmation first. Tapping the confirm text sends the request, and the
        // test waits for the result dialog.
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认");
        waitForDialog("课程已解冻");
        assertTrue(dialogTexts().contains("课程已解冻"));
    }

    @Test
    public void myCourseOpensItsDetail() throws Exception {
        MyCourseAdapter2 adapter = new MyCourseAdapter2(host.activity);
        adapter.setCourses(host.beans("[{'courseName':'建设工程施工管理'},{'courseName':'建设工程法规及相关知识'}]", MyCourse.class));
        ListView list = host.list(adapter);
        assertEquals(Arrays.asList("建设工程法规及相关知识"), AdapterHost.texts(list.getChildAt(1)));
        list.getChildAt(1).performClick();
        Intent detail = AdapterHost.started();
        assertEquals(MyCourseDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The course is passed as JSON in "course", and fields that are absent from the input are
        // left out of that JSON.
        assertEquals("{\"courseName\":\"建设工程法规及相关知识\"}", detail.getStringExtra("course"));
    }
}

/*
 * Robolectric tests for the live-class list adapters, run against the local server. setUp signs
 * in, keeps the study page's live list as JSON text, and replaces the static WeChat API with a
 * proxy that records mini-program launch requests. Each test parses fresh beans from that text and
 * lays them into a list through AdapterHost. It then taps status buttons and checks row texts,
 * visibilities, booking state, the sheet dialog and the started Intent. tearDown clears the static
 * API and stops the server so the next test starts from scratch.
 */
package app.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.cloudquestionbank_erjian.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prisavan.activities.BaseActivity;
import com.prisavan.activities.LiveDetailsActivity;
import com.prisavan.bean.RecentLiveData;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.LocalServer;

/** The live-class lists: status button per class state, booking, the mini-program sheet, and day groups. */
@RunWith(RobolectricTestRunner.class)
public class RecentLiveAdaptersTest {

    private AdapterHost host;
    /** From the server's study page: 61001 live now, 61002 in two hours, 61003 tomorrow (none booked yet). */
    private String lives;
    /**
     * Filled by the proxy's sendReq handler in call order. Tests only read index 0, so each test
     * checks the first launch made after setUp.
     */
    private final List<WXLaunchMiniProgram.Req> launched = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        host = new AdapterHost();
        // Kept as raw text so that each lives() call parses new beans. A test that flips
        // isSubscribe on its own items leaves the next parse untouched.
        lives = host.post("/index/getStudyModule", host.signIn() + "&courseId=3001&categoryId=1003").get("liveList").toString();
        // The dynamic proxy answers every IWXAPI method. sendReq arguments are recorded, methods
        // returning boolean get true, and all other methods get null.
        BaseActivity.wxApi = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class}, (proxy, method, args) -> {
            if (method.getName().equals("sendReq")) {
                launched.add((WXLaunchMiniProgram.Req) args[0]);
            }
            return method.getReturnType() == boolean.class ? true : null;
        });
    }

    @After
    public void tearDown() {
        // wxApi is static, so it is reset here to keep the recording proxy from reaching later
        // tests.
        BaseActivity.wxApi = null;
        LocalServer.stop();
    }

    private List<RecentLiveData.ListBeanX.ListBean> lives() {
        return host.beans(lives, RecentLiveData.ListBeanX.ListBean.class);
    }

    /**
     * Polls for up to ten seconds, idling the main looper every 20 ms so callbacks posted by a
     * server response can run. On timeout it returns quietly and leaves the next assertion to
     * fail.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Started is read right after the click with no wait, so the tap must start the activity
     * synchronously. attr must be "1" and the state must be the row's status text.
     */
    private static void assertOpensLive(View status, String liveId, String state) throws InterruptedException {
        status.performClick();
        Intent intent = AdapterHost.started();
        assertEquals(LiveDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(liveId, intent.getStringExtra("liveId"));
        assertEquals("1", intent.getStringExtra("attr"));
        assertEquals(state, intent.getStringExtra("liveState"));
    }

    /** Taps the sheet's button and waits for the mini program of that class to be launched. */
    private void assertSheetLaunches(String path) throws InterruptedException {
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        // The button triggers the sendReq that the proxy records. The request must carry the class
        // page path and the id held in BaseActivity.wxOriginalId.
        sheet.findViewById(R.id.attention_applet_btn).performClick();
        await(() -> !launched.isEmpty());
        assertEquals(path, launched.get(0).path);
        assertEquals(BaseActivity.wxOriginalId, launched.get(0).userName);
    }

    @Test
    public void previewShowsTwoClassesBooksOneAndLaunchesItsMiniProgram() throws Exception {
        List<RecentLiveData.ListBeanX.ListBean> items = lives();
        ListView list = host.list(new RecentLiveAdapter(host.activity, items));
        // The server sends three classes, but the preview adapter shows only two.
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(AdapterHost.texts(list.getChildAt(0)).containsAll(Arrays.asList("施工管理考点串讲", "李老师", "直播中")));
        // The divider under the first row is visible.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.id_line).getVisibility());
        // Books 61002, the class starting in two hours. The wait ends once the server response
        // sets that bean's isSubscribe to "1".
        list.getChildAt(1).findViewById(R.id.reservation_status).performClick();
        await(() -> "1".equals(items.get(1).getIsSubscribe()));
        // Re-lays the list so the row is bound again and shows the booked text.
        AdapterHost.layout(list);
        assertTrue(AdapterHost.texts(list.getChildAt(1)).contains("已预约"));
        // Booking opens the sheet, and the sheet launches the booked class's page.
        assertSheetLaunches("pages/live/index?id=61002");
        // A class that is live now opens its details instead of booking.
        assertOpensLive(list.getChildAt(0).findViewById(R.id.reservation_status), "61001", "直播中");
    }
    @Test
    public void dayListShowsAllClassesWithBookingCountsAndTeacherShortName() throws Exception {
        List<RecentLiveData.ListBeanX.ListBean> items = lives();
        // A class with no teacherInfo and empty times, to check the row still binds. Its
        // subscribeNumber "7" must appear as "7人预约".
        items.add(host.bean("{'id':'61009','title':'无讲师直播','attr':'1','theDay':0,'starttime':'','endtime':'','isSubscribe':'0','subNum':0,'subscribeNumber':'7'}",
                RecentLiveData.ListBeanX.ListBean.class));
        ListView list = host.list(new RecentLiveAdapter2(host.activity, items, 1));
        // Unlike the preview, the day list draws every class: three from the server plus the added
        // one.
        assertEquals(4, list.getChildCount());
        // The teacher name is cut down to its first character.
        assertTrue(AdapterHost.texts(list.getChildAt(0)).containsAll(Arrays.asList("施工管理考点串讲", "李", "356人预约", "直播中")));
        assertTrue(AdapterHost.texts(list.getChildAt(3)).containsAll(Arrays.asList("无讲师直播", "7人预约")));
        list.getChildAt(1).findViewById(R.id.reservation_status).performClick();
        await(() -> "1".equals(items.get(1).getIsSubscribe()));
        AdapterHost.layout(list);
        assertTrue(AdapterHost.texts(list.getChildAt(1)).containsAll(Arrays.asList("王", "129人预约", "已预约")));
        // Booking from the day list also shows the sheet.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void timelineLabelsStartTimesMarksTheEndAndOpensTheSheetOfABookedClass() throws Exception {
        // Books 61002 on the server first, so the refetched list arrives with that class already
        // booked.
        host.post("/zypublicclass/subscribeliveclass", host.signIn() + "&liveId=61002");
        lives = host.post("/index/getStudyModule", host.signIn() + "&courseId=3001&categoryId=1003").get("liveList").toString();
        List<RecentLiveData.ListBeanX.ListBean> items = lives();
        ListView list = host.list(new RecentLiveAdapter3(host.activity, items));
        String start = items.get(1).getStarttime();
        // Builds the expected start label from starttime in "yyyy-MM-dd HH:mm:ss" form. theDay 1
        // gives the prefix "今天 ", theDay 2 gives "明天 ", and any other value gives characters 5–10
        // (month-day plus a space). Characters 11–15 (HH:mm) follow. Example: theDay 1 with a
        // start ending "14:30:00" gives "今天 14:30".
        String label = (items.get(1).getTheDay() == 1 ? "今天 " : items.get(1).getTheDay() == 2 ? "明天 " : start.substring(5, 11)) + start.substring(11, 16);
        assertTrue(AdapterHost.texts(list.getChildAt(1)).containsAll(Arrays.asList("法规高频考点精讲", "王", label, "已预约")));
        // The timeline end marker is hidden on the first row and shown on the last, and the last
        // row has no connecting line below it.
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.id_image_rio).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.id_image_rio).getVisibility());
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.id_rl_line).getVisibility());
        // The class is already booked, so tapping opens the sheet straight away with no server
        // call to wait for.
        list.getChildAt(1).findViewById(R.id.reservation_status).performClick();
        assertSheetLaunches("pages/live/index?id=61002");
    }

    @Test
    public void recentListJoinsRowsWithLinesAndTellsWhenTheServerIsDown() throws Exception {
        List<RecentLiveData.ListBeanX.ListBean> items = lives();
        ListView list = host.list(new RecentLiveAdapter5(host.activity, items));
        // Rows are joined by lines. The first row has no top line, the last has no bottom line,
        // and the middle row has both.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.top_line).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.top_line).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.bottom_line).getVisibility());
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.bottom_line).getVisibility());
        assertTrue(AdapterHost.texts(list.getChildAt(2)).containsAll(Arrays.asList("实务案例题答题技巧", "赵", "89人预约", "立即预约")));
        // Stopping the server makes the booking request fail.
        LocalServer.stop();
        list.getChildAt(2).findViewById(R.id.reservation_status).performClick();
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(host.activity.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        // A failed booking shows the network error toast and leaves the bean unbooked.
        assertEquals("0", items.get(2).getIsSubscribe());
    }

    /** The server's classes grouped by their day ("MM月dd日"), with a replay of yesterday's class first. */
    private List<RecentLiveData.ListBeanX> days() {
        // A replay group comes first. Each live then goes into the group with the same date
        // string, and a new group is appended when none matches.
        JsonArray groups = new JsonArray();
        JsonObject replay = new JsonObject();
        replay.addProperty("date", "01月01日");
        replay.add("list", JsonParser.parseString("[{'id':'61004','title':'成本管理专题直播','attr':'1','stateNum':1,'isSubscribe':'1','subNum':1,'subscribeNumber':'512',"
                + "'starttime':'2020-01-01 10:00:00','endtime':'2020-01-01 11:30:00','teacherInfo':{'teachername':'李老师','teachericon':''}}]"));
        groups.add(replay);
        for (JsonElement live : JsonParser.parseString(lives).getAsJsonArray()) {
            String date = live.getAsJsonObject().get("date").getAsString();
            JsonObject group = null;
            for (JsonElement g : groups) {
                // The loop runs over every group and keeps the last match; with unique dates that
                // is the only match.
                group = g.getAsJsonObject().get("date").getAsString().equals(date) ? g.getAsJsonObject() : group;
            }
            if (group == null) {
                group = new JsonObject();
                group.addProperty("date", date);
                group.add("list", new JsonArray());
                groups.add(group);
            }
            group.getAsJsonArray("list").add(live);
        }
        return host.beans(groups.toString(), RecentLiveData.ListBeanX.class);
    }

    private static ListView inner(ListView outer, int row) {
        // Each group row holds its classes in a nested ListView.
        return outer.getChildAt(row).findViewById(R.id.id_my_list);
    }

    private static void tapRow(ListView list, int row) {
        // The row index serves as both position and id for the item click.
        list.performItemClick(list.getChildAt(row), row, row);
    }

    @Test
    public void dateGroupsNameTodayAndOpenReplayOrLiveDetails() throws Exception {
        RecentLiveDateAdapter adapter = new RecentLiveDateAdapter(host.activity, true);
        adapter.setItems(days());
        ListView list = host.list(adapter);
        // The replay row expects 513 bookings, while the bean's subscribeNumber is 512 and subNum
        // is 1.
        assertTrue(AdapterHost.texts(list.getChildAt(0)).containsAll(Arrays.asList("01月01日", "成本管理专题直播", "李", "513人预约")));
        // The group with today's date is labelled "今天" instead of its date.
        assertTrue(AdapterHost.texts(list.getChildAt(1)).containsAll(Arrays.asList("今天", "施工管理考点串讲", "李", "直播中")));
        tapRow(inner(list, 0), 0);
        Intent replay = AdapterHost.started();
        assertEquals(LiveDetailsActivity.class.getName(), replay.getComponent().getClassName());
        assertEquals("61004", replay.getStringExtra("liveId"));
        // A past class (stateNum 1) opens details with "看回放" as its state.
        assertEquals("看回放", replay.getStringExtra("liveState"));
        tapRow(inner(list, 1), 0);
        Intent live = AdapterHost.started();
        assertEquals("61001", live.getStringExtra("liveId"));
        // Here the live class passes state "2", whereas the preview adapter passes the status
        // text.
        assertEquals("2", live.getStringExtra("liveState"));
    }

    @Test
    public void dayGroupsShowTimelinesAndOpenAComingClass() throws Exception {
        RecentLiveDayAdapter adapter = new RecentLiveDayAdapter(host.activity);
        List<RecentLiveData.ListBeanX> days = days();
        adapter.setDayList(days);
        ListView list = host.list(adapter);
        // One outer row per day group.
        assertEquals(days.size(), list.getChildCount());
        assertTrue(AdapterHost.texts(list.getChildAt(1)).containsAll(Arrays.asList("今天", "施工管理考点串讲")));
        ListView today = inner(list, 1);
        // The marker shows on the last class of today's group.
        assertEquals(View.VISIBLE, today.getChildAt(today.getChildCount() - 1).findViewById(R.id.id_image_rio).getVisibility());
        // The last group holds the class on the following day. Opening it sends attr "2" and state
        // "0".
        tapRow(inner(list, days.size() - 1), 0);
        Intent coming = AdapterHost.started();
        assertEquals("61003", coming.getStringExtra("liveId"));
        assertEquals("2", coming.getStringExtra("attr"));
        assertEquals("0", coming.getStringExtra("liveState"));
    }
}

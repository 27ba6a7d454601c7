/*
 * Checks the live-class adapters under Robolectric: numbered home lives, class-tab lives with a
 * countdown, live modules, and public-class cards that book upcoming classes and open the live
 * room. Start times are built relative to the current clock, so state labels such as ended or
 * upcoming hold whenever the tests run. The public-class tests sign in and load classes from
 * LocalServer. Their taps are spaced by safeTap, and replies are awaited by polling for a toast.
 */
package app.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cloudquestionbank_erjian.R;
import com.prisavan.App;
import com.prisavan.baijiayun.activity.BJYLiveChatRoomActivity;
import com.prisavan.bean.LiveList;
import com.prisavan.bean.LiveListData;
import com.prisavan.bean.LiveModule;
import com.prisavan.bean.PublicClassData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import server.LocalServer;

/** Live lists: numbered home lives, class-tab lives, live modules and the public-class cards with booking. */
@RunWith(RobolectricTestRunner.class)
public class LiveClassAdaptersTest {

    /**
     * Milliseconds in one minute. Offsets such as 24 × 60 × MINUTE (one day) are added to the
     * current time.
     */
    private static final long MINUTE = 60000L;

    private AdapterHost host;

    @Before
    public void setUp() {
        // App.isPaused is static, so it is reset before each test rather than left as an earlier
        // test set it.
        App.isPaused = false;
        host = new AdapterHost();
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    /**
     * Formats an epoch-millisecond time in the given pattern, using the default time zone.
     */
    private static String at(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /** A live of the given start as the list beans carry it: liveday and "HH:mm-HH:mm" (ending before midnight). */
    private static String live(String title, long start, String end) {
        // liveDuration is the start's HH:mm joined by a hyphen to the fixed end text, so a start
        // at 10:05 with end 23:59 gives 10:05-23:59.
        return "{'title':'" + title + "','liveday':'" + at(start, "yyyy-MM-dd") + "','liveDuration':'" + at(start, "HH:mm") + "-" + end + "',"
                + "'teacher':'李老师','teachericon':'','courseName':'施工管理','livemodule_title':''}";
    }

    private List<PublicClassData.ListBean> publicClasses() throws Exception {
        // Signs in on every call and returns liveList for course 3001. Calling it again after
        // booking shows the server's current state.
        return host.beans(host.post("/index/getStudyModule", host.signIn() + "&courseId=3001&categoryId=1003").get("liveList").toString(), PublicClassData.ListBean.class);
    }

    private static void safeTap(View view) throws InterruptedException {
        // Sleeps 510 ms before every click, so taps within one test are more than half a second
        // apart.
        Thread.sleep(510);
        view.performClick();
    }

    private static String toast() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // Polls for up to ten seconds, idling the main looper each round, so that work posted to
        // it can run and show a toast.
        while (ShadowToast.getLatestToast() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Returns the first text inside the latest toast's view. It assumes a toast appeared
        // before the deadline.
        return AdapterHost.texts(ShadowToast.getLatestToast().getView()).get(0);
    }

    @Test
    public void homeLivesAreNumberedWithDayAndState() {
        long now = System.currentTimeMillis();
        // Yesterday's live has ended, tomorrow's has not started yet, and the third has an empty
        // liveDuration.
        ArrayList<LiveList.Vip_list> lives = new ArrayList<>(host.beans("[" + live("施工管理考点串讲", now - 24 * 60 * MINUTE, "23:59") + ","
                + live("法规高频考点精讲", now + 24 * 60 * MINUTE, "23:59") + ",{'title':'实务答题技巧','liveday':'2026-03-05','liveDuration':''}]", LiveList.Vip_list.class));
        ListView list = host.list(new LiveListAdapter(host.activity, lives));
        // Rows are numbered with two digits from 01. The header joins the live label, the MM.dd
        // day, two spaces and the duration, and the past live shows 已结束.
        assertEquals(Arrays.asList("01", "直播 | " + at(now - 24 * 60 * MINUTE, "MM.dd") + "  " + lives.get(0).getLiveDuration(), "施工管理考点串讲", "已结束"),
                AdapterHost.texts(list.getChildAt(0)));
        // A live that has not started shows a countdown text ending in 后开始.
        assertTrue(((TextView) list.getChildAt(1).findViewById(R.id.live_state)).getText().toString().endsWith("后开始"));
        // With an empty duration the row has no state text, and its header ends with the two
        // spaces.
        assertEquals(Arrays.asList("03", "直播 | 03.05  ", "实务答题技巧"), AdapterHost.texts(list.getChildAt(2)));
    }

    @Test
    public void classTabLivesShowTeacherStateAndCountdown() {
        long now = System.currentTimeMillis();
        long soon = now + 30 * MINUTE;
        ListView list = host.list(new LiveListAdapter2(host.activity, host.beans("[" + live("施工管理考点串讲", now - 24 * 60 * MINUTE, "23:59") + ","
                + live("法规高频考点精讲", soon, "23:59") + "]", LiveListData.VipListBean.class)));
        View over = list.getChildAt(0);
        // The ended live shows the day as MM月dd日, the teacher's first character 李, the replay
        // state and the course name. moudle_name is gone because livemodule_title is empty.
        assertTrue(AdapterHost.texts(over).containsAll(Arrays.asList(at(now - 24 * 60 * MINUTE, "MM月dd日"), "李", "施工管理考点串讲", "回放中", "施工管理")));
        assertEquals(View.GONE, over.findViewById(R.id.moudle_name).getVisibility());
        View upcoming = list.getChildAt(1);
        assertTrue(AdapterHost.texts(upcoming).contains("即将开始"));
        TextView timer = upcoming.findViewById(R.id.live_timer);
        assertEquals(View.VISIBLE, timer.getVisibility());
        // A start 30 minutes ahead, read a moment later, falls between 00:20:00 and 00:39:59,
        // which is the range this pattern allows.
        assertTrue(timer.getText().toString().matches("00:[23]\\d:\\d\\d"));
    }

    @Test
    public void liveModulesShowOneOfPlayFreeOrPrice() {
        ListView list = host.list(new LiveModuleAdapter(host.activity, new ArrayList<>(host.beans("["
                + "{'courseName':'施工管理','title':'考点串讲','date':'03月05日','teacher':'李老师','salesVolume':'356','isBuy':1,'isfree':0,'price':'99'},"
                + "{'courseName':'法规','title':'高频考点','date':'','teacher':'王老师','salesVolume':'128','isBuy':0,'isfree':1,'price':'0'},"
                + "{'courseName':'实务','title':'答题技巧','date':'03月07日','teacher':'赵老师','salesVolume':'89','isBuy':0,'isfree':0,'price':'199'}]", LiveModule.class))));
        View bought = list.getChildAt(0);
        // A bought module shows no price, and live_play is visible.
        assertEquals(Arrays.asList("已有356人报名", "李老师", "03月05日", "【施工管理】考点串讲"), AdapterHost.texts(bought));
        assertEquals(View.VISIBLE, bought.findViewById(R.id.live_play).getVisibility());
        View free = list.getChildAt(1);
        // A free module shows 免费, and its empty date hides live_module_time.
        assertEquals(Arrays.asList("免费", "已有128人报名", "王老师", "【法规】高频考点"), AdapterHost.texts(free));
        assertEquals(View.GONE, free.findViewById(R.id.live_module_time).getVisibility());
        // A module that is neither bought nor free shows price 199 as ￥199, placed first.
        assertEquals(Arrays.asList("￥199", "已有89人报名", "赵老师", "03月07日", "【实务】答题技巧"), AdapterHost.texts(list.getChildAt(2)));
    }

    @Test
    public void publicClassCardsBookUpcomingAndEnterLive() throws Exception {
        PublicClassAdapter adapter = new PublicClassAdapter(host.activity);
        adapter.setClassList(publicClasses());
        RecyclerView list = host.recycler(adapter);
        View live = AdapterHost.row(list, 0);
        // In the server data row 0 is live now and shows its start image, while row 1 is still
        // open for booking.
        assertTrue(AdapterHost.texts(live).containsAll(Arrays.asList("施工管理考点串讲", "讲师:李老师", "直播中")));
        assertEquals(View.VISIBLE, live.findViewById(R.id.id_image_start).getVisibility());
        View upcoming = AdapterHost.row(list, 1);
        assertTrue(AdapterHost.texts(upcoming).containsAll(Arrays.asList("法规高频考点精讲", "讲师:王老师", "预约中")));

        safeTap(upcoming.findViewById(R.id.id_to_state_image));
        assertEquals("预约成功", toast());
        // A successful booking shows 预约成功 and leaves a dialog open.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The rows are laid out again so the booked state is bound before it is read.
        AdapterHost.layout(list);
        TextView booked = AdapterHost.row(list, 1).findViewById(R.id.id_to_state_tv);
        assertEquals("已预约", booked.getText().toString());
        // The server itself now reports isBook 1 for that class.
        assertEquals("1", publicClasses().get(1).getIsBook());
        // Cleared so that toast() waits for the next toast instead of returning the booking one.
        ShadowToast.reset();
        safeTap(booked);
        // Tapping a booked class again only shows the already-booked message.
        assertEquals("您已预约过此课程", toast());

        safeTap(AdapterHost.row(list, 0).findViewById(R.id.id_to_state_image));
        Intent room = AdapterHost.started();
        assertEquals(BJYLiveChatRoomActivity.class.getName(), room.getComponent().getClassName());
        // The live room receives the liveId that the server gave row 0.
        assertEquals("ch61001", room.getStringExtra("liveId"));
    }

    @Test
    public void publicClassListStatesByTimeAndReplaysInOtherModes() throws Exception {
        List<PublicClassData.ListBean> classes = publicClasses();
        // A class with an empty teacher and empty times shows only its title in row 3.
        classes.add(host.bean("{'title':'待定直播','teacher':'','startTime':'','endTime':''}", PublicClassData.ListBean.class));
        PublicClassAdapter2 adapter = new PublicClassAdapter2(host.activity);
        adapter.setData(classes, "1");
        ListView list = host.list(adapter);
        assertTrue(AdapterHost.texts(list.getChildAt(0)).containsAll(Arrays.asList("施工管理考点串讲", "直播中")));
        assertTrue(AdapterHost.texts(list.getChildAt(1)).contains("预约中"));
        assertEquals(Arrays.asList("待定直播"), AdapterHost.texts(list.getChildAt(3)));

        adapter.setData(classes, "2");
        // The same adapter gets new data in mode 2, and the rows are laid out again so they
        // rebind.
        AdapterHost.layout(list);
        TextView replay = list.getChildAt(1).findViewById(R.id.id_to_state_tv);
        // In mode 2 row 1's action becomes 观看回放 instead of booking.
        assertEquals("观看回放", replay.getText().toString());
        safeTap(replay);
        Intent room = AdapterHost.started();
        assertEquals(BJYLiveChatRoomActivity.class.getName(), room.getComponent().getClassName());
        // The replay tap opens the live room for row 1's liveId, ch61002.
        assertEquals("ch61002", room.getStringExtra("liveId"));
    }
}

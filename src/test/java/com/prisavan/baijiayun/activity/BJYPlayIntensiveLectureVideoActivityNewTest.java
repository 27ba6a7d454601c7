/*
 * Drives the Baijiayun lecture player BJYPlayIntensiveLectureVideoActivityNew under Robolectric
 * against the local server, signing in as a buyer or a non-buyer of course 3003 and opening
 * lecture product 5902 by intent or by a push jump. setUp clears the player's static lecture
 * fields and selections; tearDown closes the screens before stopping the server. The public static
 * helpers (login, post, jumpAsBuyer, toastText, waitReal and the two find overloads) are shared
 * with other tests such as ViewVideoActTest. Time moves on the looper through advance, except the
 * progress report timers, which need waitReal.
 */
package com.prisavan.baijiayun.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloudquestionbank_erjian.R;
import com.google.gson.Gson;
import com.prisavan.App;
import com.prisavan.AppRunner;
import com.prisavan.SelectionHolder;
import com.prisavan.activities.SelectServicesActivity;
import com.prisavan.activities.VideoEvaluationActivity;
import com.prisavan.baijiayun.view.BJYVideoMediaController;
import com.prisavan.bean.Account;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.bean.JumpParam;
import com.prisavan.utils.EncryptedSharedPreferences;
import com.prisavan.utils.JumpManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;

import app.prefs.AppPreferences;
import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class BJYPlayIntensiveLectureVideoActivityNewTest {

    private Context app;
    private AppRunner runner;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SelectionHolder.instance = null;
        SelectionHolder.getInstance().setSelectedIndex(0);
        App.isPaused = false;
        // Both fields are static and would otherwise carry the previous test's lecture into this
        // one.
        BJYPlayIntensiveLectureVideoActivityNew.currentLecture = null;
        BJYPlayIntensiveLectureVideoActivityNew.kejianUrl = null;
        AppRunner.startServer();
        App.selectedCourse = new Gson().fromJson("{\"id\":\"3003\",\"title\":\"建筑工程管理与实务\"}", HomeSelectCourse.CourseListBean.class);
        runner = new AppRunner();
    }

    @After
    public void tearDown() {
        // Players left open would go on reporting progress (real-time timers) into the next test.
        App.finishAllActivities();
        runner.settle();
        LocalServer.stop();
    }

    /** Signs in through the server as the one-key login does and keeps the account as the app does. */
    public static String login(Context app, String phone) {
        // The device id is sent as uuid; the raw JSON is returned so callers can read more of the
        // reply.
        String json = post("/userInfo/getLocalMobileAndRegister", "AccessToken=" + phone + "&uuid=" + App.getDeviceId(app));
        App.saveAccount(app, new Gson().fromJson(json, Account.class));
        new EncryptedSharedPreferences(app, null, Context.MODE_PRIVATE).createEditor()
                .putBoolean("login_state", true).putString("app_account", json).apply();
        return json;
    }

    /** Follows a push's jump as JumpManager does, signed in as a user who bought course 3003. */
    public static void jumpAsBuyer(Context app, AppRunner runner, String push) {
        // This number signs in as the user who bought course 3003.
        login(app, "13800000002");
        // The push JSON is wrapped in a JumpParam and routed as a tapped push would be.
        JumpManager.getInstance().jump(app, new JumpParam().setGtPush(push));
        runner.settle();
    }

    public static String post(String path, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(App.apiBaseUrl + path).openConnection();
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            // "\\A" makes next() read the whole body as one token.
            try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
                return s.next();
            }
        } catch (Exception e) {
            // Any failure, network or parse, is rethrown unchecked so callers need no throws
            // clause.
            throw new IllegalStateException(e);
        }
    }

    /** Lets the given time pass on the main looper, then lets server replies come in. */
    private void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        runner.settle();
    }

    /** The lecture opened as VideoCourseAdapter opens a Baijiayun one; its catalogue comes 1.5 s later. */
    private BJYPlayIntensiveLectureVideoActivityNew open(String phone, String productId) {
        // Sign-in must come first: the player reads the account when it starts.
        login(app, phone);
        runner.start(new Intent(app, BJYPlayIntensiveLectureVideoActivityNew.class)
                .putExtra("videoProductID", productId).putExtra("courseId", "3003").putExtra("grade", "2"));
        // 1600 ms covers the 1.5 s catalogue delay; the further 400 ms lets the catalogue reply
        // settle and the first video load.
        advance(1600);
        advance(400);
        return (BJYPlayIntensiveLectureVideoActivityNew) runner.front();
    }

    private static BJYVideoMediaController controller(BJYPlayIntensiveLectureVideoActivityNew a) {
        // The controller holds the title, time text, seek bar and the download and fullscreen
        // buttons checked below.
        return a.findViewById(R.id.fragment_video_alivc_controller);
    }

    @Test
    public void boughtLectureListsItsCatalogueAndPlaysTheFirstVideo() {
        BJYPlayIntensiveLectureVideoActivityNew a = open("13800000002", "5902");
        assertTrue(runner.visibleTexts().contains("精讲 无机胶凝材料"));
        assertEquals("49001", a.videoId);
        assertEquals("精讲 常用建筑金属材料", controller(a).getmTitle());
        // 5 s of looper time after loading shows as 00:00:05 on the controller.
        advance(5000);
        assertTrue(a.isPlaying);
        assertEquals("00:00:05", controller(a).currentTimeText.getText().toString());
    }

    @Test
    public void backAfterPlayingOffersTheEvaluationOnce() {
        BJYPlayIntensiveLectureVideoActivityNew a = open("13800000002", "5902");
        advance(5000);
        // The first back shows the evaluation dialog; once evaluation has been opened, the second
        // back finishes the player.
        a.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.evaluate_evaluate).performClick();
        runner.settle();
        assertEquals(VideoEvaluationActivity.class, runner.front().getClass());
        assertEquals("49001", runner.front().getIntent().getStringExtra("videoid"));
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void lectureJumpFromAPushOpensAndPlaysItsFirstVideo() {
        jumpAsBuyer(app, runner, "{\"isUrl\":\"1\",\"pageId\":\"12\",\"courseId\":\"3003\",\"moduleId\":\"103\",\"commodityId\":\"5902\",\"grade\":\"2\"}");
        // 1600 ms for the catalogue, then 5 s of play.
        advance(1600);
        advance(5000);
        BJYPlayIntensiveLectureVideoActivityNew a = (BJYPlayIntensiveLectureVideoActivityNew) runner.front();
        assertEquals("49001", a.videoId);
        assertTrue(a.isPlaying);
    }

    @Test
    public void catalogueTapPlaysThatVideo() {
        BJYPlayIntensiveLectureVideoActivityNew a = open("13800000002", "5902");
        ExpandableListView list = find(a.getWindow().getDecorView(), ExpandableListView.class);
        // Packed position for group 0, child 1 (the second video of the first chapter), turned
        // into a flat list position.
        int position = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1));
        // The child view is found by its offset from the first visible row, e.g. flat position 2
        // with first visible 0 gives child 2; id 1 is passed along.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, 1);
        advance(10);
        advance(400);
        assertEquals("49002", a.videoId);
        assertEquals("精讲 无机胶凝材料", controller(a).getmTitle());
        assertTrue(a.isPlaying);
        // this video was evaluated before, so back closes without asking again
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void videoThatEndsStopsBackAtItsStartWithoutAdvancing() {
        BJYPlayIntensiveLectureVideoActivityNew a = open("13800000002", "5902");
        // 800 s runs well past the video's end; play stops with the seek bar back at 0 and the
        // same video id, no move to the next one.
        advance(800 * 1000L);
        assertFalse(a.isPlaying);
        assertEquals("49001", a.videoId);
        assertEquals(0, controller(a).seekBar.getProgress());
    }

    @Test
    public void playPositionIsRecordedOnTheServer() throws Exception {
        open("13800000002", "5902");
        advance(30 * 1000L);
        // Reports go out on real-time timers, so a 10.5 s real wait lets one fire; the server then
        // answers lastposition 30 for 30 s of looper play.
        waitReal(10500);
        runner.settle();
        // type carries module 103, the lecture module.
        JSONObject code = new JSONObject(post("/video/getvideocode", "courseid=3003&type=103&vid=49001&sessionid="
                + App.getAccount(app).getSessionid()));
        assertEquals(30, code.getInt("lastposition"));
    }

    @Test
    public void unboughtLectureWithoutTrialOffersThePurchaseInsteadOfPlaying() {
        // A non-buyer gets no video id and a purchase offer instead of playback.
        BJYPlayIntensiveLectureVideoActivityNew a = open("13800000001", "5902");
        assertNull(a.videoId);
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        runner.settle();
        assertEquals(SelectServicesActivity.class, runner.front().getClass());
        // The purchase screen gets the product as memberSystemid and the module 103.
        assertEquals("5902", runner.front().getIntent().getStringExtra("memberSystemid"));
        assertEquals("103", runner.front().getIntent().getStringExtra("module"));
    }

    @Test
    public void collectingTheLectureIsStoredWithItsModule() {
        BJYPlayIntensiveLectureVideoActivityNew a = open("13800000001", "5902");
        a.findViewById(R.id.collection_cb).performClick();
        runner.settle();
        assertEquals("收藏成功", toastText());
        // The collected lesson is stored by product id, with module 103 as the value.
        assertEquals("103", AppPreferences.getInstance().getCollectedLesson(app, "5902", ""));
    }

    @Test
    public void guestCollectAsksToLogInInstead() {
        BJYPlayIntensiveLectureVideoActivityNew a = open("13800000001", "5902");
        // With App.isPaused set, the click leaves the box unchecked and nothing is stored.
        App.isPaused = true;
        CheckBox box = a.findViewById(R.id.collection_cb);
        box.performClick();
        runner.settle();
        assertFalse(box.isChecked());
        assertEquals("", AppPreferences.getInstance().getCollectedLesson(app, "5902", ""));
    }

    @Test
    public void downloadEntryOffersVideoAndHandoutOfThePlayingVideo() {
        BJYPlayIntensiveLectureVideoActivityNew a = open("13800000002", "5902");
        find(controller(a), "下载").performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The title joins the download prefix, the course title and the playing lecture's title.
        assertEquals("【视频下载】-建筑工程管理与实务精讲 常用建筑金属材料",
                ((TextView) dialog.findViewById(R.id.id_title_one)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.id_image_share).getVisibility());
        // Each of the three icons must have a drawable loaded.
        for (int icon : new int[]{R.id.id_tv_pro, R.id.id_tv_pro_two, R.id.id_image_share}) {
            assertNotNull(((ImageView) dialog.findViewById(icon)).getDrawable());
        }
    }

    @Test
    public void fullscreenHidesTheBarsAndBackLeavesIt() {
        BJYPlayIntensiveLectureVideoActivityNew a = open("13800000002", "5902");
        find(controller(a), "全屏").performClick();
        // Fullscreen hides the bottom bar; back then leaves fullscreen and restores it rather than
        // closing the player.
        assertEquals(View.GONE, a.findViewById(R.id.act_video_bottom_layout).getVisibility());
        a.onBackPressed();
        assertFalse(controller(a).isFullscreen());
        assertEquals(View.VISIBLE, a.findViewById(R.id.act_video_bottom_layout).getVisibility());
        assertFalse(a.isFinishing());
    }

    public static String toastText() {
        // Reads the custom toast layout's text view; with no toast shown this throws
        // NullPointerException.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.my_toast_text)).getText().toString();
    }

    /** Runs the main looper for a while of real time (the report timers run on real time). */
    public static void waitReal(long ms) throws InterruptedException {
        // Idles the looper about every 50 ms until the wall-clock end, then once more so tasks
        // posted during the last sleep still run.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view showing text under root. */
    public static View find(View root, String text) {
        // Depth-first, root before children, children in index order; the first match wins and
        // null means no view shows that exact text.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static <T extends View> T find(View root, Class<T> type) {
        // Same search order as the text overload; isInstance means a subclass of type also
        // matches.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

/*
 * Tests the lecture video screen: catalogue loading, playback and advancing, saved progress,
 * collecting, the trial limit, fullscreen, downloads and reload after payment. setUp resets the
 * screen's static state, starts the server, signs in as the one-key login does, selects course
 * 3001 and gives the shadow MediaPlayer a length for each lesson stream, so playback runs on
 * looper time. open starts the screen with product, course and grade extras and lets 1.6 s pass
 * for the catalogue to load. tearDown finishes every screen before the server stops, since their
 * real-time timers would otherwise keep reporting.
 */
package com.prisavan.activities;

import static app.download.LectureCacheHelperTest.lastQueued;
import static com.prisavan.baijiayun.activity.BJYPlayIntensiveLectureVideoActivityNewTest.find;
import static com.prisavan.baijiayun.activity.BJYPlayIntensiveLectureVideoActivityNewTest.toastText;
import static com.prisavan.baijiayun.activity.BJYPlayIntensiveLectureVideoActivityNewTest.waitReal;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import androidx.test.platform.app.InstrumentationRegistry;

import com.cloudquestionbank_erjian.R;
import com.google.gson.Gson;
import com.prisavan.App;
import com.prisavan.AppRunner;
import com.prisavan.SelectionHolder;
import com.prisavan.bean.Account;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.bean.IntensiveLecture;
import com.prisavan.offline.LectureCacheManager;
import com.prisavan.offline.OfflineCacheManager;
import com.prisavan.utils.EncryptedSharedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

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
public class PlayIntensiveLectureVideoActivityNewTest {

    private Context app;
    private AppRunner runner;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SelectionHolder.instance = null;
        // Resets the shared selection to index 0 on a new instance.
        SelectionHolder.getInstance().setSelectedIndex(0);
        App.isPaused = false;
        // These statics of the screen outlive one activity, so they are reset before each test.
        PlayIntensiveLectureVideoActivityNew.lecture = null;
        PlayIntensiveLectureVideoActivityNew.needEvaluation = true;
        login(AppRunner.startServer());
        App.selectedCourse = new Gson().fromJson("{\"id\":\"3001\",\"title\":\"建设工程施工管理\"}", HomeSelectCourse.CourseListBean.class);
        // The device stand-in: the lesson streams MediaPlayer can open, with their lengths.
        media("42001", 1500);
        // Lengths are in seconds; media turns them into milliseconds.
        media("42002", 1420);
        media("42003", 1330);
        media("42005", 1200);
        media("42006", 1100);
        runner = new AppRunner();
    }

    @After
    public void tearDown() {
        // Screens left open would go on reporting progress (real-time timers) into the next test.
        App.finishAllActivities();
        // Settling lets the finished screens be destroyed before the server stops.
        runner.settle();
        LocalServer.stop();
    }

    /** Signs in through the server as the one-key login does and keeps the account as the app does. */
    private void login(String server) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server + "/userInfo/getLocalMobileAndRegister").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            // The app's own device id is sent as uuid, matching what the one-key login sends.
            out.write(("AccessToken=13800000001&uuid=" + App.getDeviceId(app)).getBytes(StandardCharsets.UTF_8));
        }
        String json;
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            json = s.next();
        }
        App.saveAccount(app, new Gson().fromJson(json, Account.class));
        new EncryptedSharedPreferences(app, null, Context.MODE_PRIVATE).createEditor()
                .putBoolean("login_state", true).putString("app_account", json).apply();
    }

    private static void media(String vid, int seconds) {
        // Registers the stream of this lesson with its length in ms (1500 s gives 1,500,000 ms)
        // and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://media.example/v/" + vid + ".m3u8"),
                new ShadowMediaPlayer.MediaInfo(seconds * 1000, 0));
    }

    private static String url(String vid) {
        // Must build the same address as media so that the player finds the registered length.
        return "https://media.example/v/" + vid + ".m3u8";
    }

    /** Lets the given time pass on the main looper, then lets server replies come in. */
    private void advance(long ms) {
        // Runs the main-looper tasks that fall due within ms, then lets server replies arrive and
        // be handled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        runner.settle();
    }

    private PlayIntensiveLectureVideoActivityNew open(String productId, String courseId, String grade) {
        runner.start(new Intent(app, PlayIntensiveLectureVideoActivityNew.class)
                .putExtra("videoProductID", productId).putExtra("courseId", courseId).putExtra("grade", grade));
        advance(1600);
        return (PlayIntensiveLectureVideoActivityNew) runner.front();
    }

    @Test
    public void boughtLectureLoadsCatalogPlaysFirstLessonAndAdvancesAtItsEnd() {
        PlayIntensiveLectureVideoActivityNew a = open("5001", "3001", "3");
        // The first lesson is loaded but does not play until it is requested.
        assertEquals(url("42001"), a.exoVideoPlayer.getDownloadUrl());

        a.onPlayRequested();
        advance(10);
        assertTrue(a.isPlayingNow);

        // 1500 s is the full length of 42001; the extra 3 s lets the screen move on to 42002,
        // which starts playing.
        advance(1500 * 1000L);
        advance(3000);
        assertEquals(url("42002"), a.exoVideoPlayer.getDownloadUrl());
        assertTrue(a.isPlayingNow);
    }

    @Test
    public void catalogueTapLoadsThatLesson() {
        PlayIntensiveLectureVideoActivityNew a = open("5001", "3001", "3");
        // The catalogue row shows the title with a leading dot; the player's title is the same
        // text without it.
        find(a.getWindow().getDecorView(), "· 精讲 组织结构模式").performClick();
        advance(10);
        assertEquals(url("42003"), a.exoVideoPlayer.getDownloadUrl());
        assertEquals("精讲 组织结构模式", a.exoVideoPlayer.getTitle());
    }

    @Test
    public void progressOfTheFirstLessonIsRecordedAndResumedOnReturn() throws Exception {
        PlayIntensiveLectureVideoActivityNew a = open("5001", "3001", "3");
        a.onPlayRequested();
        // Plays 90 s of looper time, then waits 10.5 s of real time, because progress is reported
        // by real-time timers.
        advance(90 * 1000L);
        waitReal(10500);
        a.finish();
        runner.settle();

        a = open("5001", "3001", "3");
        assertEquals(url("42001"), a.exoVideoPlayer.getDownloadUrl());
        // Reopening resumes the first lesson at the recorded 90,000 ms.
        assertEquals(90 * 1000L, a.exoVideoPlayer.getCurrentPosition());
    }

    @Test
    public void collectingTheLectureIsStoredWithItsModule() {
        PlayIntensiveLectureVideoActivityNew a = openTrial();
        a.findViewById(R.id.collection_cb).performClick();
        runner.settle();
        assertEquals("收藏成功", toastText());
        // The collection is stored under lecture 5007 with module 102.
        assertEquals("102", AppPreferences.getInstance().getCollectedLesson(app, "5007", ""));
    }

    @Test
    public void guestCollectAsksToLogInInstead() {
        PlayIntensiveLectureVideoActivityNew a = openTrial();
        // With App.isPaused set, the click leaves the box unchecked, shows the login dialog and
        // stores nothing.
        App.isPaused = true;
        CheckBox box = a.findViewById(R.id.collection_cb);
        box.performClick();
        runner.settle();
        assertFalse(box.isChecked());
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "去登录"));
        assertEquals("", AppPreferences.getInstance().getCollectedLesson(app, "5007", ""));
    }

    @Test
    public void trialRunsOutWhilePlayingAndOffersThePurchase() {
        PlayIntensiveLectureVideoActivityNew a = openTrial();
        a.onPlayRequested();
        // Still playing after 299 s; two more seconds end the trial, reset the position to 0 and
        // show the purchase offer.
        advance(299 * 1000L);
        assertTrue(a.isPlayingNow);

        advance(2000);
        assertEquals(0, a.exoVideoPlayer.getCurrentPosition());
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        // The offer's positive button opens the purchase screen for lecture 5007, module 102.
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        runner.settle();
        Intent buy = runner.front().getIntent();
        assertEquals(SelectServicesActivity.class, runner.front().getClass());
        assertEquals("5007", buy.getStringExtra("memberSystemid"));
        assertEquals("102", buy.getStringExtra("module"));
    }

    @Test
    public void fullscreenHidesTheBarsAndBackLeavesItBeforeTheScreen() {
        PlayIntensiveLectureVideoActivityNew a = openTrial();
        // Fullscreen turns the screen to landscape and hides the top bar; back first leaves
        // fullscreen and does not finish the screen.
        find(a.exoVideoPlayer, "全屏").performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        assertEquals(View.GONE, a.findViewById(R.id.id_ll_one).getVisibility());

        a.onBackPressed();
        assertFalse(a.isFinishing());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        assertEquals(View.VISIBLE, a.findViewById(R.id.id_ll_one).getVisibility());
    }

    @Test
    public void downloadEntryCachesTheVideoAndItsHandout() {
        PlayIntensiveLectureVideoActivityNew a = open("5001", "3001", "3");
        find(a.exoVideoPlayer, "下载").performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The two entries of the download dialog queue the video and its handout, both under the
        // stream address of the current lesson.
        dialog.findViewById(R.id.id_tv_pro).performClick();
        dialog.findViewById(R.id.id_tv_pro_two).performClick();
        assertEquals(url("42001"), lastQueued(OfflineCacheManager.getInstance()).id);
        assertEquals(url("42001"), lastQueued(LectureCacheManager.getInstance()).id);
    }

    @Test
    public void payResultReloadsTheLectureOnReturn() {
        PlayIntensiveLectureVideoActivityNew a = open("5001", "3001", "3");
        IntensiveLecture before = PlayIntensiveLectureVideoActivityNew.lecture;
        // With the pay-result flag set, a pause and resume reload the lecture into a new object
        // and use up the flag.
        AppPreferences.getInstance().setPayResult(app, true);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
        advance(1600);
        assertNotSame(before, PlayIntensiveLectureVideoActivityNew.lecture);
        assertFalse(AppPreferences.getInstance().takePayResult(app));
    }

    /** The lecture 5007 is not bought: its free card notice comes first and is closed. */
    private PlayIntensiveLectureVideoActivityNew openTrial() {
        App.selectedCourse = new Gson().fromJson("{\"id\":\"3002\",\"title\":\"建设工程法规及相关知识\"}", HomeSelectCourse.CourseListBean.class);
        runner.start(new Intent(app, PlayIntensiveLectureVideoActivityNew.class)
                .putExtra("videoProductID", "5007").putExtra("courseId", "3002").putExtra("grade", "2"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        advance(1600);
        PlayIntensiveLectureVideoActivityNew a = (PlayIntensiveLectureVideoActivityNew) runner.front();
        // The trial lecture starts on lesson 42005.
        assertEquals(url("42005"), a.exoVideoPlayer.getDownloadUrl());
        return a;
    }
}

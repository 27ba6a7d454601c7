/*
 * Drives ViewVideoAct end to end under Robolectric against the local server. Each test starts with
 * a signed-in account and ShadowMediaPlayer lengths for the lesson streams, opens a lesson by
 * intent, then moves the main looper's clock to play, finish or report. setUp resets the static
 * indexes and flags that ViewVideoAct and App keep between tests, and tearDown closes the screens
 * before the server stops. advance pairs looper time with runner.settle so server replies land
 * after each step. find, toastText and waitReal are reused from the Baijiayun player test.
 */
package com.prisavan.activities;

import static com.prisavan.baijiayun.activity.BJYPlayIntensiveLectureVideoActivityNewTest.find;
import static com.prisavan.baijiayun.activity.BJYPlayIntensiveLectureVideoActivityNewTest.toastText;
import static com.prisavan.baijiayun.activity.BJYPlayIntensiveLectureVideoActivityNewTest.waitReal;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.cloudquestionbank_erjian.R;
import com.google.gson.Gson;
import com.prisavan.App;
import com.prisavan.AppRunner;
import com.prisavan.SelectionHolder;
import com.prisavan.bean.Account;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.loginandregister.ChooseLoginModeActivity;
import com.prisavan.utils.EncryptedSharedPreferences;
import com.prisavan.utils.VideoModuleLauncher;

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

import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class ViewVideoActTest {

    private Context app;
    private AppRunner runner;
    private String server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Dropping the singleton makes getInstance build a fresh one at index 0, so a previous
        // test's selection cannot carry over.
        SelectionHolder.instance = null;
        SelectionHolder.getInstance().setSelectedIndex(0);
        App.isPaused = false;
        // These indexes are static on ViewVideoAct, so they survive from one test to the next in
        // the same runner unless zeroed here.
        ViewVideoAct.selectedChapter = ViewVideoAct.selectedLesson = ViewVideoAct.selectedSection = 0;
        ViewVideoAct.playChapter = ViewVideoAct.playLesson = ViewVideoAct.playSection = 0;
        SelectServicesActivity.needRefresh = false;
        // startServer returns the base URL that login posts to below.
        server = AppRunner.startServer();
        // The device id goes along as uuid, as the one-key login sends it.
        login("/userInfo/getLocalMobileAndRegister", "AccessToken=13800000001&uuid=" + App.getDeviceId(app));
        App.selectedCourse = new Gson().fromJson("{\"id\":\"3001\",\"title\":\"建设工程施工管理\"}", HomeSelectCourse.CourseListBean.class);
        // The device stand-in: the lesson streams MediaPlayer can open, with their lengths.
        media("41001", 845);
        media("41002", 1210);
        media("41003", 990);
        media("41005", 900);
        runner = new AppRunner();
    }

    @After
    public void tearDown() {
        // Screens left open would go on reporting progress (real-time timers) into the next test.
        App.finishAllActivities();
        // Replies already on their way are let in before the server goes away.
        runner.settle();
        LocalServer.stop();
    }

    /** Signs in through the server and keeps the account as the app's login screens do. */
    private void login(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        String json;
        // The "\\A" delimiter matches only at the start of input, so next() returns the whole body
        // as one token; an empty body would throw NoSuchElementException instead.
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            json = s.next();
        }
        // The account is kept twice: through App.saveAccount and as raw JSON under app_account
        // with login_state true, which is what the app reads back as a stored login.
        App.saveAccount(app, new Gson().fromJson(json, Account.class));
        new EncryptedSharedPreferences(app, null, Context.MODE_PRIVATE).createEditor()
                .putBoolean("login_state", true).putString("app_account", json).apply();
    }

    private static void media(String vid, int seconds) {
        // Lengths are given in seconds and stored in milliseconds, e.g. 845 becomes 845000; the 0
        // is the preparation delay, so prepare completes at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url(vid)), new ShadowMediaPlayer.MediaInfo(seconds * 1000, 0));
    }

    private static String url(String vid) {
        // Built from the vid alone so the asserts compare against exactly the string registered in
        // media.
        return "https://media.example/v/" + vid + ".m3u8";
    }

    /** Lets the given time pass on the main looper, then lets server replies come in. */
    private void advance(long ms) {
        // idleFor moves the looper's clock and runs every task that falls due, so playback timers
        // fire without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        runner.settle();
    }

    /** Opens a lesson as the lesson list does after /video/getModuleVideoSource answered source 1. */
    private ViewVideoAct open(String courseId, String module, String kpid) {
        runner.start(new Intent(app, ViewVideoAct.class).putExtra("kpid", kpid).putExtra("module", module)
                .putExtra("title", "章节课").putExtra("isUnit", true).putExtra("courseId", courseId));
        // A short advance lets the startup work posted by onCreate run before the front screen is
        // read.
        advance(10);
        return (ViewVideoAct) runner.front();
    }

    @Test
    public void lessonFromTheListPlaysRemembersTheChapterAndGoesOnToTheNextChapterAtItsEnd() {
        ViewVideoAct a = open("3001", "101", "41002");
        // The player's URL equals the one registered for 41002, and opening the lesson stores its
        // id in encrypted prefs under a chapter key.
        assertEquals(url("41002"), a.getVideoView().getDownloadUrl());
        assertEquals("41002", new EncryptedSharedPreferences(app, null, Context.MODE_PRIVATE)
                .getString("float_btn_chapter_10001_30011", ""));

        a.onPlayRequested();
        advance(10);
        assertTrue(a.isPlaying);
        find(a.getVideoView(), "1.0X").performClick();

        // 1210 s is the full length of 41002, then 3 s more lets the player move on to 41003, the
        // next registered lesson.
        advance(1210 * 1000L);
        advance(3000);
        assertEquals(url("41003"), a.getVideoView().getDownloadUrl());
        assertTrue(a.isPlaying);
        advance(3000);
        // After the switch the speed label is still shown on the new lesson.
        assertNotNull(find(a.getVideoView(), "1.0X"));
    }

    @Test
    public void gradeThreeLessonListsItsSectionsAndGoesOnToTheNextLessonAtItsEnd() {
        // These two streams are used only here, so they are registered inside the test rather than
        // in setUp.
        media("42001", 1500);
        media("42002", 1420);
        ViewVideoAct a = open("3001", "102", "42001");
        // Module 102 shows the lesson's section titles in the list.
        assertTrue(runner.visibleTexts().contains("一、施工方的任务"));
        a.onPlayRequested();
        advance(10);
        advance(1500 * 1000L);
        advance(3000);
        assertEquals(url("42002"), a.getVideoView().getDownloadUrl());
        assertTrue(a.isPlaying);
    }

    @Test
    public void switchingDefinitionFetchesTheLessonAgainAndPlaysOn() {
        ViewVideoAct a = open("3001", "101", "41002");
        a.onPlayRequested();
        // 30 s of play first, so there is a position to go on from after the switch.
        advance(30 * 1000L);
        find(a.getVideoView(), "流畅").performClick();
        assertEquals("正在为您切换标清", toastText());
        advance(10);
        // Clicking the smooth label sets the definition to sd and reloads the same lesson URL.
        assertEquals("sd", a.getVideoView().getDefinition());
        assertEquals(url("41002"), a.getVideoView().getDownloadUrl());
        assertTrue(a.isPlaying);
    }

    @Test
    public void progressIsReportedAndTheLessonResumesThere() throws Exception {
        ViewVideoAct a = open("3001", "101", "41002");
        a.onPlayRequested();
        // 75.5 s of looper play, then 10.5 s of real time so the real-time report timer fires;
        // reopening resumes at 75000 ms, the half second being dropped.
        advance(75500);
        waitReal(10500);
        a.finish();
        // Lets the report sent on finish reach the server before the lesson is reopened.
        runner.settle();

        a = open("3001", "101", "41002");
        assertEquals(75 * 1000L, a.getVideoView().getCurrentPosition());
    }

    @Test
    public void backAfterWatchingOffersTheEvaluation() {
        ViewVideoAct a = open("3001", "101", "41002");
        a.onPlayRequested();
        advance(10);
        // Back after playback shows the evaluation dialog instead of closing at once.
        a.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.evaluate_evaluate).performClick();
        runner.settle();
        assertEquals(VideoEvaluationActivity.class, runner.front().getClass());
        Intent evaluation = runner.front().getIntent();
        assertEquals("41002", evaluation.getStringExtra("videoid"));
        assertEquals("101", evaluation.getStringExtra("module"));
    }

    @Test
    public void trialRunsOutWhilePlayingAndOffersTheCourse() {
        ViewVideoAct a = openTrial();
        a.onPlayRequested();
        // Still playing at 599 s; after 2 s more the trial limit has passed and the purchase offer
        // is up.
        advance(599 * 1000L);
        assertTrue(a.isPlaying);

        advance(2000);
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        runner.settle();
        assertEquals(CommodityDetailsActivity.class, runner.front().getClass());
        // The offer opens the commodity page with id 5007.
        assertEquals("5007", runner.front().getIntent().getStringExtra("id"));
    }

    @Test
    public void visitorIsAskedToLogInForALessonThatIsNotFree() throws Exception {
        // Signing in again by uuidlogin replaces the account kept in setUp with a visitor one.
        login("/userInfo/uuidlogin", "market=" + App.channelName + "&uuid=visitor-device");
        openTrial();
        // popw_btn in the dialog shown for a paid lesson leads to the login choice screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.popw_btn).performClick();
        runner.settle();
        assertEquals(ChooseLoginModeActivity.class, runner.front().getClass());
    }

    @Test
    public void pushToAChapterLessonOpensAndLoadsIt() {
        // The same path a push takes: settle lets the launcher's requests finish, then advance
        // lets the opened player load.
        new VideoModuleLauncher(app, "3001", "101", "41002", null, null, "章节课").launch();
        runner.settle();
        advance(10);
        ViewVideoAct a = (ViewVideoAct) runner.front();
        assertEquals(url("41002"), a.getVideoView().getDownloadUrl());
    }

    /** A lesson of course 3002, which the user has not bought: the free card notice comes first. */
    private ViewVideoAct openTrial() {
        // Course 3002 is not bought, so a dialog comes up first and its positive button must be
        // pressed before the player goes on to load.
        runner.start(new Intent(app, ViewVideoAct.class).putExtra("kpid", "41005").putExtra("module", "101")
                .putExtra("title", "章节课").putExtra("isUnit", true).putExtra("courseId", "3002"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        advance(10);
        return (ViewVideoAct) runner.front();
    }
}

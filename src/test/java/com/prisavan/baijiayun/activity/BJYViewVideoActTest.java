/*
 * Drives BJYViewVideoAct under Robolectric against the local test server, logging in through
 * helpers shared with the intensive lecture test. Each test starts the activity with the same
 * chapter-video extras and moves the paused main looper forward by virtual milliseconds. It then
 * checks the controller's title, the playing flag and the clock text, the dialogs shown, what is
 * saved to encrypted preferences or reported to the server, and which activity comes to the front
 * next. setUp resets static selection and player indices so one test does not inherit another's,
 * and starts the server that tearDown stops.
 */
package com.prisavan.baijiayun.activity;

import static com.prisavan.baijiayun.activity.BJYPlayIntensiveLectureVideoActivityNewTest.find;
import static com.prisavan.baijiayun.activity.BJYPlayIntensiveLectureVideoActivityNewTest.jumpAsBuyer;
import static com.prisavan.baijiayun.activity.BJYPlayIntensiveLectureVideoActivityNewTest.login;
import static com.prisavan.baijiayun.activity.BJYPlayIntensiveLectureVideoActivityNewTest.post;
import static com.prisavan.baijiayun.activity.BJYPlayIntensiveLectureVideoActivityNewTest.waitReal;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;

import com.cloudquestionbank_erjian.R;
import com.google.gson.Gson;
import com.prisavan.App;
import com.prisavan.AppRunner;
import com.prisavan.SelectionHolder;
import com.prisavan.activities.CommodityDetailsActivity;
import com.prisavan.activities.VideoEvaluationActivity;
import com.prisavan.activities.ViewVideoAct;
import com.prisavan.baijiayun.view.BJYVideoMediaController;
import com.prisavan.bean.Account;
import com.prisavan.utils.EncryptedSharedPreferences;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import server.LocalServer;

/**
 * Every test runs on the tall portrait screen set by the qualifier below, and
 * listTapPlaysThatVideo reads laid-out list children, which depend on that size.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class BJYViewVideoActTest {

    private Context app;
    /**
     * Starts activities, settles pending work and reports the front activity and the visible texts
     * that the assertions read.
     */
    private AppRunner runner;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Nulling the singleton makes getInstance build a fresh holder, which then has index 0
        // selected.
        SelectionHolder.instance = null;
        SelectionHolder.getInstance().setSelectedIndex(0);
        App.isPaused = false;
        // These static indices outlive an activity, so a video chosen in one test would otherwise
        // be restored in the next.
        ViewVideoAct.selectedChapter = ViewVideoAct.selectedLesson = ViewVideoAct.selectedSection = 0;
        // The server must be up before the runner and before any login posts to it.
        AppRunner.startServer();
        runner = new AppRunner();
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    /**
     * Moves the main looper's virtual clock by ms, running every task and timer due in that span,
     * then lets the runner finish the work this started; for example, advance(3000) makes the
     * player clock read 00:00:03.
     */
    private void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        runner.settle();
    }

    /** The chapter video opened as LessonListAdapter opens a Baijiayun one. */
    private BJYViewVideoAct open() {
        runner.start(new Intent(app, BJYViewVideoAct.class).putExtra("kpid", "41004").putExtra("module", "101")
                .putExtra("title", "章节课").putExtra("isUnit", true).putExtra("courseId", "3003"));
        advance(400);
        return (BJYViewVideoAct) runner.front();
    }

    /** An account without the course: its free card notice comes first and is closed. */
    private BJYViewVideoAct openOnTrial() {
        runner.start(new Intent(app, BJYViewVideoAct.class).putExtra("kpid", "41004").putExtra("module", "101")
                .putExtra("title", "章节课").putExtra("isUnit", true).putExtra("courseId", "3003"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The click's posted work runs in the first 10 ms; the next 400 ms match the load time
        // used by open.
        advance(10);
        advance(400);
        return (BJYViewVideoAct) runner.front();
    }

    private static BJYVideoMediaController controller(BJYViewVideoAct a) {
        return a.findViewById(R.id.fragment_video_alivc_controller);
    }

    @Test
    public void moduleListShowsItsVideosAndPlaysTheChosenOne() {
        // This number logs in an account that opens the video with no trial notice; openOnTrial
        // uses another.
        login(app, "13800000002");
        BJYViewVideoAct a = open();
        // The second lesson is listed while the controller titles the first, so the first lesson
        // is the one that plays.
        assertTrue(runner.visibleTexts().contains("1.2 建筑构造的要求"));
        assertEquals("1.1 建筑结构的可靠性", controller(a).getmTitle());
        advance(3000);
        assertTrue(a.isPlayingFlag);
        assertEquals("00:00:03", controller(a).currentTimeText.getText().toString());
    }

    @Test
    public void listTapPlaysThatVideo() {
        login(app, "13800000002");
        BJYViewVideoAct a = open();
        ExpandableListView list = BJYPlayIntensiveLectureVideoActivityNewTest.find(a.getWindow().getDecorView(), ExpandableListView.class);
        // Group 0, child 1 is the second lesson of the first chapter; the flat position minus the
        // first visible one gives the child view's index on screen.
        int position = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1));
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, 1);
        advance(10);
        advance(400);
        assertEquals("41904", a.kpid);
        assertEquals("1.2 建筑构造的要求", controller(a).getmTitle());
        assertTrue(a.isPlayingFlag);
    }

    @Test
    public void chapterJumpFromAPushOpensAndPlaysTheLesson() {
        // A push with pageId 20 names the course, module and video, so the jump reaches the same
        // lesson that open starts.
        jumpAsBuyer(app, runner, "{\"isUrl\":\"1\",\"pageId\":\"20\",\"courseId\":\"3003\",\"moduleId\":\"101\",\"videoId\":\"41004\"}");
        advance(400);
        advance(3000);
        BJYViewVideoAct a = (BJYViewVideoAct) runner.front();
        assertEquals("1.1 建筑结构的可靠性", controller(a).getmTitle());
        assertTrue(a.isPlayingFlag);
    }

    @Test
    public void downloadSheetOfALessonWithoutHandoutLinkOffersNoShare() {
        login(app, "13800000002");
        BJYViewVideoAct a = open();
        find(controller(a), "下载").performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The download sheet of this lesson has no handout link, so its share icon is hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.id_image_share).getVisibility());
    }

    @Test
    public void playedChapterIsRememberedForTheFloatButton() {
        login(app, "13800000002");
        open();
        // The keys are read exactly as the activity writes them; both the lesson's kpid and its
        // title are stored.
        EncryptedSharedPreferences prefs = new EncryptedSharedPreferences(app, null, Context.MODE_PRIVATE);
        assertEquals("41004", prefs.getString("float_btn_chapter_10002_30031", null));
        assertEquals("1.1 建筑结构的可靠性", prefs.getString("float_btn_chapter_10002_30031_title", null));
    }

    @Test
    public void playPositionIsRecordedOnTheServer() throws Exception {
        login(app, "13800000002");
        open();
        // 42 virtual seconds of play, then real time for the report's request to reach the server
        // and return.
        advance(42 * 1000L);
        waitReal(10500);
        runner.settle();
        // Asks the server directly, so the check reads the stored position, which is 42 after 42 s
        // of play.
        JSONObject code = new JSONObject(post("/video/getvideocode", "courseid=3003&type=101&vid=41004&sessionid="
                + App.getAccount(app).getSessionid()));
        assertEquals(42, code.getInt("lastposition"));
    }

    @Test
    public void trialEndsAfterItsTimeAndOffersTheCourse() {
        login(app, "13800000001");
        BJYViewVideoAct a = openOnTrial();
        // Playing at 590 s but stopped by 620 s, so the trial limit falls between those two points
        // of virtual time.
        advance(590 * 1000L);
        assertTrue(a.isPlayingFlag);
        advance(30 * 1000L);
        assertFalse(a.isPlayingFlag);
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        // The positive button of the offer opens the goods page of the course, id 5006.
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        runner.settle();
        assertEquals(CommodityDetailsActivity.class, runner.front().getClass());
        assertEquals("5006", runner.front().getIntent().getStringExtra("id"));
    }

    @Test
    public void leavingAfterWatchingAsksForAnEvaluationOfThatVideo() {
        login(app, "13800000002");
        BJYViewVideoAct a = open();
        // Leaving after playback brings up the evaluation dialog, and its evaluate button opens
        // the evaluation page for video 41004 while this activity finishes.
        a.findViewById(R.id.act_tv_back).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        dialog.findViewById(R.id.evaluate_evaluate).performClick();
        runner.settle();
        assertEquals(VideoEvaluationActivity.class, runner.front().getClass());
        assertEquals("41004", runner.front().getIntent().getStringExtra("videoid"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void refusalOtherThanPurchaseOrAgreementIsShown() {
        // A visitor session made with the uuid login gets past the free card notice but is refused
        // with a login message instead.
        String json = post("/userInfo/uuidlogin", "market=" + App.channelName + "&uuid=guest-device");
        App.saveAccount(app, new Gson().fromJson(json, Account.class));
        openOnTrial();
        assertTrue(runner.visibleTexts().contains("请登录后观看"));
    }
}

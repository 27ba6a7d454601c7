/*
 * Opens the chapter player for video 41904 against the local test server, taps the handout entry
 * of its download sheet, and reads what LectureCacheManager queued. The first test checks the id,
 * name and file key of the queued entry. The second waits for the download to fail and checks that
 * it no longer counts as cached. It then checks that a second tap replaces the entry without
 * growing the list.
 */
package app.download;

import static com.prisavan.baijiayun.activity.BJYPlayIntensiveLectureVideoActivityNewTest.find;
import static com.prisavan.baijiayun.activity.BJYPlayIntensiveLectureVideoActivityNewTest.login;
import static com.prisavan.baijiayun.activity.BJYPlayIntensiveLectureVideoActivityNewTest.waitReal;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.cloudquestionbank_erjian.R;
import com.prisavan.AppRunner;
import com.prisavan.SelectionHolder;
import com.prisavan.activities.ViewVideoAct;
import com.prisavan.baijiayun.activity.BJYViewVideoAct;
import com.prisavan.offline.DownloadCache;
import com.prisavan.offline.LectureCacheManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class LectureCacheHelperTest {

    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The selection singleton and the player's static chapter, lesson and section indexes
        // outlive a test, so each test starts them from the first item.
        SelectionHolder.instance = null;
        SelectionHolder.getInstance().setSelectedIndex(0);
        ViewVideoAct.selectedChapter = ViewVideoAct.selectedLesson = ViewVideoAct.selectedSection = 0;
        // The server must be running before login, because login signs the user in through it.
        AppRunner.startServer();
        login(app, "13800000002");
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    /** The handout entry of the download sheet of the chapter player on video 41904 (chapter 31003). */
    private View handoutButton() {
        AppRunner runner = new AppRunner();
        runner.start(new Intent(app, BJYViewVideoAct.class).putExtra("kpid", "41904").putExtra("module", "101")
                .putExtra("title", "章节课").putExtra("courseId", "3003"));
        // Lets the player's delayed main-thread work run for 400 ms before settling, so the
        // controller and its download button exist.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        runner.settle();
        find(runner.front().findViewById(R.id.fragment_video_alivc_controller), "下载").performClick();
        // The sheet opened by the download button is the latest dialog; its handout entry is
        // looked up in that dialog's window.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.id_tv_pro_two);
    }

    /**
     * The download last queued. (Tests read the list: the file hosts are out of reach here, so a
     * fetch soon fails, and a failed download no longer counts as cached.)
     */
    public static DownloadCache.Entry lastQueued(DownloadCache cache) {
        List<DownloadCache.Entry> list = cache.getDownloadList();
        // The newest entry is at the end of the list; an empty list makes get throw instead of
        // returning null.
        return list.get(list.size() - 1);
    }

    @Test
    public void handoutOfThePlayingVideoIsListedAmongTheCachedLectures() {
        handoutButton().performClick();

        DownloadCache.Entry entry = lastQueued(LectureCacheManager.getInstance());
        // The entry is keyed by the chapter id, not the video id.
        assertEquals("31003", entry.id);
        assertEquals("1.2 建筑构造的要求", entry.name);
        assertEquals("https://media.example/doc/41904.pdf", entry.key);
    }

    @Test
    public void failedHandoutDownloadCanBeStartedAgain() throws Exception {
        View handout = handoutButton();
        handout.performClick();
        DownloadCache.Entry entry = lastQueued(LectureCacheManager.getInstance());
        // Polls for up to 100 × 50 ms, about 5 s, of real time until the queued fetch is marked
        // failed; the assertions below run even if it never fails.
        for (int i = 0; i < 100 && entry.state != DownloadCache.STATE_FAILED; i++) {
            waitReal(50);
        }
        assertFalse(LectureCacheHelper.isLectureCached(app, "31003"));
        int listed = LectureCacheManager.getInstance().getDownloadList().size();
        handout.performClick();
        // A retry must queue a fresh entry and drop the failed one, so the list keeps its size.
        assertNotSame(entry, lastQueued(LectureCacheManager.getInstance()));
        assertEquals(listed, LectureCacheManager.getInstance().getDownloadList().size());
    }
}

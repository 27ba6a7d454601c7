/*
 * Drives Baijiayun video downloads end to end. It opens the chapter player on one video, presses
 * the controller's download button and confirms any dialogs. It then waits for the file under the
 * external files folder to reach its expected length. setUp clears static state shared between
 * tests before pointing the player SDK at the local server and logging in. The checks cover toast
 * texts, the records the download manager keeps and reloads, deletion, the 100-video limit, a
 * refused download and a confirmed batch.
 */
package download;

import static com.prisavan.baijiayun.activity.BJYPlayIntensiveLectureVideoActivityNewTest.find;
import static com.prisavan.baijiayun.activity.BJYPlayIntensiveLectureVideoActivityNewTest.login;
import static com.prisavan.baijiayun.activity.BJYPlayIntensiveLectureVideoActivityNewTest.post;
import static com.prisavan.baijiayun.activity.BJYPlayIntensiveLectureVideoActivityNewTest.toastText;
import static com.prisavan.baijiayun.activity.BJYPlayIntensiveLectureVideoActivityNewTest.waitReal;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.baijiayun.BJYPlayerSDK;
import com.baijiayun.download.constant.DownloadType;
import com.baijiayun.download.constant.TaskStatus;
import com.cloudquestionbank_erjian.R;
import com.prisavan.App;
import com.prisavan.AppRunner;
import com.prisavan.SelectionHolder;
import com.prisavan.activities.ViewVideoAct;
import com.prisavan.baijiayun.BaijiayunDownloadInfo;
import com.prisavan.baijiayun.activity.BJYViewVideoAct;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.xutils.DbManager;
import org.xutils.x;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import server.LocalServer;

/** Baijiayun video downloads started from the chapter player's download button. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class DownloadStarterTest {

    private Context app;
    private AppRunner runner;
    private BJYViewVideoAct player;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // xUtils keeps the Application an earlier test's App.initSdks gave it; its databases are this test's.
        x.Ext.init((Application) app);
        // A deep link an earlier test left pending (themeId 2) would open its live room over the player.
        App.themeId = 1;
        // Clearing the singleton, then selecting index 0, starts from a fresh holder.
        SelectionHolder.instance = null;
        SelectionHolder.getInstance().setSelectedIndex(0);
        // The chapter, lesson and section indexes are static on ViewVideoAct and are zeroed
        // together.
        ViewVideoAct.selectedChapter = ViewVideoAct.selectedLesson = ViewVideoAct.selectedSection = 0;
        // Both the manager singleton and its downloadManager are cleared, so the next getInstance
        // builds new ones.
        VodDownloadManager.instance = null;
        VodDownloadManager.downloadManager = null;
        // The local server also stands for the Baijiayun host the videos are fetched from.
        new BJYPlayerSDK.Builder((Application) app).setCustomDomain(AppRunner.startServer()).build();
        // Logs in before any screen is started.
        login(app, "13800000002");
        runner = new AppRunner();
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    /** The chapter player on video 41004 (Baijiayun vod 880041004, 1105 s). */
    private void openPlayer() {
        // courseId 3003 and module 101 are the same values the batch test sends to getvideocode.
        runner.start(new Intent(app, BJYViewVideoAct.class).putExtra("kpid", "41004").putExtra("module", "101")
                .putExtra("title", "章节课").putExtra("courseId", "3003"));
        // Advances the main looper 400 ms, then settles, before the front activity is taken as the
        // player.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        runner.settle();
        player = (BJYViewVideoAct) runner.front();
    }

    private View downloadDialog() {
        // The controller's download button is found by its text; the dialog it opens is the latest
        // one, and its decor view is returned.
        find(player.findViewById(R.id.fragment_video_alivc_controller), "下载").performClick();
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Presses "确定" on the dialog in front, if it asks for it (the mobile-data prompt, the confirmation). */
    private void confirm() {
        View ok = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        // There is nothing to press when no prompt was raised or it is already closed, so the
        // click is skipped then.
        if (ok != null && ShadowDialog.getLatestDialog().isShowing()) {
            ok.performClick();
        }
    }

    /** The file of a video, named by the category label the download was given (the player's title). */
    private File videoFile(String label, long vodId) {
        // For example ytk/baijiayunvod/章节课_880041004.mp4 under the external files folder.
        return new File(app.getExternalFilesDir(""), "ytk/baijiayunvod/" + label + "_" + vodId + ".mp4");
    }

    /** Waits (real time, the fetch runs on its own thread) until the file has the given length. */
    private static void awaitLength(File file, long length) throws InterruptedException {
        // At most 600 polls of 50 ms, about 30 s, before the length is asserted.
        for (int i = 0; i < 600 && file.length() != length; i++) {
            waitReal(50);
        }
        assertEquals(length, file.length());
    }

    private void downloadPlayingVideo() throws InterruptedException {
        // id_tv_pro is the dialog row that downloads the playing video.
        downloadDialog().findViewById(R.id.id_tv_pro).performClick();
        confirm();
        // The expected length is 1105 * 16 = 17680 bytes.
        awaitLength(videoFile("章节课", 880041004L), 1105 * 16);
    }

    @Test
    public void lessonDownloadIsFetchedIntoTheCacheFolderAndListed() throws Exception {
        openPlayer();
        downloadPlayingVideo();
        assertEquals("已开始下载，\n本视频请在缓存中查看", toastText());
        // The first record carries the Baijiayun vod id and the app's video id, and is still
        // Downloading when read.
        BaijiayunDownloadInfo info = VodDownloadManager.getInstance(app).getDownloadInfos().get(0);
        assertEquals("880041004", info.getVodid());
        assertEquals("41004", info.getTvid());
        assertEquals(TaskStatus.Downloading.getType(), info.getState());
        // Once the download is listed, 41004 is reported as cached; the last argument is passed as
        // false.
        assertTrue(DownloadStarter.checkPlaybackCachedWithToast(app, "41004", false));
    }

    @Test
    public void secondRequestForTheSameVideoSaysItIsCached() throws Exception {
        openPlayer();
        View dialog = downloadDialog();
        dialog.findViewById(R.id.id_tv_pro).performClick();
        confirm();
        // The same row pressed again is refused with a toast, and neither the manager's records
        // nor the task list grows.
        dialog.findViewById(R.id.id_tv_pro).performClick();
        assertEquals("该视频已在缓存列表中，\n无法缓存", toastText());
        assertEquals(1, VodDownloadManager.getInstance(app).getDownloadInfos().size());
        assertEquals(1, DownloadStarter.getDownloadTasks().size());
    }

    @Test
    public void downloadsAreListedAgainByANewManager() throws Exception {
        openPlayer();
        downloadPlayingVideo();
        // Dropping the singleton makes getInstance build a new manager, which must list the
        // unfinished download from what was saved.
        VodDownloadManager.instance = null;
        assertEquals("41004", VodDownloadManager.getInstance(app).getUnfinishedDownloads().get(0).getTvid());
    }

    @Test
    public void deletingACachedVideoRemovesItsFileRowAndTask() throws Exception {
        openPlayer();
        downloadPlayingVideo();
        VodDownloadManager manager = VodDownloadManager.getInstance(app);
        // Deleting the record removes the file, and isVideoCached then reports false.
        manager.deleteDownload(manager.getDownloadInfos().get(0));
        assertFalse(videoFile("章节课", 880041004L).exists());
        assertFalse(DownloadStarter.isVideoCached("880041004", DownloadType.Video));
        // A fresh manager finds no record either, so the row is gone from the database and not
        // only from memory.
        VodDownloadManager.instance = null;
        assertTrue(VodDownloadManager.getInstance(app).getDownloadInfos().isEmpty());
    }

    @Test
    public void nothingIsAddedOnceAHundredVideosAreCached() throws Exception {
        // Saves 100 records straight into the baijiayunvod database through xUtils, vod ids
        // 770000000 to 770000099, before the player opens.
        DbManager db = x.getDb(new DbManager.DaoConfig().setDbName("baijiayunvod").setDbVersion(1));
        for (int i = 0; i < 100; i++) {
            BaijiayunDownloadInfo info = new BaijiayunDownloadInfo();
            info.setLabel("第" + i + "讲");
            info.setVodid(String.valueOf(770000000 + i));
            db.saveBindingId(info);
        }
        openPlayer();
        downloadDialog().findViewById(R.id.id_tv_pro).performClick();
        // The 101st request is refused with a toast and no task is created.
        assertTrue(toastText().startsWith("您最多只能缓存100个视频"));
        assertTrue(DownloadStarter.getDownloadTasks().isEmpty());
    }

    @Test
    public void downloadTheHostRefusesIsDroppedWithAMessage() throws Exception {
        openPlayer();
        // Called directly with an empty fourth argument; the host refuses it, a toast starting
        // with the vod-download text is shown and no record remains.
        VodDownloadManager.getInstance(app).addDownload("101", "41004", "880041004", "", "1.1", DownloadType.Video);
        runner.settle();
        assertTrue(toastText().startsWith("点播下载"));
        assertTrue(VodDownloadManager.getInstance(app).getDownloadInfos().isEmpty());
    }

    @Test
    public void confirmedBatchDownloadsEveryVideo() throws Exception {
        openPlayer();
        String session = App.getAccount(app).getSessionid();
        // Fetches a video code per video from the local server with the session id, then takes its
        // token.
        String token1 = token(post("/video/getvideocode", "courseid=3003&type=101&vid=41004&sessionid=" + session));
        String token2 = token(post("/video/getvideocode", "courseid=3003&type=101&vid=41904&sessionid=" + session));
        // The lists are parallel: index 0 pairs 41004 with 880041004, its token and 1.1, index 1
        // the second video; the files are named with 101 as label, not the title.
        DownloadConfirmHelper.downloadVideos(player, true, new ArrayList<>(Arrays.asList("41004", "41904")),
                new ArrayList<>(Arrays.asList("880041004", "880041904")), new ArrayList<>(Arrays.asList(token1, token2)),
                new ArrayList<>(Arrays.asList("1.1", "1.2")), "章节课", "", "101", true, DownloadType.Video);
        confirm();
        assertEquals("已开始下载，\n本视频请在缓存目录3中查看", toastText());
        awaitLength(videoFile("101", 880041004L), 1105 * 16);
        // 980 * 16 = 15680 bytes for the second video.
        awaitLength(videoFile("101", 880041904L), 980 * 16);
        assertEquals(2, VodDownloadManager.getInstance(app).getDownloadInfos().size());
    }

    private static String token(String videoCode) throws Exception {
        // parameters holds a JSON string, so it is parsed a second time to reach token.
        return new JSONObject(new JSONObject(videoCode).getString("parameters")).getString("token");
    }
}

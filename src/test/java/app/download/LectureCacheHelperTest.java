package app.download;

import static com.prisavan.baijiayun.activity.BJYPlayIntensiveLectureVideoActivityNewTest.find;
import static com.prisavan.baijiayun.activity.BJYPlayIntensiveLectureVideoActivityNewTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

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

import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class LectureCacheHelperTest {

    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SelectionHolder.instance = null;
        SelectionHolder.getInstance().setSelectedIndex(0);
        ViewVideoAct.selectedChapter = ViewVideoAct.selectedLesson = ViewVideoAct.selectedSection = 0;
        AppRunner.startServer();
        login(app, "13800000002");
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    @Test
    public void handoutOfThePlayingVideoIsListedAmongTheCachedLectures() {
        AppRunner runner = new AppRunner();
        runner.start(new Intent(app, BJYViewVideoAct.class).putExtra("kpid", "41904").putExtra("module", "101")
                .putExtra("title", "章节课").putExtra("courseId", "3003"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        runner.settle();
        find(runner.front().findViewById(R.id.fragment_video_alivc_controller), "下载").performClick();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.id_tv_pro_two).performClick();

        assertTrue(LectureCacheHelper.isLectureCached(app, "31003"));
        DownloadCache.Entry entry = LectureCacheManager.getInstance().getDownloadList().get(0);
        assertEquals("1.2 建筑构造的要求", entry.name);
        assertEquals("https://media.example/doc/41904.pdf", entry.key);
    }
}

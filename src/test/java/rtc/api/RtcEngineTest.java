/*
 * Exercises RtcEngine through its public calls. A Recorder handler turns each callback into a
 * short string, and the actions the engine reports are read by decoding the JSON messages the
 * latest VloudDataChannel delivered. setUp points BrtcAdapter at a freshly started local server
 * and destroys both the engine and the TRTC shared instance, so each test gets new ones. Most
 * steps finish on other threads, so tests call await, which advances the main looper and sleeps
 * until a condition holds or ten seconds pass.
 */
package rtc.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.trtc.TRTCCloud;

import org.dalsano.webrtc.sdk.VloudDataChannel;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.config.AudioConfig;
import app.config.RoomConfig;
import app.config.VideoConfig;
import app.rtc.handler.BrtcAdapter;
import rtc.model.BaseStatistics;
import rtc.model.RtcStatistics;
import server.LocalServer;

/**
 * The RTC layer as a live-class screen drives it: RtcEngine against the local token server
 * (rtcSigns in data.json gives sig-61001-10001 a TRTC room 61001 for user 10001).
 */
@RunWith(RobolectricTestRunner.class)
public class RtcEngineTest {

    private static final String SIGN = "sig-61001-10001";

    /**
     * Synchronized because callbacks add to it from other threads while the test thread reads;
     * entries look like joined:61001:10001.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Volatile because onStatistics writes it off the test thread that polls it.
     */
    private volatile RtcStatistics lastStats;
    private Context context;
    private RtcEngine rtc;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Set before the engine is created, so its requests go to the freshly started server.
        BrtcAdapter.productionServerUrl = LocalServer.start();
        // Both singletons are destroyed so no room, user or remote stream from an earlier test is
        // left.
        RtcEngine.destroyInstance();
        TRTCCloud.destroySharedInstance();
        rtc = RtcEngine.getInstance(context);
        rtc.setEventHandler(new Recorder());
    }

    @After
    public void tearDown() {
        RtcEngine.destroyInstance();
        LocalServer.stop();
    }

    @Test
    public void joinRoomFetchesTokenEntersTrtcRoomAndReportsJoin() {
        join();
        assertTrue(actions().contains("joinRoom"));
    }

    @Test
    public void joinRoomReportsMissingConfigAppIdAndRoomMismatch() {
        // A null config reports 3007 and a blank app id 3001, both at once and in that order, with
        // no waiting.
        rtc.joinRoom(null);
        RoomConfig noAppId = config("61001");
        noAppId.appId = "";
        rtc.joinRoom(noAppId);
        assertEquals(List.of("error:3007", "error:3001"), events);

        // The sign grants room 61001, so asking for 61002 is answered with 3004 after the token
        // request, and no join is ever reported.
        rtc.joinRoom(config("61002"));
        await(() -> events.contains("error:3004"));
        assertFalse(events.toString().contains("joined"));
    }

    @Test
    public void leaveRoomReportsQuitOnceAndLeaveAction() {
        join();
        rtc.leaveRoom();
        await(() -> actions().contains("leaveRoom"));
        // The leave action's options carry reason none.
        assertEquals("none", options("leaveRoom").get("reason").getAsString());
        List<String> leaves = new ArrayList<>();
        for (String e : events) {
            if (e.startsWith("left:")) {
                leaves.add(e);
            }
        }
        // Exactly one left event, with reason Quit, so leaving is reported once.
        assertEquals(List.of("left:BRtcUserOfflineReasonQuit"), leaves);
    }

    @Test
    public void localAudioAndVideoMutePublishAndSendFirstFrames() {
        join();
        // Enabling and unmuting audio must report audioEnable and publish with audio true, then a
        // first local audio frame.
        rtc.enableLocalAudio(true);
        rtc.muteLocalAudio(false);
        await(() -> events.contains("firstLocalAudio"));
        assertTrue(actions().containsAll(List.of("audioEnable", "publish")));
        assertTrue(options("publish").get("audio").getAsBoolean());

        // Muting again must report unpublish.
        rtc.muteLocalAudio(true);
        await(() -> actions().contains("unpublish"));

        // A preview is started on a handed-out view before video is unmuted.
        rtc.startLocalPreview(rtc.getLocalView(context));
        rtc.muteLocalVideo(false);
        await(() -> events.contains("firstLocalVideo"));
        // options returns the latest publish, the one sent for video.
        assertTrue(options("publish").get("video").getAsBoolean());
    }

    @Test
    public void remoteAudioAndVideoMuteSubscribeAndUnsubscribe() {
        join();
        // Remote user 42 is added directly on the TRTC shared instance; the engine reports it as
        // joined in room 61001.
        TRTCCloud.sharedInstance(context).addRemoteUser("42");
        await(() -> events.contains("userJoined:61001:42"));

        rtc.muteRemoteAudio(42, false);
        await(() -> events.contains("firstRemoteAudio:42"));
        // The subscribe options name the stream by the uid as a string.
        JsonObject subscribe = options("subscribe");
        assertTrue(subscribe.get("audio").getAsBoolean());
        assertEquals("42", subscribe.get("stream").getAsString());

        rtc.muteRemoteVideo(42, true);
        await(() -> actions().contains("unsubscribe"));
        assertEquals("42", options("unsubscribe").get("stream").getAsString());
    }

    @Test
    public void localPreviewDrawsIntoHandedOutViewFittedToVideo() {
        join();
        BaseCanvas view = rtc.getLocalView(context);
        FrameLayout root = (FrameLayout) view.getView();
        // The root is a FrameLayout measured and laid out at 1000 by 1000 px so the fit can be
        // checked.
        root.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1000, 1000);

        rtc.startLocalPreview(view);
        // Default encoder: 640x360 in portrait.
        await(() -> events.contains("firstVideo:10001:360:640"));
        // The main looper runs once more so the surface view added on it is in place.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, root.getChildCount());
        SurfaceView surface = (SurfaceView) root.getChildAt(0);
        // A 360 by 640 portrait video fitted into 1000 by 1000 keeps the full height: width = 1000
        // * 360 / 640 = 562.5, truncated to 562.
        assertEquals(562, surface.getLayoutParams().width);
        assertEquals(1000, surface.getLayoutParams().height);
        assertTrue(actions().contains("videoEnable"));
    }

    @Test
    public void remoteViewShowsJoinedUserAndFailsForUnknownOne() {
        join();
        TRTCCloud.sharedInstance(context).addRemoteUser("42");
        await(() -> events.contains("userJoined:61001:42"));

        rtc.muteRemoteVideo(42, false);
        // A local view serves as the target for remote user 42, whose first frame is 640 by 360.
        rtc.startRemoteView(42, rtc.getLocalView(context));
        await(() -> events.contains("firstVideo:42:640:360"));
        assertFalse(events.contains("error:-1"));

        // uid 7 never joined, so starting its view reports -1.
        rtc.startRemoteView(7, rtc.getLocalView(context));
        await(() -> events.contains("error:-1"));
    }

    @Test
    public void videoEncoderConfigSetsEngineResolution() {
        join();
        VideoConfig config = new VideoConfig();
        // Landscape 960 by 540 replaces the default; the first rendered frame and
        // setVideoProfile's width follow it.
        config.resolution = new VideoConfig.Resolution(960, 540);
        config.orientationMode = VideoConfig.OrientationMode.ORIENTATION_MODE_LANDSACPE;
        rtc.setVideoEncoderConfig(config);
        rtc.startLocalPreview(rtc.getLocalView(context));
        await(() -> events.contains("firstVideo:10001:960:540"));
        assertEquals(960, options("setVideoProfile").get("width").getAsInt());
    }

    @Test
    public void statisticsAreConvertedAndReportedPerStream() {
        join();
        AudioConfig audio = new AudioConfig();
        // The statistics checked below expect a 360 px width, 15 fps, 400 video bitrate and 128
        // audio bitrate.
        audio.bitrate = 64;
        rtc.setAudioEncoderConfig(audio);
        rtc.enableLocalAudio(true);
        rtc.muteLocalAudio(false);
        rtc.startLocalPreview(rtc.getLocalView(context));
        rtc.muteLocalVideo(false);
        // Reports are skipped until one has a local entry with a video bitrate above zero.
        await(() -> lastStats != null && !lastStats.localStatistics.isEmpty()
                && lastStats.localStatistics.get(0).videoBitrate > 0);

        RtcStatistics.LocalStatistics local = lastStats.localStatistics.get(0);
        assertEquals(360, local.width);
        assertEquals(15, local.frameRate);
        assertEquals(400, local.videoBitrate);
        assertEquals(128, local.audioBitrate);
        JsonObject report = null;
        // The last stats message is kept; it must be a push flow with no video stutter and the
        // same 360 width.
        for (JsonObject m : messages()) {
            if ("stats".equals(m.get("type").getAsString())) {
                report = m;
            }
        }
        assertEquals("push", report.get("flow").getAsString());
        assertEquals(0, report.get("video_stutter").getAsInt());
        assertEquals(360, report.getAsJsonObject("stats").getAsJsonObject("resolution").get("width").getAsInt());
    }

    @Test
    public void beautySettingsReachEngineBeautyManager() {
        join();
        TXBeautyManager beauty = TRTCCloud.sharedInstance(context).getBeautyManager();
        // After joining alone, the TRTC beauty manager holds style 1 and level 0.
        assertEquals(1, beauty.getBeautyStyle());
        assertEquals(0f, beauty.getBeautyLevel(), 0f);
    }

    private RoomConfig config(String roomId) {
        RoomConfig config = new RoomConfig();
        // App id localrtc, the sign the server knows, the room as given and user 10001.
        config.appId = "localrtc";
        config.context = context;
        config.sign = SIGN;
        config.roomId = roomId;
        config.userId = 10001;
        return config;
    }

    private void join() {
        rtc.joinRoom(config("61001"));
        await(() -> events.contains("joined:61001:10001"));
    }

    /** Runs the main looper (its clock included) while the worker and request threads work. */
    private void await(BooleanSupplier done) {
        // A ten-second real-time deadline; the failure message lists the events and actions seen
        // so far.
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out; events " + events + ", actions " + actions());
            }
            // Each pass advances the main looper's clock by 50 ms, then sleeps 10 ms of real time
            // so the other threads can make progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private List<JsonObject> messages() {
        List<JsonObject> out = new ArrayList<>();
        // Only the most recent channel is read; with none, the list is empty.
        VloudDataChannel channel = VloudDataChannel.latest();
        if (channel != null) {
            for (String m : channel.delivered()) {
                out.add(JsonParser.parseString(m).getAsJsonObject());
            }
        }
        return out;
    }

    /**
     * Action names in delivery order; messages without an action field are skipped.
     */
    private List<String> actions() {
        List<String> out = new ArrayList<>();
        for (JsonObject m : messages()) {
            if (m.has("action")) {
                out.add(m.get("action").getAsString());
            }
        }
        return out;
    }

    /** Options of the last report of that action. */
    private JsonObject options(String action) {
        JsonObject found = null;
        for (JsonObject m : messages()) {
            if (m.has("action") && action.equals(m.get("action").getAsString())) {
                found = m.getAsJsonObject("options");
            }
        }
        return found;
    }

    /**
     * Turns each callback the tests wait for into a string in events; statistics replace lastStats
     * instead.
     */
    private class Recorder extends EmptyRtcEventHandler {
        @Override
        public void onJoinedRoom(String roomId, int uid, BaseStatistics statistics) {
            events.add("joined:" + roomId + ":" + uid);
        }

        @Override
        public void onLeaveRoom(RtcApi.LeaveReason reason) {
            events.add("left:" + reason);
        }

        @Override
        public void onError(int code) {
            events.add("error:" + code);
        }

        @Override
        public void onUserJoined(String roomId, int uid) {
            events.add("userJoined:" + roomId + ":" + uid);
        }

        @Override
        public void onFirstVideoFrameRendered(int uid, int width, int height) {
            events.add("firstVideo:" + uid + ":" + width + ":" + height);
        }

        @Override
        public void onFirstRemoteAudioFrame(int uid) {
            events.add("firstRemoteAudio:" + uid);
        }

        @Override
        public void onSendFirstLocalAudioFrame(int elapsed) {
            events.add("firstLocalAudio");
        }

        @Override
        public void onSendFirstLocalVideoFrame(int elapsed) {
            events.add("firstLocalVideo");
        }

        @Override
        public void onStatistics(RtcStatistics statistics) {
            lastStats = statistics;
        }
    }
}

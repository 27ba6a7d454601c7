/*
 * Holds one context, an on/off switch, a source label and at most one Timer. schedulePeriodic runs
 * a caller's TimerTask every 10 s on its own timer thread, replacing any earlier timer.
 * reportProgress posts one position to /video/saveVideoRecord only while enabled, and logs the
 * reply or the error.
 */
package com.prisavan.utils;

import android.content.Context;

import com.prisavan.App;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Play position record of the video players: the page's task runs every 10 s and reports the
 * position, which /video/getvideocode hands back as "lastposition".
 */
public class VideoRecordTask {

    private static final long PERIOD_MS = 10_000L;

    private final Context context;
    /**
     * Null whenever no schedule is active; cancelTimer puts it back to null.
     */
    private Timer timer;
    /**
     * False from construction, so nothing is reported until setEnabled(true) or setRunning(true).
     */
    private boolean enabled;
    private String source;

    public VideoRecordTask(Context context) {
        this.context = context;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setRunning(boolean running) {
        setEnabled(running);
    }

    public boolean isRunning() {
        return isEnabled();
    }

    /**
     * Where the watching started, sent with each record.
     */
    public void setRecordSource(String source) {
        this.source = source;
    }

    /**
     * Stores its argument as the record source, the same as setRecordSource.
     */
    public void setRecordUserId(String source) {
        setRecordSource(source);
    }

    public void schedulePeriodic(TimerTask task) {
        // Cancelling first keeps at most one timer per instance. A cancelled Timer cannot take new
        // tasks, hence a fresh one.
        cancelTimer();
        // A daemon thread does not keep the process's JVM from exiting.
        timer = new Timer("VideoRecordTask", true);
        // The first run also waits a full period, so nothing runs in the first 10 s.
        timer.schedule(task, PERIOD_MS, PERIOD_MS);
    }

    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Saves the play position (seconds) of video vid (sent only while enabled).
     */
    public void reportProgress(String vid, String seconds, String module, String title, String courseId) {
        if (!enabled) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("vid", vid);
        params.put("lastposition", seconds);
        params.put("module", module);
        // A null title or source goes out as an empty string; every other value is sent as passed.
        params.put("title", title == null ? "" : title);
        params.put("courseid", courseId);
        params.put("source", source == null ? "" : source);
        params.put("market", App.channelName);
        HttpUtil.sendApiRequest(context, "VideoRecordTask", App.apiBaseUrl + "/video/saveVideoRecord", "【视频】上报播放进度", params,
                response -> FileLogger.logInfo("VideoRecordTask", response),
                error -> FileLogger.logWarn("VideoRecordTask", error.getMessage()));
    }
}

/*
 * Holds a daemon Timer that runs a caller-supplied task every 30 s, after a first 30 s delay, and
 * sends watch reports to /video/addStudyLog. Reports are gated by the enabled flag, which starts
 * false, so setEnabled(true) and setCourseId should come first. reportWatch and reportStudyLog are
 * aliases of reportWatchVod.
 */
package com.prisavan.utils;

import android.content.Context;

import com.prisavan.App;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Study record of the video players: the page's heartbeat task runs every 30 s, and each
 * report tells the server that the user is watching a video.
 */
public class StudyLogReporter {

    private static final long PERIOD_MS = 30_000L;

    private final Context context;
    private Timer timer;
    private boolean enabled;
    private String courseId;

    public StudyLogReporter(Context context) {
        this.context = context;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void schedulePeriodic(TimerTask task) {
        // Cancels any earlier timer first, so only one task runs at a time; a TimerTask can be
        // scheduled only once, so each call needs a new task.
        cancelTimer();
        timer = new Timer("StudyLogReporter", true);
        timer.schedule(task, PERIOD_MS, PERIOD_MS);
    }

    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Records a watch of video vid of module (sent only while enabled).
     */
    public void reportWatchVod(String vid, String module) {
        // A disabled reporter drops the call without any request or log.
        if (!enabled) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("vid", vid);
        params.put("module", module);
        // Stays null until setCourseId is called.
        params.put("courseid", courseId);
        params.put("market", App.channelName);
        params.put("from", "androidapp");
        HttpUtil.sendApiRequest(context, "StudyLogReporter", App.apiBaseUrl + "/video/addStudyLog", "【视频】上报学习记录", params,
                response -> FileLogger.logInfo("StudyLogReporter", response),
                error -> FileLogger.logWarn("StudyLogReporter", error.getMessage()));
    }

    public void reportWatch(String vid, String module) {
        reportWatchVod(vid, module);
    }

    public void reportStudyLog(String vid, String module) {
        reportWatchVod(vid, module);
    }
}

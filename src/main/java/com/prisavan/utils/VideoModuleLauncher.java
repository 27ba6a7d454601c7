/*
 * A launcher holds the ids of one video and the page it came from. launch asks the server for the
 * module's video source and passes it to open, or passes 0 when the request fails, so a player is
 * chosen either way. open picks the activity class and the extras that player reads, and starts it
 * from the held context.
 */
package com.prisavan.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.prisavan.App;
import com.prisavan.activities.PlayIntensiveLectureVideoActivityNew;
import com.prisavan.activities.ViewVideoAct;
import com.prisavan.baijiayun.activity.BJYPlayIntensiveLectureVideoActivityNew;
import com.prisavan.baijiayun.activity.BJYViewVideoAct;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Opens a video of a video module (from a push, banner or ad) in the player of its video source:
 * "章节课" pages open the chapter-course player, other pages ("精讲课堂") the lecture player;
 * source 3 is Baijiayun, any other source the Exo player.
 */
public class VideoModuleLauncher {

    private final Context context;
    private final String courseId;
    private final String moduleId;
    private final String videoId;
    private final String commodityId;
    private final String grade;
    private final String pageTag;

    public VideoModuleLauncher(Context context, String courseId, String moduleId, String videoId,
                               String commodityId, String grade, String pageTag) {
        this.context = context;
        this.courseId = courseId;
        this.moduleId = moduleId;
        this.videoId = videoId;
        this.commodityId = commodityId;
        this.grade = grade;
        this.pageTag = pageTag;
    }

    /**
     * Both callbacks end in open: a failed request falls back to source 0, which picks the Exo
     * player classes.
     */
    public void launch() {
        HashMap<String, String> params = new HashMap<>();
        params.put("module", moduleId);
        params.put("courseid", courseId);
        HttpUtil.sendApiRequest(context, "VideoModuleLauncher", App.apiBaseUrl + "/video/getModuleVideoSource",
                "【班级】根据模块ID获取视频模块视频源", params,
                response -> open(videoSourceOf(response)),
                error -> open(0));
    }

    /**
     * The source is read only when errcode is 0, and a missing errcode also reads as 0 through
     * optInt. A nonzero errcode or unreadable JSON gives 0. Example: {"errcode":0,"videosource":3}
     * gives 3, which opens the Baijiayun player.
     */
    private static int videoSourceOf(String response) {
        try {
            JSONObject json = new JSONObject(response);
            return json.optInt("errcode") == 0 ? json.optInt("videosource") : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    private void open(int videoSource) {
        Intent intent;
        // Chapter pages get kpid, module and courseId, with the page tag itself sent as the title.
        // Other pages get the commodity id and grade instead.
        if ("章节课".equals(pageTag)) {
            intent = new Intent(context, videoSource == 3 ? BJYViewVideoAct.class : ViewVideoAct.class);
            intent.putExtra("kpid", videoId);
            intent.putExtra("module", moduleId);
            intent.putExtra("title", pageTag);
            intent.putExtra("courseId", courseId);
        } else {
            intent = new Intent(context, videoSource == 3 ? BJYPlayIntensiveLectureVideoActivityNew.class : PlayIntensiveLectureVideoActivityNew.class);
            intent.putExtra("videoProductID", commodityId);
            intent.putExtra("courseId", courseId);
            intent.putExtra("grade", grade);
        }
        intent.putExtra("isPushPage", true);
        // Android refuses to start an activity from a non-Activity context unless
        // FLAG_ACTIVITY_NEW_TASK is set, so startActivity would throw without it.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}

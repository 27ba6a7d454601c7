/*
 * Opens the subject-choice screen with a category's courses packed into intent extras, and fetches
 * a category's courses from the exam API for a caller's Handler. The fetch posts uid, sessionid,
 * the first category id as examId, the channel name and a fixed source tag. A zero errcode turns
 * the reply into a HomeSelectCourse posted to the handler as message 1824. A server error becomes
 * a toast, a network failure the shared error toast, and an unparsable reply only a log entry.
 */
package com.prisavan.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import com.google.gson.Gson;
import com.prisavan.App;
import com.prisavan.bean.Account;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.utils.FileLogger;
import com.prisavan.utils.HttpUtil;
import com.prisavan.view.CustomToast;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;

/**
 * Subject choice: opened with the course list of a category ("courseList" JSON, "categoryId",
 * "mode", "index"), or by ModuleHomeFragment1 with courseId, examinid, isClass.
 */
public class SelectSubjectActivity extends SimpleScreenActivity {

    /**
     * The list travels as one JSON string, so the receiving side must turn "courseList" back into
     * beans with Gson; mode and index go as ints.
     */
    public static void start(Context context, List<HomeSelectCourse.CourseListBean> courseList, String categoryId, int mode, int index) {
        context.startActivity(new Intent(context, SelectSubjectActivity.class)
                .putExtra("courseList", new Gson().toJson(courseList))
                .putExtra("categoryId", categoryId)
                .putExtra("mode", mode)
                .putExtra("index", index));
    }

    /**
     * Fetches the courses of the category (the first of categoryIds) and hands them to handler as
     * message 1824 with a HomeSelectCourse, the course data that MainActivity is built from.
     */
    public static void fetchCategory(Context context, Handler handler, String categoryIds) {
        // Only the first id is used: "12,34" gives "12".
        String categoryId = categoryIds.split(",")[0];
        Account account = App.getAccount(context);
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", account.getUid());
        params.put("sessionid", account.getSessionid());
        params.put("examId", categoryId);
        params.put("market", App.channelName);
        params.put("from", "androidapp");
        HttpUtil.sendApiRequest(context, "SelectSubjectActivity", App.apiBaseUrl + "/exam/findCourceByExamId",
                "【首页】第二步_输出考试下课程列表", params, response -> {
                    try {
                        JSONObject json = new JSONObject(response);
                        // A reply without errcode reads as 0 and is treated as success.
                        if (json.optInt("errcode") != 0) {
                            CustomToast.createToast(context, json.optString("errmsg"), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Makes sure the parsed bean carries a category id, filling in the
                        // requested one when the server leaves it out.
                        if (!json.has("categoryId"))
                            json.put("categoryId", categoryId);
                        HomeSelectCourse course = new Gson().fromJson(json.toString(), HomeSelectCourse.class);
                        handler.obtainMessage(1824, course).sendToTarget();
                    } catch (JSONException e) {
                        // A malformed reply posts nothing to handler, so callers get no message
                        // 1824 in that case.
                        FileLogger.logError("SelectSubjectActivity", e.getMessage());
                    }
                }, error -> BaseActivity.showNetworkErrorToast(context));
    }
}

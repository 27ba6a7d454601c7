/*
 * Gathers request parameters through the constructor and setters, posts them to
 * /study/getPracticeQuestions, and on a zero errcode parses the whole response into a
 * TestPaperNew. The paper is stored in App.getInstance().testPaper before the callback or
 * PracticeActivity gets it, so the opened screen can read it from there. Parameters are read only
 * when the request is built, so the setters must be called before start or requestQuestions. A
 * network failure or a non-zero errcode ends in a toast after the loading indicator is dismissed.
 */
package com.prisavan.utils;

import android.content.Intent;
import android.widget.Toast;

import com.cloudquestionbank_erjian.R;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.prisavan.App;
import com.prisavan.activities.BaseActivity;
import com.prisavan.activities.PracticeActivity;
import com.prisavan.bean.TestPaperNew;
import com.prisavan.view.CustomToast;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Starts a practice session of a question module (17 专项练习/智能特训, 20 高频题库, 21 高频易错,
 * 30 针对性练习, 31 智能刷题): fetches the questions, keeps them as App.testPaper and opens the
 * practice screen, or hands them to the callback when one is set.
 */
public class PracticeLauncher {

    public interface Callback {
        void onQuestionsLoaded(TestPaperNew paper);
    }

    private final BaseActivity activity;
    private final int type;
    private final String title;
    private final String courseId;
    private final String knowPointId;
    /**
     * Optional parameters: each one is sent only when non-null, so an unset field leaves its key
     * out of the request.
     */
    private String unitId;
    private String courseType;
    private String fromClass;
    private String orderType;
    private Callback callback;

    public PracticeLauncher(BaseActivity activity, int type, String title, String courseId) {
        this(activity, type, title, courseId, null);
    }

    public PracticeLauncher(BaseActivity activity, int type, String title, String courseId, String knowPointId) {
        this.activity = activity;
        this.type = type;
        this.title = title;
        this.courseId = courseId;
        this.knowPointId = knowPointId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setCourseType(String courseType) {
        this.courseType = courseType;
    }

    public void setFromClass(String fromClass) {
        this.fromClass = fromClass;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Practice of a unit (chapter); ModuleOpener passes the order type "-5" here.
     */
    public void start(String unitId) {
        // Overwrites any unitId set earlier and sends no knowPointType.
        this.unitId = unitId;
        requestQuestions(null);
    }

    /**
     * Fetches the questions (of one knowledge point type when knowPointType is set).
     */
    public void requestQuestions(String knowPointType) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", App.getAccount(activity).getUid());
        params.put("sessionid", App.getAccount(activity).getSessionid());
        params.put("market", App.channelName);
        params.put("courseid", courseId);
        // The module number is sent as text, e.g. 20 becomes "20".
        params.put("type", String.valueOf(type));
        putIfSet(params, "unitid", unitId);
        putIfSet(params, "knowpointid", knowPointId);
        putIfSet(params, "knowPointType", knowPointType);
        putIfSet(params, "courseType", courseType);
        putIfSet(params, "orderType", orderType);
        putIfSet(params, "fromClass", fromClass);
        // The loading indicator is dismissed on both paths: in onQuestions for a response, and in
        // the error listener for a network failure.
        activity.showLoading(true);
        HttpUtil.sendApiRequest(activity, activity.pageName, App.apiBaseUrl + "/study/getPracticeQuestions",
                "【做题】获取练习题目", params, this::onQuestions, error -> {
                    activity.dismissLoading();
                    activity.showToastResource(R.string.network_error);
                });
    }

    /**
     * Only null counts as unset; an empty string is still sent.
     */
    private static void putIfSet(HashMap<String, String> params, String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
    }

    private void onQuestions(String response) {
        activity.dismissLoading();
        try {
            JSONObject json = new JSONObject(response);
            // optInt gives 0 for a missing errcode, so a response without that field counts as
            // success.
            if (json.optInt("errcode") != 0) {
                CustomToast toast = CustomToast.createToast(activity, json.optString("errmsg"), Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);
                return;
            }
            // Gson parses the full response again; the JSONObject was used only to check errcode.
            TestPaperNew paper = new Gson().fromJson(response, TestPaperNew.class);
            App.getInstance().testPaper = paper;
            // With a callback set, the caller handles the paper and no screen is opened, though
            // the paper is still stored in App.
            if (callback != null) {
                callback.onQuestionsLoaded(paper);
                return;
            }
            Intent intent = new Intent(activity, PracticeActivity.class);
            intent.putExtra("type", String.valueOf(type));
            intent.putExtra("typeTitle", title);
            intent.putExtra("courseId", courseId);
            intent.putExtra("unitId", unitId);
            intent.putExtra("knowPointId", knowPointId);
            intent.putExtra("fromClass", fromClass);
            activity.startActivity(intent);
        } catch (Exception e) {
            // Catches JSON and Gson failures, and also exceptions thrown by the callback or
            // startActivity, all shown as the unknown_json message.
            activity.showToastResource(R.string.unknown_json);
        }
    }
}

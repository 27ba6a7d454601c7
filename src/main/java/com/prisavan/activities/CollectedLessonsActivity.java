/*
 * Shows the signed-in user's collected courses in a pull-to-refresh list, fetched page by page
 * from the commodity collect-list endpoint. Each resume rebuilds the views and requests the page
 * held in pageCurrent. Replies with code 2048 are parsed into collectedCourses, and a handler
 * message then pushes that list to the adapter and reveals the list. Refresh resets to page 1 and
 * load-more steps the page forward; a retry or a finished-with-error request steps it back.
 * Tapping a row opens either the video player or the course catalogue, depending on the row's
 * type.
 */
package com.prisavan.activities;

import app.adapter.CollectedCourseAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.prisavan.App;
import com.prisavan.bean.CollectedCourse;
import com.prisavan.utils.FileLogger;
import com.prisavan.utils.TimeUtils;
import com.prisavan.view.xlist.XListView;
import com.cloudquestionbank_erjian.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.prefs.AppPreferences;

/**
 * 收藏的课程
 */
public class CollectedLessonsActivity extends BaseActivity implements XListView.OnXListViewListener{
    private XListView listView;
    private LinearLayout noContentLayout;
    private CollectedCourseAdapter adapter;
    /**
     * Backing list shared by the reply parser, the handler and the click listener; the adapter
     * receives this same instance.
     */
    private List<CollectedCourse> collectedCourses = new ArrayList<>();
    /**
     * 1-based page sent as pagecurrent; 15 rows are asked for per page.
     */
    private int pageCurrent = 1;
    private int pageSize = 15;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collected_lessons_activity_layout);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume empties the list and rebinds every view before the request, so rows are
        // never appended to a list left from an earlier visit.
        collectedCourses.clear();
        handleViewIntent();
        requestCollectList();
    }

    @Override
    public void applyStatusBarStyle() {
        super.applyStatusBarStyle();
    }

    private void handleViewIntent() {
        listView = findViewById(R.id.collected_lessons_lv);
        noContentLayout = findViewById(R.id.no_content_ll);
        // Kept hidden until the first 2048 handler message shows it.
        listView.setVisibility(View.GONE);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        adapter = new CollectedCourseAdapter(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // XListView counts its pull-to-refresh header as row 0, so data rows arrive one
                // higher; a position of 0 or past the list opens nothing.
                if(position <= 0 || position > collectedCourses.size()){
                    return;
                }
                position--;
                // Type "2" opens the video player with the row's id, course id and grade. The
                // module is read from preferences keyed by the row id, with "1" as the fallback.
                // Any other type opens the catalogue by commodity id.
                if ("2".equals(collectedCourses.get(position).getType())){
                    Intent intent = new Intent(CollectedLessonsActivity.this, PlayIntensiveLectureVideoActivityNew.class);
                    intent.putExtra("videoProductID",collectedCourses.get(position).getId());
                    intent.putExtra("courseId",collectedCourses.get(position).getCourseid());
                    intent.putExtra("grade",collectedCourses.get(position).getGrade());
                    intent.putExtra("module", AppPreferences.getInstance().getCollectedLesson(context,collectedCourses.get(position).getId(), "1"));
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(CollectedLessonsActivity.this, CourseCatalogueActivity.class);
                    intent.putExtra("commodityId", collectedCourses.get(position).getId());
                    CollectedLessonsActivity.this.startActivity(intent);
                }
            }
        });

    }

    private void requestCollectList(){
        HashMap<String,String> param = new HashMap<>();
        param.put("uid", App.getAccount(context).getUid());
        param.put("sessionid", App.getAccount(context).getSessionid());
        param.put("pagesize",String.valueOf(pageSize));
        // Clamps the page to at least 1 so the server is never asked for page 0 or a negative
        // page.
        if (pageCurrent <= 0)
            pageCurrent = 1;
        param.put("categoryId","1003");
        param.put("pagecurrent",String.valueOf(pageCurrent));
        // Request code 2048 routes the reply back to onJsonResponse and onHandlerMessage below.
        requestWithCode(App.apiBaseUrl + "/commodity/getCommodityCollectList",
                "【选课】获取商品收藏列表",
                param, 2048);
    }

    @Override
    protected void onJsonResponse(JSONObject result, int requestType) {
        // Stops both the header and the footer spinners before parsing, whatever the reply holds.
        finishRefresh(true);

        if (requestType == 2048) {
            JSONArray jsonArray;
            int totalPage = result.optInt("pagecount");
            jsonArray = result.optJSONArray("list");
            // Load-more stays on only while pages remain. For example, with pagecount 3, page 2
            // keeps it on and page 3 turns it off.
            if (pageCurrent >= 1 && pageCurrent < totalPage) {
                listView.setPullLoadEnable(true);
            } else {
                listView.setPullLoadEnable(false);
            }
            if (null != jsonArray && jsonArray.length() > 0){
                // Page 1 replaces the list, so a pull-to-refresh does not duplicate rows; later
                // pages append.
                if (1 == pageCurrent) {
                    collectedCourses.clear();
                }
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    CollectedCourse collectedCourse = new Gson().fromJson(jsonObject.toString(),CollectedCourse.class);
                    collectedCourses.add(collectedCourse);

                    // Posted once per parsed row; each message hands the same growing list to the
                    // adapter.
                    handler.obtainMessage(2048).sendToTarget();
                }
            }else {
                // An empty or missing list shows the no-content layout instead of the list.
                FileLogger.logInfo(pageName, " collectedCourse list 为空 (收藏课程信息为空) --------------");
                listView.setVisibility(View.GONE);
                noContentLayout.setVisibility(View.VISIBLE);
            }
            return;
        }
        // Other request codes fall through to the base handling.
        super.onJsonResponse(result, requestType);
    }

    @Override
    protected void onHandlerMessage(Message msg) {
        if(msg.what == 2048){
            adapter.setCourses(collectedCourses);
            noContentLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            return;
        }
        super.onHandlerMessage(msg);
    }

    /**
     * Both spinners are stopped in every case; the refresh time shown in the header is updated
     * only after a successful reply.
     */
    private void finishRefresh(boolean isSuccess) {
        listView.finishRefresh();
        listView.stopLoadMore();
        if (isSuccess) {
            listView.setRefreshTime(TimeUtils.formatNow("yyyy-MM-dd HH:mm:ss"));
        }
    }

    @Override
    protected void onRetry(int requestType) {
        // Undoes the step made by onLoadMore so the next load-more asks for the same page again;
        // the page never drops below 1.
        if(pageCurrent > 1){
            pageCurrent--;
        }
        finishRefresh(false);
    }

    @Override
    protected void onRequestFinished(int requestType) {
        // An error reply or a failed request runs this step, so the page step from onLoadMore is
        // undone here as in onRetry.
        if(pageCurrent > 1){
            pageCurrent--;
        }
        finishRefresh(false);
    }

    @Override
    public void onRefresh() {
        pageCurrent = 1;
        requestCollectList();
    }

    @Override
    public void onLoadMore() {
        pageCurrent++;
        requestCollectList();
    }
}

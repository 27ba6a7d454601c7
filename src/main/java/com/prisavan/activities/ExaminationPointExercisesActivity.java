/*
 * Loads the course's chapters, then chains follow-up requests. The chapter reply triggers one
 * request for per-chapter answer statistics. Expanding a chapter loads its knowledge points, and
 * that reply triggers a request for per-point statistics. Replies arrive in onJsonResponse keyed
 * by request code and land in the shared chapters list or the adapter. openingChapter carries the
 * chapter index from expandChapter to the points reply, so each points reply is matched to the
 * chapter requested last.
 */
package com.prisavan.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ExpandableListView;

import com.google.gson.Gson;
import com.prisavan.App;
import com.prisavan.bean.ChapterUnti;
import com.prisavan.bean.KnowPoint;
import com.prisavan.bean.ShuatiAnalysisData;
import com.prisavan.utils.PracticeLauncher;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

import app.adapter.ChapterExpandableAdapter;

/**
 * Chapter practice (modules 17/31, opened by ModuleOpener with courseId, type, typeTitle): the
 * chapters of the course with their knowledge points. ChapterExpandableAdapter calls back here:
 * type 31 practises a whole chapter, other types open a chapter's points.
 */
public class ExaminationPointExercisesActivity extends SimpleScreenActivity {

    /**
     * Request codes that route each server reply to its branch in onJsonResponse.
     */
    private static final int CHAPTERS = 1, POINTS = 2, CHAPTER_STATS = 3, POINT_STATS = 4;

    /**
     * Shared with the adapter; replies clear and refill this same list instead of replacing it.
     */
    private final ArrayList<ChapterUnti> chapters = new ArrayList<>();
    private ChapterExpandableAdapter adapter;
    private ExpandableListView chapterList;
    private String courseId, typeTitle;
    private int type;
    /**
     * Index of the chapter whose points were last requested; the POINTS reply attaches its points
     * to this chapter.
     */
    private int openingChapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing())
            return;
        courseId = getIntent().getStringExtra("courseId");
        typeTitle = getIntent().getStringExtra("typeTitle");
        String typeText = getIntent().getStringExtra("type");
        // An empty or missing type extra gives module 17; any other value must parse as an int.
        type = TextUtils.isEmpty(typeText) ? 17 : Integer.parseInt(typeText);

        chapterList = new ExpandableListView(this);
        chapterList.setGroupIndicator(null);
        // Keeps one chapter open: the adapter copies point figures by child index from the last reply.
        chapterList.setOnGroupExpandListener(group -> {
            for (int i = 0; i < chapters.size(); i++) {
                if (i != group)
                    chapterList.collapseGroup(i);
            }
        });
        adapter = new ChapterExpandableAdapter(this, chapters, type);
        adapter.setOnKnowPointClickListener(this::openKnowPointExercise);
        chapterList.setAdapter(adapter);
        setMainView(chapterList);

        HashMap<String, String> params = userParams();
        params.put("type", "1");
        params.put("isPageing", "0");
        params.put("version", "1");
        sendRequest(App.apiBaseUrl + "/study/getUnitlist", "【考试与课程】获取课程下章考点列表", params, CHAPTERS, true, true);
    }

    public void openChapterExercise(int group) {
        // Whole-chapter practice: the launcher gets only the chapter's unit id and no knowledge
        // point id.
        new PracticeLauncher(this, type, typeTitle, courseId).start(chapters.get(group).getUnitid());
    }

    public void expandChapter(int group) {
        // Recorded before the request so the reply knows which chapter to fill; the group expands
        // only once points arrive.
        openingChapter = group;
        HashMap<String, String> params = userParams();
        params.put("unitid", chapters.get(group).getUnitid());
        params.put("isPageing", "0");
        sendRequest(App.apiBaseUrl + "/study/getKnowPointList", "【考试与课程】获取章下考点列表", params, POINTS, true, true);
    }

    public void collapseChapter(int group) {
        chapterList.collapseGroup(group);
        adapter.notifyDataSetChanged();
    }

    private void openKnowPointExercise(int group, int child) {
        ChapterUnti chapter = chapters.get(group);
        // Group and child index go straight into the stored lists, so they must match the points
        // currently held by that chapter.
        new PracticeLauncher(this, type, typeTitle, courseId, chapter.getKnowPoints().get(child).getKnowPointId())
                .start(chapter.getUnitid());
    }

    private HashMap<String, String> userParams() {
        HashMap<String, String> params = new HashMap<>();
        // Every request carries the stored account's uid and session id plus this course.
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("courseid", courseId);
        return params;
    }

    @Override
    protected void onJsonResponse(JSONObject json, int requestCode) {
        switch (requestCode) {
            case CHAPTERS:
                chapters.clear();
                JSONArray units = json.optJSONArray("unitlist");
                StringBuilder unitIds = new StringBuilder();
                // The null check in the loop condition turns a missing unitlist into an empty
                // chapter list.
                for (int i = 0; units != null && i < units.length(); i++) {
                    ChapterUnti chapter = new Gson().fromJson(units.optString(i), ChapterUnti.class);
                    chapters.add(chapter);
                    // Builds a comma-joined id list, e.g. ids 11, 12, 13 give "11,12,13"; no comma
                    // is added before the first id.
                    unitIds.append(unitIds.length() == 0 ? "" : ",").append(chapter.getUnitid());
                }
                adapter.setChapters(chapters);
                // With no chapters, the statistics request is skipped.
                if (unitIds.length() > 0) {
                    HashMap<String, String> params = userParams();
                    params.put("unitids", unitIds.toString());
                    sendRequest(App.apiBaseUrl + "/study/getUserUnitShuatiAnalysis", "【考试与课程】获取用户章答题情况", params, CHAPTER_STATS, false, true);
                }
                break;
            case POINTS:
                ArrayList<KnowPoint> points = new ArrayList<>();
                JSONArray list = json.optJSONArray("knowPointList");
                StringBuilder pointIds = new StringBuilder();
                for (int i = 0; list != null && i < list.length(); i++) {
                    KnowPoint point = new Gson().fromJson(list.optString(i), KnowPoint.class);
                    points.add(point);
                    pointIds.append(pointIds.length() == 0 ? "" : ",").append(point.getKnowPointId());
                }
                ChapterUnti chapter = chapters.get(openingChapter);
                // setHas is given true when the chapter has no points; the points list is stored
                // either way.
                chapter.setHas(points.isEmpty());
                chapter.setKnowPoints(points);
                // An empty reply leaves the group collapsed and sends no statistics request.
                if (!points.isEmpty()) {
                    chapterList.expandGroup(openingChapter);
                    HashMap<String, String> params = userParams();
                    params.put("kpids", pointIds.toString());
                    sendRequest(App.apiBaseUrl + "/study/getUserKnowpointShuatiAnalysis", "【考试与课程】获取用户考点答题情况", params, POINT_STATS, false, true);
                }
                adapter.notifyDataSetChanged();
                break;
            case CHAPTER_STATS:
                adapter.setAnalysisData(new Gson().fromJson(json.toString(), ShuatiAnalysisData.class));
                adapter.notifyDataSetChanged();
                break;
            case POINT_STATS:
                adapter.setAccuracyData(new Gson().fromJson(json.toString(), ShuatiAnalysisData.class));
                break;
            default:
                break;
        }
    }
}

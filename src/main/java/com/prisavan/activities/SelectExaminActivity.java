package com.prisavan.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prisavan.App;
import com.prisavan.bean.ExamByCategory;
import com.prisavan.utils.EncryptedSharedPreferences;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;

import app.adapter.CategoryAdapter;
import app.adapter.ExamListAdapter;

/**
 * Exam picker (list form): the server's exam categories, each with its exams (CategoryAdapter).
 * ExamListAdapter reads and sets the chosen exam here; a tap on an exam fetches its courses and
 * opens the main screen on them.
 */
public class SelectExaminActivity extends SimpleScreenActivity implements ExamListAdapter.ExamItemListener {

    /**
     * Public so the exam adapters can set it before calling onItemClick.
     */
    public ExamByCategory.ExamListBean selectedExam;
    private ListView categoryList;
    /**
     * Stays null until the category reply arrives.
     */
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing())
            return;
        categoryList = new ListView(this);
        setMainView(categoryList);
        HashMap<String, String> params = new HashMap<>();
        params.put("market", App.channelName);
        // The only request this screen sends, so onJsonResponse does not check requestCode.
        sendRequest(App.apiBaseUrl + "/exam/findExamByCategory", "【选择考试】获取分类下的考试", params, 0, true, true);
    }

    /** The rows of this form: a category with its exams. */
    protected BaseAdapter categoryAdapter(List<ExamByCategory> categories) {
        return new CategoryAdapter(this, categories);
    }

    @Override
    protected void onJsonResponse(JSONObject json, int requestCode) {
        List<ExamByCategory> categories = new Gson().fromJson(json.optString("list"), new TypeToken<List<ExamByCategory>>() {}.getType());
        adapter = categoryAdapter(categories);
        categoryList.setAdapter(adapter);
    }

    /** The tapped exam is already in selectedExam; a rebind shows it chosen. */
    @Override
    public void onItemClick(View view, int isShow) {
        adapter.notifyDataSetChanged();
        // The courses arrive later through the handler; onHandlerMessage opens the main screen
        // with them.
        SelectSubjectActivity.fetchCategory(context, handler, selectedExam.getId());
    }

    @Override
    public void onItemLongClick(View view) {
    }

    @Override
    protected void onHandlerMessage(Message msg) {
        // Other messages, and any message without an object, go to the base handler.
        if (msg.what != 1824 || msg.obj == null) {
            super.onHandlerMessage(msg);
            return;
        }
        // The same JSON is both stored under "App_category" and passed on to MainActivity.
        String homeSelectCourse = new Gson().toJson(msg.obj);
        new EncryptedSharedPreferences(context, null, 0).createEditor().putString("App_category", homeSelectCourse).apply();
        // This screen is not finished, so Back from the main screen returns to the picker.
        startActivity(new Intent(context, MainActivity.class).putExtra("homeSelectCourse", homeSelectCourse));
    }
}

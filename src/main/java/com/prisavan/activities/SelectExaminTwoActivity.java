package com.prisavan.activities;

import android.widget.BaseAdapter;

import com.prisavan.bean.ExamByCategory;

import java.util.List;

import app.adapter.ExamGridAdapter;
import app.adapter.LargeClassAdapter;

/**
 * Exam picker (grid form): the list form with each category's exams in an icon grid
 * (LargeClassAdapter); ExamGridAdapter sets the chosen exam here.
 */
public class SelectExaminTwoActivity extends SelectExaminActivity implements ExamGridAdapter.ExamGridListener {

    /**
     * Only the row adapter differs; the request and the reply handling are inherited.
     */
    @Override
    protected BaseAdapter categoryAdapter(List<ExamByCategory> categories) {
        return new LargeClassAdapter(this, categories);
    }
}

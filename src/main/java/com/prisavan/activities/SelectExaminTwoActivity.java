package com.prisavan.activities;

import com.prisavan.bean.ExamByCategory;

/**
 * Exam picker (grid form); ExamGridAdapter sets the chosen exam here.
 */
public class SelectExaminTwoActivity extends SimpleScreenActivity {

    public ExamByCategory.ExamListBean selectedExam;
}

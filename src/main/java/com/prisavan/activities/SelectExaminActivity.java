package com.prisavan.activities;

import com.prisavan.bean.ExamByCategory;

/**
 * Exam picker (list form); ExamListAdapter reads and sets the chosen exam here.
 */
public class SelectExaminActivity extends SimpleScreenActivity {

    public ExamByCategory.ExamListBean selectedExam;
}

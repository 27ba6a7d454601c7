package com.prisavan.fragments;

/**
 * Question-bank course tab (MainActivity page 12), with arguments courseId and categoryId.
 */
public class QuestionBankCourseFragment extends SimpleFragment {

    public QuestionBankCourseFragment() {
        // Shown as the title unless a "title" string argument is given.
        super("题库课程");
    }
}

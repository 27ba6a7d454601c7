package com.prisavan.activities;

/**
 * Question-bank courses; opened by JumpManager and ModuleOpener with categoryId, courseId, typeTitle.
 */
public class QuestionBankCourseActivity extends SimpleScreenActivity {
}

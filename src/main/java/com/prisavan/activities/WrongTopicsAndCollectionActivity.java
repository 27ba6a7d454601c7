package com.prisavan.activities;

/**
 * Modules 7/12; opened by ModuleOpener and CourseNavigator with courseId, type, typeTitle, isWrong.
 */
public class WrongTopicsAndCollectionActivity extends SimpleScreenActivity {
}

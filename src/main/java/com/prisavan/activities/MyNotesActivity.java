package com.prisavan.activities;

/**
 * Module 13; opened by ModuleOpener and CourseNavigator with courseId, type, typeTitle.
 */
public class MyNotesActivity extends SimpleScreenActivity {
}

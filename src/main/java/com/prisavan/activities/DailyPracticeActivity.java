package com.prisavan.activities;

/**
 * Module 133; opened by ModuleOpener with courseId, type, typeTitle.
 */
public class DailyPracticeActivity extends SimpleScreenActivity {
}

package com.prisavan.activities;

/**
 * Practice paper; opened by PracticeLauncher with type, typeTitle, courseId, unitId, knowPointId and fromClass.
 */
public class PracticeActivity extends SimpleScreenActivity {
}

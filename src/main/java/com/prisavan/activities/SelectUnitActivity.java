package com.prisavan.activities;

/**
 * Unit choice; opened by CourseNavigator with courseId, type, state.
 */
public class SelectUnitActivity extends SimpleScreenActivity {
}

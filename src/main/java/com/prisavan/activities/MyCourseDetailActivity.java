package com.prisavan.activities;

/**
 * Course detail of the user; opened by MyCourseAdapter2 with "course".
 */
public class MyCourseDetailActivity extends SimpleScreenActivity {
}

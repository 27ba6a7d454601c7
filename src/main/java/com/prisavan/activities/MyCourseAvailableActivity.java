package com.prisavan.activities;

/**
 * Course of the user; opened by MyCourseAdapter with "vipData", "isFreeze".
 */
public class MyCourseAvailableActivity extends SimpleScreenActivity {
}

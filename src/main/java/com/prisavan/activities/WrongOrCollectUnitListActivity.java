package com.prisavan.activities;

/**
 * Wrong or collected questions of a course; opened with acTitle, num, courseId, state, fromClass.
 */
public class WrongOrCollectUnitListActivity extends SimpleScreenActivity {
}

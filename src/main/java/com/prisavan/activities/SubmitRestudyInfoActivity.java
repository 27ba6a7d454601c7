package com.prisavan.activities;

/**
 * Re-study application; opened by CourseNavigator with courseId, coursetype, coursename, validity, id, CategoryID.
 */
public class SubmitRestudyInfoActivity extends SimpleScreenActivity {
}

package com.prisavan.activities;

/**
 * VIP courses of the user; opened by CourseNavigator with "state".
 */
public class MyVIPCourseActivity extends SimpleScreenActivity {
}

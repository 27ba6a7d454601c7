package com.prisavan.activities;

/**
 * VIP courses for sale; opened by JumpManager ("CateID") and CourseNavigator.
 */
public class VIPCoursesActivity extends SimpleScreenActivity {
}

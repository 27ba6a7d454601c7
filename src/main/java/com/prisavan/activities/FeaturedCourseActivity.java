package com.prisavan.activities;

/**
 * Best-seller list; opened by ModuleHomeFragment1.
 */
public class FeaturedCourseActivity extends SimpleScreenActivity {
}

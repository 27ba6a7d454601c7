package com.prisavan.fragments;

/**
 * Course sales tab (MainActivity pages 4 and 10), with arguments title and courseId.
 */
public class FeaturedCourseFragment extends SimpleFragment {

    public FeaturedCourseFragment() {
        // Shown as the title unless a "title" string argument is given.
        super("精选课程");
    }
}

package com.prisavan.fragments.module;

import com.prisavan.fragments.SimpleFragment;

/**
 * Course sales tab of template 1 (MainActivity pages 4 and 10), with arguments title and courseId.
 */
public class FeaturedCourseOneFragment extends SimpleFragment {

    public FeaturedCourseOneFragment() {
        // Shown as the title unless a "title" string argument is given.
        super("精选课程");
    }
}

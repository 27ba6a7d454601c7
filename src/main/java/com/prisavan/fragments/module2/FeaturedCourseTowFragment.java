package com.prisavan.fragments.module2;

import com.prisavan.fragments.SimpleFragment;

/**
 * Course sales tab of template 3 (MainActivity pages 4 and 10), with arguments title and courseId.
 */
public class FeaturedCourseTowFragment extends SimpleFragment {

    public FeaturedCourseTowFragment() {
        // Shown as the title unless a "title" string argument is given.
        super("热卖");
    }
}

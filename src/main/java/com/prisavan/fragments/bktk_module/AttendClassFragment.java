package com.prisavan.fragments.bktk_module;

import com.prisavan.fragments.SimpleFragment;

/**
 * Class tab of template 4 (MainActivity page 20).
 */
public class AttendClassFragment extends SimpleFragment {

    public AttendClassFragment() {
        // Shown as the title unless a "title" string argument is given.
        super("上课");
    }
}

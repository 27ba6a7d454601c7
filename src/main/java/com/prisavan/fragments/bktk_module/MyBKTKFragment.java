package com.prisavan.fragments.bktk_module;

import com.prisavan.fragments.SimpleFragment;

/**
 * The "my" tab of template 4 (MainActivity page 6).
 */
public class MyBKTKFragment extends SimpleFragment {

    public MyBKTKFragment() {
        // Shown as the title unless a "title" string argument is given.
        super("我的");
    }
}

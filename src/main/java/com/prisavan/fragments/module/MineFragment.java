package com.prisavan.fragments.module;

import com.prisavan.fragments.SimpleFragment;

/**
 * The "my" tab of template 1 (MainActivity page 6).
 */
public class MineFragment extends SimpleFragment {

    public MineFragment() {
        // Shown as the title unless a "title" string argument is given.
        super("我的");
    }
}

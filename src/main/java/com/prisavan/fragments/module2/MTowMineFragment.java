package com.prisavan.fragments.module2;

import com.prisavan.fragments.SimpleFragment;

/**
 * The "my" tab of template 3 (MainActivity page 6).
 */
public class MTowMineFragment extends SimpleFragment {

    public MTowMineFragment() {
        // Shown as the title unless a "title" string argument is given.
        super("我的");
    }
}

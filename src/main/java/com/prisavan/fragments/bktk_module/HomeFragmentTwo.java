package com.prisavan.fragments.bktk_module;

import com.prisavan.fragments.SimpleFragment;

/**
 * Home tab of template 4 (MainActivity page 1).
 */
public class HomeFragmentTwo extends SimpleFragment {

    public HomeFragmentTwo() {
        // Shown as the title unless a "title" string argument is given.
        super("首页");
    }
}

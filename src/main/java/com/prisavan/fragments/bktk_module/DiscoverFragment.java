package com.prisavan.fragments.bktk_module;

import com.prisavan.fragments.SimpleFragment;

/**
 * Discover tab of template 4 (MainActivity page 16).
 */
public class DiscoverFragment extends SimpleFragment {

    public DiscoverFragment() {
        // Shown as the title unless a "title" string argument is given.
        super("发现");
    }
}

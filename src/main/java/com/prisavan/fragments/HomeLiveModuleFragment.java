package com.prisavan.fragments;

/**
 * Live course tab (MainActivity page 13), with argument categoryId.
 */
public class HomeLiveModuleFragment extends SimpleFragment {

    public HomeLiveModuleFragment() {
        // Shown as the title unless a "title" string argument is given.
        super("直播课");
    }
}

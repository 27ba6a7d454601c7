package com.prisavan.fragments;

/**
 * The "my" tab of the bkkt apps (MainActivity page 6).
 */
public class BkktMyFragment extends SimpleFragment {

    public BkktMyFragment() {
        // Shown as the title unless a "title" string argument is given.
        super("我的");
    }
}

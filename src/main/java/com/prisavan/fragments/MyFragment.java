package com.prisavan.fragments;

/**
 * The "my" tab (MainActivity page 6).
 */
public class MyFragment extends SimpleFragment {

    public MyFragment() {
        // Shown as the title unless a "title" string argument is given.
        super("我的");
    }
}

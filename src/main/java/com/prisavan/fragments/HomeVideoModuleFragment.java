package com.prisavan.fragments;

/**
 * Video course tab (MainActivity page 11), with arguments courseId and categoryId.
 */
public class HomeVideoModuleFragment extends SimpleFragment {

    public HomeVideoModuleFragment() {
        // Shown as the title unless a "title" string argument is given.
        super("视频课");
    }
}

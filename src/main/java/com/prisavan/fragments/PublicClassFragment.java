package com.prisavan.fragments;

/**
 * Public class tab (MainActivity page 9).
 */
public class PublicClassFragment extends SimpleFragment {

    public PublicClassFragment() {
        // Shown as the title unless a "title" string argument is given.
        super("公开课");
    }
}

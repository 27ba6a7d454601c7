package com.prisavan.fragments;

/**
 * Free micro-class tab (MainActivity page 14), with argument categoryId.
 */
public class HomeMicroClassFragment extends SimpleFragment {

    public HomeMicroClassFragment() {
        // Shown as the title unless a "title" string argument is given.
        super("0元课");
    }
}

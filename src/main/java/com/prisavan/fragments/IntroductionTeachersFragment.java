package com.prisavan.fragments;

/**
 * Teacher page of the chapter players, with argument motionVideoData (JSON).
 */
public class IntroductionTeachersFragment extends SimpleFragment {

    public IntroductionTeachersFragment() {
        // Shown as the title unless a "title" string argument is given.
        super("讲师介绍");
    }
}

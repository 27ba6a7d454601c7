package com.prisavan.fragments;

import android.os.Bundle;

/**
 * The user's questions (MainActivity page 8).
 */
public class MyQuestionsFragment extends SimpleFragment {

    public MyQuestionsFragment() {
        super("我的提问");
    }

    /**
     * @param fromActivity false when shown as a MainActivity tab
     */
    public static MyQuestionsFragment newInstance(boolean fromActivity) {
        // Passing the flag as an argument keeps it when the framework recreates the fragment.
        MyQuestionsFragment fragment = new MyQuestionsFragment();
        Bundle args = new Bundle();
        args.putBoolean("fromActivity", fromActivity);
        fragment.setArguments(args);
        return fragment;
    }
}

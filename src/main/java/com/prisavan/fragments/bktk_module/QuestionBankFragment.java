package com.prisavan.fragments.bktk_module;

import com.prisavan.fragments.SimpleFragment;

/**
 * Question-bank tab of template 4 (MainActivity page 19).
 */
public class QuestionBankFragment extends SimpleFragment {

    public QuestionBankFragment() {
        // Shown as the title unless a "title" string argument is given.
        super("题库");
    }
}

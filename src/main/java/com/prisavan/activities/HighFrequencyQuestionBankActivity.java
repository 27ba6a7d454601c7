package com.prisavan.activities;

import com.prisavan.utils.PracticeLauncher;

/**
 * High-frequency question bank (modules 20/21); opened by ModuleOpener with courseId, type,
 * typeTitle. HighFrequencyAdapter hands callback to its practice launcher; left null, the
 * launcher opens the practice screen itself.
 */
public class HighFrequencyQuestionBankActivity extends SimpleScreenActivity {

    /**
     * Public and never set here, so it stays null unless a caller assigns it.
     */
    public PracticeLauncher.Callback callback;
}

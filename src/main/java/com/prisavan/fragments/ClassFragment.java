package com.prisavan.fragments;

/**
 * Class tab (MainActivity page 2), with argument isClass. The lesson adapters refresh it after
 * a chapter is unlocked.
 */
public class ClassFragment extends SimpleFragment {

    public ClassFragment() {
        super("班级");
    }

    /**
     * Re-shows the original arguments in place of whatever showData last put up.
     */
    public void onRefresh() {
        // Does nothing before the view exists, since showData needs the page.
        showData(getArguments());
    }
}

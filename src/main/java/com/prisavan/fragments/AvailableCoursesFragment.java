package com.prisavan.fragments;

/**
 * Page of the user's available courses; MyCourseAdapter refreshes it after a change.
 */
public class AvailableCoursesFragment extends SimpleFragment {

    public AvailableCoursesFragment() {
        super("可用课程");
    }

    /**
     * Shows the page again from the same fragment arguments.
     */
    public void onRefresh() {
        showData(getArguments());
    }
}

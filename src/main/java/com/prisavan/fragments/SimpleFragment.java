package com.prisavan.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.prisavan.activities.SimpleScreenActivity;

/**
 * Plain form shared by the pages that MainActivity and the players only show: a title (the
 * "title" argument, else the page's label) and the arguments they were given.
 */
public class SimpleFragment extends Fragment {

    private final String label;
    public TextView titleView;
    protected SimpleScreenActivity.Page page;

    public SimpleFragment(String label) {
        this.label = label;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // The argument is used only when it is a String. A missing value or one of another type
        // falls back to the label.
        String title = args != null && args.get("title") instanceof String ? args.getString("title") : label;
        page = new SimpleScreenActivity.Page(getContext(), title, false);
        // Public so that hosts can change the title after creation.
        titleView = page.title;
        page.show(args);
        return page.root;
    }

    /**
     * Shows data in place of the current list, once the view exists.
     */
    protected void showData(Bundle data) {
        // Data sent before onCreateView is dropped, not queued. The view then shows its arguments
        // instead.
        if (page != null)
            page.show(data);
    }
}

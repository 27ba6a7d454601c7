/*
 * Builds a four-column RecyclerView grid of the given modules through HomeIconAdapter2. A tap
 * reports the clicked view, its layout position selects the module, and ModuleOpener opens it on
 * the held MainActivity with the currently selected course id. Long presses do nothing. With the
 * no-argument constructor the list is empty and the activity null, so the grid is empty and taps
 * open nothing.
 */
package com.prisavan.fragments.module2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisavan.App;
import com.prisavan.activities.MainActivity;
import com.prisavan.bean.StudyModuleMsg;
import com.prisavan.utils.ModuleOpener;

import java.util.ArrayList;
import java.util.List;

import app.adapter.HomeIconAdapter2;

/**
 * One page (up to 8 module icons) of the icon pager of StudyFragment; an icon opens its module,
 * as the icon grid does.
 */
public class IconPageFragment extends Fragment {

    private List<StudyModuleMsg.Module> modules = new ArrayList<>();
    private MainActivity mainActivity;

    public IconPageFragment() {
    }

    public IconPageFragment(List<StudyModuleMsg.Module> modules, MainActivity mainActivity) {
        this.modules = modules;
        this.mainActivity = mainActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView grid = new RecyclerView(inflater.getContext());
        grid.setLayoutManager(new GridLayoutManager(inflater.getContext(), 4));
        HomeIconAdapter2 adapter = new HomeIconAdapter2(modules);
        adapter.setListener(new HomeIconAdapter2.ItemActionListener() {
            @Override
            public void onItemClick(View view) {
                // The adapter reports only the tapped view, so its position is recovered from the
                // grid's layout before indexing into the module list.
                StudyModuleMsg.Module module = modules.get(grid.getChildLayoutPosition(view));
                if (mainActivity != null) {
                    // The module code is converted to an Integer for ModuleOpener; without a
                    // MainActivity nothing is opened.
                    ModuleOpener opener = new ModuleOpener(Integer.valueOf(module.getModule()), module.getTitle(), mainActivity);
                    // App.selectedCourseId is read at tap time, so the course chosen most recently
                    // is used, not the one at page creation.
                    opener.setCourseId(App.selectedCourseId);
                    opener.startTargetActivity();
                }
            }

            @Override
            public void onItemLongClick(View view) {
            }
        });
        grid.setAdapter(adapter);
        return grid;
    }
}

/*
 * Builds a five-column RecyclerView grid of the given modules through HomeIconAdapter. A tap looks
 * up the module at that position and either hands its push payload to JumpManager or opens the
 * module through ModuleOpener on the held MainActivity. The no-argument constructor leaves an
 * empty list and a null activity, so a page built that way shows no icons.
 */
package com.prisavan.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisavan.activities.MainActivity;
import com.prisavan.bean.JumpParam;
import com.prisavan.bean.Model;
import com.prisavan.utils.JumpManager;
import com.prisavan.utils.ModuleOpener;

import java.util.ArrayList;
import java.util.List;

import app.adapter.HomeIconAdapter;

/**
 * One page (up to 5 module icons) of the home icon pager of ModuleHomeFragment1. An icon opens
 * its push jump, else its module, as the icon grid does.
 */
public class IconPageFragment extends Fragment {

    private List<Model> modules = new ArrayList<>();
    private MainActivity mainActivity;

    public IconPageFragment() {
    }

    /**
     * Keeps the caller's list as given; positions reported by the adapter index straight into it.
     */
    public IconPageFragment(List<Model> modules, MainActivity mainActivity) {
        this.modules = modules;
        this.mainActivity = mainActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView grid = new RecyclerView(inflater.getContext());
        grid.setLayoutManager(new GridLayoutManager(inflater.getContext(), 5));
        HomeIconAdapter adapter = new HomeIconAdapter(modules);
        adapter.setListener((view, position) -> {
            Model module = modules.get(position);
            // A push whose isUrl is "-1" counts as no push. The module is then opened instead, but
            // only when a MainActivity was supplied; otherwise the tap does nothing.
            if (module.getPush() != null && !"-1".equals(module.getPush().getIsUrl())) {
                JumpManager.getInstance().jump(getContext(), new JumpParam().setGtPush(module.getPush().toString()));
            } else if (mainActivity != null) {
                new ModuleOpener(module.getModule(), module.getTitle(), mainActivity).startTargetActivity();
            }
        });
        grid.setAdapter(adapter);
        return grid;
    }
}

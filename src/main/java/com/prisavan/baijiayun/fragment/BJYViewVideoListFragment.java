package com.prisavan.baijiayun.fragment;

import android.os.Bundle;

import com.prisavan.baijiayun.activity.BJYViewVideoAct;
import com.prisavan.fragments.ViewVideoListFragment;

/**
 * Video list page of the Baijiayun chapter player; picks go to that player.
 */
public class BJYViewVideoListFragment extends ViewVideoListFragment {

    public void showTwoLevelList() {
        refreshGradeTwo();
    }

    public void showThreeLevelList() {
        refreshGradeThree();
    }

    @Override
    protected void onVideoChosen(String vid) {
        // courseId and module come from this fragment's arguments. The host must be
        // BJYViewVideoAct, or the cast throws.
        Bundle args = getArguments();
        ((BJYViewVideoAct) getActivity()).requestVideoCode(args.getString("courseId"), args.getString("module"), vid, true);
    }
}

/*
 * Routes catalogue picks to the hosting Baijiayun lecture player.
 */
package com.prisavan.baijiayun.fragment;

import com.prisavan.baijiayun.activity.BJYPlayIntensiveLectureVideoActivityNew;
import com.prisavan.fragments.IntensiveCatalogFragment;

/**
 * Catalogue page of the Baijiayun lecture player; picks go to that player.
 */
public class BJYIntensiveCatalogFragment extends IntensiveCatalogFragment {

    /**
     * Casts the host, so this fragment works only inside that player; source is not passed on.
     */
    @Override
    protected void onVideoChosen(String id, int g, int c, String source) {
        ((BJYPlayIntensiveLectureVideoActivityNew) getActivity()).selectVideo(id, g, c);
    }

    /**
     * Forwards the ids and indices unchanged to the player's lesson selection.
     */
    @Override
    protected void onLessonChosen(String id, int g, int c, int s) {
        ((BJYPlayIntensiveLectureVideoActivityNew) getActivity()).selectVideoWithLesson(id, g, c, s);
    }
}

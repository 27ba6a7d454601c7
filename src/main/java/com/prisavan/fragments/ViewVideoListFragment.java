/*
 * Reads the chapter list from the "beanlist" argument through VideoListData and builds a new
 * adapter each time showList runs: at view creation and on each grade refresh. The playing
 * position lives in ViewVideoAct's static selected indices. markPlaying copies those indices into
 * the beans' check flags before an adapter is set and after each pick. Every pick ends in
 * onVideoChosen, which asks the host ViewVideoAct to fetch the chosen vid with the courseId and
 * module arguments.
 */
package com.prisavan.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.fragment.app.Fragment;

import com.prisavan.activities.ViewVideoAct;
import com.prisavan.bean.VideolistOne;
import com.prisavan.bean.VideolistThree;
import com.prisavan.bean.VideolistTwo;

import java.util.ArrayList;

import app.adapter.VideoChapterAdapter;
import app.adapter.VideoGroupAdapter;

/**
 * Video list page of the chapter player: the "beanlist" tree as chapters and lessons (grade 2) or
 * chapters, lessons and sections (grade 3). The playing item is the one at ViewVideoAct's
 * selected indices; picking another one sets them and hands its vid to the player.
 */
public class ViewVideoListFragment extends Fragment {

    public final VideoListData dataProvider = new VideoListData();
    private ExpandableListView listView;
    private int grade;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ExpandableListView(inflater.getContext());
        listView.setGroupIndicator(null);
        // The "gradle" argument is used only while no refresh has set a grade. A grade of 0 or any
        // value other than 3 gets the two-level chapter and lesson view.
        if (grade == 0 && getArguments() != null)
            grade = getArguments().getInt("gradle");
        showList();
        return listView;
    }

    public void refreshGradeTwo() {
        grade = 2;
        showList();
    }

    public void refreshGradeThree() {
        grade = 3;
        showList();
    }

    private void showList() {
        ArrayList<VideolistOne> chapters = dataProvider.chapters();
        // Returns before the view exists or when there is no data; a grade set by a refresh before
        // that point is applied once onCreateView calls here.
        if (listView == null || chapters == null || chapters.isEmpty())
            return;
        markPlaying(chapters);
        if (grade == 3) {
            VideoChapterAdapter adapter = new VideoChapterAdapter(getContext(), chapters, "");
            adapter.setOnVideoSelectedListener((chapter, lesson, section) -> {
                markPlaying(chapters);
                adapter.notifyDataSetChanged();
                // In grade 3 the vid is that of the chosen section, under the chosen chapter and
                // lesson.
                onVideoChosen(dataProvider.getTwoLevelAt(chapter, lesson).getTwolist().get(section).getVid());
            });
            listView.setAdapter(adapter);
        } else {
            VideoGroupAdapter adapter = new VideoGroupAdapter(getContext(), chapters, "");
            listView.setOnChildClickListener((parent, v, chapter, lesson, id) -> {
                // Both the play and the selected indices are set before markPlaying, so the tapped
                // lesson becomes the checked one.
                ViewVideoAct.playChapter = ViewVideoAct.selectedChapter = chapter;
                ViewVideoAct.playLesson = ViewVideoAct.selectedLesson = lesson;
                markPlaying(chapters);
                adapter.notifyDataSetChanged();
                onVideoChosen(dataProvider.getTwoLevelAt(chapter, lesson).getVid());
                return true;
            });
            listView.setAdapter(adapter);
        }
        // The selected chapter is expanded only when its index is below the chapter count.
        if (ViewVideoAct.selectedChapter < chapters.size())
            listView.expandGroup(ViewVideoAct.selectedChapter);
    }

    /**
     * Checks the item at the selected indices and unchecks all others.
     */
    private void markPlaying(ArrayList<VideolistOne> chapters) {
        for (int c = 0; c < chapters.size(); c++) {
            for (int l = 0; chapters.get(c).getOnelist() != null && l < chapters.get(c).getOnelist().size(); l++) {
                VideolistTwo lesson = chapters.get(c).getOnelist().get(l);
                boolean lessonPlaying = c == ViewVideoAct.selectedChapter && l == ViewVideoAct.selectedLesson;
                // In grade 3 lessons are never checked, only expanded, and the check goes on a
                // section. For example, with selection (1, 0, 2) in grade 3, lesson (1, 0) is
                // expanded and its section 2 is checked. In grade 2, lesson (1, 0) is checked and
                // every section is unchecked.
                lesson.setIscheck(lessonPlaying && grade != 3);
                if (lessonPlaying && grade == 3)
                    lesson.setExpland(true);
                for (int s = 0; lesson.getTwolist() != null && s < lesson.getTwolist().size(); s++) {
                    VideolistThree section = lesson.getTwolist().get(s);
                    section.setIscheck(lessonPlaying && grade == 3 && s == ViewVideoAct.selectedSection);
                }
            }
        }
    }

    protected void onVideoChosen(String vid) {
        Bundle args = getArguments();
        ((ViewVideoAct) getActivity()).fetchVideoUrl(args.getString("courseId"), args.getString("module"), vid, true);
    }

    /**
     * The video tree the page was given.
     */
    public class VideoListData {

        @SuppressWarnings("unchecked")
        ArrayList<VideolistOne> chapters() {
            // Reads the list straight from the arguments on every call, so it returns null when
            // none were given.
            return getArguments() == null ? null : (ArrayList<VideolistOne>) getArguments().getSerializable("beanlist");
        }

        public VideolistTwo getTwoLevelAt(int chapter, int lesson) {
            // Expects valid indices and an existing lesson list under the chapter.
            return chapters().get(chapter).getOnelist().get(lesson);
        }
    }
}

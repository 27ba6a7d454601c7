/*
 * Parses the lecture JSON with Gson and shows its chapters in an ExpandableListView through
 * CatalogAdapter. A tap on a video row goes to selectVideo, and a tap on a lesson line inside a
 * row goes to selectLesson. Both first move the highlight in the adapter, then report the choice
 * through the protected hooks. By default those hooks cast the host to
 * PlayIntensiveLectureVideoActivityNew, so the fragment must sit in that activity unless a
 * subclass overrides them.
 */
package com.prisavan.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.prisavan.activities.PlayIntensiveLectureVideoActivityNew;
import com.prisavan.bean.IntensiveLecture;

import java.util.List;

/**
 * Catalogue page of the lecture player: chapters (fst), their videos (snd) and, for lectures of
 * grade 3, the lessons of a video (list). Picking a video or lesson hands it to the player.
 * Arguments: IntensiveLectureDetails (JSON), currentVideoId, expandIndex.
 */
public class IntensiveCatalogFragment extends Fragment {

    public CatalogAdapter adapter;
    public ExpandableListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments the JSON string is null and Gson yields a null lecture; the adapter
        // then has zero chapters and the list is empty.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        IntensiveLecture lecture = new Gson().fromJson(args.getString("IntensiveLectureDetails"), IntensiveLecture.class);
        adapter = new CatalogAdapter(inflater.getContext(), lecture, args.getString("currentVideoId"));
        listView = new ExpandableListView(inflater.getContext());
        listView.setGroupIndicator(null);
        listView.setAdapter(adapter);
        listView.setOnChildClickListener((parent, v, group, child, id) -> {
            selectVideo(group, child);
            // Returning true marks the click as handled by this listener.
            return true;
        });
        // The default 0 opens the first chapter. Out-of-range values are skipped; for example,
        // expandIndex 3 with two chapters expands nothing.
        int expandIndex = args.getInt("expandIndex", 0);
        if (expandIndex >= 0 && expandIndex < adapter.getGroupCount())
            listView.expandGroup(expandIndex);
        return listView;
    }

    /**
     * Plays the video at chapter g, position c (its first lesson when it has lessons).
     */
    public void selectVideo(int g, int c) {
        IntensiveLecture.FstBean.SndBean video = adapter.getVideo(g, c);
        // A video that has lessons is never played itself; its first lesson (index 0) is chosen in
        // its place.
        if (video.getList() != null && !video.getList().isEmpty()) {
            selectLesson(g, c, 0);
        } else {
            // The highlight is moved before the player is told, so the list shows the new item as
            // playing.
            adapter.highlight(video.getId(), g, c);
            onVideoChosen(video.getId(), g, c, video.getVideosource());
        }
    }

    private void selectLesson(int g, int c, int s) {
        IntensiveLecture.FstBean.SndBean.ListBean lesson = adapter.getListBean(g, c, s);
        adapter.highlight(lesson.getId(), g, c);
        onLessonChosen(lesson.getId(), g, c, s);
    }

    protected void onVideoChosen(String id, int g, int c, String source) {
        ((PlayIntensiveLectureVideoActivityNew) getActivity()).selectVideo(id, g, c, source);
    }

    protected void onLessonChosen(String id, int g, int c, int s) {
        ((PlayIntensiveLectureVideoActivityNew) getActivity()).selectListVideo(id, g, c, s);
    }

    /**
     * Chapters as groups, videos as children; a video row lists its lessons under its name. The
     * playing item is shown in the highlight colour.
     */
    public class CatalogAdapter extends BaseExpandableListAdapter {

        private final Context context;
        private final List<IntensiveLecture.FstBean> chapters;
        private String playingId;

        CatalogAdapter(Context context, IntensiveLecture lecture, String playingId) {
            this.context = context;
            // A null lecture leaves chapters null, which getGroupCount reports as zero groups; the
            // other lookups assume a group exists.
            this.chapters = lecture == null ? null : lecture.getFst();
            this.playingId = playingId;
        }

        public IntensiveLecture.FstBean.SndBean getVideo(int g, int c) {
            return chapters.get(g).getSnd().get(c);
        }

        public IntensiveLecture.FstBean.SndBean.ListBean getListBean(int g, int c, int s) {
            return getVideo(g, c).getList().get(s);
        }

        /**
         * Stores the id and redraws every row; any video or lesson whose id equals it is coloured,
         * and the previous one loses the colour.
         */
        public void highlight(String id, int g, int c) {
            playingId = id;
            notifyDataSetChanged();
        }

        @Override
        public int getGroupCount() {
            return chapters == null ? 0 : chapters.size();
        }

        @Override
        public int getChildrenCount(int g) {
            return chapters.get(g).getSnd() == null ? 0 : chapters.get(g).getSnd().size();
        }

        @Override
        public Object getGroup(int g) {
            return chapters.get(g);
        }

        @Override
        public Object getChild(int g, int c) {
            return getVideo(g, c);
        }

        @Override
        public long getGroupId(int g) {
            // Ids are plain positions and hasStableIds is false, so the list does not track rows
            // across data changes.
            return g;
        }

        @Override
        public long getChildId(int g, int c) {
            return c;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int g, boolean isExpanded, View convertView, ViewGroup parent) {
            // The label is built from the position alone, so the first chapter (g = 0) reads
            // "第1章"; chapter names are not shown.
            TextView view = row("第" + (g + 1) + "章", 16, false);
            view.setPadding(dp(12), dp(12), dp(12), dp(12));
            return view;
        }

        @Override
        public View getChildView(int g, int c, boolean isLastChild, View convertView, ViewGroup parent) {
            // Each call builds a new row instead of reusing convertView, so every redraw after
            // highlight reflects the current playingId.
            IntensiveLecture.FstBean.SndBean video = getVideo(g, c);
            LinearLayout rowView = new LinearLayout(context);
            rowView.setOrientation(LinearLayout.VERTICAL);
            rowView.setPadding(dp(24), dp(8), dp(12), dp(8));
            rowView.addView(row(video.getName(), 14, isPlaying(video.getId())));
            List<IntensiveLecture.FstBean.SndBean.ListBean> lessons = video.getList();
            for (int s = 0; lessons != null && s < lessons.size(); s++) {
                TextView lessonView = row("· " + lessons.get(s).getName(), 13, isPlaying(lessons.get(s).getId()));
                lessonView.setPadding(dp(12), dp(6), 0, dp(6));
                final int lesson = s;
                // Each lesson line has its own click handler that selects that lesson. s is copied
                // into the final variable lesson so the lambda can capture it.
                lessonView.setOnClickListener(v -> selectLesson(g, c, lesson));
                rowView.addView(lessonView);
            }
            return rowView;
        }

        @Override
        public boolean isChildSelectable(int g, int c) {
            return true;
        }

        private boolean isPlaying(String id) {
            // A null id never matches, so an item without an id is never coloured, even when
            // playingId is also null.
            return id != null && id.equals(playingId);
        }

        private TextView row(String text, int sp, boolean playing) {
            TextView view = new TextView(context);
            view.setText(text);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
            view.setTextColor(playing ? Color.parseColor("#4482D5") : Color.parseColor("#333333"));
            return view;
        }

        private int dp(int value) {
            // Converts dp to pixels by the screen density and truncates. For example, 12 dp at
            // density 1.5 gives 18 px, and 13 dp at 1.5 gives 19.
            return (int) (value * context.getResources().getDisplayMetrics().density);
        }
    }
}

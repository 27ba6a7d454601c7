/*
 * Renders a RecyclerView of up to three video groups taken from one SelectKnowledgePoint, one row
 * per group, and opens ShortVideoPlayActivity when a video is tapped. setKnowledgePoint stores the
 * data and triggers a full rebind. getItemCount works out the row count from which of the three
 * lists are non-empty. bindVideos calls getItemCount again to decide which list each row position
 * maps to. Each row shows its list's first video with cover, exam name and title, plus up to two
 * more titles, and every tap sends the video id and the current course's category id as strings.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisavan.App;
import com.prisavan.activities.ShortVideoPlayActivity;
import com.prisavan.bean.SelectKnowledgePoint;
import com.prisavan.utils.EmptyUtils;
import com.prisavan.view.RoundAnyImageView;
import com.cloudquestionbank_erjian.R;

import imageloader.ImageLoader2;

/**
 * 课程内容视频适配器
 */

public class KnowledgePointVideoAdapter extends RecyclerView.Adapter<KnowledgePointVideoAdapter.VideoViewHolder> {

    /**
     * Used both to load cover images and to start the player activity from the row click handlers.
     */
    private Context context;
    /**
     * Stays unset until setKnowledgePoint; getItemCount guards its reads with EmptyUtils.isEmpty2,
     * and bindVideos only runs for rows getItemCount has reported.
     */
    private SelectKnowledgePoint knowledgePoint;

    /**
     * Keeps the context given here; the item views themselves are inflated from the parent's
     * context instead.
     */
    public KnowledgePointVideoAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the whole data set and calls notifyDataSetChanged, since both the row count and the
     * mapping of rows to lists can change with new data.
     */
    public void setKnowledgePoint(SelectKnowledgePoint knowledgePoint){
        this.knowledgePoint = knowledgePoint;
        notifyDataSetChanged();
    }

    /**
     * Every row uses the same layout, so the view type passed on is ignored downstream.
     */
    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createItemViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {
        // Positions come straight from RecyclerView, so they stay within the count getItemCount
        // last reported for the current data.
        bindVideos(holder, position);
    }



    /**
     * The count is not simply the number of non-empty lists: the checks run from strictest down,
     * and each level also needs the older lists. For example week 2, last week 0, two weeks ago 1
     * gives 1, so the week list is not shown; week 0, last week 3, two weeks ago 0 gives 0.
     */
    @Override
    public int getItemCount() {
        if (!EmptyUtils.isEmpty2(knowledgePoint)){
            // Three rows only when all three lists hold at least one video; rows then map to this
            // week, last week and two weeks ago in that order.
            if (knowledgePoint.getData().getWeekVideo().size() > 0 && knowledgePoint.getData().getLastWeekVideo().size() > 0 && knowledgePoint.getData().getTwoWeekAgoVideo().size() > 0){
                return 3;
            }
            // Two rows leave out the current-week list whatever it holds, and map to last week,
            // then two weeks ago.
            if (knowledgePoint.getData().getLastWeekVideo().size() > 0 && knowledgePoint.getData().getTwoWeekAgoVideo().size() > 0){
                return 2;
            }
            // One row shows only the two-weeks-ago list.
            if (knowledgePoint.getData().getTwoWeekAgoVideo().size() > 0){
                return 1;
            }
        }
        // Reached when isEmpty2 reports knowledgePoint empty, or when the two-weeks-ago list is
        // empty, whatever the other two lists hold.
        return 0;
    }


    /**
     * Inflates with the parent so layout params apply, but with attachToRoot false, since
     * RecyclerView attaches the view itself.
     */
    public VideoViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_select_knowledge_points, parent, false);
        return new VideoViewHolder(itemView);
    }

    /**
     * Maps a row position to one of the three lists by re-reading getItemCount, then fills the
     * holder from that list. The chosen list always has an element 0, because getItemCount only
     * reports a row for a list it has checked as non-empty. As a result, cover, exam name and
     * first title are overwritten on every bind.
     */
    public void bindVideos(VideoViewHolder holder, int i) {
        // Reset first because holders are recycled: a holder that last showed a three-video list
        // would otherwise keep stale second and third titles when rebound to a list with one
        // video.
        holder.secondTitleView.setVisibility(View.GONE);
        holder.thirdTitleView.setVisibility(View.GONE);
        // Takes the same branch getItemCount returned for the current data; with counts 0, 4 and 2
        // it returns 2, so position 0 binds last week and position 1 binds two weeks ago.
        switch (getItemCount()){
            case 3:
                switch (i){
                    // Position 0 of the three-row layout is the current-week list.
                    case 0:
                        //本周视频
                        for (int j = 0; j < knowledgePoint.getData().getWeekVideo().size(); j++) {
                            // Only indices 0 to 2 match a case below; any further videos in the
                            // list are looped over but not displayed.
                            SelectKnowledgePoint.Data.WeekVideo weekVideo = knowledgePoint.getData().getWeekVideo().get(j);
                            switch (j){
                                // The first video fills the large part of the row, and its click
                                // target is the whole row layout rather than a title view.
                                case 0:
                                    // Only the first video of a list gets a cover; later ones show
                                    // titles only.
                                    ImageLoader2.with(context).load(weekVideo.getCover()).into(holder.coverImage);
                                    holder.examNameView.setText(weekVideo.getExamName());
                                    holder.firstTitleView.setText(weekVideo.getTitle());
                                    // The new listener replaces whatever a previous bind set, so a
                                    // recycled row does not open the video it showed before.
                                    holder.layout.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Both extras are strings. The video id goes through
                                            // String.valueOf, and the category id is read from
                                            // App.getInstance().homeSelectCourse at tap time, not
                                            // bind time, so it follows the course selected when
                                            // the user taps.
                                            Intent intent = new Intent(context, ShortVideoPlayActivity.class);
                                            intent.putExtra("id",String.valueOf(weekVideo.getId()));
                                            intent.putExtra("categoryId",String.valueOf(App.getInstance().homeSelectCourse.getCategoryId()));
                                            context.startActivity(intent);
                                        }
                                    });
                                    break;
                                // Second and third videos only set a title, make it visible again
                                // after the reset at the top, and give that title its own click
                                // target.
                                case 1:
                                    holder.secondTitleView.setText(weekVideo.getTitle());
                                    // Undoes the GONE set at the start of bindVideos for this
                                    // holder.
                                    holder.secondTitleView.setVisibility(View.VISIBLE);
                                    holder.secondTitleView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent intent = new Intent(context, ShortVideoPlayActivity.class);
                                            intent.putExtra("id",String.valueOf(weekVideo.getId()));
                                            intent.putExtra("categoryId",String.valueOf(App.getInstance().homeSelectCourse.getCategoryId()));
                                            context.startActivity(intent);
                                        }
                                    });
                                    break;
                                case 2:
                                    holder.thirdTitleView.setText(weekVideo.getTitle());
                                    holder.thirdTitleView.setVisibility(View.VISIBLE);
                                    holder.thirdTitleView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent intent = new Intent(context, ShortVideoPlayActivity.class);
                                            intent.putExtra("id",String.valueOf(weekVideo.getId()));
                                            intent.putExtra("categoryId",String.valueOf(App.getInstance().homeSelectCourse.getCategoryId()));
                                            context.startActivity(intent);
                                        }
                                    });
                                    break;
                            }
                        }
                        break;
                    // Same per-index layout as the current-week branch, applied to last week's
                    // list.
                    case 1:
                        //上周视频
                        for (int k = 0; k < knowledgePoint.getData().getLastWeekVideo().size(); k++) {
                            // Declared fresh in each iteration, so it is effectively final and can
                            // be captured by the anonymous listeners below.
                            SelectKnowledgePoint.Data.LastWeekVideo lastWeekVideo = knowledgePoint.getData().getLastWeekVideo().get(k);
                            switch (k){
                                case 0:
                                    ImageLoader2.with(context).load(lastWeekVideo.getCover()).into(holder.coverImage);
                                    holder.examNameView.setText(lastWeekVideo.getExamName());
                                    holder.firstTitleView.setText(lastWeekVideo.getTitle());
                                    holder.layout.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent intent = new Intent(context, ShortVideoPlayActivity.class);
                                            intent.putExtra("id",String.valueOf(lastWeekVideo.getId()));
                                            intent.putExtra("categoryId",String.valueOf(App.getInstance().homeSelectCourse.getCategoryId()));
                                            context.startActivity(intent);
                                        }
                                    });
                                    break;
                                case 1:
                                    holder.secondTitleView.setText(lastWeekVideo.getTitle());
                                    holder.secondTitleView.setVisibility(View.VISIBLE);
                                    holder.secondTitleView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent intent = new Intent(context, ShortVideoPlayActivity.class);
                                            intent.putExtra("id",String.valueOf(lastWeekVideo.getId()));
                                            intent.putExtra("categoryId",String.valueOf(App.getInstance().homeSelectCourse.getCategoryId()));
                                            context.startActivity(intent);
                                        }
                                    });
                                    break;
                                case 2:
                                    holder.thirdTitleView.setText(lastWeekVideo.getTitle());
                                    holder.thirdTitleView.setVisibility(View.VISIBLE);
                                    holder.thirdTitleView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent intent = new Intent(context, ShortVideoPlayActivity.class);
                                            intent.putExtra("id",String.valueOf(lastWeekVideo.getId()));
                                            intent.putExtra("categoryId",String.valueOf(App.getInstance().homeSelectCourse.getCategoryId()));
                                            context.startActivity(intent);
                                        }
                                    });
                                    break;
                            }
                        }
                        break;
                    // Last of three rows; the two-weeks-ago list is non-empty here by the first
                    // check in getItemCount.
                    case 2:
                        //上上周视频
                        for (int l = 0; l < knowledgePoint.getData().getTwoWeekAgoVideo().size(); l++) {
                            SelectKnowledgePoint.Data.TwoWeekAgoVideo twoWeekAgoVideo = knowledgePoint.getData().getTwoWeekAgoVideo().get(l);
                            switch (l){
                                case 0:
                                    ImageLoader2.with(context).load(twoWeekAgoVideo.getCover()).into(holder.coverImage);
                                    holder.examNameView.setText(twoWeekAgoVideo.getExamName());
                                    holder.firstTitleView.setText(twoWeekAgoVideo.getTitle());
                                    holder.layout.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent intent = new Intent(context, ShortVideoPlayActivity.class);
                                            intent.putExtra("id",String.valueOf(twoWeekAgoVideo.getId()));
                                            intent.putExtra("categoryId",String.valueOf(App.getInstance().homeSelectCourse.getCategoryId()));
                                            context.startActivity(intent);
                                        }
                                    });
                                    break;
                                case 1:
                                    holder.secondTitleView.setText(twoWeekAgoVideo.getTitle());
                                    holder.secondTitleView.setVisibility(View.VISIBLE);
                                    holder.secondTitleView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent intent = new Intent(context, ShortVideoPlayActivity.class);
                                            intent.putExtra("id",String.valueOf(twoWeekAgoVideo.getId()));
                                            intent.putExtra("categoryId",String.valueOf(App.getInstance().homeSelectCourse.getCategoryId()));
                                            context.startActivity(intent);
                                        }
                                    });
                                    break;
                                case 2:
                                    holder.thirdTitleView.setText(twoWeekAgoVideo.getTitle());
                                    holder.thirdTitleView.setVisibility(View.VISIBLE);
                                    holder.thirdTitleView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent intent = new Intent(context, ShortVideoPlayActivity.class);
                                            intent.putExtra("id",String.valueOf(twoWeekAgoVideo.getId()));
                                            intent.putExtra("categoryId",String.valueOf(App.getInstance().homeSelectCourse.getCategoryId()));
                                            context.startActivity(intent);
                                        }
                                    });
                                    break;
                            }
                        }
                        break;
                }
                break;
            // Two-row case: position 0 now binds last week, since the current-week list is not
            // shown at this count.
            case 2:
                switch (i){
                    case 0:
                        //上周视频
                        for (int k = 0; k < knowledgePoint.getData().getLastWeekVideo().size(); k++) {
                            SelectKnowledgePoint.Data.LastWeekVideo lastWeekVideo = knowledgePoint.getData().getLastWeekVideo().get(k);
                            switch (k){
                                case 0:
                                    ImageLoader2.with(context).load(lastWeekVideo.getCover()).into(holder.coverImage);
                                    holder.examNameView.setText(lastWeekVideo.getExamName());
                                    holder.firstTitleView.setText(lastWeekVideo.getTitle());
                                    holder.layout.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent intent = new Intent(context, ShortVideoPlayActivity.class);
                                            intent.putExtra("id",String.valueOf(lastWeekVideo.getId()));
                                            intent.putExtra("categoryId",String.valueOf(App.getInstance().homeSelectCourse.getCategoryId()));
                                            context.startActivity(intent);
                                        }
                                    });
                                    break;
                                case 1:
                                    holder.secondTitleView.setText(lastWeekVideo.getTitle());
                                    holder.secondTitleView.setVisibility(View.VISIBLE);
                                    holder.secondTitleView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent intent = new Intent(context, ShortVideoPlayActivity.class);
                                            intent.putExtra("id",String.valueOf(lastWeekVideo.getId()));
                                            intent.putExtra("categoryId",String.valueOf(App.getInstance().homeSelectCourse.getCategoryId()));
                                            context.startActivity(intent);
                                        }
                                    });
                                    break;
                                case 2:
                                    holder.thirdTitleView.setText(lastWeekVideo.getTitle());
                                    holder.thirdTitleView.setVisibility(View.VISIBLE);
                                    holder.thirdTitleView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent intent = new Intent(context, ShortVideoPlayActivity.class);
                                            intent.putExtra("id",String.valueOf(lastWeekVideo.getId()));
                                            intent.putExtra("categoryId",String.valueOf(App.getInstance().homeSelectCourse.getCategoryId()));
                                            context.startActivity(intent);
                                        }
                                    });
                                    break;
                            }
                        }
                        break;
                    // Position 1 of two binds the two-weeks-ago list, the same list that is
                    // position 2 in the three-row case.
                    case 1:
                        //上上周视频
                        for (int l = 0; l < knowledgePoint.getData().getTwoWeekAgoVideo().size(); l++) {
                            SelectKnowledgePoint.Data.TwoWeekAgoVideo twoWeekAgoVideo = knowledgePoint.getData().getTwoWeekAgoVideo().get(l);
                            switch (l){
                                case 0:
                                    ImageLoader2.with(context).load(twoWeekAgoVideo.getCover()).into(holder.coverImage);
                                    holder.examNameView.setText(twoWeekAgoVideo.getExamName());
                                    holder.firstTitleView.setText(twoWeekAgoVideo.getTitle());
                                    holder.layout.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent intent = new Intent(context, ShortVideoPlayActivity.class);
                                            intent.putExtra("id",String.valueOf(twoWeekAgoVideo.getId()));
                                            intent.putExtra("categoryId",String.valueOf(App.getInstance().homeSelectCourse.getCategoryId()));
                                            context.startActivity(intent);
                                        }
                                    });
                                    break;
                                case 1:
                                    holder.secondTitleView.setText(twoWeekAgoVideo.getTitle());
                                    holder.secondTitleView.setVisibility(View.VISIBLE);
                                    holder.secondTitleView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent intent = new Intent(context, ShortVideoPlayActivity.class);
                                            intent.putExtra("id",String.valueOf(twoWeekAgoVideo.getId()));
                                            intent.putExtra("categoryId",String.valueOf(App.getInstance().homeSelectCourse.getCategoryId()));
                                            context.startActivity(intent);
                                        }
                                    });
                                    break;
                                case 2:
                                    holder.thirdTitleView.setText(twoWeekAgoVideo.getTitle());
                                    holder.thirdTitleView.setVisibility(View.VISIBLE);
                                    holder.thirdTitleView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent intent = new Intent(context, ShortVideoPlayActivity.class);
                                            intent.putExtra("id",String.valueOf(twoWeekAgoVideo.getId()));
                                            intent.putExtra("categoryId",String.valueOf(App.getInstance().homeSelectCourse.getCategoryId()));
                                            context.startActivity(intent);
                                        }
                                    });
                                    break;
                            }
                        }
                        break;
                }
                break;
            // Single row: the position is not consulted, since getItemCount reports only one row
            // here.
            case 1:
                // Same filling rules as the other branches: index 0 fills cover, exam name, first
                // title and the row click, while indices 1 and 2 fill the extra titles.
                for (int f = 0; f < knowledgePoint.getData().getTwoWeekAgoVideo().size(); f++) {
                    SelectKnowledgePoint.Data.TwoWeekAgoVideo twoWeekAgoVideo = knowledgePoint.getData().getTwoWeekAgoVideo().get(f);
                    switch (f) {
                        case 0:
                            ImageLoader2.with(context).load(twoWeekAgoVideo.getCover()).into(holder.coverImage);
                            holder.examNameView.setText(twoWeekAgoVideo.getExamName());
                            holder.firstTitleView.setText(twoWeekAgoVideo.getTitle());
                            holder.layout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(context, ShortVideoPlayActivity.class);
                                    intent.putExtra("id", String.valueOf(twoWeekAgoVideo.getId()));
                                    intent.putExtra("categoryId",String.valueOf(App.getInstance().homeSelectCourse.getCategoryId()));
                                    context.startActivity(intent);
                                }
                            });
                            break;
                        case 1:
                            holder.secondTitleView.setText(twoWeekAgoVideo.getTitle());
                            holder.secondTitleView.setVisibility(View.VISIBLE);
                            holder.secondTitleView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(context, ShortVideoPlayActivity.class);
                                    intent.putExtra("id", String.valueOf(twoWeekAgoVideo.getId()));
                                    intent.putExtra("categoryId",String.valueOf(App.getInstance().homeSelectCourse.getCategoryId()));
                                    context.startActivity(intent);
                                }
                            });
                            break;
                        case 2:
                            holder.thirdTitleView.setText(twoWeekAgoVideo.getTitle());
                            holder.thirdTitleView.setVisibility(View.VISIBLE);
                            holder.thirdTitleView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(context, ShortVideoPlayActivity.class);
                                    intent.putExtra("id", String.valueOf(twoWeekAgoVideo.getId()));
                                    intent.putExtra("categoryId",String.valueOf(App.getInstance().homeSelectCourse.getCategoryId()));
                                    context.startActivity(intent);
                                }
                            });
                            break;
                    }
                }
                break;
        }

    }


    /**
     * Non-static inner holder that caches the row's views so bindVideos does not look them up on
     * every bind.
     */
    class VideoViewHolder extends RecyclerView.ViewHolder {


        /**
         * Click target for the first video of the row's list.
         */
        private RelativeLayout layout;
        /**
         * Shows the cover of the first video only.
         */
        private RoundAnyImageView coverImage;
        /**
         * Exam name of the first video.
         */
        private TextView examNameView;
        /**
         * Never hidden by bindVideos; holds the first video's title.
         */
        private TextView firstTitleView;
        /**
         * Hidden at the start of each bind and shown only when the list has a second video.
         */
        private TextView secondTitleView;
        /**
         * Same rule as the second title, applied to a third video.
         */
        private TextView thirdTitleView;

        public VideoViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.layout1);
            coverImage = itemView.findViewById(R.id.item_icon);
            examNameView = itemView.findViewById(R.id.item_title);
            firstTitleView = itemView.findViewById(R.id.title1);
            secondTitleView = itemView.findViewById(R.id.title2);
            thirdTitleView = itemView.findViewById(R.id.title3);

        }

    }

}

/*
 * A RecyclerView adapter for video course cards, each showing a cover image, a title and a count.
 * The adapter owns its own list: setVideos copies the given entries and refreshes the whole list.
 * Only taps on the cover are forwarded, together with the bound bean and position, to the
 * VideoItemClickListener.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisavan.App;
import com.prisavan.bean.VideoLearningListBean;
import com.prisavan.view.HomePageViewImageView;
import com.cloudquestionbank_erjian.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class VideoListAdapter extends RecyclerView.Adapter {

    public interface VideoItemClickListener {
        void onItemClick(View view, VideoLearningListBean info, int position);
    }

    private VideoItemClickListener listener = null;
    /**
     * Starts as an empty list, so getItemCount returns 0 before setVideos is first called.
     */
    private List<VideoLearningListBean> videos = new ArrayList<>();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((VideoViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void setVideos(List<VideoLearningListBean> videos) {
        // Clears and then copies, so later changes to the caller's list do not reach the adapter.
        // Passing null makes addAll throw NullPointerException.
        this.videos.clear();
        this.videos.addAll(videos);
        notifyDataSetChanged();
    }

    public VideoViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_list, parent, false);
        return new VideoViewHolder(view);
    }

    public void bindHolder(VideoViewHolder holder, final int position) {
        final VideoLearningListBean video = videos.get(position);
        // The placeholder images are set before the URL, so the placeholder shows while loading
        // and if loading fails. Image requests go through the shared App.imageLoader.
        holder.cover.setErrorImageResId(R.mipmap.blank_space_map);
        holder.cover.setDefaultImageResId(R.mipmap.blank_space_map);
        holder.cover.setImageUrl(video.getCover(), App.imageLoader);
        holder.title.setText(video.getTitle());
        holder.count.setText(video.getVideocount());
        // Only the cover is clickable. The listener gets the bean and position captured at bind
        // time, and nothing happens while no listener is set.
        holder.cover.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (listener != null) listener.onItemClick(v, video, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    public void setOnItemClickListener(VideoItemClickListener listener) {
        this.listener = listener;
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {

        private HomePageViewImageView cover;
        private TextView title, count;
        public VideoViewHolder(final View view) {
            super(view);
            // The image and title ids come from cn.udesk.R and the count id from the app's own R.
            // All three must exist in item_video_list, or later binding dereferences null.
            cover = (HomePageViewImageView) view.findViewById(cn.udesk.R.id.image);
            title = (TextView) view.findViewById(cn.udesk.R.id.title);
            count = (TextView) view.findViewById(R.id.much);
        }
    }

}

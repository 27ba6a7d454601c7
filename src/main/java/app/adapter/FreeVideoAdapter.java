/*
 * Adapter listing videos, marking the one whose id equals playingVideoId with a playing icon.
 * getView inflates each row once, keeps a VideoViewHolder as its tag and binds the video at that
 * position into it. Each bind resets the whole row: the play icon is shown, and the divider lines,
 * buy text and lock icon are hidden. The buy and lock views get click listeners, but onClick only
 * makes the VdsAgent tracking call.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisavan.bean.FreeVideo;
import com.cloudquestionbank_erjian.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

public class FreeVideoAdapter extends BaseAdapter {

    private List<FreeVideo.ListBean.Video> videos;
    // 正在播放视频
    private String playingVideoId;

    public FreeVideoAdapter(List<FreeVideo.ListBean.Video> videos, String playingVideoId) {
        this.videos = videos;
        this.playingVideoId = playingVideoId;
    }


    @Override
    public int getCount() {
        // A null video list counts as zero rows.
        return videos != null ? videos.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VideoViewHolder holder;
        if (convertView == null) {
            // With no view to recycle, a row is inflated and its holder stored as the tag, so
            // later reuse skips findViewById.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.com_class_child_child_item, null);
            holder = new VideoViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (VideoViewHolder) convertView.getTag();
        }
        holder.bind(videos.get(position));
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Looks up the row's views once and registers itself as the click handler for the buy and lock
     * views.
     */
    class VideoViewHolder implements View.OnClickListener {
        private TextView titleView, buyView;
        private View lineView, line1View;
        private ImageView playIcon, lockIcon;

        public VideoViewHolder(View view) {
            titleView = view.findViewById(R.id.childChildTV);
            lineView = view.findViewById(R.id.line_v);
            line1View = view.findViewById(R.id.line1_v);
            buyView = view.findViewById(R.id.buy_tv);
            playIcon = view.findViewById(R.id.play_tv);
            lockIcon = view.findViewById(R.id.lock_iv);

            buyView.setOnClickListener(this);
            lockIcon.setOnClickListener(this);
        }

        /**
         * Every view state this row uses is set on each bind, so a recycled row keeps nothing from
         * the video it showed before.
         */
        public void bind(FreeVideo.ListBean.Video video) {
            titleView.setText(video.getTitle());
            playIcon.setVisibility(View.VISIBLE);
            playIcon.setImageResource(R.mipmap.class_play);
            // 是否是正在播放
            if (playingVideoId.equals(video.getId())) {
                playIcon.setImageResource(R.mipmap.playing);
            }
            lineView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(lineView, View.GONE);
            line1View.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(line1View, View.GONE);
            buyView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(buyView, View.GONE);
            lockIcon.setVisibility(View.GONE);
        }

        /**
         * Taps on the buy or lock view end here and only reach VdsAgent.onClick.
         */
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
        }
    }
}

/*
 * Lists free videos from a FreeVideoList in a RecyclerView, one card per entry with title, watched
 * count and a cover loaded through App.imageLoader. bindHolder tags each card's root view with its
 * position, and the holder's click handlers read that tag back to report the position to the
 * registered listener.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prisavan.App;
import com.prisavan.bean.FreeVideoList;
import com.prisavan.view.CircleNetworkImage;
import com.cloudquestionbank_erjian.R;

public class FreeVideoAdapter2 extends RecyclerView.Adapter {
    private FreeVideoList videoList;
    /**
     * Clicks and long clicks are ignored while this is null.
     */
    public OnItemClickListener listener;

    public FreeVideoAdapter2(FreeVideoList videoList) {
        this.videoList = videoList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates FreeVideoViewHolder,
        // whatever the viewType.
        bindHolder((FreeVideoAdapter2.FreeVideoViewHolder) holder, position);
    }

    public FreeVideoViewHolder inflateHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.com_freea_udition_item, parent, false);
        return new FreeVideoViewHolder(view);
    }

    public void bindHolder(FreeVideoViewHolder holder, int position) {
        holder.watchedTimes.setText(videoList.getList().get(position).getWatchedTimes());
        holder.title.setText(videoList.getList().get(position).getTitle());
        //非同步載入圖片
        holder.cover.setImageUrl(videoList.getList().get(position).getCover(), App.imageLoader);
        // The tag is rewritten on every bind, so a recycled holder reports its current position to
        // the click handlers.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        // A null videoList shows no rows; a non-null one must return a non-null list.
        return videoList != null ? videoList.getList().size() : 0;
    }

    public class FreeVideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private TextView watchedTimes;
        private CircleNetworkImage cover;
        private TextView title;

        public FreeVideoViewHolder(@NonNull View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.try_video_snwi);
            title = itemView.findViewById(R.id.try_video_title_tv);
            // The price view in the shared layout is hidden for every free video.
            itemView.findViewById(R.id.intensive_video_price_tv).setVisibility(View.GONE);
            watchedTimes = itemView.findViewById(R.id.number_tv);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(v, (int) itemView.getTag());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // The long click counts as consumed only when a listener is set; otherwise the event
            // passes on.
            boolean consumed = false;
            if (listener != null) {
                listener.onItemLongClick(v, (int) itemView.getTag());
                consumed = true;
            }
            return consumed;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
        /**
         * The default body lets callers implement only onItemClick.
         */
        default void onItemLongClick(View view, int position) {}
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}

/*
 * Feeds a RecyclerView of short videos. setItems swaps the list and redraws, and onBindViewHolder
 * loads each cover image through ImageLoader2 and sets the title. A row click hands the bound item
 * to the OnItemClickListener given to setOnItemClickListener. No rows appear until setItems
 * supplies a non-null list.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisavan.bean.ShortVideoData;
import com.prisavan.view.RoundAnyImageView;
import com.cloudquestionbank_erjian.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import imageloader.ImageLoader2;

import java.util.List;

public class ShortVideoAdapter2 extends RecyclerView.Adapter<ShortVideoAdapter2.ShortVideoViewHolder>{
    private Context context;
    private List<ShortVideoData.DataBean> items;
    /**
     * Null until setOnItemClickListener is called; clicks are ignored while it is null.
     */
    private OnItemClickListener listener = null;

    public ShortVideoAdapter2(Context context) {
        this.context = context;
    }

    public void setItems(List<ShortVideoData.DataBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public ShortVideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false gives the row layout params from the
        // RecyclerView without adding it to the parent here.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tfw_best_seller, parent, false);
        return new ShortVideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ShortVideoViewHolder holder, final int position) {
        final ShortVideoData.DataBean item = items.get(position);
        ImageLoader2.with(context)
                .load(item.getAdvoGraphic())
                .into(holder.image);
        holder.title.setText(item.getAdvoTitle());
        // A new listener is set on every bind and captures this item, so a recycled view always
        // reports the item it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if(listener != null) {
                    listener.onItemClick(v,item);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
    class ShortVideoViewHolder extends RecyclerView.ViewHolder {
        private RoundAnyImageView image;
        private TextView title;

        public ShortVideoViewHolder(View itemView) {
            super(itemView);
            image = (RoundAnyImageView) itemView.findViewById(R.id.item_homepage_icon);
            title = (TextView) itemView.findViewById(R.id.item_title);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        public void onItemClick(View v,ShortVideoData.DataBean item);
    }
}

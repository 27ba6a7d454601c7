/*
 * Binds home-page video modules to rows that show a "shortTitle|title" caption, a study count and
 * a cover image. setModules swaps in the caller's list and redraws every row. A tap is forwarded
 * to an optional listener together with the module bound to that row.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import imageloader.ImageLoader2;

import com.prisavan.bean.HomeVideoModuleList;
import com.prisavan.view.RoundAnyImageView;
import com.cloudquestionbank_erjian.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Home页面视频列表适配器
 */
public class HomeVideoModuleAdapter extends RecyclerView.Adapter<HomeVideoModuleAdapter.VideoModuleHolder> {

    private List<HomeVideoModuleList> modules = new ArrayList<>();

    private OnVideoItemClickListener listener = null;

    public void setModules(List<HomeVideoModuleList> modules) {
        // Keeps the caller's list itself, not a copy, so later edits to it appear only after
        // another notify call.
        this.modules = modules;
        notifyDataSetChanged();
    }

    @Override
    public VideoModuleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(VideoModuleHolder holder, int position) {
        bindHolder(holder, position);
    }

    private Context context;
    public VideoModuleHolder createHolder(ViewGroup parent, int viewType) {

        // bindHolder later uses this context for image loading. RecyclerView creates a holder
        // before it binds one, so the context is set before any bind runs.
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_video_module_list, parent, false);
        return new VideoModuleHolder(view);
    }

    public void bindHolder(VideoModuleHolder holder, int position) {
        HomeVideoModuleList data = modules.get(position);
        // A short title "A" and a title "B" are shown as "A|B".
        holder.titleView.setText(data.getShortTitle()+"|"+data.getTitle());
        holder.numView.setText(data.getStudyNum() + "人学习");
        // The same default image is shown while the cover loads and also when loading fails.
        ImageLoader2.with(context).load(data.getCover())
                .placeholder(R.mipmap.image_default_item_video_module)
                .error(R.mipmap.image_default_item_video_module)
                .into(holder.coverView);
        // The lambda captures the data item, so a tap reports the module itself rather than a
        // position.
        holder.itemLayout.setOnClickListener(v->onVideoClick(data,v));
    }

    private void onVideoClick(HomeVideoModuleList data, View v) {
        // With no listener set, taps do nothing.
        if(listener != null){
            listener.onItemClick(v,data);
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return modules == null ? 0 : modules.size();
    }

    public void setListener(OnVideoItemClickListener listener) {
        this.listener = listener;
    }

    class VideoModuleHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        RoundAnyImageView coverView;
        TextView numView;
        LinearLayout itemLayout;

        public VideoModuleHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.txt_video_title);
            numView = itemView.findViewById(R.id.tx_video_nummber);
            coverView = itemView.findViewById(R.id.image_video_icon);
            itemLayout = itemView.findViewById(R.id.home_video_module_item_ll);
        }

    }

    public interface OnVideoItemClickListener{
        public void onItemClick(View v, HomeVideoModuleList data);
    }

}

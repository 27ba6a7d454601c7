/*
 * Binds a list of HomepageMicroClass entries to rows that each hold an ExoVideoPlayer and a cover
 * view. Binding hands the entry's like state to the player and shows the cover again, so a
 * recycled row starts covered; playback itself is not started here.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisavan.bean.HomepageMicroClass;
import com.prisavan.exoplayer.ExoVideoPlayer;
import com.cloudquestionbank_erjian.R;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.ArrayList;

/**
 * 微课视频列表的适配器
 */

public class MicroClassAdapter extends RecyclerView.Adapter<MicroClassAdapter.MicroClassViewHolder> {

    private Context context;

    private ArrayList<HomepageMicroClass> microClasses;

    public MicroClassAdapter(Context context, ArrayList<HomepageMicroClass> microClasses) {
        this.context = context;
        this.microClasses = microClasses;
    }

    /**
     * 把新的微课添加到已有的集合中
     */
    public void addMicroClasses(ArrayList<HomepageMicroClass> microClasses) {
        // Appends to the same list object given to the constructor, so the caller's list grows
        // too; the whole list is then refreshed.
        this.microClasses.addAll(microClasses);
        notifyDataSetChanged();
    }

    @Override
    public MicroClassViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflateView = LayoutInflater.from(context).inflate(R.layout.item_micro_class_play, parent, false);
        return new MicroClassViewHolder(inflateView);
    }

    @Override
    public void onBindViewHolder(MicroClassAdapter.MicroClassViewHolder holder, int position) {
        // Positions index the shared list directly, in insertion order.
        HomepageMicroClass microClass = microClasses.get(position);
        //把点赞的信息丢给视频播放器
        holder.videoPlayer.setLikeState(microClass.getIsLike());
        //显示封面图片
        holder.coverImage.setVisibility(View.VISIBLE);
        // Passes the same visibility change on to VdsAgent.
        VdsAgent.onSetViewVisibility(holder.coverImage, View.VISIBLE);

    }

    @Override
    public int getItemCount() {
        // Counts the shared list, including entries added through addMicroClasses.
        return microClasses.size();
    }

    class MicroClassViewHolder extends RecyclerView.ViewHolder {

        public ExoVideoPlayer videoPlayer;

        public TextView coverImage;

        public MicroClassViewHolder(View itemView) {
            super(itemView);
            videoPlayer = (ExoVideoPlayer) itemView.findViewById(R.id.exoplayer);
            coverImage = (TextView) itemView.findViewById(R.id.coverimg);

        }
    }
}

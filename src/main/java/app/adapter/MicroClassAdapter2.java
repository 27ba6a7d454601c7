/*
 * Drives a RecyclerView of HomepageMicroClass cards. setItems stores the list and refreshes, and
 * binding fills each MicroClassHolder with the cover, title, learner count and duration. Row
 * clicks reach the listener registered through setOnItemClickListener. Alternate positions get
 * padding on opposite sides.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisavan.App;
import com.prisavan.bean.HomepageMicroClass;
import com.prisavan.utils.TimeUtils2;
import com.prisavan.view.TestTipsImageView;
import com.cloudquestionbank_erjian.R;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.ArrayList;

public class MicroClassAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Null until setItems is called; getItemCount then gives 0.
     */
    private ArrayList<HomepageMicroClass> items;
    private Context context;
    private OnItemClickListener listener;
    public MicroClassAdapter2(Context context) {
        this.context = context;
    }

    public void setItems(ArrayList<HomepageMicroClass> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public MicroClassHolder onCreateViewHolder(ViewGroup viewGroup, int pos) {
        return createHolder(viewGroup, pos);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int pos) {
        bindHolder((MicroClassHolder) viewHolder, pos);
    }

    public MicroClassHolder createHolder(ViewGroup parent, int position) {
        // Inflating against the parent with attachToRoot false lets the item layout's parameters
        // apply, while leaving attachment to the RecyclerView.
        final View view = LayoutInflater.from(context).inflate(R.layout.item_bktk_micro_class, parent,
                false);
        return new MicroClassHolder(view);
    }
    public void bindHolder(MicroClassHolder holder, final int position) {
        HomepageMicroClass homepageMicroClass = items.get(position);
        // A null vertical cover shows the default_error image; otherwise the URL is loaded through
        // the shared App.imageLoader.
        if(homepageMicroClass.getVerticalCover()!=null){
            holder.icon.setImageUrl(
                    homepageMicroClass.getVerticalCover(),
                    App.imageLoader);
        }else{
            holder.icon.setImageResource(R.mipmap.default_error);
        }
        holder.itemView.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(position, v);
            }
        });
        if(homepageMicroClass.getTitle()!=null){
            holder.title.setText(homepageMicroClass.getTitle());
        }
        // The parentheses make the two counts add before the string join. If both are numbers, 3
        // and 5 show "8" rather than "35".
        holder.studyNum.setText(""+(homepageMicroClass.getFictLearnNum()+homepageMicroClass.getPlayNum()));

        // A length of exactly "0" hides the duration. Any other value goes through Long.valueOf,
        // so it must be a decimal number, and it is multiplied by 1000 before formatting.
        if (homepageMicroClass.getTimelength().equals("0")){
            holder.duration.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.duration, View.GONE);
        }else{
            holder.duration.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.duration, View.VISIBLE);
            holder.duration.setText(TimeUtils2.formatDuration(Long.valueOf(homepageMicroClass.getTimelength()) * 1000));
        }
        // Odd positions get 20px on the left and even positions 20px on the right. Each branch
        // sets all four sides, so a recycled view never keeps the other side's padding.
        if (position % 2 == 1) {
            // 当前位置为单数
            holder.itemView.setPadding(20,0,0,0);
        } else {
            // 当前位置为双数
            holder.itemView.setPadding(0,0,20,0);
        }
    }

    /**
     * Reports the click to VdsAgent, then passes the view and the bound position to the listener.
     */
    private void onItemClick(final int position, View v) {
        VdsAgent.lambdaOnClick(v);
        listener.onItemClick(v, position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * 点击事件回调接口
     */
    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    class  MicroClassHolder extends RecyclerView.ViewHolder{
        private TestTipsImageView icon;
        private TextView title;
        private TextView studyNum;
        private TextView duration;
        public MicroClassHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.item_homepage_microclass_icon);
            title = view.findViewById(R.id.item_homepage_microclass_titletv);
            studyNum = view.findViewById(R.id.id_tv_study_num);
            duration = view.findViewById(R.id.video_times);
        }
    }
}

/*
 * Shows topic banner images and opens a jump target when one is tapped. setItems swaps in the
 * caller's list and redraws. Each bound image loads its URL, and on tap it passes the item's push
 * value as a string to JumpManager.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import imageloader.ImageLoader2;

import com.prisavan.bean.ADMData;
import com.prisavan.bean.JumpParam;
import com.prisavan.utils.JumpManager;
import com.prisavan.utils.SafeClickListener;
import com.cloudquestionbank_erjian.R;

import java.util.List;

public class HotTopicsAdapter extends RecyclerView.Adapter<HotTopicsAdapter.HotTopicHolder> {

    List<ADMData.ListBean> items;
    private Context context;

    @Override
    public HotTopicHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(HotTopicHolder holder, int position) {
        bindHolder(holder, position);
    }

    /**
     * This context is replaced by the parent's context whenever createHolder runs.
     */
    public HotTopicsAdapter(Context context) {
        this.context = context;
    }

    /**
     * The list is stored by reference and every row is rebound.
     */
    public void setItems(List<ADMData.ListBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Until setItems is called, items is null and the list has no rows.
        return items == null ? 0 : items.size();
    }

    public HotTopicHolder createHolder(ViewGroup parent, int viewType) {

        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_hottopics, parent, false);
        return new HotTopicHolder(view);
    }

    public void bindHolder(HotTopicHolder holder, int position) {
        ADMData.ListBean item = items.get(position);
        ImageLoader2.with(context).load(item.getImgUrl()).into(holder.imageView);
        // The item is captured per bind, so each image opens its own target through onSafeClick.
        holder.imageView.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // The push field is passed in its string form through JumpParam.setGtPush. The
                // context is the adapter's current one.
                JumpManager.getInstance().jump(context, new JumpParam()
                        .setGtPush(item.getPush().toString()));
            }
        });
    }

    class HotTopicHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;

        public HotTopicHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.id_hottopics_tx);
        }
    }


}

/*
 * Shows a RecyclerView of home icons built from a list of Model entries, each cell with a title,
 * an image and a promotion tag. The image comes from the model's icon URL, then its imgUrl, then a
 * built-in fallback. The tag is shown or hidden according to getIsActivity. RecyclerView's create
 * and bind callbacks delegate to createItemHolder and bindItem. Taps and long presses are
 * forwarded to the single listener given through setListener.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisavan.bean.Model;
import com.cloudquestionbank_erjian.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

import imageloader.ImageLoader2;

public class HomeIconAdapter extends RecyclerView.Adapter {
    private List<Model> models;
    private Context context;
    /**
     * May be null, in which case taps and long presses do nothing.
     */
    public HomeIconAdapter.OnItemClickListener listener;

    public HomeIconAdapter(List<Model> models) {
        this.models = models;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int  position);
        /**
         * Default no-op, so callers only need to implement onItemClick.
         */
        default void onItemLongClick(View view ){

        }
    }

    public HomeIconHolder createItemHolder(ViewGroup viewGroup, int i) {
        // The parent's context is stored here for ImageLoader2 in bindItem, so a holder must be
        // created before any bind.
        context = viewGroup.getContext();
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.com_home_icon_item, viewGroup, false);
        return new HomeIconHolder(view);
    }

    public void bindItem(HomeIconHolder itemHolder, int position) {
        itemHolder.title.setText(models.get(position).getTitle());
        // An empty or null icon falls through to imgUrl. If both are empty, the fixed mipmap is
        // used.
        if (models.get(position).getIcon()!=null&&models.get(position).getIcon().length()>0){
            ImageLoader2.with(context).load(models.get(position).getIcon()).into(itemHolder.icon);
        }else if (models.get(position).getImgUrl()!=null&&models.get(position).getImgUrl().length()>0){
            ImageLoader2.with(context).load(models.get(position).getImgUrl()).into(itemHolder.icon);
        }else {
            itemHolder.icon.setImageResource(R.mipmap.main_icon_class_normal);
        }
        // Status "1" or "2" shows the tag with the same text, and any other non-empty value hides
        // it while keeping its space. A null or empty value leaves the tag's visibility unchanged
        // from its last bind.
        if (models != null && !TextUtils.isEmpty(models.get(position).getIsActivity())) {
            switch (models.get(position).getIsActivity()) {
                case "1":
                case "2":
                    itemHolder.activityTag.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(itemHolder.activityTag, View.VISIBLE);
                    itemHolder.activityTag.setText("秒杀");
                    break;
                default:
                    itemHolder.activityTag.setVisibility(View.INVISIBLE);
                    VdsAgent.onSetViewVisibility(itemHolder.activityTag, View.INVISIBLE);
                    break;
            }
        }

        itemHolder.itemView.setTag(position);
        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if (listener != null) {
                    // The position is captured when the item is bound, not read from the holder at
                    // tap time.
                    listener.onItemClick(view, position);
                }
            }
        });
        itemHolder.itemView.setOnLongClickListener(this::onItemLongClick);
    }

    private boolean onItemLongClick(View view){
        if (listener != null) {
            listener.onItemLongClick(view);
        }
        // Returns true even without a listener, so the long press is always consumed and no click
        // follows it.
        return true;
    }


    @Override
    public int getItemCount() {
        // models must be non-null, since size() is called on it directly.
        return models.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder itemHolder, int position) {
        bindItem((HomeIconHolder)itemHolder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createItemHolder(viewGroup, viewType);
    }

    public void setListener(OnItemClickListener listener){
        this.listener = listener;
    }

    class HomeIconHolder extends RecyclerView.ViewHolder{
        private ImageView icon ;
        private TextView title,activityTag;


        public HomeIconHolder(View itemView) {
            super(itemView);
           icon = itemView.findViewById(R.id.image_snwi);
           title = itemView.findViewById(R.id.subject_tv);
            activityTag = itemView.findViewById(R.id.isactivity_tv);
        }
    }
}

/*
 * Shows a list of Model entries in a RecyclerView as fixed-width cells, each with an icon, a title
 * and an optional activity tag. RecyclerView's onCreateViewHolder and onBindViewHolder hand off to
 * createHolder and bindHolder. bindHolder fills the cell and routes taps and long presses to the
 * one ModuleItemClickListener set through setOnItemClickListener. The constructor's list is kept
 * by reference, so its size drives getItemCount, and changes to it appear only after the adapter
 * is notified.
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

public class ModuleAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * May stay null. Both the tap path and the long-press path check for null, so with no listener
     * set, clicks do nothing.
     */
    public ModuleItemClickListener listener;
    private List<Model> models;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder builds every holder through createHolder.
        bindHolder((ModuleAdapter.ModuleViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void setOnItemClickListener(ModuleItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Looks up the three child views once per inflated cell, so rebinding a recycled cell does not
     * search the view tree again.
     */
    class ModuleViewHolder extends RecyclerView.ViewHolder {

        private TextView title, activityTag;
        private ImageView icon;

        public ModuleViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.image_snwi);
            title = (TextView) view.findViewById(R.id.subject_tv);
            activityTag = (TextView) view.findViewById(R.id.isactivity_tv);

        }
    }

    public ModuleAdapter(Context context, List<Model> models) {
        this.context = context;
        this.models = models;
    }

    public ModuleViewHolder createHolder(ViewGroup parent, int viewType) {
        // The parent is passed so the XML layout params resolve, with attachToRoot false because
        // RecyclerView attaches the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_bktk_home_module, parent, false);
        return new ModuleAdapter.ModuleViewHolder(view);
    }

    public void bindHolder(ModuleAdapter.ModuleViewHolder holder,
                           final int position) {
        Model model = models.get(position);
        holder.title.setText(model.getTitle());
        // Picks the image source in order: getIcon if non-empty, else getImgUrl if non-empty, else
        // a bundled placeholder. For example, an empty icon with a set imgUrl loads the imgUrl.
        // The placeholder branch also replaces any image left in a recycled holder.
        if (model.getIcon() != null && model.getIcon().length() > 0) {
            ImageLoader2.with(context).load(model.getIcon()).into(holder.icon);
        } else if (model.getImgUrl() != null
                && model.getImgUrl().length() > 0) {
            ImageLoader2.with(context).load(model.getImgUrl()).into(holder.icon);
        } else {
            holder.icon.setImageResource(R.mipmap.main_icon_class_normal);
        }

        // A null or empty isActivity skips the whole block, so the tag keeps whatever visibility
        // the view already had.
        if (models != null &&
                !TextUtils.isEmpty(models.get(position).getIsActivity())) {
            // "0" and any unlisted value hide the tag with INVISIBLE, which keeps its space so the
            // cell does not shift. "1" and "2" show it with the same text. Each visibility change
            // is also reported through VdsAgent.onSetViewVisibility.
            switch (models.get(position).getIsActivity()) {
                case "0":
                    holder.activityTag.setVisibility(View.INVISIBLE);
                    VdsAgent.onSetViewVisibility(holder.activityTag, View.INVISIBLE);
                    break;
                case "1":
                    holder.activityTag.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(holder.activityTag, View.VISIBLE);
                    holder.activityTag.setText("秒杀");
                    break;
                case "2":
                    holder.activityTag.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(holder.activityTag, View.VISIBLE);
                    holder.activityTag.setText("秒杀");
                    break;
                default:
                    holder.activityTag.setVisibility(View.INVISIBLE);
                    VdsAgent.onSetViewVisibility(holder.activityTag, View.INVISIBLE);
                    break;
            }
        }
        holder.itemView.setTag(position);
        // The anonymous listener captures the bind-time position, and that value is what
        // onItemClick receives.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if (listener != null) {
                    listener.onItemClick(view, position);
                }
            }
        });

        // notifyLongClick always returns true, so the long press is consumed even when no listener
        // is set.
        holder.itemView.setOnLongClickListener(view -> notifyLongClick(view));


        // The cell width is a quarter of the screen width in pixels, for example 1080 / 4 = 270
        // px, and the height wraps its content. These params replace the ones from inflation on
        // every bind.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(context.getResources().getDisplayMetrics().widthPixels / 4, ViewGroup.LayoutParams.WRAP_CONTENT);
        holder.itemView.setLayoutParams(layoutParams);

    }

    private boolean notifyLongClick(View view) {
        if (listener != null) {
            listener.onItemLongClick(view);
        }
        return true;
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    /**
     * onItemLongClick has an empty default, so implementers only have to supply onItemClick.
     */
    public interface ModuleItemClickListener {
        void onItemClick(View view, int position);

        default void onItemLongClick(View view){}
    }

}

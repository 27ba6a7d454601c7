/*
 * Lists a fixed array of error-correction type labels, one row per string. Click and long-click
 * handlers are attached once per holder in createItemHolder. They pass the tapped row view to an
 * ItemClickListener supplied through setListener.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cloudquestionbank_erjian.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 纠错类型设置
 */
public class ErrorCorrectionAdapter extends RecyclerView.Adapter {
    //定义数据
    private final String[] items;
    /**
     * Called without a null check, so setListener must run before the first tap or long press on a
     * row.
     */
    public ItemClickListener listener;

    public ErrorCorrectionAdapter(String[] items) {
        this.items = items;
    }

    public ErrorItemViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent but not attached, so the RecyclerView adds the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.com_error_correction_item, parent, false); //指定每个item的布局
        ErrorItemViewHolder viewHolder = new ErrorItemViewHolder(itemView);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Only the view is passed, so any position must be recovered from it by the
                // receiver.
                listener.onItemClick(v);
            }
        });

        viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so no normal click follows it.
                listener.onItemLongClick(v);
                return true;
            }
        });
        return viewHolder;
    }

    /**
     * position indexes the array directly, and getItemCount keeps it within the array's length.
     */
    public void bindItem(ErrorItemViewHolder holder, int position) {
        //绑定数据
        holder.typoText.setText(items[position]);
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ErrorItemViewHolder) holder, position);
    }

    //自定义实现ViewHolder
    class ErrorItemViewHolder extends RecyclerView.ViewHolder {
        TextView typoText;
        RelativeLayout typoLayout;
        TextView typoIcon;

        public ErrorItemViewHolder(View itemView) {
            super(itemView);
            typoText = itemView.findViewById(R.id.mistyping_tv);
            typoIcon = itemView.findViewById(R.id.mistyping_iv);
            typoLayout = itemView.findViewById(R.id.mistyping_rl);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public interface ItemClickListener {
        void onItemClick(View v);

        void onItemLongClick(View v);
    }
}

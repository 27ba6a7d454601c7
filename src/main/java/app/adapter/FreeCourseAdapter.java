package app.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cloudquestionbank_erjian.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a list of course titles in which one row is selected. selectedPosition decides whether a
 * row shows the selected icon and triangle or the normal icon. Both setItems and
 * setSelectedPosition redraw every row. Row taps pass the position and view to an optional
 * OnItemClickListener.
 */
public class FreeCourseAdapter extends RecyclerView.Adapter {

    /**
     * Defaults to 0, so the first row shows as selected until setSelectedPosition is called.
     */
    private int selectedPosition;
    /**
     * Starts empty, so the list shows no rows before setItems.
     */
    private List<String> items = new ArrayList<>();
    private OnItemClickListener listener;
    private Context context;

    public void setItems(List<String> items) {
        // Kept by reference and selectedPosition is not reset, so the same index stays selected in
        // the new list.
        this.items = items;
        notifyDataSetChanged();
    }

    public CourseViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_free_collar_course, parent, false); //指定每个item的布局
        CourseViewHolder viewHolder = new CourseViewHolder(itemView);
        // Cached from the parent for use by the adapter.
        context = parent.getContext();
        return viewHolder;
    }

    /**
     * TargetApi only silences the lint API-level check.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void bindItem(CourseViewHolder holder, int position) {
        //绑定数据
        if (selectedPosition == position) {
            // Each branch sets all three icons, so a recycled row never keeps the previous row's
            // selection state.
            holder.selectedIcon.setVisibility(View.VISIBLE);
            holder.normalIcon.setVisibility(View.GONE);
            holder.triangleIcon.setVisibility(View.VISIBLE);
        } else {
            holder.selectedIcon.setVisibility(View.GONE);
            holder.normalIcon.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the triangle's space, so the row layout doesn't
            // shift when the selection moves.
            holder.triangleIcon.setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(items.get(position))) {
            holder.titleText.setText(items.get(position));
        }
        // A new listener is attached on every bind and captures this bind's position.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (listener != null) {
                    listener.onItemClick(position, v);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((CourseViewHolder) holder, position);
    }

    //自定义实现ViewHolder
    class CourseViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        RelativeLayout layout;
        ImageView triangleIcon;
        ImageView normalIcon;
        ImageView selectedIcon;

        public CourseViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.free_collar_course_tv);
            triangleIcon = itemView.findViewById(R.id.iv_triangle);
            normalIcon = itemView.findViewById(R.id.free_collar_course_normal);
            selectedIcon = itemView.findViewById(R.id.free_collar_course_selected);
            layout = itemView.findViewById(R.id.free_collar_course_rl);
        }
    }

    public void setSelectedPosition(int position) {
        // Redraws every row, so both the old and the new selected row are rebound.
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener click) {
        this.listener = click;
    }


    public interface OnItemClickListener {
        void onItemClick(int pos, View v);
    }
}

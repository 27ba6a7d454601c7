/*
 * Feeds a RecyclerView with course entries that are either section titles (getIsTitle true, view
 * type 1) or normal rows (type 0), each type using its own layout. setData swaps the list and
 * redraws every row. Only the title text of a row reacts to taps, and it reports the row's layout
 * position to an optional OnItemClickListener.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisavan.bean.FanliCategory;
import com.cloudquestionbank_erjian.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

/**
 *  科目筛选适配
 */
public class CourseScreenAdapter extends RecyclerView.Adapter {
    /**
     * Stays null until setData runs; getItemCount reports 0 while it is null, so the bind and type
     * methods are not reached.
     */
    private List<FanliCategory.ExamListBean.CourseListBean> courses;

    private OnItemClickListener itemClickListener;


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This cast holds because onCreateViewHolder only ever returns ItemViewHolder instances.
        bindHolder((ItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ItemViewHolder createHolder(ViewGroup parent, int viewType) {
        // View type 1 selects the title layout and any other value selects the normal layout.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(viewType == 1 ? R.layout.item_commodity_screen_right_title : R.layout.item_commodity_screen_right_normal, parent, false);
        return new ItemViewHolder(view, viewType);
    }

    public void bindHolder(ItemViewHolder holder, int position) {
        holder.titleText.setText(courses.get(position).getTitle());

        // iconView is non-null only for title rows, since the holder looks it up only when the
        // view type is 1.
        if (holder.iconView != null) {
            holder.iconView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Out-of-range positions fall back to type 0, the normal row.
        if(position >= 0 && position < courses.size()){
            return courses.get(position).getIsTitle() ? 1 : 0;
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        return courses != null ? courses.size() : 0;
    }

    public void setData(List<FanliCategory.ExamListBean.CourseListBean> courses) {
        this.courses = courses;
        // Keeps a reference to the caller's list, so later changes to that list need another
        // notify call to show up.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView titleText;
        ImageView iconView;

        public ItemViewHolder(View itemView, int viewType) {
            super(itemView);
            titleText = itemView.findViewById(R.id.ItemText);

            if (viewType == 1) {
                iconView = itemView.findViewById(R.id.id_image);
            }
            // The whole row is not clickable; taps outside the title text are not reported.
            titleText.setOnClickListener(this);
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            if (itemClickListener != null) {
                // The listener always receives titleText rather than the tapped view v; with no
                // listener set, taps are ignored.
                itemClickListener.onItemClick(titleText, getLayoutPosition());
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}

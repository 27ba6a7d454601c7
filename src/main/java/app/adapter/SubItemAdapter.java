/*
 * Shows course choices as labels in a RecyclerView and highlights the selected one, matched by id
 * or by position. setData replaces the items and both selection keys, while setSelectedIndex
 * changes only the position; both redraw every row. Taps go to the registered
 * OnSubItemClickListener with the position and its bean.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prisavan.bean.HomeSelectCourse;
import com.cloudquestionbank_erjian.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class SubItemAdapter extends RecyclerView.Adapter {

    private OnSubItemClickListener listener;
    private Context context;
    private List<HomeSelectCourse.CourseListBean> items = new ArrayList<>();
    /**
     * -1 matches no position, so while it is set only selectedId can highlight a row.
     */
    private int selectedIndex = -1;
    /**
     * setSelectedIndex leaves this unchanged, so the row whose id matches stays highlighted
     * alongside the new index.
     */
    private String selectedId;


    public void setData(List<HomeSelectCourse.CourseListBean> courseName,int index,String id){
        items.clear();
        // The entries are copied into the adapter's own list, so later adds or removals on the
        // caller's list do not show here.
        items.addAll(courseName);
        this.selectedIndex = index;
        this.selectedId=id;
        notifyDataSetChanged();
    }

    public void setSelectedIndex(int position) {
        selectedIndex = position;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSubItemHolder(parent, viewType);
    }

    public SubItemViewHolder createSubItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.choose_study_sub_item, parent, false);
        // The context comes from the parent here, so it is set once the first holder is created;
        // RecyclerView creates a holder before binding it.
        context = parent.getContext();
        return new SubItemAdapter.SubItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindSubItem((SubItemViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    public void bindSubItem(SubItemViewHolder holder, int position) {
        holder.label.setText(items.get(position).getTitle());
        // Example: setData(list, -1, "12") highlights the row whose id is "12"; a later
        // setSelectedIndex(0) highlights row 0 as well.
        if(items.get(position).getId().equals(selectedId) || position == selectedIndex){
            holder.label.setTextColor(context.getResources().getColor(R.color.gfecc34));
            holder.label.setBackground(context.getResources().getDrawable(R.drawable.shape_fc2_choose_sub_btn));
        }else{
            holder.label.setTextColor(context.getResources().getColor(R.color.g6e6e6e));
            holder.label.setBackground(context.getResources().getDrawable(R.drawable.shape_fc1_choose_sub_btn));
        }
        holder.label.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if (listener != null) {
                    // The position captured at bind time is passed along with its item.
                    listener.setOnClickListener(view, position,items.get(position));
                }
            }
        });
    }

    public class SubItemViewHolder extends RecyclerView.ViewHolder {
        private TextView label;

        public SubItemViewHolder(View view) {
            super(view);
            label = view.findViewById(R.id.cur_exam_tv);
        }
    }

    public void setListener(OnSubItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnSubItemClickListener {
        void setOnClickListener(View v, int position, HomeSelectCourse.CourseListBean courseName);
    }
}

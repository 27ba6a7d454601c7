/*
 * Shows course detail rows in a RecyclerView, each with a title and an expiry line. setDetails
 * copies the given list into details and refreshes the view. onCreateViewHolder and
 * onBindViewHolder forward to createHolder and bindHolder, which inflate the row layout and fill
 * its two text views. A tap on a row passes the row's layout position to the OnItemClickListener,
 * which has to be set through setOnItemClickListener before any row is tapped.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prisavan.bean.MyCourseDetail;
import com.cloudquestionbank_erjian.R;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.ArrayList;
import java.util.List;

public class CourseDetailAdapter extends RecyclerView.Adapter {
    List<MyCourseDetail> details = new ArrayList<>();
    private Context context;
    public OnItemClickListener listener;

    /**
     * The adapter is declared with the raw Adapter type, so the holder arrives untyped and is cast
     * back; every holder comes from createHolder, which only builds CourseDetailViewHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bindHolder((CourseDetailViewHolder) holder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    public CourseDetailAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setDetails(List<MyCourseDetail> details) {
        // Copies the caller's list instead of keeping it, so later changes to that list do not
        // reach the adapter until setDetails is called again.
        this.details.clear();
        this.details.addAll(details);
        notifyDataSetChanged();
    }

    public CourseDetailViewHolder createHolder(@NonNull ViewGroup viewGroup, int i) {
        @SuppressLint("InflateParams") View view = View.inflate(context, R.layout.com_my_course_detail_item, null);
        CourseDetailViewHolder holder = new CourseDetailViewHolder(view);
        return holder;
    }

    public void bindHolder(@NonNull CourseDetailViewHolder holder, int i) {
        holder.titleTv.setText(details.get(i).getTitle());
        // The end time is shown after a fixed Chinese prefix meaning valid until.
        holder.timeTv.setText("有效期至: " + details.get(i).getEndTime());
    }

    @Override
    public int getItemCount() {
        return details.size();
    }

    class CourseDetailViewHolder extends RecyclerView.ViewHolder {
        private TextView titleTv;
        private TextView timeTv;

        public CourseDetailViewHolder(View itemView) {
            super(itemView);
            titleTv = itemView.findViewById(R.id.tv_title);
            timeTv = itemView.findViewById(R.id.tv_time);
            // The click is routed through onItemClick so that VdsAgent is told about it before the
            // listener runs.
            itemView.setOnClickListener(v -> onItemClick(v));
        }

        private void onItemClick(View v) {
            VdsAgent.lambdaOnClick(v);
            // getLayoutPosition gives the row's position as currently laid out, and that index
            // into details is what the listener receives.
            listener.onClick(getLayoutPosition());
        }
    }

    public interface OnItemClickListener {
        public void onClick(int position);
    }
}

/*
 * Shows the exams of one ExamByCategory as a grid of icon-and-name tiles, one tile per entry of
 * the category's exam list. Tapping a tile first records that exam as selectedExam when the
 * Context is a SelectExaminTwoActivity, then forwards the click and the exam's isShowUnit value to
 * the ExamGridListener. LargeClassAdapter creates one of these per category row and sets its
 * Context as the listener.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prisavan.App;
import com.prisavan.activities.SelectExaminTwoActivity;
import com.prisavan.bean.ExamByCategory;
import com.prisavan.view.CircleNetworkImage;
import com.cloudquestionbank_erjian.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 分类下二级考试的分类展示，展示形式是图文混排的方式
 */
public class ExamGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The constructor overwrites this default; getItemCount and every bind read getExamList from
     * it, so that list must be non-null.
     */
    private ExamByCategory category = new ExamByCategory();
    private Context context;

    public ExamGridListener listener;

    public ExamGridAdapter(ExamByCategory category, Context context) {
        this.category = category;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((ExamGridHolder)holder, position);
    }

    public ExamGridHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.com_list_examin_item_two, parent, false);
        ExamGridHolder holder = new ExamGridHolder(view);
        return holder;
    }

    /**
     * Listeners are attached on every bind and the anonymous handlers capture this position, so
     * each rebind replaces them with handlers for the new row.
     */
    public void bindHolder(final ExamGridHolder holder, final int position) {
        holder.nameView.setText(category.getExamList().get(position).getShorttitle());
        holder.iconView.setImageUrl(category.getExamList().get(position).getIconurl(), App.imageLoader);
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Writing selectedExam before notifying the listener means the listener can
                // already read the chosen exam from the activity.
                if (context instanceof SelectExaminTwoActivity) {
                    ((SelectExaminTwoActivity)context).selectedExam = category.getExamList().get(position);
                }
                // The null check lets the grid display before setListener is called; taps are then
                // recorded on the activity but not forwarded.
                if (listener != null) {
                    listener.onItemClick(view, category.getExamList().get(position).getIsShowUnit());
                }
            }
        });
        holder.container.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (listener != null) {
                    listener.onItemLongClick(view);
                }
                // Consumes the long press so no click follows it.
                return true;
            }
        });
        // The container's tag holds the row position.
        holder.container.setTag(position);
    }

    @Override
    public int getItemCount() {
        return category.getExamList().size();
    }

    public void setListener(ExamGridListener l) {
        listener = l;
    }

    public class ExamGridHolder extends RecyclerView.ViewHolder {

        private RelativeLayout container;
        private final TextView nameView;
        private final CircleNetworkImage iconView;

        public ExamGridHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.examin_rv);
            nameView = itemView.findViewById(R.id.examin_tv);
            iconView = itemView.findViewById(R.id.examin_iv);
        }
    }

    public interface ExamGridListener {
        public void onItemClick(View view, int isShow);
        public void onItemLongClick(View view);
    }
}

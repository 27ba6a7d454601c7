/*
 * Lists the exams of one ExamByCategory as text items and highlights the one matching the
 * selection held by a SelectExaminActivity. The highlight is decided at bind time by comparing
 * both exam id and industry id, so the same exam id under two industries stays distinct. A tap
 * stores the tapped exam on the activity, clears this row's highlight and forwards the click with
 * the exam's isShowUnit flag. The constructor is package-private, and CategoryAdapter creates one
 * per category row.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prisavan.activities.SelectExaminActivity;
import com.prisavan.bean.ExamByCategory;
import com.cloudquestionbank_erjian.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 考试二级分类展示 adapter
 */
public class ExamListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ExamByCategory category = new ExamByCategory();
    private Context context;

    public ExamItemListener listener;

    ExamListAdapter(ExamByCategory category, Context context) {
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
        bindHolder((ExamListAdapter.ExamHolder) holder, position);
    }

    public ExamHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.com_list_examin_item, parent, false);
        ExamHolder holder = new ExamHolder(view);
        return holder;
    }

    public void bindHolder(final ExamHolder holder, final int position) {
        holder.nameView.setText(category.getExamList().get(position).getShorttitle());


        // Selection state is applied only when hosted in SelectExaminActivity; in any other
        // Context the row keeps whatever selected state its recycled view had.
        if (context instanceof SelectExaminActivity) {

            if (((SelectExaminActivity)context).selectedExam == null) {
                holder.nameView.setSelected(false);
            } else {
                // 用考试ID和行业ID判断点击的是否是同一个
                ExamByCategory.ExamListBean selected = category.getExamList().get(position);
                ExamByCategory.ExamListBean exam = ((SelectExaminActivity)context).selectedExam;
                // Both ids must match; e.g. exam "3" in industry "1" does not highlight exam "3"
                // in industry "2". The row exam's getId and getIndustryId must be non-null since
                // equals is called on them.
                if(selected.getId().equals(exam.getId()) && selected.getIndustryId().equals(exam.getIndustryId())) {
                    holder.nameView.setSelected(true);
                } else {
                    holder.nameView.setSelected(false);
                }
            }
        }

        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // The activity field is written before the listener runs, so the listener sees the
                // new selection.
                if (context instanceof SelectExaminActivity) {
                    ((SelectExaminActivity)context).selectedExam = category.getExamList().get(position);
                }
                // Clears this row's highlight; the row shows as selected again only after it is
                // rebound and matches selectedExam.
                holder.nameView.setSelected(false);
                if (listener != null) {
                    listener.onItemClick(view, category.getExamList().get(position).getIsShowUnit());
                }
            }
        });
        holder.nameView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (listener != null) {
                    listener.onItemLongClick(view);
                }
                return true;
            }
        });
        // The position tag is set on the item view, the parent of nameView, which is the view that
        // receives the clicks.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return category.getExamList().size();
    }

    public void setListener(ExamItemListener l) {
        listener = l;
    }

    public class ExamHolder extends RecyclerView.ViewHolder {

        private final TextView nameView;

        public ExamHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.examin_tv);
        }
    }

    public interface ExamItemListener {
        public void onItemClick(View view, int isShow);
        void onItemLongClick(View view);

    }
}

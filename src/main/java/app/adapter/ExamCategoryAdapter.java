/*
 * Shows exam categories in a RecyclerView, each row with an icon and short title, and reports taps
 * to a listener with the exam id and index. The list passed to the constructor is kept by
 * reference, not copied. onCreateViewHolder takes the context from the parent, onBindViewHolder
 * fills a row and attaches the tap handler, and onItemClick forwards to the listener set through
 * setOnItemClickListener.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.NetworkImageView;
import com.prisavan.App;
import com.prisavan.bean.ExamByCategory.ExamListBean;
import com.cloudquestionbank_erjian.R;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.List;

/**
 * 考试分类适配器
 */
public class ExamCategoryAdapter extends RecyclerView.Adapter<ExamCategoryAdapter.ExamViewHolder> {

    /**
     * Held by reference, so the caller's later edits appear once the adapter is notified.
     */
    private List<ExamListBean> exams;
    private Context context;
    private OnItemClickListener listener;

    public ExamCategoryAdapter(List<ExamListBean> exams) {
        this.exams = exams;
    }

    @Override
    public ExamViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context comes from the parent on each creation, so the constructor needs no context.
        context = parent.getContext();
        View view =
                LayoutInflater.from(context).inflate(R.layout.item_course_category, parent, false);
        ExamViewHolder holder = new ExamViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ExamViewHolder holder, final int position) {
        String title = exams.get(position).getShorttitle();
        holder.title.setText(title);
        loadIcon(holder.icon, exams.get(position).getIconurl());
        // position is fixed when the row is bound; the listener is replaced on every bind.
        holder.itemView.setOnClickListener(v -> onItemClick(position, v));
    }

    /**
     * 加载图标，地址为空时使用默认图片
     *
     * @param icon 图标控件
     * @param url  图标地址
     */
    private void loadIcon(NetworkImageView icon, String url) {
        // A null or empty address falls back to the fixed placeholder image.
        if (url != null && url.length() > 0) {
            icon.setImageUrl(url, App.imageLoader);
        } else {
            icon.setImageUrl("http://img.example/product/placeholder.jpg", App.imageLoader);
        }
    }


    @Override
    public int getItemCount() {
        return exams.size();
    }

    public interface OnItemClickListener {
        void onExamClick(View view, String examId, int examIndex);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }


    /**
     * 分类条目点击
     *
     * @param position 点击的位置
     */
    private void onItemClick(final int position, View v) {
        VdsAgent.lambdaOnClick(v);
        // The listener must be set before a row is tapped, since it is called without a null
        // check.
        listener.onExamClick(v, exams.get(position).getId(), position);
    }

    class ExamViewHolder extends RecyclerView.ViewHolder {

        private NetworkImageView icon;
        private TextView title;

        public ExamViewHolder(View itemView) {
            super(itemView);
            icon = (NetworkImageView) itemView.findViewById(R.id.examitem_iv);
            title = (TextView) itemView.findViewById(R.id.examitem_tv);
        }
    }

}

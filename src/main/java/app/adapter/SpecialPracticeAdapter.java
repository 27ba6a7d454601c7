/*
 * Shows special-practice chapters with a title, correct rate and progress, and forwards row taps
 * to an optional OnItemClickListener. Two inputs feed it: setPractices supplies the chapter list
 * and setAnalysis supplies answer records by position, each call refreshing the list. When a
 * record exists for a row's position, progress and rate come from that record. The exception is
 * when its answer count exceeds the chapter's question count; then the chapter's own figures are
 * used.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prisavan.bean.QuesBankSpecialPractice;
import com.prisavan.bean.ShuatiAnalysisData;
import com.cloudquestionbank_erjian.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

/**
 * 专项练习列表适配器
 */
public class SpecialPracticeAdapter extends BaseAdapter {

    /**
     * Set from the parent on each getView call, since no constructor supplies it.
     */
    private Context context;
    private ArrayList<QuesBankSpecialPractice> practices = new ArrayList<>();
    private OnItemClickListener listener = null;
    /**
     * Optional answer records, matched to chapters by list position and not by any id.
     */
    private ShuatiAnalysisData analysis = null;

    /**
     * Copies the chapters into the adapter's own list. Null input makes addAll throw.
     */
    public void setPractices(ArrayList<QuesBankSpecialPractice> practices) {
        this.practices.clear();
        this.practices.addAll(practices);
        notifyDataSetChanged();
    }

    public void setAnalysis(ShuatiAnalysisData analysis) {
        this.analysis = analysis;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return practices == null ? 0 : practices.size();
    }

    @Override
    public Object getItem(int position) {
        return practices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SpecialPracticeViewHolder holder;
        // The icon resources below are read through this context.
        context = parent.getContext();
        if (convertView == null) {
            holder = new SpecialPracticeViewHolder();
            convertView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_quesbank_special_practice, parent, false);
            holder.joinIcon = convertView.findViewById(R.id.join_icon_iv);
            holder.itemIcon = convertView.findViewById(R.id.item_icon_iv);
            holder.container = convertView
                .findViewById(R.id.special_practice_cl);
            holder.chapterName = convertView
                .findViewById(R.id.chapter_name_tv);
            holder.correctRate = convertView.findViewById(R.id.correct_rate_tv);
            holder.progressRate = convertView
                .findViewById(R.id.progress_rate_tv);
            convertView.setTag(holder);
        } else {
            holder = (SpecialPracticeViewHolder) convertView.getTag();
        }
        final QuesBankSpecialPractice practice = practices.get(position);
        // Both icons are fixed drawables, reapplied on every bind.
        holder.itemIcon.setBackground(
            context.getResources().getDrawable(R.mipmap.special_practice_item_icon));

        holder.joinIcon.setBackground(
            context.getResources().getDrawable(R.mipmap.more_examin));
        holder.chapterName.setText(practice.getTitle());
        // Each bind replaces the click listener so that it reports the row's current position.
        // Taps are ignored while no listener is set.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (listener != null) {
                    listener.onItemClick(v, position);
                }
            }
        });

        //有答题记录
        if (analysis != null && analysis.getList() != null
            && analysis.getList().size() > 0
            && analysis.getList().size() > position) {

            // The guard above ensures the record at this position exists. With 10 questions in the
            // chapter, an answer count of 12 falls back to the chapter's accuracy and study count.
            // An answer count of 5 shows "5/10" with the record's accuracy.
            if (analysis.getList().get(position).getAnswerNum() > practice
                .getUnitQuestionNum()) {
                holder.correctRate.setText(practice.getAccuracy() + "％");
                holder.progressRate.setText(
                    practice.getUnitStudyNum() + "/" + practice
                        .getUnitQuestionNum());
            } else {
                String progress = String.valueOf(analysis.getList().get(
                    position).getAnswerNum()) + "/" + String
                    .valueOf(practice.getUnitQuestionNum());
                String rate = analysis.getList().get(
                    position).getAccuracy() + "%";
                holder.progressRate.setText(progress);
                holder.correctRate.setText(rate);

            }

        } else {
            // There is no usable record for this position, so the chapter's own accuracy and study
            // count are shown.
            holder.correctRate.setText(practice.getAccuracy() + "％");
            holder.progressRate.setText(
                practice.getUnitStudyNum() + "/" + practice
                    .getUnitQuestionNum());

        }

        return convertView;
    }

    class SpecialPracticeViewHolder {

        ImageView joinIcon;
        ImageView itemIcon;
        TextView chapterName, correctRate, progressRate;
        RelativeLayout container;
    }

    /**
     * Replaces any previous listener; passing null turns off click forwarding.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Callback for row taps, given the tapped view and its position.
     */
    public interface OnItemClickListener {

        void onItemClick(View view, int position);
    }
}

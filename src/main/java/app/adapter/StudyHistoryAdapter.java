/*
 * Binds study-history records to rows showing the module, title, modify time, time spent and
 * answered-over-total counts. setData supplies the records and a mode together. In mode "1" each
 * row also shows an accuracy arc and percentage; other modes hide that block and show a status
 * icon instead. mode is read on every bind, so it must be non-null whenever the record list is
 * non-empty.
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

import com.prisavan.bean.QuestionBankStudyHistoryData;
import com.prisavan.tools.arcView.PercentView;
import com.prisavan.view.MarqueeTextView;
import com.cloudquestionbank_erjian.R;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.List;

public class StudyHistoryAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<QuestionBankStudyHistoryData.RecordListBean> records;
    private String mode;

    public StudyHistoryAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Passing null records makes getCount zero, so getView is not reached until a list is set.
     */
    public void setData(List<QuestionBankStudyHistoryData.RecordListBean> records, String mode) {
        this.records = records;
        this.mode = mode;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return records == null ? 0 : records.size();
    }

    @Override
    public Object getItem(int i) {
        return getRecord(i);
    }

    /**
     * Gives typed access to a record; like getItem, it expects records to be set and the index to
     * be in range.
     */
    public QuestionBankStudyHistoryData.RecordListBean getRecord(int i) {
        return records.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    class ViewHolder {
        TextView moduleTitle,rlText, timeText, numberText, accuracyText;
        MarqueeTextView titleText;
        ImageView statusIcon;
        RelativeLayout rootLayout;
        PercentView arcView;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.adapter_question_bank_study_history, null);
            holder.moduleTitle = view.findViewById(R.id.id_module_title);
            holder.rlText = view.findViewById(R.id.id_tv_rl);
            holder.timeText = view.findViewById(R.id.id_time);
            holder.numberText = view.findViewById(R.id.id_tv_number);
            holder.accuracyText = view.findViewById(R.id.id_tv_acc);
            holder.titleText = view.findViewById(R.id.id_title);
            holder.statusIcon = view.findViewById(R.id.id_image_et);
            holder.rootLayout = view.findViewById(R.id.id_rl);
            holder.arcView = view.findViewById(R.id.id_arc);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.moduleTitle.setText(records.get(position).getModuleName());
        holder.titleText.setText("\t\t\t\t\t\t\t\t\t\t"+records.get(position).getTitle());
        holder.rlText.setText(records.get(position).getModifyTime());
        holder.timeText.setText(records.get(position).getWasteTime());
        // For 7 answered out of 10, the label reads "7/10".
        String nn = records.get(position).getAnswerNum() + "/" + records.get(position).getTotalNum();
        holder.numberText.setText(nn);

        // Both branches set the visibility of the status icon and of the arc block, so a recycled
        // row never keeps the other mode's layout.
        if (mode.equals("1")) {
            holder.statusIcon.setVisibility(View.GONE);
            holder.rootLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.rootLayout, View.VISIBLE);
            // With an empty accuracy value, the arc is reset to zero and the text is cleared.
            if (records.get(position).getAccuracy() != null && !records.get(position).getAccuracy().isEmpty()) {
                // accuracy ends with a percent sign, which is cut off before parsing
                int number = (int) Float.parseFloat(records.get(position).getAccuracy().substring(0,
                        records.get(position).getAccuracy().length() - 1));
                // For "85.5%", the parsed value 85.5 is cast down to 85, so the arc gets 85 and
                // the label reads "85%". The arc is re-initialised with the context before each
                // setPercent.
                holder.arcView.setData(this.context);
                holder.arcView.setPercent(number, 20);
                holder.accuracyText.setText(number + "%");
            } else {
                holder.arcView.setData(this.context);
                holder.arcView.setPercent(0, 20);
                holder.accuracyText.setText("");
            }
        } else {
            // Outside mode "1", the arc and the accuracy text are not rebound.
            holder.statusIcon.setVisibility(View.VISIBLE);
            holder.rootLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.rootLayout, View.GONE);
        }

        return view;
    }
}

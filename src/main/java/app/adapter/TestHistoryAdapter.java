/*
 * Lists past test attempts with a name, a start time and two action buttons, and passes button
 * clicks to an OnHistoryClickListener as a row position. The button label and report visibility
 * follow the item's settlement state. Rows appear only after setItems supplies a non-null list.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prisavan.bean.TestBean;
import com.cloudquestionbank_erjian.R;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.io.Serializable;
import java.util.List;

public class TestHistoryAdapter extends BaseAdapter {
    private Context context;
    private List<TestBean> items;
    /**
     * Optional; while null, button clicks do nothing beyond the VdsAgent call.
     */
    private OnHistoryClickListener listener;

    public TestHistoryAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<TestBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getBean(position);
    }

    /**
     * Shared by getItem and getView; the list index decides the bean, so positions reported by the
     * listener map back through here.
     */
    public TestBean getBean(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HistoryViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_test_history_list_item, parent, false);
            holder = new HistoryViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (HistoryViewHolder) convertView.getTag();
        }
        TestBean bean = getBean(position);
        // 考试名称
        if (!TextUtils.isEmpty(bean.getTitle())) {
            holder.nameText.setText(bean.getTitle());
        }
        // 开始考试时间
        if (!TextUtils.isEmpty(bean.getAddTime())) {
            holder.timeText.setText(bean.getAddTime());
        }

        // Listeners are set again on each bind so a recycled row reports its current position, not
        // the one it was first built for.
        holder.redoButton.setOnClickListener(v -> onRedoClicked(position,v));
        holder.reportButton.setOnClickListener(v -> onReportClicked(position,v));
        // state 0 未结算 1 已结算
        if (bean.getState().equals("1")) {
            // Only state "1" shows the 重做 label and the report button; any other value shows 练习
            // and hides the report button. getState must not return null.
            holder.redoButton.setText("重做");
            holder.reportButton.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.reportButton, View.VISIBLE);
        } else {
            holder.redoButton.setText("练习");
            holder.reportButton.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.reportButton, View.GONE);
        }

        return convertView;
    }

    /**
     * Both click handlers pass only the position, so the listener's host reads the item itself,
     * for example through getBean.
     */
    private void onRedoClicked(int position, View view) {
        VdsAgent.lambdaOnClick(view);
        if (listener != null) {
            listener.onRedoClick(position);
        }
    }

    private void onReportClicked(int position, View view) {
        VdsAgent.lambdaOnClick(view);
        if (listener != null) {
            listener.onReportClick(position);
        }
    }

    class HistoryViewHolder implements Serializable {
        private TextView nameText;
        private TextView timeText;
        private TextView redoButton;
        private TextView reportButton;

        public HistoryViewHolder(View view) {
            this.nameText = (TextView) view.findViewById(R.id.name);
            this.timeText = (TextView) view.findViewById(R.id.time);
            this.redoButton = (TextView) view.findViewById(R.id.redo_btn);
            this.reportButton = (TextView) view.findViewById(R.id.report_btn);
        }
    }

    public void setOnHistoryClickListener(OnHistoryClickListener listener) {
        this.listener = listener;
    }

    public interface OnHistoryClickListener {
        void onRedoClick(int position);

        void onReportClick(int position);
    }
}

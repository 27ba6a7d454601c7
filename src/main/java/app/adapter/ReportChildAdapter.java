/*
 * Shows a list of KnowPointListBean items, one recycled row each, with the item's title. getView
 * reuses convertView when it can and keeps the holder in the row's tag. bind fills the title and
 * hides the divider line when the adapter was built with hideLine set.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisavan.bean.DetailsReport;
import com.cloudquestionbank_erjian.R;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.List;

/**
 * 报告内容，知识点子适配器
 */
public class ReportChildAdapter extends BaseAdapter {

    private List<DetailsReport.UnMasterListBean.KnowPointListBean> knowPoints;
    private Context context;
    private boolean hideLine;       //是否隐藏下划线

    public ReportChildAdapter(Context context, List<DetailsReport.UnMasterListBean.KnowPointListBean> knowPoints, boolean hideLine) {
        this.context = context;
        this.knowPoints = knowPoints;
        this.hideLine = hideLine;
    }

    @Override
    public int getCount() {
        return knowPoints.size();
    }

    @Override
    public Object getItem(int position) {
        return knowPoints.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they are declared unstable.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder;
        // A new row is inflated and its holder stored in the tag only when there is nothing to
        // recycle; a recycled row already carries its holder.
        if (convertView == null) {
            // Inflating with a null parent means the row root's layout params are not taken from
            // the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.com_report_child_child_item, null);
            childViewHolder = new ChildViewHolder(convertView);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }
        childViewHolder.bind(knowPoints.get(position), hideLine);
        return convertView;
    }

    class ChildViewHolder {
        private TextView titleText, finishedText, allText;
        private ImageView icon;
        private View lineView;

        public ChildViewHolder(View convertView) {
            titleText = (TextView) convertView.findViewById(R.id.childChildTV);
            icon = (ImageView) convertView.findViewById(R.id.parenticon_iv);
            finishedText = (TextView) convertView.findViewById(R.id.finsh_tv);
            allText = (TextView) convertView.findViewById(R.id.all_tv);
            lineView = convertView.findViewById(R.id.line1_v);
        }

        /**
         * hideLine only ever hides the line; since it is fixed for the adapter, every row,
         * recycled or not, ends up in the same state.
         */
        public void bind(DetailsReport.UnMasterListBean.KnowPointListBean bean, boolean hideLine) {
            titleText.setText(bean.getTitle());
            if (hideLine) {
                lineView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(lineView, View.GONE);
            }
        }
    }
}

/*
 * Lists transaction records in a ListView, one ConsumptionDetail per row, and reuses rows through
 * a view holder kept in each row's tag. The data arrives later through setDetails, which swaps the
 * list and triggers a redraw; until then the adapter reports no rows. The sign of each amount
 * selects the row's icon and whether a "+" is prefixed. The order-number line appears only when
 * the record carries a non-blank id.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisavan.bean.ConsumptionDetail;
import com.prisavan.utils.TimeUtils;
import com.cloudquestionbank_erjian.R;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.List;

public class ConsumptionDetailAdapter extends BaseAdapter {
    private Context context;
    private List<ConsumptionDetail> details;

    /**
     * Replaces the whole list rather than appending to it, then notifies the ListView so every row
     * is rebuilt from the new data.
     */
    public void setDetails(List<ConsumptionDetail> details) {
        this.details = details;
        notifyDataSetChanged();
    }

    public ConsumptionDetailAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return details != null ? details.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return details.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ConsumptionDetailViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ConsumptionDetailViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.consumption_details_adapter_item, parent, false);
            viewHolder.typeIcon = convertView.findViewById(R.id.buy_type_iv);
            viewHolder.typeText = convertView.findViewById(R.id.buy_type_tv);
            viewHolder.orderNumber = convertView.findViewById(R.id.order_number_tv);
            viewHolder.consumptionTime = convertView.findViewById(R.id.consumption_time_tv);
            viewHolder.amount = convertView.findViewById(R.id.consumption_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ConsumptionDetailViewHolder) convertView.getTag();
        }
        ConsumptionDetail detail = details.get(position);
        // Negative amounts get the buy_commodity icon. Zero and positive amounts get
        // recharge_icon.
        viewHolder.typeIcon.setImageResource(detail.getAmount() < 0 ? R.mipmap.buy_commodity : R.mipmap.recharge_icon);
        viewHolder.typeText.setText(detail.getTitle());
        String orderId = detail.getOrderid();
        // A blank or whitespace-only order id hides the line. The text is also cleared, so a
        // recycled row cannot keep an earlier record's id.
        if (orderId.trim().length() > 0) {
            viewHolder.orderNumber.setVisibility(View.VISIBLE);
            // Each visibility change is mirrored to VdsAgent so that its view tracking matches the
            // real state.
            VdsAgent.onSetViewVisibility(viewHolder.orderNumber, View.VISIBLE);
            viewHolder.orderNumber.setText(String.format(context.getString(R.string.set_order_id), orderId));
        } else {
            viewHolder.orderNumber.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(viewHolder.orderNumber, View.GONE);
            viewHolder.orderNumber.setText("");
        }
        viewHolder.consumptionTime.setText(detail.getAddtime());
        // Only non-negative amounts get an explicit "+" prefix, and zero gets it too; for example,
        // 30 shows as "+" followed by formatAmount(30). Negative values go to formatAmount
        // unchanged.
        viewHolder.amount.setText(detail.getAmount() < 0 ? TimeUtils.formatAmount(detail.getAmount()) : "+" + TimeUtils.formatAmount(detail.getAmount()));
        return convertView;
    }

    class ConsumptionDetailViewHolder {
        private ImageView typeIcon;
        private TextView typeText;
        private TextView orderNumber;
        private TextView consumptionTime;
        private TextView amount;
    }
}

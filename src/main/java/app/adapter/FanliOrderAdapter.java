/*
 * Backs an AdapterView with order rows. setOrderList swaps in the list and asks the view to
 * redraw, getCount reports its size, and getView inflates a fresh row and fills its four text
 * views through OrderViewHolder. The color, sign and title prefix of each row are chosen from the
 * sign of its fanli value.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prisavan.bean.FanliOrder;
import com.cloudquestionbank_erjian.R;

import java.util.List;

public class FanliOrderAdapter extends BaseAdapter {



    private Context context;
    /**
     * Stays null until setOrderList is called; getCount treats null as zero rows so the list shows
     * empty instead of failing.
     */
    private List<FanliOrder.JsonArrayBean> orderList;

    public FanliOrderAdapter(Context ctx) {
        context = ctx;
    }

    @Override
    public int getCount() {
        return orderList != null? orderList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return orderList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Each call inflates a new row and builds its holder from that row.
        View convertView = LayoutInflater.from(context).inflate(R.layout.order_list_item, null);
        OrderViewHolder holder = new OrderViewHolder(convertView);
        holder.purchaserText.setText(orderList.get(i).getNickname());
        holder.turnoverText.setText(orderList.get(i).getRealPrice());
        // The fanli string is parsed as a float to pick one of three cases: "-3.5" gives a red
        // value with the refund prefix, "12" gives "+12" in black with the commission prefix, and
        // "0" shows the text as is with no title set. A string that does not parse makes
        // Float.valueOf throw NumberFormatException.
        if (Float.valueOf(orderList.get(i).getFanli()) < 0){
            holder.commissionText.setTextColor(context.getResources().getColor(R.color.red));
            holder.commissionText.setText(orderList.get(i).getFanli());
            String str = "退款金额(" + orderList.get(i).getTitle() + ")";
            holder.orderTitleText.setText(str);
        }else if (Float.valueOf(orderList.get(i).getFanli()) > 0){
            holder.commissionText.setTextColor(context.getResources().getColor(R.color.black));
            holder.commissionText.setText("+" + orderList.get(i).getFanli());
            String str = "推广佣金(" + orderList.get(i).getTitle() + ")";
            holder.orderTitleText.setText(str);
        }else {
            // In the zero case orderTitleText keeps whatever text the layout gives it.
            holder.commissionText.setTextColor(context.getResources().getColor(R.color.black));
            holder.commissionText.setText(orderList.get(i).getFanli());
        }
        return convertView;
    }

//订单信息
    class OrderViewHolder {
        private TextView purchaserText;
        private TextView turnoverText;
        private TextView commissionText;
        private TextView orderTitleText;

        public OrderViewHolder(View itemView) {
            turnoverText = itemView.findViewById(R.id.turnover_amount_tv);
            purchaserText = itemView.findViewById(R.id.purchaser_tv);
            commissionText = itemView.findViewById(R.id.commission_tv);
            orderTitleText = itemView.findViewById(R.id.order_title_tv);
        }
    }
    /**
     * Stores the caller's list reference and calls notifyDataSetChanged so getCount and getView
     * read the new data.
     */
    public void setOrderList(List<FanliOrder.JsonArrayBean> orderList){
        this.orderList = orderList;
        notifyDataSetChanged();
    }
}

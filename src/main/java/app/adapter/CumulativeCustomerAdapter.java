/*
 * Lists customers. Each row shows an avatar, a nickname, the deal amount after a yuan sign and the
 * validity in days. setCustomers swaps in the caller's list and triggers a redraw.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.bean.CumulativeCustomer;
import com.prisavan.view.CircleNetworkImage;
import com.cloudquestionbank_erjian.R;

import java.util.List;

/**
 * 客户adapter
 */

public class CumulativeCustomerAdapter extends BaseAdapter {

    private Context context;
    /**
     * Kept by reference from setCustomers. It is null before the first call, which getCount treats
     * as zero rows.
     */
    private List<CumulativeCustomer> customers;

    public void setCustomers(List<CumulativeCustomer> customers){
        this.customers=customers;
        notifyDataSetChanged();
    }

    public CumulativeCustomerAdapter(Context context){
        this.context=context;
    }

    @Override
    public int getCount() {
        return customers!=null?customers.size():0;
    }

    @Override
    public Object getItem(int i) {
        return customers.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        CumulativeCustomerViewHolder holder;

        if(view==null){
            holder=new CumulativeCustomerViewHolder();
            // Inflating against the parent with attachToRoot false keeps the layout params
            // declared in the row XML. The list view attaches the row itself.
            view=LayoutInflater.from(context).inflate(R.layout.cumulative_customer_adapter_item,viewGroup,false);
            holder.icon= (CircleNetworkImage) view.findViewById(R.id.icon_cni);
            holder.nickname= (TextView) view.findViewById(R.id.nickname_tv);
            holder.dealPrice= (TextView) view.findViewById(R.id.dealPrice_tv);
            holder.day= (TextView) view.findViewById(R.id.day_tv);

            view.setTag(holder);
        }else {
            holder= (CumulativeCustomerViewHolder) view.getTag();
        }

        // Looked up once per bind, then reused for every field below.
        CumulativeCustomer customer=customers.get(i);

        // The avatar URL is set on every bind, so a recycled row requests the new customer's image
        // through the shared loader.
        holder.icon.setImageUrl(customer.getIcon(),App.imageLoader);
        holder.nickname.setText(customer.getNickname());
        // Values are concatenated as they are, with no number formatting. For example, dealPrice
        // 30 and day 7 show 成交金额：￥30 and 有效期：7天.
        holder.dealPrice.setText("成交金额："+"￥"+customer.getDealPrice());
        holder.day.setText("有效期："+customer.getDay()+"天");

        return view;
    }

    /**
     * Caches the four row views in the row's tag.
     */
    class CumulativeCustomerViewHolder {
        private CircleNetworkImage icon;
        private TextView nickname;
        private TextView dealPrice;
        private TextView day;
    }
}

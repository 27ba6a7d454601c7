/*
 * Renders the orders being confirmed in a ListView, one row per ConfirmationOrdersData, and reuses
 * rows through a view holder kept in each row's tag. Each row shows a time, a network image loaded
 * through the shared App.imageLoader, a price string, and a title/content pair. How that pair is
 * laid out depends on which text fields carry real values, and the string "-1" marks an absent
 * image or title.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.prisavan.App;
import com.prisavan.bean.ConfirmationOrdersData;
import com.cloudquestionbank_erjian.R;

import java.util.List;

public class ConfirmationOrdersAdapter extends BaseAdapter {
    private List<ConfirmationOrdersData> orders;
    private Context context;
    private LayoutInflater inflater;

    public ConfirmationOrdersAdapter(Context context, List<ConfirmationOrdersData> orders) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.orders = orders;
    }


    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView draws no rows instead of failing.
        return orders == null ? 0 : orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ConfirmationOrdersViewHolder holder;
        // Inflates the layout and looks up the child views only for a fresh row. Recycled rows
        // reuse the holder stored in their tag.
        if (convertView == null) {
            holder = new ConfirmationOrdersViewHolder();
            convertView = inflater.inflate(R.layout.adapter_confirmation_orders, null);
            holder.image = convertView.findViewById(R.id.id_img);
            holder.content = convertView.findViewById(R.id.id_content);
            holder.limitTime = convertView.findViewById(R.id.limit_time);
            holder.price = convertView.findViewById(R.id.id_tv_price);
            holder.title = convertView.findViewById(R.id.id_title);
            convertView.setTag(holder);
        } else {
            holder = (ConfirmationOrdersViewHolder) convertView.getTag();
        }

        holder.limitTime.setText(orders.get(position).getTime());

        // An image value of "-1" means there is no remote image. The default banner is set, and
        // passing a null URL makes the view fall back to that default.
        if (orders.get(position).getUtl().equals("-1")) {
            holder.image.setDefaultImageResId(R.mipmap.high_banner);
            holder.image.setImageUrl(null, App.imageLoader);
        } else {
            holder.image.setImageUrl(orders.get(position).getUtl(), App.imageLoader);
        }

        // Wraps the raw price between a yuan sign and the yuan character; for example, price 99
        // gives "￥99元".
        String price = "￥" + orders.get(position).getPrice() + "元";
        holder.price.setText(price);

        // When the title is null, empty or "-1", the content text goes into the title view and the
        // content view is not written. Only a real title fills both views.
        if (orders.get(position).getTitle() == null || orders.get(position).getTitle().isEmpty()) {
            holder.title.setText(orders.get(position).getContent());
        } else {
            if (orders.get(position).getTitle().equals("-1")) {
                holder.title.setText(orders.get(position).getContent());
            } else {
                holder.title.setText(orders.get(position).getTitle());
                holder.content.setText(orders.get(position).getContent());
            }
        }
        return convertView;
    }

    class ConfirmationOrdersViewHolder {
        TextView limitTime;
        NetworkImageView image;
        TextView title;
        TextView content;
        TextView price;
    }
}

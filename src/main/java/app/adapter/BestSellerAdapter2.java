/*
 * Supplies rows for an AdapterView from a list of BestSellerBean items, each showing a cover image
 * loaded by URL through App.imageLoader and a price label. getView inflates a row only when no
 * recycled view is given, keeping its two child views in a holder stored as the view's tag. It
 * then rebinds the image, padding and price for the position. setItems swaps in a new list and
 * asks the view to redraw.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.bean.BestSellerBean;
import com.prisavan.view.HomePageViewImageView;
import com.cloudquestionbank_erjian.R;

import java.util.List;

public class BestSellerAdapter2 extends BaseAdapter {
    private Context context;
    private List<BestSellerBean> items;

    public BestSellerAdapter2(Context context, List<BestSellerBean> items) {
        this.context = context;
        this.items = items;
    }

    public void setItems(List<BestSellerBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no rows until setItems supplies one.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        BestSellerHolder bestSellerHolder = null;
        if (convertView == null) {
            bestSellerHolder = new BestSellerHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_bktk_home_bestseller, null);
            bestSellerHolder.icon = (HomePageViewImageView) convertView.findViewById(R.id.item_home_bestseller_icon);
            bestSellerHolder.money = (TextView) convertView.findViewById(R.id.item_home_bestseller_money);
            convertView.setTag(bestSellerHolder);
        } else {
            bestSellerHolder = (BestSellerHolder) convertView.getTag();
        }
        // Padding alternates by parity: odd positions such as 1 and 3 get 20 px on the left, and
        // even positions such as 0 and 2 get 20 px on the right. Both branches set all four sides,
        // so a recycled row keeps none of its old padding.
        if (i % 2 == 1) {
            convertView.setPadding(20, 0, 0, 0);
        } else {
            convertView.setPadding(0, 0, 20, 0);
        }
        BestSellerBean bestSellerBean = (BestSellerBean) getItem(i);
        bestSellerHolder.icon.setImageUrl(bestSellerBean.getCoverUrl(), App.imageLoader);
        // An empty price string, or one that parses to zero such as "0.00", shows the free label.
        if (TextUtils.isEmpty(bestSellerBean.getGoodsPrice())
                || Double.valueOf(bestSellerBean.getGoodsPrice()) == 0) {
            bestSellerHolder.money.setText("免费");
        } else {
            if (Double.valueOf(bestSellerBean.getGoodsPrice()) > 0) {
                // A trailing ".00" is stripped, so "99.00" shows as "99". A negative price leaves
                // the recycled text unchanged.
                bestSellerHolder.money.setText(bestSellerBean.getGoodsPrice().replace(".00", ""));
            }
        }
        return convertView;
    }

    class BestSellerHolder {
        HomePageViewImageView icon;
        TextView money;
    }

}

/*
 * Fills an AdapterView list from one of two sources, plain Shopping items or Shopping.ShopBkkt
 * entries, with isBkktMode choosing which list getCount, getItem and getView read. Calling
 * setShoppingList or setBkktList switches the mode and refreshes, so the list set last is the one
 * shown. Each row reuses a tagged holder and shows a 1-based number, a cover image, a title and a
 * price whose digits are drawn larger than the currency sign.
 */
package app.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.bean.Shopping;
import com.prisavan.view.HomePageViewImageView;
import com.cloudquestionbank_erjian.R;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.List;

/**
 * 商城界面二级列表 ShoppingAdapter.java
 *
 */
public class ShoppingAdapter extends BaseAdapter {

    private Context context;
    private boolean isBkktMode = false;
    private List<Shopping> shoppingList;
    private List<Shopping.ShopBkkt> bkktList;

    public ShoppingAdapter(Context context) {
        super();
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list for the current mode counts as empty, so nothing is shown before the first
        // setter call.
        return isBkktMode ? (bkktList != null ? bkktList.size() : 0)
                : (shoppingList != null ? shoppingList.size() : 0);
    }

    @Override
    public Object getItem(int position) {
        return isBkktMode ? bkktList.get(position) : shoppingList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ShoppingViewHolder holder;

        // A new row inflates the layout and caches its views in a holder stored as the view's tag;
        // a recycled row reads that holder back.
        if (convertView == null) {
            holder = new ShoppingViewHolder();
            v = LayoutInflater.from(context).inflate(R.layout.item_merchandise,
                    null);
            holder.numberText = (TextView) v.findViewById(R.id.numbertv);
            holder.coverView = (HomePageViewImageView) v.findViewById(R.id.item_cover_icon);
            holder.titleText = (TextView) v.findViewById(R.id.titletv);
            holder.moneyText = (TextView) v.findViewById(R.id.money);
            holder.goHeadText = (TextView) v.findViewById(R.id.goheadtv);
            v.setTag(holder);
        } else {
            holder = (ShoppingViewHolder) v.getTag();
        }
        // Numbers rows from 1, e.g. position 0 reads "1".
        holder.numberText.setText(position + 1 + "");
        holder.goHeadText.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(holder.goHeadText, View.VISIBLE);

        String price;
        if (isBkktMode) {
            Shopping.ShopBkkt shopBkkt = (Shopping.ShopBkkt) getItem(position);
            // Every ".00" in the price text is removed, so "199.00" becomes "¥199" while "199.50"
            // stays "¥199.50".
            price = "¥" + shopBkkt.gettPrice().replace(".00", "");
            holder.coverView.setImageUrl(shopBkkt.getCover(), App.imageLoader);

            // The title falls back from the title to the category title, each followed by "-" and
            // the banxing value, then to banxing alone.
            if (!TextUtils.isEmpty(shopBkkt.getTitle())) {
                holder.titleText.setText(shopBkkt.getTitle() + "-" + shopBkkt.getBanxing());
            } else if (!TextUtils.isEmpty(shopBkkt.getCategoryTitle())) {
                holder.titleText.setText(shopBkkt.getCategoryTitle() + "-" + shopBkkt.getBanxing());
            } else {
                holder.titleText.setText(shopBkkt.getBanxing());
            }
        } else {
            Shopping shopping = (Shopping) getItem(position);
            price = "¥" + shopping.getPrice().replace(".00", "");
            holder.coverView.setImageUrl(shopping.getCoverUrl(), App.imageLoader);

            // The long title wins when present; otherwise the short title is shown.
            if (!TextUtils.isEmpty(shopping.getLongTitle())) {
                holder.titleText.setText(shopping.getLongTitle());
            } else {
                holder.titleText.setText(shopping.getTitle());
            }
        }

        SpannableString ss = new SpannableString(price);
        // The span starts at index 1, after the "¥" sign, so for "¥199" only "199" is drawn at 1.4
        // times the size.
        ss.setSpan(new RelativeSizeSpan(1.4f), 1, price.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.moneyText.setText(ss);
        return v;
    }

    public void setShoppingList(List<Shopping> shoppingList) {
        this.isBkktMode = false;
        this.shoppingList = shoppingList;
        notifyDataSetChanged();
    }

    /**
     * Switches to the ShopBkkt list; the plain list is kept but not shown until setShoppingList is
     * called again.
     */
    public void setBkktList(String key, List<Shopping.ShopBkkt> bkktList) {
        this.isBkktMode = true;
        this.bkktList = bkktList;
        notifyDataSetChanged();
    }

    private class ShoppingViewHolder {
        TextView numberText;
        HomePageViewImageView coverView;
        TextView titleText;
        TextView moneyText;
        TextView goHeadText;
    }
}

/*
 * Shows recommended products as a list, each row with a cover image, title, price and sales count.
 * setCoupons shows a whole list, while setTopThree shows at most its first three entries; both
 * redraw immediately. getView fills a cached holder, and formatPrice shrinks the decimal part of
 * the price text.
 */
package app.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.bean.CollectCouponsData;
import com.prisavan.view.CircleNetworkImage;
import com.cloudquestionbank_erjian.R;

import java.util.List;

public class RecommendCouponAdapter extends BaseAdapter {

    /**
     * Null until one of the setters runs; getCount reports that as empty.
     */
    private List<CollectCouponsData.RecommendListBean> coupons;
    private LayoutInflater inflater;

    public RecommendCouponAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public void setCoupons(List<CollectCouponsData.RecommendListBean> coupons) {
        this.coupons = coupons;
        notifyDataSetChanged();
    }

    /**
     * coupons must be non-null here, since its size is read. For example, five entries become
     * entries 0 to 2, and two entries stay two.
     */
    public void setTopThree(List<CollectCouponsData.RecommendListBean> coupons) {
        // subList returns a view backed by the caller's list. Later changes to that list show
        // through here. A shorter list is shown whole.
        this.coupons = coupons.subList(0, Math.min(3, coupons.size()));
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return coupons == null ? 0 : coupons.size();
    }

    @Override
    public Object getItem(int i) {
        // No null check: the list view asks only for positions below getCount, which is 0 while
        // the list is null.
        return coupons.get(i);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        RecommendCouponViewHolder viewHolder;
        if (view == null) {
            viewHolder = new RecommendCouponViewHolder();
            view = inflater.inflate(R.layout.adapter_collect_coupons, null);
            viewHolder.cover = view.findViewById(R.id.id_img);
            viewHolder.price = view.findViewById(R.id.id_tv_price);
            viewHolder.title = view.findViewById(R.id.id_title);
            viewHolder.salesCount = view.findViewById(R.id.id_buy_number);
            view.setTag(viewHolder);
        } else {
            viewHolder = (RecommendCouponViewHolder) view.getTag();
        }

        // Each field is written from its value when non-empty. Otherwise the view is cleared.
        if (null != coupons.get(i).getCoverUrl() && !coupons.get(i).getCoverUrl().isEmpty()) {
            loadImage(viewHolder.cover, coupons.get(i).getCoverUrl());
        } else {
            loadImage(viewHolder.cover, "");
        }
        // Prefers the long title and falls back to the short one. The short title is set as it is,
        // even when null or empty.
        if (null != coupons.get(i).getLongTitle() && !coupons.get(i).getLongTitle().isEmpty()) {
            viewHolder.title.setText(coupons.get(i).getLongTitle());
        } else {
            viewHolder.title.setText(coupons.get(i).getTitle());
        }
        if (null != coupons.get(i).getPrice() && !coupons.get(i).getPrice().isEmpty()) {
            SpannableString sp = formatPrice(coupons.get(i).getPrice());
            viewHolder.price.setText(sp);
        } else {
            viewHolder.price.setText("");
        }
        // The sales count is put in front of the 人已购买 suffix, so "120" gives "120人已购买".
        if (null != coupons.get(i).getSalesVolume() && !coupons.get(i).getSalesVolume().isEmpty()) {
            String price = coupons.get(i).getSalesVolume() + "人已购买";
            viewHolder.salesCount.setText(price);
        } else {
            viewHolder.salesCount.setText("");
        }
        return view;
    }

    /**
     * From the first dot to the end, the text is drawn at 60% size. For example, "199.90" keeps
     * "199" at full size and shrinks ".90". A price without a dot is left unstyled.
     */
    private SpannableString formatPrice(String price) {
        SpannableString ss = new SpannableString(price);
        if (price.contains(".")) {
            ss.setSpan(new RelativeSizeSpan(.6f), price.indexOf("."), price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }

    /**
     * A null or empty url is passed on as the empty string, so setImageUrl is called on every bind
     * and never with null.
     */
    private void loadImage(CircleNetworkImage networkImage, String url) {
        if (null != url && url.length() > 0) {
            networkImage.setImageUrl(url, App.imageLoader);
        } else {
            networkImage.setImageUrl("", App.imageLoader);
        }
    }


    class RecommendCouponViewHolder {
        CircleNetworkImage cover;
        TextView title;
        TextView price;
        TextView salesCount;
    }
}

/*
 * Lists selectable coupons in a ListView from one of two lists, coupons or bkktList, chosen by the
 * useBkktList flag that every count, lookup, bind and selection method checks. Rows are recycled
 * through a CouponViewHolder kept in the view tag, and bindCoupon or bindBkkt fills the same
 * layout from each list's item type. Selection is a flag on the items themselves: selectItem keeps
 * at most one set and refreshes the list, and clearSelection passes -1 to clear them all.
 */
package app.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prisavan.bean.UseableCoupon;
import com.prisavan.utils.TimeUtils;
import com.cloudquestionbank_erjian.R;

import java.util.List;

public class UseableCouponAdapter extends BaseAdapter {

    private List<UseableCoupon> coupons;
    private List<UseableCoupon.BkktData> bkktList;

    /**
     * Stores discountPrice in discountValue; the second constructor receives the same argument but
     * does not store it.
     */
    public UseableCouponAdapter(List<UseableCoupon> coupons, double discountPrice, Context context) {
        this.coupons = coupons;
        this.discountValue = discountPrice;
        this.context = context;
    }

    public UseableCouponAdapter(List<UseableCoupon> coupons,List<UseableCoupon.BkktData> bkktList, double discountPrice, Context context) {
        this.coupons = coupons;
        this.bkktList = bkktList;
        this.context = context;
    }

    /**
     * Starts false, so the coupons list is the one shown until the flag changes.
     */
    private boolean useBkktList = false;

    @Override
    public int getCount() {
        // A null list counts as empty, so getView and getItem are not called.
        if (useBkktList){
            return bkktList != null ? bkktList.size() : 0;
        }
        else {
            return coupons != null ? coupons.size() : 0;
        }
    }

    private double discountValue;
    private Context context;
    @Override
    public Object getItem(int position) {
        // No null check here; ListView only asks for positions below getCount.
        if (useBkktList){
            return bkktList.get(position);
        }
        else {
            return coupons.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CouponViewHolder holder;
        // Inflates and tags a holder only for a new row; recycled rows reuse the holder from their
        // tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_useable_coupon, parent, false);
            holder = new CouponViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CouponViewHolder) convertView.getTag();
        }
        if (useBkktList){
            holder.bindBkkt(bkktList.get(position));
        }
        else{
            holder.bindCoupon(coupons.get(position));
        }
        return convertView;
    }

    /**
     * Walks the rows below getCount and sets the flag only where the index equals position, so a
     * position outside that range, such as -1, clears every row.
     */
    public void selectItem(int position) {
        //单选
        if (useBkktList){
            for (int i = 0; i < getCount(); i++) {
                if (position == i) {
                    bkktList.get(i).setSelect(true);
                } else {
                    bkktList.get(i).setSelect(false);
                }
            }
        }
        else{
            for (int i = 0; i < getCount(); i++) {
                if (position == i) {
                    coupons.get(i).setSelect(true);
                } else {
                    coupons.get(i).setSelect(false);
                }
            }
        }
        notifyDataSetChanged(); // 通知Adapter数据已更改，需要刷新视图
    }

    /**
     * Clears one row and leaves the other flags as they are.
     */
    public void deselectItem(int position) {
        if (useBkktList) bkktList.get(position).setSelect(false);
        else coupons.get(position).setSelect(false);
        notifyDataSetChanged();
    }

    /**
     * Clears the selection of every row in the active list; the list contents are kept.
     */
    public void clearSelection() {
        selectItem(-1);
    }

    class CouponViewHolder {
        RelativeLayout rootLayout;
        ImageView selectIcon;
        TextView discountSymbol;
        TextView discountText;
        TextView foldText;
        TextView rulesText;
        TextView titleText;
        TextView startTimeText;
        TextView endTimeText;
        TextView scopeText;

        public CouponViewHolder(View view) {
            rootLayout = view.findViewById(R.id.id_tokuten_parent);
            selectIcon = view.findViewById(R.id.pay_safe_cb_alipay);
            discountSymbol = view.findViewById(R.id.money_fl);
            discountText = view.findViewById(R.id.discountMoney);
            foldText = view.findViewById(R.id.fold_tv);
            rulesText = view.findViewById(R.id.rulesOfUse);
            // This id comes from the cn.udesk R class, not the app's own R.
            titleText = view.findViewById(cn.udesk.R.id.title);
            startTimeText = view.findViewById(R.id.id_start_time);
            endTimeText = view.findViewById(R.id.id_end_time);
            scopeText = view.findViewById(R.id.commodityScope);
        }

        public void bindCoupon(UseableCoupon coupon) {
            // Type "1" is a discount rate: discountMoney is multiplied by 10, e.g. "0.85" becomes
            // 8.5 before TimeUtils.formatNumber, and it is shown with the fold label and no
            // currency symbol. Other types show the plain amount with the symbol.
            if (coupon.getCouponType().equals("1")) {
                discountText.setText(TimeUtils.formatNumber(Double.parseDouble(coupon.getDiscountMoney()) * 10));
                discountSymbol.setVisibility(View.INVISIBLE);
                foldText.setVisibility(View.VISIBLE);
            } else {
                discountSymbol.setVisibility(View.VISIBLE);
                double result = Double.parseDouble(coupon.getDiscountMoney());
                discountText.setText(String.valueOf(result));
                foldText.setVisibility(View.GONE);
            }

            // A needMoney above 0 is shown as a minimum spend and 0 as no threshold; text that is
            // not a number makes Double.valueOf throw.
            if (Double.valueOf(coupon.getNeedMoney()) > 0) {
                rulesText.setText("满" + coupon.getNeedMoney() + "元可用");
            } else {
                rulesText.setText("无门槛使用");
            }
            startTimeText.setText(coupon.getStarttime() + "至");
            endTimeText.setText(coupon.getEndtime());

            // The selection icon is set as the view background on every bind, so recycled rows
            // show the flag of their current item.
            if (coupon.isSelect()) {
                selectIcon.setBackgroundResource(R.mipmap.tokuten);
            } else {
                selectIcon.setBackgroundResource(R.mipmap.no_tokuten);
            }

            // If building the title throws, for example on a null scope, the exception is printed
            // and the recycled row keeps its previous title text.
            try {
                String statusText = "";
                if (coupon.getCommodityScope().equals("notAll")) {
                    statusText = coupon.getTitle() + " (部分商品可用)";
                } else {
                    statusText = coupon.getTitle() + " (全部课程可用)";
                }
                SpannableString isSetButtonStr = new SpannableString(statusText);
                // Greys the text from the first " (" to the end, so only the scope suffix changes
                // colour; if the title itself contains " (", the grey starts there.
                isSetButtonStr.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.g999999)), statusText.indexOf(" ("), statusText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                titleText.setText(isSetButtonStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void bindBkkt(UseableCoupon.BkktData bkkt) {
            // "allcategorydiscount" is a rate: price times 10 goes through String.valueOf, e.g.
            // "0.85" gives "8.5" with the fold label; other types show the amount with the
            // currency symbol.
            if ("allcategorydiscount".equals(bkkt.getCoupontype())) {
                double resultDouble = Double.parseDouble(bkkt.getPrice()) * 10;
                discountText.setText(String.valueOf(resultDouble));
                discountSymbol.setVisibility(View.INVISIBLE);
                foldText.setVisibility(View.VISIBLE);
            } else {
                discountSymbol.setVisibility(View.VISIBLE);
                double result = Double.parseDouble(bkkt.getPrice());
                discountText.setText(String.valueOf(result));
                foldText.setVisibility(View.GONE);
            }
            // The isEmpty check runs before parsing, so an empty needamount shows no threshold
            // instead of throwing.
            if (!bkkt.getNeedamount().isEmpty() && Double.valueOf(bkkt.getNeedamount()) > 0) {
                rulesText.setText("满" + bkkt.getNeedamount() + "元可用");
            } else {
                rulesText.setText("无门槛使用");
            }
            startTimeText.setText(bkkt.getStarttime() + "至");
            // The end date comes from validtime, not from an end-time field.
            endTimeText.setText(bkkt.getValidtime());
            if (bkkt.isSelect()) {
                selectIcon.setBackgroundResource(R.mipmap.tokuten);
            } else {
                selectIcon.setBackgroundResource(R.mipmap.no_tokuten);
            }
            try {
                String statusText = "";
                // Both "allcategory" types are labelled as valid for all courses, and every other
                // type as valid for some products.
                if ("allcategorydiscount".equals(bkkt.getCoupontype()) || "allcategoryrebate".equals(bkkt.getCoupontype())) {
                    statusText = bkkt.getTitle() + " (全部课程可用)";
                } else {
                    statusText = bkkt.getTitle() + " (部分商品可用)";
                }
                SpannableString isSetButtonStr = new SpannableString(statusText);
                isSetButtonStr.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.g999999)), statusText.indexOf(" ("), statusText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                titleText.setText(isSetButtonStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}

/*
 * Fills a ListView with coupons for one status tab. The status passed to the constructor picks the
 * badge on every row: 0 shows usedLayout, while 1 and 2 show unusedLayout with a used or expired
 * stamp. Rows come from coupons or bkktCoupons, chosen by bkktMode, and setCoupons fills the first
 * list and clears the flag. getView recycles row views through CouponViewHolder and formats the
 * amount, threshold, scope and validity text. It also wires the use button to a handler that
 * either warns that the coupon is already used or opens CommondityChooseActivity with the coupon's
 * data.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prisavan.activities.CommondityChooseActivity;
import com.prisavan.bean.MyCoupn;
import com.prisavan.view.CustomToast;
import com.cloudquestionbank_erjian.R;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.ArrayList;
import java.util.List;

public class MyCouponAdapter extends BaseAdapter {
    private Context context;
    private List<MyCoupn> coupons = new ArrayList<>();
    /**
     * Fixed when the adapter is built; getView handles the values 0, 1 and 2.
     */
    private int status;
    /**
     * When true, the last row shows the no-more footer.
     */
    private boolean showNoMore;
    private List<MyCoupn.BkktData> bkktCoupons = new ArrayList<>();
    /**
     * Selects which list getCount and getView read; setCoupons sets it to false.
     */
    private boolean bkktMode = false;

    public MyCouponAdapter(Context context, int status) {
        this.context = context;
        this.status = status;
    }

    /**
     * 设置优惠券列表数据
     */
    public void setCoupons(List<MyCoupn> coupons) {
        bkktMode = false;
        this.coupons.clear();
        this.coupons.addAll(coupons);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Counts whichever list bkktMode selects, so the row count always matches the list getView
        // reads from.
        return bkktMode ? bkktCoupons.size() : coupons.size();
    }

    @Override
    public Object getItem(int position) {
        return coupons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CouponViewHolder holder = null;
        // A null convertView means there is no row to recycle, so the layout is inflated and every
        // child view is looked up once and stored in the holder, which is kept as the view's tag
        // for later reuse.
        if (convertView == null) {
            holder = new CouponViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.my_coupon_item, parent, false);
            holder.discountTv = (TextView) convertView.findViewById(R.id.discount_money_tv);
            holder.needMoneyTv = (TextView) convertView.findViewById(R.id.need_money_tv);
            holder.titleTv = (TextView) convertView.findViewById(R.id.title_tv);
            holder.scopeTv = (TextView) convertView.findViewById(R.id.commodity_scope_tv);
            holder.startTimeTv = (TextView) convertView.findViewById(R.id.star_time_tv);
            holder.endTimeTv = (TextView) convertView.findViewById(R.id.end_time_tv);
            holder.usedLayout = (LinearLayout) convertView.findViewById(R.id.used_ll);
            holder.unusedLayout = (LinearLayout) convertView.findViewById(R.id.un_used_ll);
            holder.couponIv = (ImageView) convertView.findViewById(R.id.coupon_iv);
            holder.noMoreLayout = (LinearLayout) convertView.findViewById(R.id.no_more_ll);
            holder.useTv = (TextView) convertView.findViewById(R.id.used_tv);
            holder.moneyTv = (TextView) convertView.findViewById(R.id.money_tv);
            holder.foldTv = (TextView) convertView.findViewById(R.id.fold_tv);
            convertView.setTag(holder);
        } else {
            holder = (CouponViewHolder) convertView.getTag();
        }

        // The two branches read different bean types with different field names but fill the row
        // the same way.
        if (bkktMode) {
            MyCoupn.BkktData coupon = bkktCoupons.get(position);

            // 折扣部分
            if ("allcategorydiscount".equals(coupon.getCoupontype())) {
                // 折扣券
                holder.foldTv.setVisibility(View.VISIBLE);
                // Each visibility change is also reported to VdsAgent, right after the real
                // setVisibility call.
                VdsAgent.onSetViewVisibility(holder.foldTv, View.VISIBLE);
                // For the discount type, price holds a rate that is multiplied by 10 for display:
                // "0.8" becomes 8.0 and shows as "8.0".
                holder.moneyTv.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.moneyTv, View.GONE);
                // 显示折扣
                holder.discountTv.setText(String.valueOf(Double.parseDouble(coupon.getPrice()) * 10));
            } else {
                // 满减券
                holder.moneyTv.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.moneyTv, View.VISIBLE);
                holder.foldTv.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.foldTv, View.GONE);
                // 显示折扣金额
                String money = stripDecimals(coupon.getPrice());
                // stripDecimals keeps only the whole part of the price, so "20.50" shows as "20".
                holder.discountTv.setText(money);
            }


            // 使用条件
            if (!coupon.getNeedamount().isEmpty() && Double.valueOf(coupon.getNeedamount()) > 0) {
                // A threshold is shown only when needamount is non-empty and parses above zero,
                // and isEmpty is checked first so an empty string is never parsed. Only an exact
                // ".00" is dropped: "100.00" gives 100, while "100.50" stays as it is.
                holder.needMoneyTv.setText("满" + coupon.getNeedamount().replace(".00", "") + "元可用");
            } else {
                // An empty or zero threshold gives the no-minimum text.
                holder.needMoneyTv.setText("无门槛使用");
            }
            // 商品范围
            if("allcategorydiscount".equals(coupon.getCoupontype())
                || "allcategoryrebate".equals(coupon.getCoupontype())) {
                // 使用全部商品的"打折"还是"满减"优惠券
                holder.scopeTv.setText("(全部商品可用)");
            } else {
                // Only the two allcategory coupon types count as valid for all goods; any other
                // type, including null, is shown as valid for some goods.
                holder.scopeTv.setText("(部分商品可用)");
            }
            // status never changes after construction, so every row takes the same branch and
            // these layouts are only ever made visible.
            if (status == 0) {
                holder.usedLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.usedLayout, View.VISIBLE);
            } else if (status == 1) {
                // 已使用
                holder.unusedLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.unusedLayout, View.VISIBLE);
                holder.couponIv.setImageResource(R.mipmap.used_coupon);
            } else if (status == 2) {
                // 已过期
                holder.unusedLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.unusedLayout, View.VISIBLE);
                holder.couponIv.setImageResource(R.mipmap.expired_coupon);
            }

            // position + 1 equals the size only for the last row; the else branch hides the footer
            // again on a recycled view that was a last row before.
            if (position + 1 == bkktCoupons.size() && showNoMore) {
                holder.noMoreLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.noMoreLayout, View.VISIBLE);
            } else {
                holder.noMoreLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.noMoreLayout, View.GONE);
            }

            holder.titleTv.setText(coupon.getTitle());
            if (TextUtils.isEmpty(coupon.getStarttime())) {
                // A missing start time is replaced by a fixed default through the bean's setter
                // and then read back for display; the end time below is handled the same way.
                coupon.setStarttime("2019-01-01 16:11:02");
            }
            if (TextUtils.isEmpty(coupon.getValidtime())) {
                coupon.setValidtime("2019-12-30 16:11:02");
            }
            holder.startTimeTv.setText(coupon.getStarttime() + "至");
            holder.endTimeTv.setText(coupon.getValidtime());

            // The listener is set again on each bind so that a recycled row's button acts on the
            // coupon it now shows, not the one it showed before.
            holder.useTv.setOnClickListener(v -> onBkktCouponClick(coupon, v));
        } else {
            // getItem reads coupons directly, which is the list this branch uses.
            MyCoupn coupon = (MyCoupn) getItem(position);
            // Here coupon type "2" is the fixed-amount kind and every other value is treated as a
            // discount rate. The other branch does the reverse: it singles out the discount type.
            if ("2".equals(coupon.getCouponType())) {
                holder.moneyTv.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.moneyTv, View.VISIBLE);
                holder.foldTv.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.foldTv, View.GONE);
                // 显示折扣金额
                holder.discountTv.setText(stripDecimals(coupon.getDiscountMoney()));
            } else {
                holder.foldTv.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.foldTv, View.VISIBLE);
                holder.moneyTv.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.moneyTv, View.GONE);
                // 显示折扣
                holder.discountTv.setText(String.valueOf(Double.parseDouble(coupon.getDiscountMoney()) * 10));
            }
            // This branch has no empty check, so needMoney has to parse as a number.
            if (Double.valueOf(coupon.getNeedMoney()) > 0) {
                holder.needMoneyTv.setText("满" + coupon.getNeedMoney().replace(".00", "") + "元可用");
            } else {
                holder.needMoneyTv.setText("无门槛使用");
            }
            // Only the value notAll limits the scope; anything else, including null, shows all
            // goods.
            if ("notAll".equals(coupon.getCommodityScope())) {
                holder.scopeTv.setText("(部分商品可用)");
            } else {
                holder.scopeTv.setText("(全部商品可用)");
            }
            if (status == 0) {
                holder.usedLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.usedLayout, View.VISIBLE);
            } else if (status == 1) {
                //已使用
                holder.unusedLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.unusedLayout, View.VISIBLE);
                holder.couponIv.setImageResource(R.mipmap.used_coupon);
            } else if (status == 2) {
                //已过期
                holder.unusedLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.unusedLayout, View.VISIBLE);
                holder.couponIv.setImageResource(R.mipmap.expired_coupon);
            }

            if (position + 1 == coupons.size() && showNoMore) {
                holder.noMoreLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.noMoreLayout, View.VISIBLE);
            } else {
                holder.noMoreLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.noMoreLayout, View.GONE);
            }
            holder.titleTv.setText(coupon.getTitle());
            if (TextUtils.isEmpty(coupon.getStarttime())) {
                coupon.setStarttime("2019-01-01 16:11:02");
            }
            if (TextUtils.isEmpty(coupon.getEndtime())) {
                coupon.setEndtime("2019-12-30 16:11:02");
            }
            holder.startTimeTv.setText(coupon.getStarttime() + "至");
            holder.endTimeTv.setText(coupon.getEndtime());

            // Rebound on each call for the same reason as in the other branch.
            holder.useTv.setOnClickListener(v -> onCouponClick(coupon, v));
        }

        return convertView;
    }

    /**
     * Coupon state "2" means an order has already used it, so a toast says so and is also reported
     * to VdsAgent. Otherwise the commodity chooser opens with only the coupon id and the isBkkt
     * flag.
     */
    private void onBkktCouponClick(MyCoupn.BkktData coupon, View view) {
        VdsAgent.lambdaOnClick(view);
        if ("2".equals(coupon.getState())) {
            //已经使用了
            CustomToast toast = CustomToast.createToast(context, "已有订单使用了此优惠券哦~", Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
        } else {
            context.startActivity(new Intent(context, CommondityChooseActivity.class)
                    .putExtra("couponId", coupon.getCouponid())
                    .putExtra("isBkkt", true));
        }
    }

    /**
     * Applies the same check, on status "2". In the other case the chooser receives the coupon's
     * id, commodity type, type, amounts and end time as extras, plus the isMyCoupon flag.
     */
    private void onCouponClick(MyCoupn coupon, View view) {
        VdsAgent.lambdaOnClick(view);
        if ("2".equals(coupon.getStatus())) {
            //已经使用了
            CustomToast toast = CustomToast.createToast(context, "已有订单使用了此优惠券哦~", Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
        } else {

            context.startActivity(new Intent(context, CommondityChooseActivity.class)
                    .putExtra("couponId", coupon.getCouponId())
                    .putExtra("isMyCoupon", true)
                    .putExtra("commidityType", coupon.getCommidityType())
                    .putExtra("discountMoney", coupon.getDiscountMoney())
                    .putExtra("endTime", coupon.getEndtime())
                    .putExtra("couponType", coupon.getCouponType())
                    .putExtra("needMoney", coupon.getNeedMoney()));
        }
    }


    /**
     * Truncates at the first dot instead of rounding, so "20.99" gives "20"; a string with no dot
     * is returned unchanged, and money must not be null.
     */
    private String stripDecimals(String money) {
        if (money.contains(".")) {
            return money.substring(0, money.indexOf("."));
        }
        return money;
    }


    /**
     * Takes effect only on later getView calls, since nothing here triggers a refresh.
     */
    public void setShowNoMore(boolean showNoMore) {
        this.showNoMore = showNoMore;
    }

    /**
     * Caches a row's child views so that findViewById runs only when the row is first inflated.
     */
    private class CouponViewHolder {
        private TextView discountTv;
        private TextView needMoneyTv;
        private TextView titleTv;
        private TextView scopeTv;
        private TextView startTimeTv;
        private TextView endTimeTv;
        private LinearLayout usedLayout;
        private LinearLayout unusedLayout;
        private ImageView couponIv;
        private LinearLayout noMoreLayout;
        private TextView useTv;
        // 折扣优惠券显示(分段显示)
        private TextView moneyTv; // 金额标志
        private TextView foldTv; // 折标志
    }
}

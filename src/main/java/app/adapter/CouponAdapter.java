/*
 * Renders the user's coupons as a list showing discount amount, threshold label, title, expiry
 * text and product scope, with a used or normal style picked per coupon. setCoupons replaces the
 * list and redraws. getView reuses a cached holder and sets the background, stamp and text colours
 * in both style branches, so a recycled row does not keep another coupon's look. Spacer views
 * above and below the rows are toggled by row position and list size.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisavan.bean.CollectCouponsData;
import com.cloudquestionbank_erjian.R;

import java.util.List;

public class CouponAdapter extends BaseAdapter {
    private Context context;
    private List<CollectCouponsData.couponListBean> coupons;
    private LayoutInflater inflater;

    public CouponAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setCoupons(List<CollectCouponsData.couponListBean> coupons) {
        this.coupons = coupons;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list, as before the first setCoupons call, counts as empty.
        return coupons==null?0:coupons.size();
    }

    @Override
    public Object getItem(int i) {
        return coupons.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        CouponViewHolder viewHolder;
        if (view == null) {
            viewHolder = new CouponViewHolder();
            view = inflater.inflate(R.layout.adapter_collect_coupons_three, null);
            viewHolder.priceText = view.findViewById(R.id.id_price);
            viewHolder.priceTipText = view.findViewById(R.id.id_price_tip);
            viewHolder.titleText = view.findViewById(R.id.id_cop_title);
            viewHolder.contentText = view.findViewById(R.id.id_tv_content);
            viewHolder.timeText = view.findViewById(R.id.id_tv_time);
            viewHolder.bottomView = view.findViewById(R.id.id_bottom_view);
            viewHolder.topView =  view.findViewById(R.id.id_top_view);
            viewHolder.layout = view.findViewById(R.id.id_ll_one);
            viewHolder.useImage = view.findViewById(R.id.id_image_use);
            view.setTag(viewHolder);
        } else {
            viewHolder = (CouponViewHolder) view.getTag();
        }

        // formatMoney keeps only the whole part, so a discount of "10.50" shows as "￥10".
        viewHolder.priceText.setText("￥"+formatMoney(coupons.get(i).getDiscountMoney()));
        // The threshold label is set only when needMoney is non-empty. "0" gives the no-minimum
        // label, and any other value goes into the 满…元可用 template; for example, "100" gives
        // 满100元可用.
        if (null!=coupons.get(i).getNeedMoney()&&!coupons.get(i).getNeedMoney().isEmpty()){
            String needPriceTip;
            if (coupons.get(i).getNeedMoney().equals("0")){
                needPriceTip = "无门槛使用";
            }else {
                needPriceTip = "满"+coupons.get(i).getNeedMoney()+"元可用";
            }
            viewHolder.priceTipText.setText(needPriceTip);
        }

        viewHolder.titleText.setText(coupons.get(i).getTitle());
        viewHolder.timeText.setText(coupons.get(i).getEndtime());
        // getCommodityScope must be non-null. Only the exact value "all" selects the all-products
        // label; anything else shows the partial-products label.
        if (coupons.get(i).getCommodityScope().equals("all")){
            viewHolder.contentText.setText("全部商品可用");
        }else {
            viewHolder.contentText.setText("部分商品可用");
        }

        // "1" switches to the used background, shows the used stamp and greys the text. Any
        // other value, including none, restores the normal look.
        if ("1".equals(coupons.get(i).getUseState())){
            viewHolder.layout.setBackgroundResource(R.mipmap.collect_three_bg_top_use);
            viewHolder.useImage.setVisibility(View.VISIBLE);
            viewHolder.priceText.setTextColor(context.getResources().getColor(R.color.gaca5a5));
            viewHolder.priceTipText.setTextColor(context.getResources().getColor(R.color.gaca5a5));
            viewHolder.titleText.setTextColor(context.getResources().getColor(R.color.gaca5a5));
            viewHolder.contentText.setTextColor(context.getResources().getColor(R.color.gaca5a5));
            viewHolder.timeText.setTextColor(context.getResources().getColor(R.color.gaca5a5));
        }else {
            viewHolder.layout.setBackgroundResource(R.mipmap.collect_three_bg_top);
            viewHolder.useImage.setVisibility(View.GONE);
            viewHolder.priceText.setTextColor(context.getResources().getColor(R.color.gf9f9f9));
            viewHolder.priceTipText.setTextColor(context.getResources().getColor(R.color.gf9f9f9));
            viewHolder.titleText.setTextColor(context.getResources().getColor(R.color.gf9f9f9));
            viewHolder.contentText.setTextColor(context.getResources().getColor(R.color.gf9f9f9));
            viewHolder.timeText.setTextColor(context.getResources().getColor(R.color.gf9f9f9));

        }
        // The bottom spacer shows under the last row only.
        if (i==coupons.size()-1){
           viewHolder.bottomView.setVisibility(View.VISIBLE);
        }else {
            viewHolder.bottomView.setVisibility(View.GONE);
        }

        // Runs after the last-row check and overrides it. With exactly one coupon, the top spacer
        // shows and the bottom one is hidden, even though that row is also the last.
        if (coupons.size()==1){
            viewHolder.topView.setVisibility(View.VISIBLE);
            viewHolder.bottomView.setVisibility(View.GONE);
        }else {
            viewHolder.topView.setVisibility(View.GONE);
        }

        return view;
    }

    class CouponViewHolder {
        TextView priceText;
        TextView priceTipText;
        TextView titleText;
        TextView contentText;
        TextView timeText;
        TextView bottomView;
        TextView topView;
        LinearLayout layout;
        ImageView useImage;
    }

    /**
     * Cuts at the first dot and drops the fraction without rounding, so "9.99" gives "9". A value
     * without a dot is returned unchanged. price must be non-null.
     */
    private String formatMoney(String price){
        if (price.contains(".")){
            return price.substring(0,price.indexOf("."));
        }else {
            return price;
        }
    }
}

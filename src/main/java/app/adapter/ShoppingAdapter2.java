/*
 * Lists purchasable items in a ListView along three paths. With bkktMode set, ShopBkkt entries
 * open CourseCatalogueActivity. With type "3" and bkktMode off, ShopBkkt entries open
 * LiveMerchandiseDetailActivity, carrying a RedCouponDetail built from the stored coupon fields.
 * Otherwise, Shopping entries open CommodityDetailsActivity with the constructor's coupon id.
 * setShoppingList and setBkktData choose the path and its data, and getCount and getView branch
 * the same way, so the list that is read depends on the setter called last.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.activities.CommodityDetailsActivity;
import com.prisavan.activities.CourseCatalogueActivity;
import com.prisavan.activities.LiveMerchandiseDetailActivity;
import com.prisavan.bean.RedCouponDetail;
import com.prisavan.bean.Shopping;
import com.prisavan.utils.SafeClickListener;
import com.prisavan.utils.TimeUtils;
import com.prisavan.view.CircleNetworkImage;
import com.cloudquestionbank_erjian.R;

import java.util.List;

public class ShoppingAdapter2 extends BaseAdapter {
    private List<Shopping> shoppingList;
    private Context context;
    /**
     * Set by both setters and compared with "3" in getCount and getView.
     */
    private  String  type;
    private RedCouponDetail redCouponDetail;
    private  RedCouponDetail.CouponInfo couponInfo;
    private  boolean bkktMode=false;
    private  List<Shopping.ShopBkkt> bkktList;
    /**
     * discountMoney through couponId come only from setBkktData and are read only in the type "3"
     * path, where they fill the CouponInfo.
     */
    private String  discountMoney; //优惠卷
    private String endTime;
    private String  couponType;
    private  String needMoney;
    private  String couponId;
    /**
     * The constructor's coupon id, sent only when CommodityDetailsActivity is launched; it is
     * separate from the couponId set by setBkktData.
     */
    private String couponIdExtra;

    public ShoppingAdapter2(Context context,String couponId) {
        this.context = context;
        this.couponIdExtra = couponId;
    }

    @Override
    public int getCount() {
        // Mirrors getView: bkktMode or type "3" counts bkktList, otherwise shoppingList is
        // counted, and a null list gives 0.
        if (bkktMode) {
            return bkktList!=null?bkktList.size():0;
        }else {
            if (TextUtils.equals("3",type)){
                return bkktList!=null?bkktList.size():0;
            }else {
                return shoppingList != null ? shoppingList.size() : 0;
            }
        }
    }

    @Override
    public Object getItem(int i) {
        return getShopping(i);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(final int pos, View view, ViewGroup parent) {
        ShoppingViewHolder holder = null;
        if (view == null) {
            holder = new ShoppingViewHolder();
            view = LayoutInflater.from(context).inflate(
                    R.layout.commonditychoose_item, null);
            holder.container = view.findViewById(R.id.shopping);
            holder.image = view.findViewById(R.id.shopping_img);
            holder.title = view.findViewById(R.id.shopping_title);
            holder.price =  view.findViewById(R.id.shopping_price);
            holder.tip = view.findViewById(R.id.text_ts);
            view.setTag(holder);
        } else {
            holder = (ShoppingViewHolder) view.getTag();
        }
        if (bkktMode) {
            final Shopping.ShopBkkt bkkt = bkktList.get(pos);
            // trim() makes a whitespace-only cover count as missing, in which case the high_banner
            // image is shown.
            if (bkkt.getCover() != null&&bkkt.getCover().trim().length()>0) {
                holder.image.setImageUrl(bkkt.getCover(), App.imageLoader);
            } else {
                holder.image.setImageUrl("error", App.imageLoader);
                holder.image.setImageResource(R.mipmap.high_banner);
            }
            holder.title.setText(bkkt.getTitle());
            // The price is turned into a Double, formatted by TimeUtils.formatPrice, then prefixed
            // with ¥.
            String  pirce = TimeUtils.formatPrice(Double.valueOf(bkkt.getPrice()));
            holder.price.setText("¥" + pirce);
            // The listener captures this row's ShopBkkt, so the opened screen gets that item's id
            // as commodityId.
            holder.container.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    Intent intent = new Intent(context, CourseCatalogueActivity.class);
                    intent.putExtra("commodityId", bkkt.getId());
                    context.startActivity(intent);
                }

            });
        }else{
            if (TextUtils.equals("3",type)){
                final Shopping.ShopBkkt bkkt = bkktList.get(pos);
                // A new RedCouponDetail is built on every bind from the coupon fields shared by
                // the whole adapter. Type is "3" here, so parseInt gives commodity type 3, and the
                // draw flag and state are fixed at "1" and "0".
                redCouponDetail = new RedCouponDetail();
                couponInfo = new RedCouponDetail.CouponInfo();
                couponInfo.setCommidityType(Integer.parseInt(type));
                couponInfo.setDiscountMoney(discountMoney);
                couponInfo.setEndtime(endTime);
                couponInfo.setCouponType(couponType);
                couponInfo.setCouponId(couponId);
                couponInfo.setNeedMoney(needMoney);
                couponInfo.setIsDraw("1");
                couponInfo.setMystate("0");
                redCouponDetail.setCouponInfo(couponInfo);
                if (bkkt.getCover() != null&&bkkt.getCover().trim().length()>0) {
                    holder.image.setImageUrl(bkkt.getCover(), App.imageLoader);
                } else {
                    holder.image.setImageUrl("error", App.imageLoader);
                    holder.image.setImageResource(R.mipmap.high_banner);
                }
                holder.title.setText(bkkt.getTitle());
                String  pirce = TimeUtils.formatPrice(Double.valueOf(bkkt.getPrice()));
                holder.price.setText("¥" + pirce);
                // The click reads the redCouponDetail field at click time, so it sends whichever
                // instance the latest bind built; each bind fills it from the same fields.
                holder.container.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        Intent intent = new Intent(context, LiveMerchandiseDetailActivity.class);
                        intent.putExtra("redCouponDetail",redCouponDetail);
                        intent.putExtra("commodityId", bkkt.getId());
                        intent.putExtra("bkwmess",bkkt);
                        context.startActivity(intent);
                    }

                });
            }else {
                Shopping shopping = getShopping(pos);
                if (shopping.getCoverUrl() != null && shopping.getCoverUrl().trim().length() > 0) {
                    holder.image.setImageUrl(shopping.getCoverUrl(), App.imageLoader);
                } else {
                    holder.image.setImageUrl("error", App.imageLoader);
                    holder.image.setImageResource(R.mipmap.high_banner);
                }
                holder.title.setText(shopping.getLongTitle());

                String pirce = TimeUtils.formatPrice(Double.valueOf(shopping.getGoodsPrice()));
                holder.price.setText("¥" + pirce);
                // The click looks the item up again by pos and sends its id and course id along
                // with couponIdExtra.
                holder.container.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        Intent intent = new Intent(context, CommodityDetailsActivity.class);
                        intent.putExtra("id", getShopping(pos).getId());
                        intent.putExtra("couponId", couponIdExtra);
                        intent.putExtra("courseId", getShopping(pos).getCourseId());
                        context.startActivity(intent);
                    }
                });
            }
        }
        return view;
    }

    public  void  setShoppingList(List<Shopping> shoppingList,String type){
        // Switching to shopping data turns bkktMode off but leaves bkktList in place.
        this.bkktMode=false;
        this.shoppingList= shoppingList;
        this.type = type;
        this.notifyDataSetChanged();
    }
    /**
     * Stores the mode, type, ShopBkkt list and coupon values together before refreshing, so the
     * type "3" path builds its coupon from one set of values.
     */
    public  void setBkktData(boolean bkktMode,List<Shopping.ShopBkkt> bkktList,String type,String data,String endTime,String couponType,String needMoney,String couponId) {
        this.bkktMode = bkktMode;
        this.type = type;
        this.bkktList = bkktList;
        this.discountMoney = data;
        this.endTime = endTime;
        this.couponType = couponType;
        this.needMoney = needMoney;
        this.couponId = couponId;

        this.notifyDataSetChanged();
    }

    /**
     * Reads shoppingList directly; getItem and the default getView path both go through here.
     */
    public Shopping getShopping(int i){
        return shoppingList.get(i);
    }

    private class ShoppingViewHolder {
        private RelativeLayout container;
        private CircleNetworkImage image;
        private TextView title;
        private TextView price;
        private TextView tip;
    }
}

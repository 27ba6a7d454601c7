/*
 * Renders promotion goods rows. setCommodities copies the given items into the adapter's own list,
 * and getView fills each row with the title, activity tag, displayed price, cover image and a
 * commission amount. Whether an item is in an activity (isActivity == 1) decides which price field
 * feeds both the shown price and the commission. Covers load through the app-wide image loader,
 * with a bundled banner used when the URL is blank.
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
import com.prisavan.bean.PromotionCenterData;
import com.cloudquestionbank_erjian.R;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 推广中心
 */

public class CommodityAdapter extends BaseAdapter {


    private Context context;
    /**
     * Starts empty and is never reassigned, because setCommodities clears and refills this same
     * instance.
     */
    private List<PromotionCenterData.CommodityListBean> commodities;

    public CommodityAdapter(Context context){
        this.commodities=new ArrayList<>();
        this.context=context;
    }

    @Override
    public int getCount() {
        return commodities!=null?commodities.size():0;
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        CommodityViewHolder holder;

        if(view==null){
            holder=new CommodityViewHolder();
            view= LayoutInflater.from(context).inflate(R.layout.cumulative_commdiy_item,null);
            holder.image= (NetworkImageView) view.findViewById(R.id.commdity_img_niv);
            holder.title= (TextView) view.findViewById(R.id.commdity_title_tv);
            holder.price= (TextView) view.findViewById(R.id.commdity_price_tv);
            holder.cumulativePrice= (TextView) view.findViewById(R.id.cumulative_price_tv);
            holder.cumulativeBtn= (TextView) view.findViewById(R.id.cumulativebtn_tv);
            holder.preferential= (TextView) view.findViewById(R.id.preferential_tv);
            view.setTag(holder);
        }else {
            holder= (CommodityViewHolder) view.getTag();
        }

     holder.title.setText(commodities.get(i).getLongTitle());

        holder.preferential.setText(commodities.get(i).getActivityTag());
        double s;
        if(commodities.get(i).getIsActivity()==1){
            // The commission is the activity price times the commission proportion. For example,
            // price "100" with proportion "0.15" gives 15.0, shown below as ￥15.00. Both strings
            // must parse as numbers, or valueOf throws NumberFormatException.
            s=Double.valueOf(commodities.get(i).getPrice())*Float.valueOf(commodities.get(i).getCommissionProportion());
            // Two-decimal formatting, so for example "99.5" is shown as ￥99.50.
            holder.price.setText("￥"+ String.format("%.2f",Float.valueOf(commodities.get(i).getPrice())));
            holder.preferential.setVisibility(View.VISIBLE);
            // Each visibility change is also reported to the GrowingIO SDK through VdsAgent, right
            // after setVisibility.
            VdsAgent.onSetViewVisibility(holder.preferential, View.VISIBLE);
        }else {
            // Non-activity items use goodsPrice for both the shown price and the commission. The
            // activity tag is set to GONE, so it takes no space in the row.
            s=Double.valueOf(commodities.get(i).getGoodsPrice())*Float.valueOf(commodities.get(i).getCommissionProportion());
            holder.price.setText("￥"+String.format("%.2f",Float.valueOf(commodities.get(i).getGoodsPrice())));
            holder.preferential.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.preferential, View.GONE);
        }
        // A null URL, or one that is empty after trimming, takes the fallback branch with the
        // bundled banner.
        if(commodities.get(i).getCoverUrl()!=null&&commodities.get(i).getCoverUrl().trim().length()>0){
            holder.image.setImageUrl(commodities.get(i).getCoverUrl(), App.imageLoader);
        }else {
            holder.image.setImageUrl("error", App.imageLoader);
            holder.image.setImageResource(R.mipmap.high_banner);
        }
          // Shows the commission computed in whichever branch ran, formatted to two decimals.
          holder.cumulativePrice.setText("￥"+String.format("%.2f",s));

        return view;
    }

    /**
     * Copies the elements instead of keeping the caller's list, so later changes to the argument
     * do not reach the adapter. The argument must not be null, because addAll would throw.
     */
    public void setCommodities(List<PromotionCenterData.CommodityListBean> commodities){
        this.commodities.clear();
        this.commodities.addAll(commodities);
        notifyDataSetChanged();
    }

    /**
     * Holds the row's views so that lookups happen once per inflated row.
     */
    class CommodityViewHolder{
        private NetworkImageView image;
        private TextView title;
        private TextView  price;
        private TextView cumulativePrice;
        private TextView cumulativeBtn;
        private TextView preferential;


    }
}

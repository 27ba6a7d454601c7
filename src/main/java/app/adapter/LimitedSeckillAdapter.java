/*
 * Shows limited-time flash-sale commodities on the home page, each row with a cover image, an
 * optional seat-limit tag, a title, a price and a divider. Data arrives through setCommodities,
 * and a tap on a row's panel opens CommodityDetailsActivity for that commodity. The Context given
 * to the constructor is the one used to start that activity.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.activities.CommodityDetailsActivity;
import com.prisavan.bean.IndexDataTwo;
import com.prisavan.bean.IndexDataTwo.commodityList;
import com.prisavan.view.CircleNetworkImage;
import com.cloudquestionbank_erjian.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

/**
 * 首页的限时秒杀 adapter
 */
public class LimitedSeckillAdapter extends BaseAdapter {

    private Context context;

    private List<commodityList> commodities;

    public LimitedSeckillAdapter(Context context) {
        this.context = context;
    }

    /**
     * This setter does not notify the adapter; the caller calls notifyDataSetChanged when the new
     * list should appear.
     */
    public void setCommodities(List<IndexDataTwo.commodityList> commodities) {
        this.commodities = commodities;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before data arrives.
        return commodities != null ? commodities.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return commodities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The item is read before the view is set up and kept final so the click handler below can
        // capture it.
        final commodityList commodity = (commodityList) getItem(position);
        SeckillHolder holder;
        if(convertView == null) {
            holder = new SeckillHolder();
            // Inflated without a parent, so the row uses its own layout defaults instead of the
            // parent's layout params.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_limited_seckill_item, null, false);
            holder.coverImage = convertView.findViewById(R.id.limite_kill_img);
            holder.tipView = convertView.findViewById(R.id.limite_kill_tip);
            holder.titleView = convertView.findViewById(R.id.limite_kill_title);
            holder.priceView = convertView.findViewById(R.id.limite_kill_price);
            holder.divider = convertView.findViewById(R.id.line);
            holder.panel = convertView.findViewById(R.id.limit_pannel);
            convertView.setTag(holder);
        } else {
            holder = (SeckillHolder) convertView.getTag();
        }

        // The first row's divider is hidden; other rows leave the divider as inflated or as the
        // recycled view last set it.
        if(getCount() > 0 && position == 0) {
            holder.divider.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.divider, View.GONE);
        }

        holder.coverImage.setImageUrl(commodity.getCoverUrl(), App.imageLoader);
        // Null, empty or non-positive limits hide the tag; e.g. "5" shows "限量5席". Any other value
        // must parse as an integer, since parseInt throws NumberFormatException on other text.
        if(commodity.getLimitedNum() == null || "".equals(commodity.getLimitedNum()) ||
                Integer.parseInt(commodity.getLimitedNum()) <= 0) {
            holder.tipView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.tipView, View.GONE);
        } else {
            holder.tipView.setText("限量" + commodity.getLimitedNum() + "席");
            holder.tipView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.tipView, View.VISIBLE);
        }
        // Falls back to the short title when the long title is null or empty.
        holder.titleView.setText(TextUtils.isEmpty(commodity.getLongTitle()) ? commodity.getTitle() : commodity.getLongTitle());
        holder.priceView.setText(commodity.getPrice());  //商品价格

        holder.panel.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Passes the commodity id, toMyCourse set to true and the courseId, all read from
                // the commodity captured for this row.
                Intent intent = new Intent(context, CommodityDetailsActivity.class);
                intent.putExtra("id", commodity.getId());
                intent.putExtra("toMyCourse", true);
                intent.putExtra("courseId", commodity.getCourseId());
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    class SeckillHolder {
        private CircleNetworkImage coverImage;
        private TextView tipView;
        private TextView titleView;
        private TextView priceView;
        private View divider;
        private LinearLayout panel;
    }
}

/*
 * Shows a list of course goods, one row per item, with cover, title, buyer count, price and an
 * activity tag, and opens the goods detail screen when a row is tapped. setGoods copies the
 * caller's items and asks for a redraw. getView reuses rows through a holder kept in each view's
 * tag and sets every field again from the current item, because a recycled row still carries the
 * previous item's text and visibility. Taps go through onGoodClick, which builds the detail intent
 * from the item's two ids.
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
import com.prisavan.bean.CourseGood;
import com.prisavan.utils.TimeUtils;
import com.prisavan.view.CircleNetworkImage;
import com.cloudquestionbank_erjian.R;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程列表适配器
 */
public class CourseDetailListAdapter extends BaseAdapter {

    private Context context;
    /**
     * The adapter's own copy of the items; setGoods replaces its contents, so later edits to the
     * caller's list do not show until the next call.
     */
    private List<CourseGood> goods = new ArrayList<>();

    public CourseDetailListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Clears and refills instead of keeping the caller's list; a null argument throws from addAll.
     */
    public void setGoods(List<CourseGood> goods) {
        this.goods.clear();
        this.goods.addAll(goods);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return goods.size();
    }

    @Override
    public Object getItem(int position) {
        return goods.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CourseDetailViewHolder holder = null;
        // Only a freshly inflated row looks up its child views; the holder is stored with setTag
        // so a recycled row can skip the lookups.
        if (convertView == null) {
            holder = new CourseDetailViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_course_detail_list_two, parent, false);
            holder.image = convertView.findViewById(R.id.course_image_niv);
            holder.title = convertView.findViewById(R.id.course_good_title);
            holder.sales = convertView.findViewById(R.id.sales_volume_tv);
            holder.price = convertView.findViewById(R.id.price_tv);
            holder.preferential = convertView.findViewById(R.id.preferential_tv);
            holder.container = convertView.findViewById(R.id.ll_courseItem_grid);
            convertView.setTag(holder);
        } else {
            holder = (CourseDetailViewHolder) convertView.getTag();
        }
        CourseGood good = (CourseGood) getItem(position);
        holder.image.setImageUrl(good.getCoverUrl(), App.imageLoader);
        holder.title.setText(good.getLongTitle());

        // The sales string must be a whole number, since Integer.parseInt throws on anything else;
        // an empty string shows as 0.
        if (!TextUtils.isEmpty(good.getSalesVolume())) {
            int volume = Integer.parseInt(good.getSalesVolume());
            if (volume >= 10000) {
                // From 10000 up the count is shown in units of ten thousand: 20000 gives 2.0 to
                // format, while 12345 gives 1.2345 plus 0.1, that is 1.3345, so any remainder
                // raises the figure before TimeUtils.formatNumber handles it.
                if (volume % 10000 == 0) {
                    holder.sales.setText(TimeUtils.formatNumber(volume / 10000.0) + "W人开通");
                } else {
                    holder.sales.setText(TimeUtils.formatNumber(volume / 10000.0 + 0.1) + "W人开通");
                }
            } else {
                holder.sales.setText(good.getSalesVolume() + "人开通");
            }
        } else {
            holder.sales.setText("0人开通");
        }
        if (TextUtils.isEmpty(good.getGoodsPrice()) || Double.valueOf(good.getGoodsPrice()) == 0) {
            holder.price.setText("免费");
        } else if (Double.valueOf(good.getGoodsPrice()) > 0) {
            holder.price.setText("￥" + TimeUtils.formatPrice(Double.valueOf(good.getGoodsPrice())));
        }
        //活动标签
        if (good.getIsActivity() == 1) {
            // value is the difference divided by 3,600,000 and is compared with getPreheatHour.
            // The tag shows while value lies in (0, preheat hours], or while the current time is
            // at or after the start and before the end by compareTo.
            long time = TimeUtils.getTimeDifference(TimeUtils.getCurrentTime(), good.getStarttime());
            double value = time / 3600000.0;
            if ((value > 0 && value <= Double.valueOf(good.getPreheatHour()))
                    || (TimeUtils.getCurrentTime().compareTo(good.getEndtime()) < 0 && TimeUtils.getCurrentTime().compareTo(good.getStarttime()) >= 0)) {//处于预热期或活动期间
                holder.preferential.setText(good.getActivityTag());
                holder.preferential.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.preferential, View.VISIBLE);

                // Only while the activity is running, and not during warm-up, getPrice replaces
                // the goods price set above, with the same free and ￥ rules.
                if (TimeUtils.getCurrentTime().compareTo(good.getEndtime()) < 0 && TimeUtils.getCurrentTime().compareTo(good.getStarttime()) >= 0) {//当前在活动期间
                    if (TextUtils.isEmpty(good.getPrice()) || Double.valueOf(good.getPrice()) == 0) {
                        holder.price.setText("免费");
                    } else if (Double.valueOf(good.getPrice()) > 0) {
                        holder.price.setText("￥" + TimeUtils.formatPrice(Double.valueOf(good.getPrice())));
                    }
                }
            } else {
                // Hidden explicitly in both untagged branches so a recycled row does not keep a
                // tag from an earlier item.
                holder.preferential.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.preferential, View.GONE);
            }
        } else {
            holder.preferential.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.preferential, View.GONE);
        }
        final CourseGood finalGood = good;
        // The listener is replaced on every bind, so a recycled row always opens the item now
        // bound to it.
        holder.container.setOnClickListener(v -> {
            onGoodClick(finalGood, v);
        });
        return convertView;
    }

    /**
     * 点击事件
     *
     * @param good 当前Good
     * @param view 当前的View
     */
    private void onGoodClick(CourseGood good, View view) {
        VdsAgent.lambdaOnClick(view);
        // 跳转商品详情页
        Intent intent = new Intent(context, CommodityDetailsActivity.class);
        intent.putExtra("id", good.getId());
        intent.putExtra("courseId", good.getCourseId());
        context.startActivity(intent);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids do not follow an item when setGoods changes the
        // order.
        return position;
    }

    class CourseDetailViewHolder {
        private CircleNetworkImage image;
        private TextView title, sales, price, preferential;
        private LinearLayout container;
    }

}

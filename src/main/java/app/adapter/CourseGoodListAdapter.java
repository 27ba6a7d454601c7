/*
 * Binds course goods to list rows with cover, title, buyer count, price and an activity tag, and
 * opens the goods detail screen on tap. The useFindLayout flag, fixed at construction, chooses the
 * row layout and also whether a finished activity shows an ended label. Items arrive through the
 * three-argument constructor or setGoods, both of which copy them. getView reuses rows through a
 * holder in the view's tag and rewrites every field, while priceText builds the enlarged price
 * text used in all priced cases.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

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
public class CourseGoodListAdapter extends BaseAdapter {

    private Context context;
    private List<CourseGood> goods = new ArrayList<>();
    /**
     * Chooses find_good_adapter_item over item_course_detail_list_two; both layouts must contain
     * every id the holder looks up.
     */
    private boolean useFindLayout = false;

    @Override
    public Object getItem(int position) {
        return getGood(position);
    }

    public CourseGoodListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Copies the given items; a null list throws from addAll.
     */
    public CourseGoodListAdapter(Context context, List<CourseGood> goods, boolean useFindLayout) {
        this.context = context;
        this.goods.clear();
        this.goods.addAll(goods);
        this.useFindLayout = useFindLayout;
        notifyDataSetChanged();
    }

    /**
     * 设置商品列表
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

    public CourseGood getGood(int position) {
        return goods.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CourseGoodViewHolder holder = null;
        if (null == convertView) {
            holder = new CourseGoodViewHolder();
            // The layout is chosen only when inflating, so all rows of one adapter share a layout
            // because the flag never changes after construction.
            if (useFindLayout) {
                convertView = LayoutInflater.from(context).inflate(R.layout.find_good_adapter_item, parent, false);
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_course_detail_list_two, parent, false);
            }
            holder.image = convertView.findViewById(R.id.course_image_niv);
            holder.title = convertView.findViewById(R.id.course_good_title);
            holder.sales = convertView.findViewById(R.id.sales_volume_tv);
            holder.price = convertView.findViewById(R.id.price_tv);
            holder.preferential = convertView.findViewById(R.id.preferential_tv);
            holder.container = convertView.findViewById(R.id.ll_courseItem_grid);
            convertView.setTag(holder);
        } else {
            holder = (CourseGoodViewHolder) convertView.getTag();
        }
        CourseGood good = getGood(position);

        // 图片
        holder.image.setImageUrl(good.getCoverUrl(), App.imageLoader);
        // 标题
        if (!TextUtils.isEmpty(good.getLongTitle())) {
            holder.title.setText(good.getLongTitle());
        } else if (!TextUtils.isEmpty(good.getTitle())) {
            holder.title.setText(good.getTitle());
        }

        // 销量
        if (!TextUtils.isEmpty(good.getSalesVolume())) {
            int volume = Integer.parseInt(good.getSalesVolume());
            if (volume >= 10000) {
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

        // 价格
        if (TextUtils.isEmpty(good.getGoodsPrice()) || Double.valueOf(good.getGoodsPrice()) == 0) {
            holder.price.setText("免费");
        } else if (Double.valueOf(good.getGoodsPrice()) > 0) {
            holder.price.setText(priceText(good.getGoodsPrice()));
        }

        //活动标签
        if (good.getIsActivity() == 1) {
            long time = TimeUtils.getTimeDifference(TimeUtils.getCurrentTime(), good.getStarttime());
            double value = time / 3600000.0;
            // The time difference divided by 3,600,000 is compared with getPreheatHour, so the tag
            // shows in the warm-up window (0, preheat] or while the current time is at or after
            // the start and before the end.
            if ((value > 0 && value <= Double.valueOf(good.getPreheatHour()))
                    || (TimeUtils.getCurrentTime().compareTo(good.getEndtime()) < 0 && TimeUtils.getCurrentTime().compareTo(good.getStarttime()) >= 0)) {//处于预热期或活动期间
                // The background is set in every visible branch, red here and grey for ended,
                // because a recycled row may carry the other colour.
                holder.preferential.setBackgroundColor(Color.RED);
                holder.preferential.setText(good.getActivityTag());
                holder.preferential.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.preferential, View.VISIBLE);
                // Only during the running activity does getPrice replace the goods price; warm-up
                // rows keep the goods price.
                if (TimeUtils.getCurrentTime().compareTo(good.getEndtime()) < 0 && TimeUtils.getCurrentTime().compareTo(good.getStarttime()) >= 0) {//当前在活动期间
                    if (TextUtils.isEmpty(good.getPrice()) || Double.valueOf(good.getPrice()) == 0) {
                        holder.price.setText("免费");
                    } else if (Double.valueOf(good.getPrice()) > 0) {
                        holder.price.setText(priceText(good.getPrice()));
                    }
                }
            } else {
                // Only the find layout labels an activity whose end time has passed as ended;
                // outside warm-up and before the start, and in the default layout, the tag is
                // hidden.
                if (useFindLayout && TimeUtils.getCurrentTime().compareTo(good.getEndtime()) >= 0) {
                    //已结束
                    holder.preferential.setBackgroundColor(ContextCompat.getColor(context, R.color.g666666));
                    holder.preferential.setText("已结束");
                    holder.preferential.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(holder.preferential, View.VISIBLE);
                } else {
                    holder.preferential.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(holder.preferential, View.GONE);
                }
            }
        } else {
            holder.preferential.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.preferential, View.GONE);
        }


        holder.container.setOnClickListener(v -> onGoodClick(good, v));

        return convertView;
    }

    /**
     * "￥" and the price, with the figures 1.6 times as large.
     */
    private SpannableString priceText(String price) {
        // The span starts at index 1, after ￥, and runs to the end, so only the figures are drawn
        // 1.6 times as large; a formatted "12.50" gives a span over indices 1 to 6.
        SpannableString ss = new SpannableString("￥" + TimeUtils.formatPrice(Double.valueOf(price)));
        //RelativeSizeSpan类构造函数参数为浮点型参数
        ss.setSpan(new RelativeSizeSpan(1.6f), 1, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return ss;
    }

    private void onGoodClick(CourseGood good, View view) {
        // Passes the click to VdsAgent before starting the detail screen with extras "id" and
        // "courseId".
        VdsAgent.lambdaOnClick(view);
        // 跳转商品详情页
        Intent intent = new Intent(context, CommodityDetailsActivity.class);
        intent.putExtra("id", good.getId());
        intent.putExtra("courseId", good.getCourseId());
        context.startActivity(intent);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so they do not stay with an item across setGoods.
        return position;
    }

    class CourseGoodViewHolder {
        private CircleNetworkImage image;
        private TextView title, price, preferential, sales;
        private LinearLayout container;
    }
}

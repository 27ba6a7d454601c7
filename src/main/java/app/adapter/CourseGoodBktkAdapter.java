/*
 * Binds a list of course goods to rows showing cover, title, price and an activity tag, and opens
 * the goods detail screen on tap. setGoods copies the items and triggers a redraw. getView reuses
 * rows through a holder in each view's tag and writes every field again, because recycled rows
 * keep old content. The activity rules decide both whether the tag shows and which of the item's
 * two prices is displayed.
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
public class CourseGoodBktkAdapter extends BaseAdapter {

    private Context context;
    /**
     * Private copy of the items; replaced as a whole by setGoods, never shared with the caller.
     */
    private List<CourseGood> goods = new ArrayList<>();

    @Override
    public Object getItem(int position) {
        // Delegates to getGood, so both return the same element and throw the same way for a
        // position outside the list.
        return getGood(position);
    }

    public CourseGoodBktkAdapter(Context context) {
        this.context = context;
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
        CourseGoodBktkViewHolder holder = null;
        // Child views are looked up once per inflated row and cached through setTag; recycled rows
        // read the holder back with getTag.
        if (null == convertView) {
            holder = new CourseGoodBktkViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.course_good_adapter_item_bktk, parent, false);
            holder.image = convertView.findViewById(R.id.course_image_niv);
            holder.title = convertView.findViewById(R.id.course_good_title);
            holder.price = convertView.findViewById(R.id.price_tv);
            holder.preferential = convertView.findViewById(R.id.preferential_tv);
            holder.container = convertView.findViewById(R.id.goto_course_details_ll);
            convertView.setTag(holder);
        } else {
            holder = (CourseGoodBktkViewHolder) convertView.getTag();
        }
        CourseGood good = getGood(position);

        // 图片
        holder.image.setImageUrl(good.getCoverUrl(), App.imageLoader);
        // 标题
        holder.title.setText(good.getLongTitle());

        // 价格
        if (TextUtils.isEmpty(good.getGoodsPrice()) || Double.valueOf(good.getGoodsPrice()) == 0) {
            holder.price.setText("免费");
        } else if (Double.valueOf(good.getGoodsPrice()) > 0) {
            holder.price.setText("￥" + TimeUtils.formatPrice(Double.valueOf(good.getGoodsPrice())));
        }

        //活动标签
        if (good.getIsActivity() == 1) {
            // The time difference is divided by 3,600,000 and compared with the preheat hours, so
            // a value of 2.5 with getPreheatHour "3" shows the tag before the start.
            long time = TimeUtils.getTimeDifference(TimeUtils.getCurrentTime(), good.getStarttime());
            double value = time / 3600000.0;
            if ((value > 0 && value <= Double.valueOf(good.getPreheatHour()))
                    || (TimeUtils.getCurrentTime().compareTo(good.getEndtime()) < 0 && TimeUtils.getCurrentTime().compareTo(good.getStarttime()) >= 0)) {//处于预热期或活动期间
                holder.preferential.setText(good.getActivityTag());
                holder.preferential.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.preferential, View.VISIBLE);
                // The activity price from getPrice overrides the goods price only while the
                // current time is at or after the start and before the end, not during warm-up.
                if (TimeUtils.getCurrentTime().compareTo(good.getEndtime()) < 0 && TimeUtils.getCurrentTime().compareTo(good.getStarttime()) >= 0) {//当前在活动期间
                    if (TextUtils.isEmpty(good.getPrice()) || Double.valueOf(good.getPrice()) == 0) {
                        holder.price.setText("免费");
                    } else if (Double.valueOf(good.getPrice()) > 0) {
                        holder.price.setText("￥" + TimeUtils.formatPrice(Double.valueOf(good.getPrice())));
                    }
                }
            } else {
                // Hiding the tag in both other branches clears a tag left over from a recycled
                // row.
                holder.preferential.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.preferential, View.GONE);
            }
        } else {
            holder.preferential.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.preferential, View.GONE);
        }


        // good is captured per bind, so each reuse of the row points the tap at the current item.
        holder.container.setOnClickListener(v -> onGoodClick(good, v));

        return convertView;
    }

    private void onGoodClick(CourseGood good, View view) {
        // Passes the click to VdsAgent, then starts the detail screen with the extras "id" and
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
        return position;
    }

    class CourseGoodBktkViewHolder {
        private CircleNetworkImage image;
        private TextView title, price, preferential;
        private LinearLayout container;
    }
}

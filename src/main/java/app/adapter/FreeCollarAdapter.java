/*
 * RecyclerView adapter for a list of free course goods the user can claim. updateItems replaces
 * the list contents and stores the Context, which bindItem later uses to load drawables and to
 * start the details screen, so it has to be called before rows are bound. Each row shows a cover,
 * a title and a claimed count. It also shows an activity tag while the good is inside its preheat
 * or active window, and an icon for claimed or unclaimed. A tap on that icon goes to the listener
 * set through setItemClickListener. A tap on the row body opens CommodityDetailsActivity for the
 * good.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisavan.App;
import com.prisavan.activities.CommodityDetailsActivity;
import com.prisavan.bean.CourseGood;
import com.prisavan.utils.TimeUtils;
import com.prisavan.view.CircleNetworkImage;
import com.cloudquestionbank_erjian.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 免费领取
 */
public class FreeCollarAdapter extends RecyclerView.Adapter<FreeCollarAdapter.FreeCollarViewHolder> {
    /**
     * The adapter owns this list; updateItems copies the caller's entries into it, so later
     * changes to the caller's list do not reach the rows.
     */
    private List<CourseGood> items;
    private ItemClickListener listener;
    private Context context;

    public FreeCollarAdapter() {
        this.items = new ArrayList<>();
    }

    /**
     * Clears and refills the list, then reports a full data change so every visible row is bound
     * again.
     */
    public void updateItems(List<CourseGood> data, Context context) {
        this.context = context;
        items.clear();
        items.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(FreeCollarViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public FreeCollarAdapter.FreeCollarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    /**
     * Inflates with the parent but without attaching, so the parent's layout params apply and
     * RecyclerView adds the view itself.
     */
    public FreeCollarViewHolder newViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_free_collar, parent, false);
            return new FreeCollarViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    public void bindItem(FreeCollarViewHolder holder, final int position) {
        CourseGood courseGood = items.get(position);
            holder.courseImage.setImageUrl(courseGood.getCoverUrl(), App.imageLoader);
            holder.titleView.setText(courseGood.getLongTitle());

            if (!TextUtils.isEmpty(courseGood.getSalesVolume())) {
                // Counts of 10000 or more are shown in units of W, that is, of ten thousand. An
                // exact multiple such as 30000 passes 3.0 to formatDecimal. Any other value gets
                // 0.1 added first, so 12345 passes 1.2345 + 0.1 = 1.3345.
                int value = Integer.parseInt(courseGood.getSalesVolume());
                if(value >= 10000){
                    if (value % 10000 == 0){
                        holder.salesView.setText(TimeUtils.formatDecimal(value / 10000.0) + "W人已领取");
                    } else {
                        holder.salesView.setText(TimeUtils.formatDecimal(value / 10000.0 + 0.1) + "W人已领取");
                    }
                } else {
                    holder.salesView.setText(courseGood.getSalesVolume() + "人已领取");
                }
            } else {
                holder.salesView.setText("0人已领取");
            }
        if (courseGood.getIsActivity() == 1) {
            // 预热时间
            double hours = (double) TimeUtils.getTimeDifference(TimeUtils.getCurrentTime(), courseGood.getStarttime()) / 3600000;
            // The tag shows in either of two cases. The start is more than 0 and at most the
            // preheat hours away, as with 2 hours against a preheat of "24". Or the current time,
            // compared as a string, is at or after the start and before the end.
            if ((hours > 0 && hours <= Double.valueOf(courseGood.getPreheatHour())) ||
                    (TimeUtils.getCurrentTime().compareTo(courseGood.getEndtime()) < 0 &&
                            TimeUtils.getCurrentTime().compareTo(courseGood.getStarttime()) >= 0)) {
                holder.preferentialView.setText(courseGood.getActivityTag());
                holder.preferentialView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.preferentialView, View.VISIBLE);
            } else {
                holder.preferentialView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.preferentialView, View.GONE);
            }
        } else {
            holder.preferentialView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.preferentialView, View.GONE);
        }

        // "1" shows the claimed icon and "0" the unclaimed one. Any other value leaves the
        // drawable the holder already had.
        if ("1".equals(courseGood.getIsDraw())) { //1已领取,0未领取
            holder.receiveIcon.setImageDrawable(context.getResources().getDrawable(R.mipmap.free_collar_received));
        } else if ("0".equals(courseGood.getIsDraw())) {
            holder.receiveIcon.setImageDrawable(context.getResources().getDrawable(R.mipmap.free_collar_unreceived));
        }
        // A new listener is set on each bind, capturing this row's position and item. With no
        // ItemClickListener set, a tap only makes the VdsAgent call.
        holder.receiveIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (listener != null) {
                    listener.onItemClick(v, position, courseGood);
                }
            }
        });
        holder.goToDetailsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // 去课程详情
                Intent intent = new Intent(context, CommodityDetailsActivity.class);
                intent.putExtra("id", courseGood.getId());
                intent.putExtra("IsFreeCollarPage", true);
                intent.putExtra("courseId", courseGood.getCourseId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, though the constructor always creates one.
        return items != null ? items.size() : 0;
    }

    /**
     * Caches the row's views at creation so bindItem only sets their contents.
     */
    class FreeCollarViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout goToDetailsLayout;
        private CircleNetworkImage courseImage;
        private TextView preferentialView, titleView, salesView;
        private ImageView receiveIcon;
        public FreeCollarViewHolder(View view) {
            super(view);
            goToDetailsLayout = (LinearLayout) view.findViewById(R.id.goto_course_details_ll);
            courseImage = (CircleNetworkImage) view.findViewById(R.id.course_image_niv);
            // 优惠底部
            preferentialView = (TextView) view.findViewById(R.id.preferential_tv);
            // 标题
            titleView = (TextView) view.findViewById(R.id.course_good_title);
            // 已领取数量
            salesView = (TextView) view.findViewById(R.id.sales_volume_tv);
            // 是否领取
            receiveIcon = (ImageView) view.findViewById(R.id.is_receive_iv);
        }
    }

    /**
     * Callback for taps on the claim icon, given the tapped view, the bound position and the good
     * itself.
     */
    public interface ItemClickListener {
        void onItemClick(View v, int position, CourseGood data);
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }
}

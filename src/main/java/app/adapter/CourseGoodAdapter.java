/*
 * Binds a list of course goods to RecyclerView cards showing cover, long title, sales count, price
 * and, when a promotion applies, its tag. Tapping a card opens CommodityDetailsActivity with the
 * good's id and course id. The list passed to the constructor is used directly, and addCourses
 * appends to it.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prisavan.App;
import com.prisavan.activities.CommodityDetailsActivity;
import com.prisavan.bean.CourseGood;
import com.prisavan.utils.TimeUtils;
import com.prisavan.view.CircleNetworkImage;
import com.cloudquestionbank_erjian.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

public class CourseGoodAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds the list handed to the constructor; addCourses grows this same list.
     */
    private List<CourseGood> addCourses;

    private Context context;

    public CourseGoodAdapter(List<CourseGood> addCourses, Context context) {
        this.addCourses = addCourses;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course_detail_list, parent, false);
        return new CourseGoodViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CourseGoodViewHolder viewHolder = (CourseGoodViewHolder) holder;
        CourseGood courseGood = addCourses.get(position);

        loadCoverImage(viewHolder.coverImage, courseGood.getCoverUrl());
        viewHolder.titleView.setText(courseGood.getLongTitle());
        viewHolder.salesVolumeView.setText(courseGood.getSalesVolume() + "人开通");

        //价格
        viewHolder.priceView.setText("￥" + courseGood.getPrice());

        // State "4" counts as active regardless of time. Otherwise, by compareTo, the current time
        // must be at or after starttime and strictly before endtime. The tag also needs isActivity
        // == 1: with isActivity 1 and state "4" it shows even outside the window, while isActivity
        // 0 hides it whatever the state.
        boolean isRush = "4".equals(courseGood.getState());
        boolean inActivity = isRush || (TimeUtils.getCurrentTime().compareTo(courseGood.getEndtime()) < 0
                && TimeUtils.getCurrentTime().compareTo(courseGood.getStarttime()) >= 0);
        //仅有活动才显示活动标签
        if (courseGood.getIsActivity() == 1 && inActivity) {
            viewHolder.activityTagView.setText(courseGood.getActivityTag());
            viewHolder.activityTagView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(viewHolder.activityTagView, View.VISIBLE);
        } else {
            // The tag is reset to GONE so a recycled holder never keeps an earlier row's tag.
            viewHolder.activityTagView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(viewHolder.activityTagView, View.GONE);
        }

        // A new listener is set on every bind and captures this position's courseGood, so a reused
        // holder opens the right good.
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(context, CommodityDetailsActivity.class);
                intent.putExtra("id", courseGood.getId());
                intent.putExtra("courseId", courseGood.getCourseId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return addCourses.size();
    }

    public void addCourses(List<CourseGood> preferredCourses) {
        // Only appends; the adapter is not notified here, so the caller must notify it for the new
        // rows to appear.
        addCourses.addAll(preferredCourses);
    }

    private void loadCoverImage(CircleNetworkImage courseCover, String coverUrl) {
        // A null or empty URL is swapped for an empty string, so setImageUrl is still called on
        // every bind.
        if (coverUrl != null && coverUrl.length() > 0) {
            courseCover.setImageUrl(coverUrl, App.imageLoader);
        } else {
            courseCover.setImageUrl("", App.imageLoader);
        }
    }

    /**
     * Looks up the card's views once; onBindViewHolder fills them for each position.
     */
    class CourseGoodViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout itemLayout;
        private CircleNetworkImage coverImage;
        private TextView titleView;
        private TextView salesVolumeView;
        private TextView priceView;
        private TextView activityTagView;
        private ImageView seckillIcon;
        private ImageView discountIcon;

        public CourseGoodViewHolder(@NonNull View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.ll_courseItem_grid);
            coverImage = itemView.findViewById(R.id.course_image_niv);
            titleView = itemView.findViewById(R.id.course_good_title);
            salesVolumeView = itemView.findViewById(R.id.sales_volume_tv);
            priceView = itemView.findViewById(R.id.price_tv);
            activityTagView = itemView.findViewById(R.id.preferential_tv);
            seckillIcon=itemView.findViewById(R.id.seckill_iv);
            discountIcon=itemView.findViewById(R.id.discount_iv);
        }
    }
}

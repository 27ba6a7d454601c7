/*
 * Shows a list of collected courses. Each row has a title, a rounded cover image loaded through
 * the app's shared image loader, and a price. setCourses swaps in a new list and triggers a
 * redraw, and getView builds or reuses a cached holder and fills it from the course at that
 * position.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.bean.CollectedCourse;
import com.prisavan.utils.DensityUtil;
import com.prisavan.utils.TimeUtils;
import com.prisavan.view.CircleNetworkImage;
import com.cloudquestionbank_erjian.R;

import java.util.ArrayList;
import java.util.List;

public class CollectedCourseAdapter extends BaseAdapter {
    /**
     * Starts as an empty list, so the adapter can be attached and report zero rows before any data
     * arrives.
     */
    List<CollectedCourse> collectedCourses = new ArrayList<>();
    private Context context;

    public CollectedCourseAdapter(Context context) {
        this.context = context;
    }

    /**
     * Holds the given list as the data source and asks attached views to redraw.
     */
    public void setCourses(List<CollectedCourse> collectedCourses) {
        this.collectedCourses = collectedCourses;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return collectedCourses.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed, rather than the course object.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        CollectedCourseViewHolder viewHolder;
        if (view == null) {
            viewHolder = new CollectedCourseViewHolder();

            view = LayoutInflater.from(context).inflate(R.layout.collected_lessons_adapter_item, viewGroup, false);
            viewHolder.titleText = view.findViewById(R.id.collected_course_title_tv);
            viewHolder.coverImage = view.findViewById(R.id.collected_course_niv);
            // The corner radius is 7 dp converted to pixels. It is applied once, when the row is
            // inflated.
            viewHolder.coverImage.setRoundCorner(true, DensityUtil.dip2px(context,7));
            viewHolder.priceText = view.findViewById(R.id.true_price_tv);

            view.setTag(viewHolder);
        } else {
            viewHolder = (CollectedCourseViewHolder) view.getTag();
        }

        // The title prefix falls back from course name to category name, each used only when
        // non-null and non-empty. For example, course name "A" and title "B" give "A-B"; with
        // neither name, the title stands alone.
        if (null!=collectedCourses.get(position).getCoursename() && !collectedCourses.get(position).getCoursename().isEmpty()){
            viewHolder.titleText.setText(collectedCourses.get(position).getCoursename()+"-"+collectedCourses.get(position).getTitle());
        }else if (null!=collectedCourses.get(position).getCategoryname() && !collectedCourses.get(position).getCategoryname().isEmpty()){
            viewHolder.titleText.setText(collectedCourses.get(position).getCategoryname()+"-"+collectedCourses.get(position).getTitle());
        }else {
            viewHolder.titleText.setText(collectedCourses.get(position).getTitle());
        }
        viewHolder.coverImage.setImageUrl(collectedCourses.get(position).getCover(),App.imageLoader);
        // The price string is parsed with Double.valueOf, so it must be numeric text. It is then
        // formatted by TimeUtils.formatPrice and prefixed with ￥.
        viewHolder.priceText.setText(String.format("￥%s",TimeUtils.formatPrice(Double.valueOf(collectedCourses.get(position).getPrice()))));

        return view;
    }

    class CollectedCourseViewHolder {
        private TextView titleText;
        private CircleNetworkImage coverImage;
        private TextView priceText;

    }
}

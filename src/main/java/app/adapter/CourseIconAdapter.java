/*
 * Shows a grid of course icons with titles, and for the "MyCourseActivityNew" source also shows a
 * purchase badge and may gray out the icon. The constructor copies the given courses into the
 * adapter's own list. onCreateViewHolder and onBindViewHolder only delegate to createHolder and
 * bindHolder. A tap on an item goes to the listener set through setListener, which receives the
 * view, the position and the course.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisavan.App;
import com.prisavan.bean.MyCourseNewModel;
import com.prisavan.view.SelectNetWorkImage;
import com.cloudquestionbank_erjian.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的课程首页课程icon
 */
public class CourseIconAdapter extends RecyclerView.Adapter<CourseIconAdapter.CourseIconHolder> {

    /**
     * Filled once by the constructor. The adapter has no method that replaces or edits it
     * afterwards.
     */
    private List<MyCourseNewModel> courses = new ArrayList<>();
    private Context context;
    private OnCourseClickListener listener;
    /**
     * Compared against "MyCourseActivityNew" in bindHolder to decide whether any badge is shown at
     * all.
     */
    private String source;

    @Override
    public CourseIconHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(CourseIconHolder holder, int position) {
        bindHolder(holder, position);
    }

    /**
     * Copies the caller's items, so later changes to the caller's list are not seen by this
     * adapter.
     */
    public CourseIconAdapter(List<MyCourseNewModel> courses,String source) {
        this.courses.clear();
        this.courses.addAll(courses);
        this.source=source;
    }


    public CourseIconHolder createHolder(ViewGroup parent, int viewType) {

        // Takes the context from the parent; every newly created holder refreshes this field.
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.com_mycourse_icon_item, parent, false);
        return new CourseIconHolder(view);
    }

    @SuppressLint("SetTextI18n")
    public void bindHolder(CourseIconHolder holder, int position) {

        //创建灰色滤镜效果
        ColorMatrix matrix = new ColorMatrix();
        // Saturation 0 turns the image grayscale. The filter is only applied to courses with isBuy
        // "0" or "2" whose isUpdate is not "1".
        matrix.setSaturation(0);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        final MyCourseNewModel course = courses.get(position);
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // position is the value captured when the row was bound, and it is passed
                    // along with the course object.
                    listener.onItemClick(v, position, course);
                }
            }
        });
        holder.iconView.setImageUrl(course.getIcon(), App.imageLoader);
        holder.iconView.setColorFilter(null);
        holder.titleView.setText(course.getTitle());
        if ("MyCourseActivityNew".equals(source)){ 
            // isBuy is a string code. "1" shows the remaining days, so a restDay of 30 gives
            // "剩余30天". "0" shows a "未开通" button, "2" shows a "续费" button, and any other value
            // hides both labels.
            if ("1".equals(course.getIsBuy())) {
                // The color filter is reset before these branches, so a recycled icon grayed out
                // for an earlier item does not stay gray.
                holder.tipsButtonView.setVisibility(View.GONE);
                holder.tipsView.setVisibility(View.VISIBLE);
                holder.tipsView.setText("剩余" + course.getRestDay() + "天");
            } else if ("0".equals(course.getIsBuy())) {
                holder.tipsView.setVisibility(View.GONE);
                holder.tipsButtonView.setVisibility(View.VISIBLE);
                holder.tipsButtonView.setText("未开通");
                // An unbought course whose isUpdate is "1" keeps its full color.
                if (!"1".equals(course.getIsUpdate())) {
                    //加滤镜效果
                    holder.iconView.setColorFilter(filter);
                }
            } else if ("2".equals(course.getIsBuy())) {
                holder.tipsView.setVisibility(View.GONE);
                holder.tipsButtonView.setVisibility(View.VISIBLE);
                holder.tipsButtonView.setText("续费");
                if (!"1".equals(course.getIsUpdate())) {
                    //加滤镜效果
                    holder.iconView.setColorFilter(filter);
                }
            }else {
                holder.iconView.setColorFilter(null);
                // INVISIBLE still reserves the label's space in the layout, unlike GONE.
                holder.tipsView.setVisibility(View.INVISIBLE);
                holder.tipsButtonView.setVisibility(View.GONE);
            }
        }else {
            // For any other source both labels are hidden but still take up layout space, and no
            // badge logic runs.
            holder.tipsButtonView.setVisibility(View.INVISIBLE);
            holder.tipsView.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        if (courses != null) {
            return courses.size();
        }
        return 0;
    }

    /**
     * The click handler reads this field at tap time, so setting it after rows are bound still
     * takes effect for them.
     */
    public void setListener(OnCourseClickListener listener) {
        this.listener = listener;
    }

    /**
     * Caches the views of one com_mycourse_icon_item row so bindHolder does not have to look them
     * up again.
     */
    class CourseIconHolder extends RecyclerView.ViewHolder {

        private SelectNetWorkImage iconView;
        private TextView titleView;
        private TextView tipsView;
        private TextView tipsButtonView;
        private RelativeLayout layout;

        public CourseIconHolder(View view) {
            super(view);
            iconView = (SelectNetWorkImage) view.findViewById(R.id.image_snwi);
            titleView = (TextView) view.findViewById(R.id.subject_tv);
            tipsView = (TextView) view.findViewById(R.id.tips_tv);
            tipsButtonView = (TextView) view.findViewById(R.id.tips_btn_tv);
            layout = (RelativeLayout) view.findViewById(R.id.mycourse_icon_rl);
        }

    }


    /**
     * pos is the index within this adapter's own list of courses.
     */
    public interface OnCourseClickListener {
        public void onItemClick(View v, int pos, MyCourseNewModel course);
    }

}

/*
 * Feeds a drop-down with one exam's course beans, building each row as a TextView in code. Rows
 * whose bean reports getIsTitle are disabled and drawn small, bold and grey. Course rows are
 * coloured by whether their index equals selectedPosition. Neither setter notifies observers, so
 * the owner must trigger a refresh after calling them.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cloudquestionbank_erjian.R;
import com.prisavan.bean.FanliCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down list of the courses of an exam: title rows group the courses, and the selected course
 * is shown in the theme colour.
 */
public class CourseListAdapter extends BaseAdapter {
    private final Context context;
    private List<FanliCategory.ExamListBean.CourseListBean> courses = new ArrayList<>();
    /**
     * -1 matches no row, so no course gets the theme colour until a selection is set.
     */
    private int selectedPosition = -1;

    public CourseListAdapter(Context context) {
        this.context = context;
    }

    public void setCourseList(List<FanliCategory.ExamListBean.CourseListBean> courses) {
        this.courses = courses != null ? courses : new ArrayList<FanliCategory.ExamListBean.CourseListBean>();
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public int getCount() {
        return courses.size();
    }

    @Override
    public FanliCategory.ExamListBean.CourseListBean getItem(int position) {
        return courses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // Title rows cannot be clicked or selected; only course rows are enabled.
        return !courses.get(position).getIsTitle();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        if (convertView instanceof TextView) {
            textView = (TextView) convertView;
        } else {
            textView = new TextView(context);
            // 12dp converted to pixels for this screen, e.g. 36 px at density 3.0; the left and
            // right sides get twice that.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                    context.getResources().getDisplayMetrics());
            textView.setPadding(padding * 2, padding, padding * 2, padding);
            textView.setGravity(Gravity.CENTER_VERTICAL);
        }
        FanliCategory.ExamListBean.CourseListBean course = courses.get(position);
        textView.setText(course.getTitle());
        // Size, typeface and colour are set in both branches because a recycled view may come from
        // the other kind of row.
        if (course.getIsTitle()) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            textView.setTypeface(Typeface.DEFAULT_BOLD);
            textView.setTextColor(0xFF999999);
        } else {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            textView.setTypeface(Typeface.DEFAULT);
            // The highlight is tied to the index, not the bean, so it stays on the same position
            // if the list is replaced.
            textView.setTextColor(context.getResources().getColor(
                    position == selectedPosition ? R.color.theme_bar_title : R.color.g333333));
        }
        return textView;
    }
}

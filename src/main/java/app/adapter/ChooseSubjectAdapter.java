/*
 * Backs a list of course choices: setCourses replaces the list and asks the list view to redraw.
 * getView inflates or reuses a row, shows the course title, and styles the row as selected when
 * the course's isSelect value is the string "1".
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prisavan.bean.HomeSelectCourse;
import com.cloudquestionbank_erjian.R;

import java.util.List;

/**
 * 选择科目列表
 */

public class ChooseSubjectAdapter extends BaseAdapter {


    /**
     * The caller's list is kept by reference. It is null until setCourses runs, and getCount
     * reports zero rows while it is null.
     */
    private List<HomeSelectCourse.CourseListBean> courses;
    private Context context;
    private LayoutInflater inflater;

    public ChooseSubjectAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setCourses(List<HomeSelectCourse.CourseListBean> courses) {
        this.courses = courses;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return courses == null ? 0 : courses.size();
    }

    @Override
    public Object getItem(int position) {
        return courses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SubjectViewHolder holder;
        if (convertView == null) {
            holder = new SubjectViewHolder();
            convertView = inflater.inflate(R.layout.adapter_dialog_choose_subject, null);
            holder.name = (TextView) convertView.findViewById(R.id.id_name);
            convertView.setTag(holder);
        } else {
            holder = (SubjectViewHolder) convertView.getTag();
        }

        holder.name.setText(courses.get(position).getTitle());
        // Only the exact string "1" counts as selected, and null or any other value takes the else
        // branch. Both branches set the text color and the selected state, so a recycled row never
        // keeps the previous row's highlight.
        if (courses.get(position).getIsSelect() != null && courses.get(position).getIsSelect().equals("1")) {
            holder.name.setTextColor(context.getResources().getColor(R.color.white));
            holder.name.setSelected(true);
        } else {
            holder.name.setTextColor(context.getResources().getColor(R.color.g555555));
            holder.name.setSelected(false);
        }


        return convertView;
    }

    /**
     * Keeps the title view in the row's tag, so findViewById runs once per inflated row instead of
     * on every bind.
     */
    class SubjectViewHolder {
        TextView name;
    }

}

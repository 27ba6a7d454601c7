/*
 * Lists courses by name, one text row each, and colors the row whose course id matches the
 * selected id with the theme title color while all others are gray. Changing the selection redraws
 * the list.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.prisavan.bean.PoseExam;
import com.cloudquestionbank_erjian.R;

import java.util.ArrayList;

public class SubjectAdapter extends BaseAdapter {

    private ArrayList<PoseExam.ListBean> courses;

    /**
     * Compared with each course's id in getView; set through setSelectedCourseId, which also
     * refreshes the rows.
     */
    private String selectedCourseId = "";

    /**
     * Keeps the given list itself rather than a copy, so later changes to it appear on the next
     * refresh.
     */
    public SubjectAdapter(ArrayList<PoseExam.ListBean> courses) {
        this.courses = courses;
    }

    public void setSelectedCourseId(String selectedCourseId){
        this.selectedCourseId = selectedCourseId;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return courses!=null?courses.size():0;
    }

    public PoseExam.ListBean getCourse(int position) {
        return courses!=null?courses.get(position):null;
    }

    @Override
    public Object getItem(int position) {
        return getCourse(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_subject, null);
            holder.courseNameView = convertView.findViewById(R.id.course_name_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PoseExam.ListBean bean = getCourse(position);

        // Color is set on both branches because a recycled row may still carry the highlight from
        // the course it showed before.
        if(selectedCourseId.equals(bean.getCourseid())){
            holder.courseNameView.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.theme_bar_title));
        }else{
            holder.courseNameView.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.g666666));
        }

        holder.courseNameView.setText(bean.getCourseName());
        return convertView;
    }

    class ViewHolder {
        private TextView courseNameView;
    }

}

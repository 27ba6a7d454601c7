/*
 * Shows the courses of one HomeSelectCourse as report-style rows with a title, a
 * chapter-and-question count line and a background image that cycles through three drawables by
 * position. The exam object and its course list must be non-null, because getCount and getView
 * read them directly. Rows are recycled through a holder stored in the view tag, with child views
 * looked up only on first inflation.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisavan.bean.HomeSelectCourse;
import com.cloudquestionbank_erjian.R;

public class InterestExamAdapter extends BaseAdapter {

    private HomeSelectCourse exam;
    private Context context;

    public InterestExamAdapter(Context context, HomeSelectCourse exam) {
        this.context = context;
        this.exam = exam;
    }

    @Override
    public int getCount() {
        return exam.getCourseList().size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the course, so callers get an Integer index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InterestExamHolder holder;
        if (convertView == null) {
            holder = new InterestExamHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.learning_report_item_bk_quesition, parent, false);
            holder.titleView = convertView.findViewById(R.id.learing_report_course_title_tv);
            holder.iconView = convertView.findViewById(R.id.id_image);
            holder.contentView = convertView.findViewById(R.id.id_tv_content);
            convertView.setTag(holder);
        } else {
            holder = (InterestExamHolder) convertView.getTag();
        }

        holder.titleView.setText(exam.getCourseList().get(position).getTitle());
        // For example a course with 12 units and 300 questions shows "共12章｜300题".
        final String content = "共" + exam.getCourseList().get(position).getUnitNum() + "章｜" + exam.getCourseList().get(position).getQueNum() + "题";
        holder.contentView.setText(content);

        // Position modulo 3 picks the background: positions 0, 3, 6 use the first, 1, 4, 7 the
        // second, and 2, 5, 8 the third.
        int pos = position%3;
        if(pos==0){
            holder.iconView.setImageDrawable(context.getResources().getDrawable(R.mipmap.bk_question_list_bg_one));
        } else if (pos==1) {
            holder.iconView.setImageDrawable(context.getResources().getDrawable(R.mipmap.bk_question_list_bg_two));
        } else {
            holder.iconView.setImageDrawable(context.getResources().getDrawable(R.mipmap.bk_question_list_bg_three));
        }

        return convertView;
    }

    class InterestExamHolder {
        private TextView titleView;
        private ImageView iconView;
        private TextView contentView;
    }
}

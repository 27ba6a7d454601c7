/*
 * Lists course names in a ListView and opens a detail screen for the course that is tapped.
 * setCourses copies the given list and refreshes the view. getView binds the name and attaches a
 * click handler, which passes the course to MyCourseDetailActivity as a JSON string.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prisavan.activities.MyCourseDetailActivity;
import com.prisavan.bean.MyCourse;
import com.cloudquestionbank_erjian.R;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.ArrayList;
import java.util.List;

public class MyCourseAdapter2 extends BaseAdapter {
    private Context context;
    List<MyCourse> courses = new ArrayList<>();

    public MyCourseAdapter2(Context context) {
        this.context = context;
    }

    /**
     * Copies into the adapter's own list, so later changes to the caller's list are not seen until
     * setCourses runs again.
     */
    public void setCourses(List<MyCourse> courses) {
        this.courses.clear();
        this.courses.addAll(courses);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return courses.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        CourseViewHolder holder = null;
        if (convertView == null) {
            holder = new CourseViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.com_my_course_item, parent, false);
            convertView.setTag(holder);
        } else {
            holder = (CourseViewHolder) convertView.getTag();
        }
        // The text view is looked up again on every bind, not only when the row is inflated, so
        // the holder always points at this row's view.
        holder.courseNameTv = convertView.findViewById(R.id.tv_course_name);
        holder.courseNameTv.setText(courses.get(position).getCourseName());

        // The listener is replaced on each bind so that it captures the position the recycled row
        // now shows.
        convertView.setOnClickListener(v -> onCourseClick(position, v));
        return convertView;
    }

    private void onCourseClick(int position, View view) {
        VdsAgent.lambdaOnClick(view);
        Intent intent = new Intent(context, MyCourseDetailActivity.class);
        // The whole course bean is serialized with Gson and passed as the course extra.
        intent.putExtra("course", new Gson().toJson(courses.get(position)));
        context.startActivity(intent);
    }

    class CourseViewHolder {
        private TextView courseNameTv;
    }
}

/*
 * Binds a list of CourseList beans to rows of the my_question_list_adpter layout, one row per
 * course. The list given to the constructor is held by reference. getView reads each bean through
 * getItem and fills an icon, the title, a question-count line and an unread badge, reusing row
 * views through a ViewHolder kept in the view tag.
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
import com.prisavan.bean.CourseList;
import com.prisavan.view.CircleNetworkImage;
import com.cloudquestionbank_erjian.R;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.ArrayList;
import java.util.List;

public class CourseListAdapter2 extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * The constructor always replaces this empty list with its argument, so the initial value is
     * never read.
     */
    private List<CourseList> courses = new ArrayList<>();
    private Context context;

    public CourseListAdapter2(Context context, List<CourseList> data) {
        this.context = context;
        this.courses = data;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return courses.size();
    }

    @Override
    public Object getItem(int i) {
        return this.courses != null ?  this.courses.get(i) :null;
    }



    class ViewHolder {
        CircleNetworkImage image;
        TextView unreadText, courseNameText, contentText;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        CourseList courseList = (CourseList) getItem(position);

        // Child views are looked up once per inflated row and cached in the tag; recycled rows
        // skip findViewById and only have their contents rebound below.
        if (view == null) {
            view = inflater.inflate(R.layout.my_question_list_adpter, null);
            holder = new ViewHolder();
            holder.image = view.findViewById(cn.udesk.R.id.image);
            holder.unreadText = view.findViewById(R.id.quiz_Isreadnum);
            holder.courseNameText = view.findViewById(R.id.course_name);
            holder.contentText = view.findViewById(R.id.conten_title);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // 显示图片
        if (!"".equals(courseList.getIconUrl())) {
            // An empty icon URL skips the load, so the image view keeps whatever it was already
            // showing.
            holder.image.setImageUrl(courseList.getIconUrl(), App.imageLoader);
        }
        // 设置课名
        holder.courseNameText.setText(courseList.getTitle());
        // 设置提问数
        if (courseList.getQueNum() != null && !"0".equals(courseList.getQueNum())) {
            // A count such as "5" yields "共5条提问", while a null count or "0" falls through to the
            // no-questions text.
            holder.contentText.setText("共" + courseList.getQueNum() + "条提问");
        } else {
            holder.contentText.setText("暂无提问");
        }
        // 设置未读数目
        if (courseList.getUnReadNum() != null && !"0".equals(courseList.getUnReadNum())) {
            // The badge shows only for a non-null count other than "0"; for example, "3" makes it
            // visible with the text 3. Each visibility change is also passed to VdsAgent.
            holder.unreadText.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.unreadText, View.VISIBLE);
            holder.unreadText.setText(courseList.getUnReadNum());
        } else {
            holder.unreadText.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.unreadText, View.GONE);
        }
        return view;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }
}

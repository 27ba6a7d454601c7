/*
 * Binds course summaries to list rows, each showing a title, a price, a row of tag labels and a
 * row of teacher icons. setCourses copies the given items into the adapter's own list and
 * refreshes. getView reuses rows through a holder kept in the view's tag, and it rebuilds the tag
 * and icon rows on every bind because a recycled row still holds the previous course's children.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.bean.SelectCourseData;
import com.prisavan.utils.TimeUtils;
import com.prisavan.view.CircleNetworkImage;
import com.cloudquestionbank_erjian.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程列表适配器
 */
public class CourseListAdapter3 extends BaseAdapter {
    /**
     * Owned by the adapter and never replaced, only cleared and refilled, so later changes to the
     * caller's list do not reach the rows.
     */
    private List<SelectCourseData.ListBean> courses = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;

    public CourseListAdapter3(Context context) {
        this.context = context;

    }

    /**
     * The argument must not be null, since ArrayList.addAll throws on a null collection; an empty
     * list simply clears the rows.
     */
    public void setCourses(List<SelectCourseData.ListBean> courses) {
        this.courses.clear();
        this.courses.addAll(courses);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return courses!=null? courses.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return courses.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CourseViewHolder holder;
        View view;
        if (convertView==null){
            holder = new CourseViewHolder();
            inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.adapter_select_course_list_fragment,null);
            holder.titleView = view.findViewById(R.id.id_tv_title);
            holder.moneyView = view.findViewById(R.id.id_money);
            holder.tagsLayout = view.findViewById(R.id.id_ll);
            holder.iconsLayout = view.findViewById(R.id.id_ll_img);
            view.setTag(holder);
        }else{
            holder = (CourseViewHolder) convertView.getTag();
            view=convertView;
        }

        // The title is rendered as course name and title joined by a dash, e.g. "Math-Unit 1"; the
        // price must be numeric text, because Double.parseDouble throws on null or non-numeric
        // values.
        SelectCourseData.ListBean course = courses.get(position);

        //考试科目标题
        holder.titleView.setText(course.getCoursename() +"-"+course.getTitle());
        //考试科目价格
        holder.moneyView.setText("￥"+ TimeUtils.formatDecimal(Double.parseDouble(course.getPrice())));
        //集合中多个标签
        List<String> tags = course.getTagList();
        //考试标签
        holder.tagsLayout.removeAllViews();
        // Tags are cleared before this check so a recycled row never keeps the previous course's
        // labels; with no tags the whole tag row is hidden.
        if(tags != null && tags.size() > 0) {
            holder.tagsLayout.setVisibility(View.VISIBLE);
            // One LayoutParams instance is shared by all tag labels; its end margin is set to the
            // same value on each pass, so every label gets the same gap after it.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            for (int i = 0; i < tags.size(); i++) {
                TextView textView = new TextView (context);
                textView.setBackgroundResource(R.drawable.shape_adapter_label);
                textView.setTextColor(context.getResources().getColor(R.color.gaaaaaa));
                // The size is given in pixels because getDimension already converts the resource
                // to pixels.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_11_sp));

                params.setMarginEnd(context.getResources().getDimensionPixelSize(R.dimen.dimen_8_dip));
                textView.setLayoutParams(params);//设置课程标签的参数

                textView.setPadding(context.getResources().getDimensionPixelSize(R.dimen.dimen_8_dip),
                        context.getResources().getDimensionPixelSize(R.dimen.dimen_1_dip), context.getResources().getDimensionPixelSize(R.dimen.dimen_8_dip),
                        context.getResources().getDimensionPixelSize(R.dimen.dimen_2_dip));

                textView.setText(tags.get(i));
                holder.tagsLayout.addView(textView);
            }
        } else {
            holder.tagsLayout.setVisibility(View.GONE);
        }
        //集合中多个头像
        List<String> iconImgs = course.getTeacherIconList();
        //头像
        holder.iconsLayout.removeAllViews();
        // Unlike the tag row, the icon row is not hidden when empty; it is only cleared, so it
        // stays visible with no children.
        if(iconImgs != null && iconImgs.size() > 0) {
            // Each icon gets a square size from one dimension resource; like the tag labels, all
            // icons share this params object.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.dimen_30_dip),
                    context.getResources().getDimensionPixelSize(R.dimen.dimen_30_dip));
            for (int i = 0; i < iconImgs.size(); i++) {
                CircleNetworkImage personICon = new CircleNetworkImage (context);
                // An icon whose image URL fails to load shows this fallback resource instead.
                personICon.setErrorImageResId(R.mipmap.main_icon_my_normal);
                personICon.setImageUrl(iconImgs.get(i), App.imageLoader);
                personICon.setBorderColor(context.getResources().getColor(R.color.gffffff));
                personICon.setBorderWidth(0);
                params.setMarginEnd(context.getResources().getDimensionPixelSize(R.dimen.dimen_12_dip));
                personICon.setLayoutParams(params);
                holder.iconsLayout.addView(personICon);
            }
        }
        return view;
    }

    /**
     * Caches the four child views of an inflated row so binding skips repeated findViewById
     * lookups.
     */
    class CourseViewHolder{
        TextView titleView;
        TextView moneyView;
        LinearLayout tagsLayout;
        LinearLayout iconsLayout;
    }
}

/*
 * Lists live sessions. Each row shows the teacher's avatar and name, the session date as month and
 * day, the duration, title, course and module names, plus a status label derived from a state
 * string. getView reuses a cached holder, sets spacing by row position and calls bindState for the
 * status. It then fills the remaining fields from the same bean, fetched through getVipBean.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.bean.LiveListData;
import com.prisavan.view.CircleNetworkImage;
import com.cloudquestionbank_erjian.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class LiveListAdapter2 extends BaseAdapter {


    private Context context;
    /**
     * Held as passed in; getCount treats a null list as empty.
     */
    private List<LiveListData.VipListBean> vipList;


    public LiveListAdapter2(Context context, List<LiveListData.VipListBean> vipList) {
        this.context = context;
        this.vipList = vipList;

    }

    @Override
    public int getCount() {
        return vipList == null ? 0 : vipList.size();
    }

    @Override
    public Object getItem(int i) {
        return getVipBean(i);
    }


    /**
     * Any exception from the lookup, such as a null list or an out-of-range index, is swallowed,
     * and null is returned instead.
     */
    public LiveListData.VipListBean getVipBean(int i) {
        try {
            return vipList.get(i);
        } catch (Exception e) {
            return null;
        }
    }


    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, final ViewGroup viewGroup) {

        LiveListViewHolder holder = null;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_classfragment_listview_live, viewGroup, false);
            holder = new LiveListViewHolder();
            holder.teacherIcon = (CircleNetworkImage) view.findViewById(R.id.item_live_teacher_icon);
            holder.dateText = (TextView) view.findViewById(R.id.date_text);
            holder.timeText = (TextView) view.findViewById(R.id.time_text);
            holder.teacherName = (TextView) view.findViewById(R.id.techer_name);
            holder.titleText = (TextView) view.findViewById(cn.udesk.R.id.title);
            holder.stateText = (TextView) view.findViewById(R.id.state_text);
            holder.courseName = (TextView) view.findViewById(R.id.course_name);
            holder.moduleName = (TextView) view.findViewById(R.id.moudle_name);
            holder.timerText = (TextView) view.findViewById(R.id.live_timer);
            view.setTag(holder);
        } else {
            holder = (LiveListViewHolder) view.getTag();
        }

        //设置父容器中布局之间的间距
        if (i == 0)
            view.setPadding(20, 18, 20, 9);
        else if (i == vipList.size() - 1)
            view.setPadding(20, 9, 20, 18);
        else
            view.setPadding(20, 9, 20, 9);

        //绑定并显示直播状态
        bindState( i, holder );


        LiveListData.VipListBean vipListBean = getVipBean(i);


        // Parses the liveday text as year-month-day. An empty value or a parse failure leaves
        // recordTime null, and the date label is set blank.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date recordTime = null;
        try {
            if(!TextUtils.isEmpty( vipListBean.getLiveday() ) ){
                recordTime = sdf.parse(vipListBean.getLiveday());
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (recordTime != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(recordTime);
            // Calendar months are zero-based, hence the + 1. Single digits are zero-padded, so
            // month 3, day 5 reads "03月05日".
            int recordDay = calendar.get(Calendar.DAY_OF_MONTH);
            int recordMonth = calendar.get(Calendar.MONTH) + 1;
            String day = String.valueOf(recordDay);
            String month = String.valueOf(recordMonth);
            if (recordDay < 10) {
                day = "0" + day;
            }
            if (recordMonth < 10) {
                month = "0" + month;
            }
            holder.dateText.setText(month + "月" + day + "日");
        } else {
            holder.dateText.setText("");
        }
        holder.timeText.setText(vipListBean.getLiveDuration());
        holder.teacherIcon.setImageUrl(vipListBean.getTeachericon(), App.imageLoader);
        holder.titleText.setText(vipListBean.getTitle());
        // Removes every occurrence of "老师" from the teacher name. The pattern has no regex
        // metacharacters, so it matches literally. getTeacher must be non-null.
        holder.teacherName.setText(vipListBean.getTeacher().replaceAll("老师", ""));
        holder.courseName.setText(vipListBean.getCourseName());
        // The module label is hidden when its text is null or empty and made visible otherwise, so
        // a recycled row never keeps an old visibility.
        if (TextUtils.isEmpty(vipListBean.getLivemodule_title())) {
            holder.moduleName.setVisibility(View.GONE);
        } else {
            holder.moduleName.setVisibility(View.VISIBLE);
            holder.moduleName.setText(vipListBean.getLivemodule_title());
        }
        return view;
    }


    /**
     * Maps the bean's state string to a status label, a label colour and the title's ellipsis
     * mode. The countdown view is shown only for the upcoming state.
     */
    private void bindState(int position, LiveListViewHolder holder) {


        LiveListData.VipListBean vipListBean = getVipBean(position);
        // Defaults to "0", so if the bean lookup or getter throws, for instance on a null bean,
        // the row is shown as 回放中. A null state returned by the getter skips every update below.
        String state = "0";
        try {
            state = vipListBean.getTimerHintDateLately();
        } catch (Exception e) {

        }
        if (state != null) {
            // Hidden first, so only the 即将开始 branch ends with the timer visible.
            holder.timerText.setVisibility(View.GONE);
            // Checks run in order: exact "1", exact "0", then any string containing 即将开始.
            // Everything else falls through to 未开始.
            if (state.equals("1")) {
                holder.stateText.setText("直播中");
                holder.stateText.setTextColor(context.getResources().getColor(R.color.theme_bar_title));
                holder.titleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);//标题文字过长，用跑马灯显示
            } else if (state.equals("0")) {
                holder.stateText.setText("回放中");
                holder.stateText.setTextColor(context.getResources().getColor(R.color.gb3b3b3));
                holder.titleText.setEllipsize(TextUtils.TruncateAt.END);//标题文字过长，用省略号显示
            } else if (state.contains("即将开始")) {

                holder.stateText.setText("即将开始");
                holder.stateText.setTextColor(context.getResources().getColor(R.color.theme_home_button_end));
                holder.titleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);//标题文字过长，用跑马灯显示
                holder.timerText.setTextColor(context.getResources().getColor(R.color.theme_home_button_end));
                // The timer shows the state text after its first four characters, the length of
                // the 即将开始 label. A state shorter than four characters cannot reach this point,
                // because it must contain that label.
                holder.timerText.setVisibility(View.VISIBLE);
                // 去掉开头的四个字，只显示后面的内容
                holder.timerText.setText(state.substring(4));
            } else {
                holder.stateText.setText("未开始");
                holder.stateText.setTextColor(context.getResources().getColor(R.color.gb3b3b3));
                holder.titleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);//标题文字过长，用跑马灯显示
            }
        }

    }


    class LiveListViewHolder {
        CircleNetworkImage teacherIcon;               // 老师的头像
        TextView dateText;                            // 直播的日期
        TextView timeText;                            // 直播的持续时间
        TextView teacherName;
        TextView titleText;
        TextView stateText;
        TextView courseName;
        TextView moduleName;
        TextView timerText;
    }
}

/*
 * Lists live classes grouped by day: each row shows a day heading and a nested list bound to a new
 * RecentLiveAdapter3 for that day's classes. setDayList supplies the groups. A heading becomes
 * today or tomorrow when the group's date matches the MM月dd日 strings built once in the
 * constructor. Tapping a nested class opens LiveDetailsActivity with a state chosen from its state
 * number and from its start and end times.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prisavan.activities.LiveDetailsActivity;
import com.prisavan.bean.RecentLiveData;
import com.prisavan.utils.TimeUtils;
import com.prisavan.view.MyListView;
import com.cloudquestionbank_erjian.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class RecentLiveDayAdapter extends BaseAdapter {
    private Context context;
    private List<RecentLiveData.ListBeanX> dayList;
    private LayoutInflater inflater;

    private String today = "";
    private String tomorrow = "";


    public RecentLiveDayAdapter(Context context) {
        this.context = context;
        today = getDateString(0);
        tomorrow = getDateString(1);

        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the groups by reference and redraws; passing null shows nothing, since getCount
     * then returns zero.
     */
    public void setDayList(List<RecentLiveData.ListBeanX> list) {
        this.dayList = list;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // A null list counts as empty, so getView and getItem are never called before setDayList
        // supplies groups.
        if (dayList == null) {
            return 0;
        } else {
            return dayList.size();
        }

    }

    @Override
    public Object getItem(int i) {
        return dayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    class ViewHolder {
        TextView title;
        MyListView listView;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.adapter_recent_live_two, null);
            holder.title = (TextView) view.findViewById(R.id.id_tv_title);
            holder.listView = (MyListView) view.findViewById(R.id.id_my_list);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // 直播日期
        if (today.equals(dayList.get(position).getDate())) {
            // A group date matches only in the MM月dd日 form built by getDateString; any other date
            // text is shown as it is.
            holder.title.setText("今天");
        } else if (tomorrow.equals(dayList.get(position).getDate())) {
            holder.title.setText("明天");
        } else {
            holder.title.setText(dayList.get(position).getDate());
        }

        // 直播数据列表
        RecentLiveAdapter3 adapter = new RecentLiveAdapter3(context, dayList.get(position).getList());
        // A new RecentLiveAdapter3 is created on every bind, so its today and tomorrow labels are
        // recomputed and it is handed the group's current list.
        holder.listView.setAdapter(adapter);
        // 添加短按监听
        holder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A state number of 1 wins over both times and opens playback, with id and attr
                // turned into strings by appending an empty string.
                if (TextUtils.equals("1", dayList.get(position).getList().get(i).getStateNum() + "")) {
                    //进入看回放界面
                    Intent intent = new Intent(context, LiveDetailsActivity.class);
                    intent.putExtra("liveId", dayList.get(position).getList().get(i).getId() + "");
                    intent.putExtra("attr", dayList.get(position).getList().get(i).getAttr() + "");
                    intent.putExtra("liveState", "看回放");
                    context.startActivity(intent);
                } else if (!isBeforeNow(dayList.get(position).getList().get(i).getStarttime())) {
                    // 进入直播详情页面（未开始状态）
                    Intent intent = new Intent(context, LiveDetailsActivity.class);
                    // Start still ahead: opens details with the state number as text.
                    intent.putExtra("liveId", dayList.get(position).getList().get(i).getId());
                    intent.putExtra("attr", dayList.get(position).getList().get(i).getAttr());
                    intent.putExtra("liveState", dayList.get(position).getList().get(i).getStateNum() + "");
                    context.startActivity(intent);
                } else if (!isBeforeNow(dayList.get(position).getList().get(i).getEndtime())) {
                    //进入直播详情
                    Intent intent = new Intent(context, LiveDetailsActivity.class);
                    // Started but not ended: the same extras as the not-started case. Once both
                    // times have passed and the state number is not 1, the tap does nothing.
                    intent.putExtra("liveId", dayList.get(position).getList().get(i).getId());
                    intent.putExtra("attr", dayList.get(position).getList().get(i).getAttr());
                    intent.putExtra("liveState", dayList.get(position).getList().get(i).getStateNum() + "");
                    context.startActivity(intent);
                }
            }
        });


        return view;
    }


    /**
     * Like RecentLiveAdapter3's version, but it formats as MM月dd日, the form the group dates are
     * compared in. amount 0 gives today and 1 gives tomorrow, carrying across month ends.
     */
    public String getDateString(int amount) {
        Date currentDate = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
        Calendar cd = new GregorianCalendar();
        cd.setTime(currentDate);
        String date = "";
        try {
            cd.add(Calendar.DATE, amount);
            date = sdf.format(cd.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }


    /**
     * Returns true when the time is at or before now, to the second. It returns false if either
     * string fails to parse, so the click handler treats an unparsable time as still ahead.
     */
    private boolean isBeforeNow(String time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date nowTime = format.parse(TimeUtils.getCurrentTime());
            Date oldTime = format.parse(time);
            if (oldTime.getTime() < nowTime.getTime()) {
                return true;
            } else {
                return oldTime.getTime() == nowTime.getTime();
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }
}

/*
 * Shows live sessions grouped by date. Each outer row holds a date header and a nested MyListView
 * whose adapter is a new RecentLiveAdapter2, built from that group's sessions on every bind. With
 * showDates set, headers matching today's or tomorrow's MM月dd日 text read 今天 or 明天, and the nested
 * adapter uses its alternate layout. Tapping a nested row opens the details screen for replays,
 * upcoming sessions and sessions still in progress, judged by stateNum and the start and end
 * times.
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
import com.prisavan.view.MyListView;
import com.prisavan.utils.TimeUtils;
import com.cloudquestionbank_erjian.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class RecentLiveDateAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<RecentLiveData.ListBeanX> items;
    /**
     * Chooses the header labelling and the nested adapter type. todayText and tomorrowText are
     * filled only when it is true and read only on that path, so they stay null otherwise.
     */
    private boolean showDates;
    private String todayText;
    private String tomorrowText;

    public RecentLiveDateAdapter(Context context, boolean showDates) {
        this.context = context;
        this.showDates = showDates;
        if(showDates){
            // Computed once here from the device clock, when the adapter is constructed.
            this.todayText = formatDate(0);
            this.tomorrowText = formatDate(1);
        }

        inflater = LayoutInflater.from(context);
    }

    public void setItems(List<RecentLiveData.ListBeanX> icontents) {
        items = icontents;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        DateHolder holder;
        if (convertView == null) {
            holder = new DateHolder();
            convertView = inflater.inflate(R.layout.adapter_recent_live, null);
            holder.dateText = (TextView) convertView.findViewById(R.id.id_tv_title);
            holder.list = convertView.findViewById(R.id.id_my_list);
            convertView.setTag(holder);
        } else {
            holder = (DateHolder) convertView.getTag();
        }
        RecentLiveAdapter2 adapter2;
        if (showDates) {

            // Group dates are compared as plain strings, so they must match the MM月dd日 pattern
            // exactly. For example, a date string equal to formatDate(1) shows 明天.
            if(todayText.equals(items.get(position).getDate())){
                holder.dateText.setText("今天");
            }else if(tomorrowText.equals(items.get(position).getDate())){
                holder.dateText.setText("明天");
            }else{
                holder.dateText.setText(items.get(position).getDate());
            }
            // In this mode, any drawables on the header's four sides are cleared.
            holder.dateText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            // A fresh nested adapter is created on each bind, so nested rows never share an
            // adapter across groups. Type 1 selects the alternate layout.
            adapter2 = new RecentLiveAdapter2(context, items.get(position).getList(), 1);
        } else {
            holder.dateText.setText(items.get(position).getDate());
            adapter2 = new RecentLiveAdapter2(context, items.get(position).getList());
        }
        holder.list.setAdapter(adapter2);


        // The listener captures the outer position as final, while position1 is the index within
        // the nested list.
        holder.list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {
                VdsAgent.onItemClick(this, parent, view, position1, id);
                // stateNum is compared as text against 1 via String.valueOf, which matches both a
                // numeric 1 and a string 1. This branch is checked before the time checks, so a
                // replay opens whatever its times are.
                if (TextUtils.equals("1", String.valueOf(items.get(position).getList().get(position1).getStateNum()))) {
                    Intent intent = new Intent(context, LiveDetailsActivity.class);
                    intent.putExtra("liveId", String.valueOf(items.get(position).getList().get(position1).getId()));
                    intent.putExtra("attr", String.valueOf(items.get(position).getList().get(position1).getAttr()));
                    intent.putExtra("liveState", "看回放");
                    context.startActivity(intent);
                } else if (!isBeforeNow(items.get(position).getList().get(position1).getStarttime())) {
                    Intent intent = new Intent(context, LiveDetailsActivity.class);
                    intent.putExtra("liveId", items.get(position).getList().get(position1).getId());
                    intent.putExtra("attr", items.get(position).getList().get(position1).getAttr());
                    intent.putExtra("liveState", String.valueOf(items.get(position).getList().get(position1).getStateNum()));
                    context.startActivity(intent);
                } else if (!isBeforeNow(items.get(position).getList().get(position1).getEndtime())) {
                    Intent intent = new Intent(context, LiveDetailsActivity.class);
                    intent.putExtra("liveId", items.get(position).getList().get(position1).getId());
                    intent.putExtra("attr", items.get(position).getList().get(position1).getAttr());
                    intent.putExtra("liveState", String.valueOf(items.get(position).getList().get(position1).getStateNum()));
                    context.startActivity(intent);
                }
            }
        });
        return convertView;

    }

    class DateHolder {
        TextView dateText;
        MyListView list;
    }

    /* 时间格式化 */
    public String formatDate(int delay) {

        Date date = new Date();
        String result = "";
        SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日");
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        try {

            calendar.add(Calendar.DATE, delay);
            result = formatter.format(calendar.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 判断传入的时间是否为现在时间之前或与现在时间相同
     * <p>
     * return true为今之前或相同 false相反
     */
    private boolean isBeforeNow(String time) {
        // Uses the same logic as RecentLiveAdapter2.isBeforeNow: a time at or before now gives
        // true, and any ParseException gives false.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date1 = formatter.parse(TimeUtils.getCurrentTime());
            Date date2 = formatter.parse(time);
            if (date2.getTime() < date1.getTime())
                return true;
            else if (date2.getTime() == date1.getTime())
                return true;
            else
                return false;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }
}

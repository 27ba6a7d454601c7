/*
 * Lists live sessions from a list of LiveList.Vip_list items in a recycled-row ListView. Each row
 * shows a two-digit serial number, the title, a live-state badge and a time line. The time line
 * combines a month.day date parsed from getLiveday with the item's duration. updateLiveState picks
 * the badge text and colour from getHomeLiveModuleDateLately.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prisavan.bean.LiveList;
import com.cloudquestionbank_erjian.R;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class LiveListAdapter extends BaseAdapter {
    private ArrayList<LiveList.Vip_list> liveList;
    private Context context;

    public LiveListAdapter(Context context, ArrayList<LiveList.Vip_list> liveList) {
        this.context = context;
        this.liveList = liveList;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows.
        return liveList == null ? 0 : liveList.size();
    }

    @Override
    public Object getItem(int position) {
        // Throws IndexOutOfBoundsException for positions outside the list. getView and
        // updateLiveState only pass positions within getCount.
        return liveList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_home_live_list, null);
            holder.serialNumber = (TextView) convertView.findViewById(R.id.serial_number);
            holder.liveTime = (TextView) convertView.findViewById(R.id.live_time);
            // The title view is looked up with an id from the cn.udesk R class, not the app's own
            // R.
            holder.title = (TextView) convertView.findViewById(cn.udesk.R.id.title);
            holder.liveState = (TextView) convertView.findViewById(R.id.live_state);
            holder.divider = convertView.findViewById(R.id.view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The padding values are raw pixels, not dp, so the visible inset depends on screen
        // density.
        convertView.setPadding(45, 0, 45, 0);
        updateLiveState(position, holder);
        LiveList.Vip_list item = (LiveList.Vip_list) getItem(position);
        // Pads single-digit numbers: position 0 shows "01", position 8 shows "09" and position 9
        // shows "10".
        if (position < 9) {
            holder.serialNumber.setText("0" + (position + 1));
        } else {
            holder.serialNumber.setText("" + (position + 1));
        }


        holder.title.setText(item.getTitle());

        // A new formatter is built on every bind, and the date text must match yyyy-MM-dd for the
        // date part to appear.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            // If liveday cannot be parsed, the row shows the duration without a date.
            date = format.parse(item.getLiveday());
        } catch (ParseException e) {
            e.printStackTrace();
            holder.liveTime.setText("直播 | " + item.getLiveDuration());
            return convertView;
        }
        Calendar calendar = Calendar.getInstance();
        // Rows with malformed dates have already returned above, so date is set here.
        calendar.setTime(date);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based, so 1 is added to get the calendar month.
        int month = calendar.get(Calendar.MONTH) + 1;
        String stringDay = String.valueOf(day);
        String stringMonth = String.valueOf(month);
        // Pads day and month to two digits. For example, day 7 of month 3 gives "03.07" in the
        // time line.
        if (day < 10)
            stringDay = "0" + day;
        if (month < 10)
            stringMonth = "0" + month;
        holder.liveTime.setText("直播 | " + stringMonth + "." + stringDay + "  " + item.getLiveDuration());
        return convertView;
    }


    public class ViewHolder {
        TextView serialNumber, title, liveTime, liveState;
        View divider;
    }


    /**
     * A null state hides the badge. "1" and "0" each get a fixed label and colour. Any other value
     * is shown as-is with a start suffix in a third colour.
     */
    public void updateLiveState(int position, ViewHolder holder) {
        String homeLiveModuleDateState = ((LiveList.Vip_list) getItem(position)).getHomeLiveModuleDateLately();
        if (homeLiveModuleDateState!= null) {
            holder.liveState.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.liveState, View.VISIBLE);
            if (homeLiveModuleDateState.equals("1")) {
                holder.liveState.setText("直播中");
                holder.liveState.setTextColor(context.getResources().getColor(R.color.gfd5e5a));
            } else if (homeLiveModuleDateState.equals("0")) {
                holder.liveState.setText("已结束");
                holder.liveState.setTextColor(context.getResources().getColor(R.color.gc2c2c2));
            }else {
                holder.liveState.setText(homeLiveModuleDateState + "后开始");
                holder.liveState.setTextColor(context.getResources().getColor(R.color.g3cde6a));
            }
        } else {
            holder.liveState.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.liveState, View.GONE);
        }
    }


}

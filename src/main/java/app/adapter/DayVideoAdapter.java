/*
 * Shows a RecyclerView list of daily video lessons. setItems stores the list and refreshes, and
 * onCreateViewHolder and onBindViewHolder hand off to createHolder and bindHolder. Each bound row
 * fills a DayVideoHolder with the cover, a wrapped title, the study count, the duration and a
 * weekday label worked out from its position. Row clicks go through onItemClick to the listener
 * given by setOnItemClickListener, so that setter has to be called before a row can be tapped.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisavan.bean.ByDayToVideoData;
import com.prisavan.utils.TimeUtils2;
import com.prisavan.view.RoundAnyImageView;
import com.cloudquestionbank_erjian.R;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.Calendar;
import java.util.List;

/**
 * 每天视频课的列表
 */

public class DayVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Null until setItems is called; getItemCount then reports 0 rows.
     */
    private List<ByDayToVideoData.DataBean> items;
    private Context context;
    private OnItemClickListener listener;

    public DayVideoAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<ByDayToVideoData.DataBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public DayVideoHolder onCreateViewHolder(ViewGroup viewGroup, int pos) {
        return createHolder(viewGroup, pos);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int pos) {
        bindHolder((DayVideoHolder) viewHolder, pos);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public DayVideoHolder createHolder(ViewGroup parent, int position) {
        final View view = LayoutInflater.from(context).inflate(R.layout.item_home_page_micro_class_by_day,
                null);
        return new DayVideoHolder(view);
    }

    public void bindHolder(DayVideoHolder holder, final int position) {
        ByDayToVideoData.DataBean dataBean = items.get(position);
        // The listener captures the position passed at bind time, and that is the position the
        // listener later receives.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(position, v);
            }
        });
        if (dataBean.getPhoto() != null) {
            com.bumptech.glide.Glide.with(context).load(dataBean.getPhoto()).into(holder.icon);
        }
        if (dataBean.getTitle() != null) {
            holder.title.setText(formatTitle(dataBean.getTitle()));
        }
        // A time of 0 hides the duration view. Any other value shows the view and is multiplied by
        // 1000 before TimeUtils2.formatDuration. Both branches set visibility because holders are
        // recycled, and each change is also reported to VdsAgent.
        if (dataBean.getTime() == 0) {
            holder.duration.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.duration, View.GONE);
        } else {
            holder.duration.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.duration, View.VISIBLE);
            holder.duration.setText(TimeUtils2.formatDuration(dataBean.getTime() * 1000));
        }
        holder.studyNum.setText(dataBean.getFolw());
        // Position 0 maps to n = 7, which is today; each later row is one day earlier.
        holder.week.setText(getWeekdayName(7-position));

    }

    /**
     * Reports the click to VdsAgent first, then passes the view and position to the listener.
     */
    private void onItemClick(int position, View v) {
        VdsAgent.lambdaOnClick(v);
        listener.onItemClick(v, position);
    }
    /**
     * 格式化标题
     */
    private String formatTitle(String title){
        // Titles longer than 10 characters get a line break after the tenth, so a 13-character
        // title becomes 10 characters, a newline, then the last 3. Titles of 10 or fewer
        // characters pass through unchanged.
        if (title.length()>10){
            return title.substring(0,10)+"\n"+title.substring(10,title.length());
        }
        return title;
    }
    /**
     * Returns 周 plus the weekday n days after today. The index is (DAY_OF_WEEK + n) % 7 into a
     * string that starts at Saturday. With DAY_OF_WEEK 1 for Sunday, n = 7 gives 8 % 7 = 1, the
     * Sunday character, and n = 6 gives 0, Saturday. Java's % keeps the sign, so the index is
     * negative only when n < -DAY_OF_WEEK, that is, when bindHolder's position exceeds 7 plus
     * today's DAY_OF_WEEK.
     */
    public String getWeekdayName(int n) {
        String nDay = new String("");
        Calendar ca = Calendar.getInstance();
        ca.setTimeInMillis(System.currentTimeMillis());
        int nWeekDay = ca.get(Calendar.DAY_OF_WEEK); // 1代表周日，随后递增
        int index = (nWeekDay + n) % 7;
        // 负数余数时返回空字符串
        if (index >= 0) {
            nDay = "周" + "六日一二三四五".charAt(index);
        }
        return nDay;
    }

    /**
     * 点击事件回调接口
     */
    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Looks up the item views once per holder, so bindHolder can set them without repeated
     * findViewById calls.
     */
    class DayVideoHolder extends RecyclerView.ViewHolder {
        private RoundAnyImageView icon;
        private TextView title;
        private TextView studyNum;
        private TextView week;
        private TextView duration;

        public DayVideoHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.item_homepage_microclass_icon);
            title = view.findViewById(R.id.item_homepage_microclass_titletv);
            week = view.findViewById(R.id.id_tv_week);
            studyNum = view.findViewById(R.id.id_tv_study_num);
            duration = view.findViewById(R.id.video_times);
        }
    }
}

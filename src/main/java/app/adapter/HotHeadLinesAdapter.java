/*
 * Lists hot headline articles. Each row shows the title, visit count, publish time and cover
 * image. A click on the row's layout is passed to the registered OnHeadLineClickListener with the
 * position and the item. The publish time reads "刚刚" within the first minute and otherwise comes
 * from formatDate as month-day hour:minute. Articles without a cover URL get one of three bundled
 * images chosen by position modulo 3.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.bean.HotHeadLinesData;
import com.prisavan.utils.TimeUtils;
import com.prisavan.view.HomePageViewImageView;
import com.cloudquestionbank_erjian.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 热点题库 消息列表适配器
 */
public class HotHeadLinesAdapter extends BaseAdapter {
    private Context context;
    /**
     * Starts as an empty list. setHeadLines replaces it with the caller's reference, and getCount
     * calls size() with no null check, so null must not be passed.
     */
    private List<HotHeadLinesData.HotHeadList> headLines = new ArrayList<>();
    /**
     * Indexed by position % 3. For example, position 0 uses the first entry and position 4 uses
     * the second (4 % 3 = 1).
     */
    private int[] defaultIcons = {R.mipmap.default_zx_one_icon, R.mipmap.default_zx_three_icon, R.mipmap.default_zx_two_icon};//默认图片集
    private int defaultIndex = 0;

    public void setHeadLines(List<HotHeadLinesData.HotHeadList> headLines) {
        this.headLines = headLines;
        notifyDataSetChanged();

    }

    public HotHeadLinesAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return headLines.size();
    }

    @Override
    public Object getItem(int position) {
        return headLines.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        HotHeadViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hothead_lines, parent, false);
            holder = new HotHeadViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (HotHeadViewHolder) convertView.getTag();
        }

        final HotHeadLinesData.HotHeadList headLine = headLines.get(position);
        holder.title.setText(headLine.getTitle());

        holder.read.setText(headLine.getVisitnum() + "阅读");
        // When insertdate is null the date text is not set, so a recycled row keeps its previous
        // text.
        if (headLine.getInsertdate() != null) {
            //发布时间距当前时间的分钟数
            long time = TimeUtils.getTimeDifference(headLine.getInsertdate(), TimeUtils.getCurrentTime()) / (1000 * 60);

            // Integer division truncates toward zero. Any difference under one minute, including a
            // negative one of less than a minute, gives 0 and shows "刚刚".
            if (time < 1) {
                holder.date.setText("刚刚");
            } else {
                //超过一分钟显示日期
                holder.date.setText(formatDate(headLine.getInsertdate()));
            }
        }

        // Only the exact empty string counts as missing, so headimg must not be null. The URL and
        // the drawable are cleared first, so the default background is not covered by an image.
        if (headLine.getHeadimg().equals("")) {
            int i = position % 3;
            holder.background.setImageUrl(null, App.imageLoader);
            holder.background.setImageDrawable(null);
            holder.background.setBackgroundResource(defaultIcons[i]);
        } else {
            holder.background.setImageUrl(headLine.getHeadimg(), App.imageLoader);
        }

        // A new listener is attached on every bind. It captures this call's final position and
        // headLine, so a recycled row reports the item it now shows. A listener must be registered
        // before any row is clicked.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // Reports the click to GrowingIO before passing it on.
                VdsAgent.onClick(this, v);
                itemClickListener.onItemClick(v, position, headLine);
            }
        });

        return convertView;
    }

    class HotHeadViewHolder {
        private TextView title;
        private TextView read;
        private TextView date;
        private HomePageViewImageView background;
        private LinearLayout layout;

        public HotHeadViewHolder(View view) {
            title = (TextView) view.findViewById(R.id.examination_encyclopedia_home_ry_title);
            read = (TextView) view.findViewById(R.id.examination_encyclopedia_home_ry_read);
            date = (TextView) view.findViewById(R.id.examination_encyclopedia_home_ry_date);
            background = (HomePageViewImageView) view.findViewById(R.id.examination_encyclopedia_home_ry_background);
            layout = (LinearLayout) view.findViewById(R.id.id_hothead_ly);
        }
    }

    /**
     * Assigned only through setOnItemClickListener.
     */
    private OnHeadLineClickListener itemClickListener;

    public interface OnHeadLineClickListener {
        void onItemClick(View view, int position, HotHeadLinesData.HotHeadList headLineList);
    }

    public void setOnItemClickListener(OnHeadLineClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Shared across calls. When parsing fails, formatDate returns whatever this field last held,
     * which is null before any successful parse.
     */
    String formattedDate;

    /**
     * 格式化时间的方法  MM-dd HH:mm
     *
     * @param time
     * @return
     */
    private String formatDate(String time) {
        if (time != null) {
            // The input must match yyyy-MM-dd HH:mm:ss. The output keeps only month, day, hour and
            // minute, dropping the year and seconds.
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


            try {
                java.util.Date d = f.parse(time);
                // The output formatter is fixed to Locale.US, while the parser above uses the
                // default locale.
                SimpleDateFormat s = new SimpleDateFormat("MM-dd HH:mm", Locale.US);
                formattedDate = s.format(d);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return formattedDate;
    }
}

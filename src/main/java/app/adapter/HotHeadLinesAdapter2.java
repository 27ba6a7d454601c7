/*
 * Feeds a list of hot headline items. Each row shows a title, a read count, a publish time and a
 * cover image. setHeadLines replaces the list and refreshes the list view. getView reuses row
 * views through a holder stored in each view's tag. A tap is passed to the listener with the
 * position and the item.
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Home页面热点头条
 */
public class HotHeadLinesAdapter2 extends BaseAdapter {

    private List<HotHeadLinesData.HotHeadList> headLines = new ArrayList<>();
    private Context context;

    public HotHeadLinesAdapter2(Context context) {
        this.context = context;
    }

    public void setHeadLines(List<HotHeadLinesData.HotHeadList> headLines) {
        System.out.println("-----tre" + headLines.size());
        this.headLines = headLines;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return headLines.size();
    }

    @Override
    public Object getItem(int i) {
        return headLines.get(i);

    }
    @Override
    public long getItemId(int i) {
        return i;
    }

    private OnHotHeadClickListener listener;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A holder is created only when a new row is inflated, and it is stored as the row's tag.
        // A recycled row gets its holder back from that tag.
        HotHeadHolder holder;
        if (convertView == null) {

            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hothead_lines, parent, false);
            holder = new HotHeadHolder(convertView);
            convertView.setTag(holder);

        } else {
            holder = (HotHeadHolder) convertView.getTag();
        }
        final HotHeadLinesData.HotHeadList headList = headLines.get(position);
        holder.titleView.setText(headList.getTitle());
        holder.readView.setText(headList.getVisitnum() + "阅读");
        //处理时间显示逻辑
        if (headList.getInsertdate() != null) {
            long diff = TimeUtils.getTimeDiff(headList.getInsertdate(), TimeUtils.now());
            //发布时间与当前时间相差的分钟数
            long minite = diff / 1000 / 60;
            // The minute count uses integer division, so anything under one whole minute shows
            // "刚刚". A diff of 59,000 ms gives 0 minutes, while 90,000 ms gives 1 and switches to
            // the formatted date.
            if (minite < 1) {
                holder.dateView.setText("刚刚");
            } else {
                holder.dateView.setText(formatDate(headList.getInsertdate()));
            }
        }
        // An empty headimg sets the bundled default image as the background. Otherwise the URL is
        // loaded into the view through App.imageLoader.
        if (headList.getHeadimg().equals("")) {
            holder.coverView.setBackgroundResource(R.mipmap.default_page_img);
        } else {
            holder.coverView.setImageUrl(headList.getHeadimg(), App.imageLoader);
        }
        // position and headList are captured per bind, so each row reports its own item.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v, position, headList);
            }
        });

        return convertView;
    }

    public void setListener(OnHotHeadClickListener listener) {
        this.listener = listener;
    }

    /**
     * Holds the result of formatDate, which writes it and then returns it.
     */
    String formattedDate;

    /**
     * 格式化时间
     */
    private String formatDate(String date) {
        // The input is parsed with the pattern "yyyy-MM-dd HH:mm:ss" and written back out as
        // "MM-dd HH:mm" using Locale.US, which drops the year and the seconds.
        if (date != null) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date reDate = null;
            try {
                reDate = simpleDateFormat.parse(date);
                simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.US);
                formattedDate = simpleDateFormat.format(reDate);
            } catch (ParseException e) {
                // A ParseException is only printed and is not thrown to the caller.
                e.printStackTrace();
            }
        }
        return formattedDate;
    }

    /**
     * A plain holder object, not a RecyclerView holder. It is kept in the row view's tag.
     */
    class HotHeadHolder {
        private TextView titleView;
        private TextView readView;
        private TextView dateView;
        private HomePageViewImageView coverView;
        private LinearLayout itemLayout;

        public HotHeadHolder(View view) {
            titleView = view.findViewById(R.id.examination_encyclopedia_home_ry_title);
            readView = view.findViewById(R.id.examination_encyclopedia_home_ry_read);
            dateView = view.findViewById(R.id.examination_encyclopedia_home_ry_date);
            coverView = view.findViewById(R.id.examination_encyclopedia_home_ry_background);
            itemLayout = view.findViewById(R.id.id_hothead_ly);
        }
    }


    /**
     * position is the row index within the adapter's current list.
     */
    public interface OnHotHeadClickListener {
        public void onItemClick(View v, int position, HotHeadLinesData.HotHeadList readModel);
    }

}

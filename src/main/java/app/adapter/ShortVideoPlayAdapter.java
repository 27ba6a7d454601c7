/*
 * Binds short-video entries to rows of the playback-page list, showing a cover, title, optional
 * duration, time label and play count. Data arrives through setItems, which keeps the caller's
 * list and refreshes the view. getView reuses rows through a holder cached in the view tag.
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
import com.prisavan.bean.ShortVideoData;
import com.prisavan.utils.TimeUtils2;
import com.prisavan.view.HomePageViewImageView;
import com.cloudquestionbank_erjian.R;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.List;

/**
 * 短视频播放页面列表适配器
 */
public class ShortVideoPlayAdapter extends BaseAdapter {

    private Context context;
    private List<ShortVideoData.DataBean> items;

    public ShortVideoPlayAdapter(Context context) {
        super();
        this.context = context;
    }

    /**
     * Keeps the given list by reference. A null list leaves the adapter empty, since getCount then
     * returns zero.
     */
    public void setItems(List<ShortVideoData.DataBean> items) {
        this.items = items;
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
        final ShortVideoPlayViewHolder holder;
        // A new row is inflated only when nothing is recycled. The children it looks up are cached
        // in the tag and read back when the row is reused.
        if (convertView == null) {
            holder = new ShortVideoPlayViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                R.layout.item_short_video_play, null);
            holder.icon = convertView
                .findViewById(R.id.item_homepage_microclass_icon);
            holder.duration = convertView.findViewById(R.id.video_times);
            holder.title = convertView
                .findViewById(R.id.item_homepage_microclass_titletv);
            holder.time = convertView.findViewById(R.id.id_tv_time);
            holder.studyNum = convertView.findViewById(R.id.id_tv_study_num);
            holder.container = convertView.findViewById(R.id.id_ll_item);
            convertView.setTag(holder);
        } else {
            holder = (ShortVideoPlayViewHolder) convertView.getTag();
        }

        final ShortVideoData.DataBean bean = items.get(position);
        if (bean.getAdvoGraphic() != null) {
            // Loads the cover through the view's own URL method, using the shared App.imageLoader.
            holder.icon.setImageUrl(bean.getAdvoGraphic(), App.imageLoader);
        }

        if (bean.getAdvoTitle() != null) {
            holder.title.setText(bean.getAdvoTitle());
        }

        //这个视频播放的时长
        if (bean.getAdvoDuration() == 0) {
            // A duration of zero means there is nothing to show, so the label is hidden and the
            // change is reported to VdsAgent.
            holder.duration.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.duration, View.GONE);
        } else {
            // A nonzero duration is shown, and the value is multiplied by 1000 as a long before
            // formatting, so 90 becomes 90000.
            holder.duration.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.duration, View.VISIBLE);
            holder.duration.setText(
                TimeUtils2.formatDuration(bean.getAdvoDuration() * 1000L));

        }

        // Shows only the text before the first space of the creation-time string, so "abc def"
        // becomes "abc". A string without a space is shown whole.
        holder.time.setText(bean.getAdvoCaTime().split(" ")[0]);
        // The play count is followed by a fixed suffix label.
        holder.studyNum.setText((bean.getAdvoFlow() + "次播放"));

        return convertView;
    }

    class ShortVideoPlayViewHolder {

        private HomePageViewImageView icon;
        private TextView duration, title, time, studyNum;
        private LinearLayout container;
    }


}

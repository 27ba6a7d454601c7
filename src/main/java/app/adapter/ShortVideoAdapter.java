/*
 * Binds a list of short-video entries to list rows, each showing a cover image, a title, an
 * optional duration and a play count. Callers pass the data through setItems, which refreshes the
 * list. getCount reports zero until then, and getView reads rows from that same list.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisavan.bean.ShortVideoData;
import com.prisavan.utils.TimeUtils2;
import com.prisavan.view.RoundAnyImageView;
import com.cloudquestionbank_erjian.R;
import com.growingio.android.sdk.autoburry.VdsAgent;

import imageloader.ImageLoader2;

import java.util.List;

/**
 * 短视频列表适配器
 */
public class ShortVideoAdapter extends BaseAdapter {

    /**
     * Used for inflating rows and for the image loader. It is supplied once by the constructor.
     */
    private Context context;
    private List<ShortVideoData.DataBean> items;

    public ShortVideoAdapter(Context context) {
        super();
        this.context = context;
    }

    /**
     * Stores the caller's list by reference rather than copying it, then asks the list view to
     * rebind. Passing null leaves the adapter empty.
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
        final ShortVideoViewHolder holder;
        // A row is inflated only when there is no recycled view. Its child lookups are cached in
        // the view's tag, so recycled rows skip findViewById.
        if (convertView == null) {
            holder = new ShortVideoViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                R.layout.item_bktk_short_video, null);
            holder.icon = convertView
                .findViewById(R.id.item_homepage_microclass_icon);
            holder.title = convertView
                .findViewById(R.id.item_homepage_microclass_titletv);
            holder.studyNum = convertView.findViewById(R.id.id_tv_study_num);
            holder.container = convertView.findViewById(R.id.id_ll_item);
            holder.duration = convertView.findViewById(R.id.video_times);
            convertView.setTag(holder);
        } else {
            holder = (ShortVideoViewHolder) convertView.getTag();
        }

        final ShortVideoData.DataBean bean = items.get(position);
        // The image and the title are set only when present. When a field is null, its view is
        // left untouched.
        if (bean.getAdvoGraphic() != null) {
            ImageLoader2.with(context)
                .load(bean.getAdvoGraphic())
                .into(holder.icon);
        }

        if (bean.getAdvoTitle() != null) {
            holder.title.setText(bean.getAdvoTitle());
        }

        // A zero duration hides the label. Otherwise the value is multiplied by 1000 before
        // formatting, so 90 is passed as 90000. Each visibility change is also reported to
        // VdsAgent.
        if (bean.getAdvoDuration() == 0) {
            holder.duration.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.duration, View.GONE);
        } else {
            //这个视频播放的时长
            holder.duration.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.duration, View.VISIBLE);
            holder.duration
                .setText(TimeUtils2.formatDuration(bean.getAdvoDuration() * 1000));

        }

        // Concatenating with an empty string makes sure the count reaches setText as text.
        holder.studyNum.setText("" + bean.getAdvoFlow());

        return convertView;
    }

    class ShortVideoViewHolder {

        private RoundAnyImageView icon;
        private TextView title, duration, studyNum;
        private LinearLayout container;
    }
}

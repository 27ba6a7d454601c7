/*
 * Shows study-material rows with a title, an optional icon and minimum height, and a formatted
 * size when one is known. The data list, minimum height and icon are fixed by the constructor,
 * with -1 meaning keep the layout default. A listener may be set to hear about rows that have a
 * download URL but no size yet.
 */
package app.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisavan.bean.StudyData;
import com.cloudquestionbank_erjian.R;
import com.growingio.android.sdk.autoburry.VdsAgent;

import app.download.StorageUtils;

import java.util.List;

public class StudyDataAdapter extends BaseAdapter {

    private OnAdapterViewChangeListener listener;
    private List<StudyData> data;
    /**
     * A value of -1 in either field skips applying it and keeps the layout's own value.
     */
    private int minHeight, icon;

    /**
     * Keeps the given list by reference. A null list gives zero rows.
     */
    public StudyDataAdapter(List<StudyData> data, int minHeight, int icon) {
        super();
        this.data = data;
        this.minHeight = minHeight;
        this.icon = icon;
    }

    public void setListener(OnAdapterViewChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return data != null ? data.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getStudyData(position);
    }

    /**
     * Typed access to the same element that getItem returns.
     */
    public StudyData getStudyData(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView,
                        ViewGroup parent) {
        StudyDataViewHolder holder;
        // Inflates against the parent without attaching to it, then caches the child views in the
        // tag for reuse.
        if (convertView == null) {
            holder = new StudyDataViewHolder();
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_syudy_data_item, parent, false);

            holder.container = convertView.findViewById(R.id.item_container);
            holder.icon = convertView.findViewById(R.id.icon_iv);
            holder.title = convertView.findViewById(R.id.title_tv);
            holder.number = convertView.findViewById(R.id.number_tv);
            convertView.setTag(holder);
        } else {
            holder = (StudyDataViewHolder) convertView.getTag();
        }
        final StudyData studyData = getStudyData(position);

        if (minHeight != -1) {
            holder.container.setMinimumHeight(minHeight);
        }

        if (icon != -1) {
            holder.icon.setImageResource(icon);
        }

        holder.title.setText(studyData.getTitle());

        // The size label is hidden first so that a recycled row does not keep the previous entry's
        // size. It is shown again only when a size is known.
        holder.number.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(holder.number, View.GONE);

        if (studyData.getSize() > 0) {
            holder.number.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.number, View.VISIBLE);
            // The size is multiplied by 1024 before formatting, so 3 is passed as 3072.
            holder.number.setText(StorageUtils
                    .formatFileSize(studyData.getSize() * 1024));
        } else {
            //判断是否有下载地址，如果有，则通知刷新这个条目
            if (!TextUtils.isEmpty(studyData.getUrl())) {
                // When there is no size but the URL is not empty, the listener receives this
                // position on every bind until a size is set.
                if (listener != null) {
                    listener.onAdapterViewChange(position);
                }
            }
        }

        return convertView;
    }

    public interface OnAdapterViewChangeListener {

        void onAdapterViewChange(int position);
    }

    class StudyDataViewHolder {

        private LinearLayout container;
        private ImageView icon;
        private TextView title, number;
    }
}

/*
 * Adapter for the nested list inside one lesson row. Its groups are VideolistTwo lessons, and
 * VideoChapterAdapter builds it with a one-element list. Its children are each lesson's
 * VideolistThree sections. The group row shows the lesson name from getTwo with an expand arrow,
 * using the same layout and images as VideoGroupAdapter's chapter rows. Section rows are recycled
 * through SubChildViewHolder and highlighted when ischeck() is true.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisavan.bean.VideolistThree;
import com.prisavan.bean.VideolistTwo;
import com.cloudquestionbank_erjian.R;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.ArrayList;

/**
 * 记录视频播放界面。
 */
public class VideoSubAdapter extends BaseExpandableListAdapter {

    /**
     * Kept by reference and public; VideoChapterAdapter passes it a new one-element list for each
     * row it builds.
     */
    public ArrayList<VideolistTwo> items;
    private Context context;
    private String title;

    public VideoSubAdapter(Context context, ArrayList<VideolistTwo> list, String title) {
        this.context = context;
        this.items = list;
        this.title = title;
    }

    @Override
    public int getGroupCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Sections come from getTwolist; a null list counts as zero children.
        return items.get(groupPosition).getTwolist() != null ? items.get(groupPosition).getTwolist().size() : 0;
    }

    @Override
    public Object getGroup(int i) {
        return items.get(i);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildAt(groupPosition, childPosition);
    }

    public VideolistThree getChildAt(int groupPosition, int childPosition) {
        // The unchecked cast requires getTwolist to contain VideolistThree objects, otherwise
        // ClassCastException.
        return (VideolistThree) items.get(groupPosition).getTwolist().get(childPosition);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A new header view is inflated on every call. The arrow image follows isExpanded, which
        // the nested list reports after expandGroup or collapseGroup.
        convertView = LayoutInflater.from(context).inflate(R.layout.act_video_newadpter_parent_item, null);
        TextView groupName = (TextView) convertView.findViewById(R.id.parentGroupTV);
        ImageView icon = (ImageView) convertView.findViewById(R.id.parenticon_iv);
        groupName.setText(items.get(groupPosition).getTwo());
        if (isExpanded) {
            icon.setImageResource(R.mipmap.siecondaryconn);
        } else {
            icon.setImageResource(R.mipmap.siecondaryconj);
        }

        return convertView;
    }
    /**
     * Holds one section row's views and is stored as the row's tag for reuse.
     */
    public class SubChildViewHolder {
        TextView titleView;
        ImageView playIcon;
        ImageView lockIcon;
        TextView unitView;
        TextView buyView;
    }
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        SubChildViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.act_video_newadpter_child_item, null);
            holder = new SubChildViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.childChildTV);
            holder.playIcon = (ImageView) convertView.findViewById(R.id.play_tv);
            holder.lockIcon = (ImageView) convertView.findViewById(R.id.lock_iv);
            holder.unitView = (TextView) convertView.findViewById(R.id.tvIndicate_list_video_unit);
            holder.buyView = (TextView) convertView.findViewById(R.id.buy_tv);
            convertView.setTag(holder);
        } else {
            holder = (SubChildViewHolder) convertView.getTag();
        }

        VideolistThree child = getChildAt(groupPosition, childPosition);
        holder.titleView.setText(child.getTitle());
        // The default color is set first, so a recycled row does not keep a previous section's
        // highlight.
        holder.titleView.setTextColor(context.getResources().getColor(R.color.e2e2e2));
        holder.unitView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(holder.unitView, View.GONE);
        // A checked section gets the highlight color and the playing icon. Any other section gets
        // the plain play icon.
        if (child.ischeck()) {
            holder.titleView.setTextColor(context.getResources().getColor(R.color.gffaf02));
            holder.titleView.setText(child.getTitle());
            holder.playIcon.setVisibility(View.VISIBLE);
            holder.playIcon.setImageResource(R.mipmap.playing);
        } else {
            holder.playIcon.setVisibility(View.VISIBLE);
            holder.playIcon.setImageResource(R.mipmap.class_play);
        }
        // The buy and unit views are hidden on every bind, and each change is reported to
        // VdsAgent.
        holder.buyView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(holder.buyView, View.GONE);
        holder.unitView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(holder.unitView, View.GONE);


        holder.playIcon.setVisibility(View.VISIBLE);

        return convertView;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true enables section rows, so their taps can reach the OnChildClickListener
        // that VideoChapterAdapter sets on the nested list.
        return true;
    }

}

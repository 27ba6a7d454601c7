/*
 * Backs a two-level expandable list of VideolistOne chapters and their VideolistTwo lessons, with
 * no nesting. Group rows are inflated fresh on each call, with an arrow image that follows the
 * expand state. Child rows are recycled through a ChildViewHolder kept in the view's tag. Each
 * bind resets the lesson row to its plain style, then highlights it when ischeck() is true. The
 * unit and buy views are always hidden.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisavan.bean.VideolistOne;
import com.prisavan.bean.VideolistTwo;
import com.cloudquestionbank_erjian.R;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.ArrayList;

/**
 * 记录视频播放界面。
 */
public class VideoGroupAdapter extends BaseExpandableListAdapter {

    /**
     * Holds one child row's views and is stored as that row's tag, so recycled rows skip
     * findViewById.
     */
    public class ChildViewHolder {
        TextView titleView;
        ImageView playIcon;
        ImageView lockIcon;
        TextView unitView;
        TextView buyView;
    }

    private Context context;
    private String title;

    private ArrayList<VideolistOne> groups;

    public VideoGroupAdapter(Context context, ArrayList<VideolistOne> list, String title) {
        this.context = context;
        this.groups = list;
        this.title = title;
    }

    @Override
    public int getGroupCount() {
        // A null list gives 0 groups here, but getChildrenCount and getChildAt still require
        // groups to be non-null; a group with no getOnelist() has no children.
        return groups != null ? groups.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (groups.size() == 0) {
            return 0;
        } else {
            // Lessons come from getOnelist; a null list counts as zero children.
            return groups.get(groupPosition).getOnelist() == null ? 0 : groups.get(groupPosition).getOnelist().size();
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getGroupAt(groupPosition);
    }

    public VideolistOne getGroupAt(int position) {
        return groups.get(position);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildAt(groupPosition, childPosition);
    }

    public VideolistTwo getChildAt(int groupPosition, int childPosition) {
        // The unchecked cast requires getOnelist to contain VideolistTwo objects, otherwise
        // ClassCastException.
        return (VideolistTwo) groups.get(groupPosition).getOnelist().get(childPosition);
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
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // convertView is ignored and a new group view is inflated on every call.
        convertView = LayoutInflater.from(context).inflate(R.layout.act_video_newadpter_parent_item, null);
        TextView groupName = (TextView) convertView.findViewById(R.id.parentGroupTV);
        ImageView icon = (ImageView) convertView.findViewById(R.id.parenticon_iv);
        groupName.setText(groups.get(groupPosition).getOne());
        if (isExpanded) {
            icon.setImageResource(R.mipmap.siecondaryconn);
        } else {
            icon.setImageResource(R.mipmap.siecondaryconj);
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        // Reuse relies on every child convertView having been inflated here with a ChildViewHolder
        // tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.act_video_newadpter_child_item, null);
            holder = new ChildViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.childChildTV);
            holder.playIcon = (ImageView) convertView.findViewById(R.id.play_tv);
            holder.lockIcon = (ImageView) convertView.findViewById(R.id.lock_iv);
            holder.unitView = (TextView) convertView.findViewById(R.id.tvIndicate_list_video_unit);
            holder.buyView = (TextView) convertView.findViewById(R.id.buy_tv);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        VideolistTwo child = getChildAt(groupPosition, childPosition);
        holder.titleView.setText(child.getTitle());
        // The default color is applied before the ischeck test, so a recycled row that was
        // highlighted for another lesson does not keep the highlight.
        holder.titleView.setTextColor(context.getResources().getColor(R.color.e2e2e2));
        holder.unitView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(holder.unitView, View.GONE);
        // A checked lesson gets the highlight color and the playing icon. Every other lesson gets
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
        // On every bind the buy and unit views are hidden and the play icon is forced visible,
        // whatever branch ran above. Each change is also reported to VdsAgent.
        holder.buyView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(holder.buyView, View.GONE);
        holder.unitView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(holder.unitView, View.GONE);
        holder.playIcon.setVisibility(View.VISIBLE);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true enables lesson rows, so ExpandableListView can deliver child clicks for
        // them.
        return true;
    }
}

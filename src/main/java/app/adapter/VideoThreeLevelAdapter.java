/*
 * Backs the innermost expandable list of the video menu: groups are lessons (VideolistTwo) and
 * children are their sections, read from getTwolist() and cast to VideolistThree.
 * VideoTwoLevelAdapter builds one instance per lesson row over a one-element list, so group 0 is
 * the lesson header and its sections follow it. The group row is inflated fresh with the lesson
 * title and an arrow for the expansion state. Section rows reuse views through ChildHolder and
 * show title color, download mark, connector lines and buy, play or lock controls from the section
 * flags and courseType.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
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
 * 视频列表三级adapter
 */
public class VideoThreeLevelAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * Public and kept by reference, so the owner can read or swap the lessons; the adapter copies
     * nothing.
     */
    public ArrayList<VideolistTwo> groupList;
    /**
     * Holds the status passed in as courseStatus; it is only compared with "1" when a section's
     * isfree is 2.
     */
    private String courseType;

    public VideoThreeLevelAdapter(Context context, ArrayList<VideolistTwo> videoModules,String courseStatus) {
        this.context = context;
        groupList = videoModules;
        this.courseType=courseStatus;
    }

    @Override
    public int getGroupCount() {
        // A null list gives zero groups.
        return groupList != null ? groupList.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A lesson without a section list has no children, so expanding it shows nothing below the
        // header.
        return groupList.get(groupPosition).getTwolist()!=null?groupList.get(groupPosition).getTwolist().size():0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChapter(groupPosition, childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The position inside the group serves as the id, so ids are not stable, as hasStableIds
        // reports.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    public VideolistThree getChapter(int groupPosition, int childPosition) {
        // Each section element is cast to VideolistThree, so a list holding another type throws
        // ClassCastException; out-of-range positions throw IndexOutOfBoundsException.
        return (VideolistThree) groupList.get(groupPosition).getTwolist().get(childPosition);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A new header is inflated on every call instead of reusing convertView, so nothing from
        // an earlier lesson carries over.
        convertView = LayoutInflater.from(context).inflate(R.layout.item_video_module_parent_two, null);
        TextView parentGroupTV = (TextView) convertView.findViewById(R.id.parentGroupTV);
        ImageView parenticon_iv = (ImageView) convertView.findViewById(R.id.parenticon_iv);
        parentGroupTV.setText(groupList.get(groupPosition).getTwo());
        // The arrow icon swaps with isExpanded, using the same two icons as the module rows in
        // VideoModuleAdapter.
        if (isExpanded) {
            parenticon_iv.setImageResource(R.mipmap.siecondaryconn);
        } else {
            parenticon_iv.setImageResource(R.mipmap.siecondaryconj);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder childHolder = null;
        // Subviews are looked up only when a row is first inflated; recycled rows get the cached
        // ChildHolder back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_video_module_adapter_child_two, null);
            childHolder = new ChildHolder();
            childHolder.topLineView = convertView.findViewById(R.id.line_v);
            childHolder.middleLineView = convertView.findViewById(R.id.line1_v);
            childHolder.bottomLineView = convertView.findViewById(R.id.xialine);
            childHolder.titleView = convertView.findViewById(R.id.childChildTV);
            childHolder.iconView = convertView.findViewById(R.id.parenticon_iv);
            childHolder.buyView = convertView.findViewById(R.id.buy_tv);
            childHolder.playView = convertView.findViewById(R.id.play_tv);
            childHolder.lockView = convertView.findViewById(R.id.lock_iv);
            childHolder.downloadView=convertView.findViewById(R.id.tex_dwon);

            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }

        VideolistThree section = getChapter(groupPosition, childPosition);
        //标题数据
        childHolder.titleView.setText(section.getTitle());
        // Grey is reset on every bind because a recycled row may still hold the dark color of a
        // checked section.
        childHolder.titleView.setTextColor(context.getResources().getColor(R.color.g999999));

        if (section.ischeck()) {
            childHolder.titleView.setTextColor(context.getResources().getColor(R.color.g333333));
        }
        //已下载
        if (section.isDown()) {
            // Both branches set the download mark so a recycled row never keeps it by mistake;
            // each change is echoed to VdsAgent with the same value.
            childHolder.downloadView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(childHolder.downloadView, View.VISIBLE);
        } else {
            childHolder.downloadView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(childHolder.downloadView, View.GONE);
        }
        // The first section hides the top line, the last hides middle and bottom, and the rest
        // show all three. With four sections, rows 0 and 3 are the special cases, and a lone
        // section takes the first branch.
        if (childPosition == 0) {
            childHolder.topLineView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(childHolder.topLineView, View.GONE);
            childHolder.middleLineView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(childHolder.middleLineView, View.VISIBLE);
            childHolder.bottomLineView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(childHolder.bottomLineView, View.VISIBLE);
        } else if (childPosition == groupList.get(groupPosition).getTwolist().size() - 1) {
            childHolder.topLineView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(childHolder.topLineView, View.VISIBLE);
            childHolder.middleLineView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(childHolder.middleLineView, View.GONE);
            childHolder.bottomLineView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(childHolder.bottomLineView, View.GONE);
        } else {
            childHolder.topLineView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(childHolder.topLineView, View.VISIBLE);
            childHolder.middleLineView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(childHolder.middleLineView, View.VISIBLE);
            childHolder.bottomLineView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(childHolder.bottomLineView, View.VISIBLE);
        }

        // Unbought sections default to buy, with play hidden. isfree 1 swaps buy for play, and
        // isfree 2 hides buy and shows play when courseType is "1", else the lock. Any other
        // isfree value keeps buy.
        if (section.getIsbuy() != 1) {
            childHolder.buyView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(childHolder.buyView, View.VISIBLE);
            childHolder.playView.setVisibility(View.GONE);
            //试听优先级最高
            if (section.getIsfree() == 1) {
                //显示试听 隐藏已购买
                childHolder.playView.setVisibility(View.VISIBLE);
                childHolder.buyView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(childHolder.buyView, View.GONE);
            } else if (section.getIsfree() == 2) {
                if (TextUtils.equals(courseType, "1")){
                    childHolder.lockView.setVisibility(View.GONE);
                    childHolder.buyView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(childHolder.buyView, View.GONE);
                    childHolder.playView.setVisibility(View.VISIBLE);
                }else {
                    childHolder.lockView.setVisibility(View.VISIBLE);
                    childHolder.buyView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(childHolder.buyView, View.GONE);
                }

            }
        } else {
            childHolder.playView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Sections are selectable so the nested list passes their clicks to the child listener set
        // by VideoTwoLevelAdapter.
        return true;
    }


    /**
     * Caches a section row's subviews; it is stored as the row's tag and read back when the row is
     * recycled.
     */
    public class ChildHolder {
        private ImageView iconView;
        private TextView titleView;
        private ImageView playView;
        private TextView buyView;
        private View topLineView;
        private View middleLineView;
        private View bottomLineView;
        private ImageView lockView;
        private TextView downloadView;
    }
}

/*
 * Backs a two-level ExpandableListView of video modules and their lessons, built from a list of
 * VideolistOne that each hold their lessons in getOnelist(). Group rows are inflated fresh and
 * show the module title, a progress bar and percentage read from getJindu(), and an arrow chosen
 * by expansion state. Child rows reuse recycled views through ChildHolder. They set the title
 * color, the download mark, the connector lines and the buy, play or lock controls from each
 * lesson's flags and the shared courseStatus string. Positions index straight into videoList and
 * getOnelist() at draw time, since neither list is copied.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prisavan.bean.VideolistOne;
import com.prisavan.bean.VideolistTwo;
import com.cloudquestionbank_erjian.R;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.ArrayList;

/**
 * 视频列表adapter
 */
public class VideoModuleAdapter extends BaseExpandableListAdapter {
    /**
     * Used only to inflate layouts and to resolve colors.
     */
    private Context context;
    /**
     * Kept by reference from the constructor, so edits the caller makes to this list show up when
     * the list next redraws.
     */
    private ArrayList<VideolistOne> videoList;
    /**
     * Only compared with "1", when a lesson's isfree is 2; a null value compares unequal, so such
     * lessons show the lock.
     */
    private String courseStatus;

    public VideoModuleAdapter(Context context, ArrayList<VideolistOne> videoModules, String courseState) {
        this.context = context;
        videoList = videoModules;
        courseStatus = courseState;
    }


    /**
     * Affects rows bound after the call; it does not call notifyDataSetChanged, so the caller must
     * refresh for rows already on screen to change.
     */
    public void setCourseStatus(String courseStatus){
        this.courseStatus=courseStatus;
    }

    @Override
    public int getGroupCount() {
        // A null list gives zero groups instead of failing.
        return videoList != null ? videoList.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // An empty list returns zero before any indexing; a module whose lesson list is null also
        // counts as zero children.
        if (videoList.size() == 0) {
            return 0;
        }
        return videoList.get(groupPosition).getOnelist() == null ? 0 : videoList.get(groupPosition).getOnelist().size();
    }

    /**
     * 获取单个视频数据
     */
    public VideolistOne getVideoModule(int groupPosition) {
        // Returns the live element; an out-of-range position throws IndexOutOfBoundsException.
        return videoList.get(groupPosition);
    }

    /**
     * 获取单个课程数据
     */
    public VideolistTwo getVideoLesson(int groupPosition, int childPosition) {
        // Each lesson element is cast to VideolistTwo, so a lesson list holding another type
        // throws ClassCastException here and in getChildView.
        return (VideolistTwo) videoList.get(groupPosition).getOnelist().get(childPosition);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getVideoModule(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getVideoLesson(groupPosition, childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The id is the position inside its group, so equal ids recur across groups and shift when
        // lessons are added or removed.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A new row is inflated on every call instead of reusing convertView, so nothing from an
        // earlier group carries over into this one.
        convertView = LayoutInflater.from(context).inflate(R.layout.item_video_module_parent_one, null);
        TextView parentGroupitem = (TextView) convertView.findViewById(R.id.parentGroupitem);
        ImageView parenticon_item = (ImageView) convertView.findViewById(R.id.parenticon_item);
        ProgressBar progressBar = convertView.findViewById(R.id.answer_progress_pb);
        TextView finsh_tv = convertView.findViewById(R.id.finsh_tv);
        // A null or empty progress string shows 0%; otherwise the string is read as a fraction of
        // one.
        if (TextUtils.isEmpty(videoList.get(groupPosition).getJindu())) {
            progressBar.setProgress(Integer.parseInt("0"));
            finsh_tv.setText("0" + "%");
        } else {
            // The fraction is scaled to percent and truncated by the int cast: "0.456" gives 45.6,
            // shown as 45 on the bar and "45%" in the text. A non-numeric string makes
            // Double.valueOf throw NumberFormatException.
            progressBar.setProgress((int) (Double.valueOf(videoList.get(groupPosition).getJindu()) * 100));
            finsh_tv.setText((int) (Double.valueOf(videoList.get(groupPosition).getJindu()) * 100) + "%");
        }
        parentGroupitem.setText(videoList.get(groupPosition).getOne());
        // The arrow follows isExpanded, so it flips each time the list redraws the group after a
        // toggle.
        if (isExpanded) {
            parenticon_item.setImageResource(R.mipmap.siecondaryconn);
        } else {
            parenticon_item.setImageResource(R.mipmap.siecondaryconj);
        }
        return convertView;
    }

    /**
     * 视频列表
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder childHolder = null;
        // Lookups run once per newly inflated row; recycled rows read the cached ChildHolder back
        // from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_video_module_adapter_child_two, null);
            childHolder = new ChildHolder();
            childHolder.topLineView = convertView.findViewById(R.id.line_v);
            childHolder.middleLineView = convertView.findViewById(R.id.line1_v);
            childHolder.bottomLineView = convertView.findViewById(R.id.xialine);
            childHolder.titleView = convertView.findViewById(R.id.childChildTV);
            childHolder.iconView = convertView.findViewById(R.id.parenticon_iv);
            childHolder.buyView = convertView.findViewById(R.id.buy_tv);
            childHolder.downloadView = convertView.findViewById(R.id.tex_dwon);
            childHolder.playView = convertView.findViewById(R.id.play_tv);
            childHolder.lockView = convertView.findViewById(R.id.lock_iv);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }

        VideolistTwo videolistTwo = getVideoLesson(groupPosition, childPosition);

        //标题数据
        childHolder.titleView.setText(videolistTwo.getTitle());

        // The grey default is set on every bind because a recycled row may still carry the darker
        // color of an earlier checked lesson.
        childHolder.titleView.setTextColor(context.getResources().getColor(R.color.g999999));
        if (videolistTwo.ischeck()) {
            childHolder.titleView.setTextColor(context.getResources().getColor(R.color.g333333));
        }

        //已下载数据
        if (videolistTwo.isDown()) {
            // Both branches set the download mark, so a recycled row never keeps a stale state;
            // each setVisibility is paired with a VdsAgent.onSetViewVisibility call carrying the
            // same value.
            childHolder.downloadView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(childHolder.downloadView, View.VISIBLE);
        } else {
            childHolder.downloadView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(childHolder.downloadView, View.GONE);
        }
        // The first row hides the top line, the last row hides middle and bottom, and inner rows
        // show all three. For three lessons, row 0 hides top, row 2 hides middle and bottom, and
        // row 1 shows everything. A group with one lesson takes the first branch and keeps its
        // middle and bottom lines.
        if (childPosition == 0) {
            childHolder.topLineView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(childHolder.topLineView, View.GONE);
            childHolder.middleLineView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(childHolder.middleLineView, View.VISIBLE);
            childHolder.bottomLineView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(childHolder.bottomLineView, View.VISIBLE);
        } else if (childPosition == videoList.get(groupPosition).getOnelist().size() - 1) {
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
        // The lock starts hidden. When getIsbuy is 1, play is shown and buy hidden. Otherwise buy
        // is shown by default. isfree 1 swaps buy for play. isfree 2 hides buy and shows either
        // play, when courseStatus is "1", or the lock. Any other isfree value keeps buy visible.
        childHolder.lockView.setVisibility(View.GONE);
        if (videolistTwo.getIsbuy() != 1) {
            childHolder.buyView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(childHolder.buyView, View.VISIBLE);
            // Play is hidden up front so a recycled row that showed play for another lesson does
            // not keep it.
            childHolder.playView.setVisibility(View.GONE);
            //试听优先级最高
            if (videolistTwo.getIsfree() == 1) {
                //显示试听 隐藏已购买
                childHolder.playView.setVisibility(View.VISIBLE);
                childHolder.buyView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(childHolder.buyView, View.GONE);
            } else if (videolistTwo.getIsfree() == 2) {
                if (TextUtils.equals(courseStatus, "1")) {
                    childHolder.lockView.setVisibility(View.GONE);
                    childHolder.buyView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(childHolder.buyView, View.GONE);
                    childHolder.playView.setVisibility(View.VISIBLE);
                } else {
                    childHolder.lockView.setVisibility(View.VISIBLE);
                    childHolder.buyView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(childHolder.buyView, View.GONE);
                }
            }
        } else {
            // A bought lesson shows play whatever its isfree value or the course status.
            childHolder.playView.setVisibility(View.VISIBLE);
            childHolder.buyView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(childHolder.buyView, View.GONE);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Lesson rows report as selectable so the list delivers child clicks for them.
        return true;
    }


    /**
     * Caches a lesson row's subviews so recycled rows skip findViewById; it is stored as the row's
     * tag.
     */
    public class ChildHolder {
        private ImageView iconView;
        private TextView titleView;
        private TextView downloadView;
        private ImageView playView;
        private TextView buyView;
        private View topLineView;
        private View middleLineView;
        private View bottomLineView;
        private ImageView lockView;
    }
}

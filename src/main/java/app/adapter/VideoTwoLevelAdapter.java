/*
 * Drives the outer list of the three-level video menu: groups are modules (VideolistOne) with
 * title, progress and arrow, and each child is a lesson. Each child row is a new nested
 * ExpandableListView with its own VideoThreeLevelAdapter over a one-element list holding that
 * lesson. The lesson therefore becomes the nested group and its sections the nested children. The
 * nested list is one row high while collapsed and tall enough for the lesson plus its sections
 * while expanded. The expansion flag lives on the lesson, so it outlasts each rebuild of the row.
 * Section clicks travel from the nested list to ChildSelectListener with both outer positions and
 * the section index.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prisavan.bean.VideolistOne;
import com.prisavan.bean.VideolistTwo;
import com.cloudquestionbank_erjian.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

/**
 * 视频列表第二级adapter
 */
public class VideoTwoLevelAdapter extends BaseExpandableListAdapter {
    private Context context;
    /**
     * Kept by reference from the constructor, so edits the caller makes appear on the next redraw.
     */
    public ArrayList<VideolistOne> groupList;
    /**
     * This field and childList are overwritten on every getChildView call, so they refer only to
     * the row built most recently.
     */
    public VideoThreeLevelAdapter childAdapter;
    public ArrayList<VideolistTwo> childList;
    private ChildSelectListener childSelectListener;
    /**
     * Handed to each nested adapter when its row is built; setCourseType affects only rows built
     * after the call.
     */
    private String courseType;

    public void setCourseType(String courseType) {
        this.courseType = courseType;
    }

    public VideoTwoLevelAdapter(Context context, ArrayList<VideolistOne> videoModules, String courseStatus) {
        this.context = context;
        groupList = videoModules;
        courseType = courseStatus;
    }

    @Override
    public int getGroupCount() {
        return groupList != null ? groupList.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // An empty list returns zero before indexing; a module whose lesson list is null also has
        // no children.
        if (groupList.size() == 0) {
            return 0;
        }
        return groupList.get(groupPosition).getOnelist() == null ? 0 : groupList.get(groupPosition).getOnelist().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getLesson(groupPosition, childPosition);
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

    public VideolistTwo getLesson(int groupPosition, int childPosition) {
        // Each lesson element is cast to VideolistTwo; another element type throws
        // ClassCastException, and a bad position throws IndexOutOfBoundsException.
        return (VideolistTwo) groupList.get(groupPosition).getOnelist().get(childPosition);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Inflated fresh on each call. An empty progress string shows 0%, and otherwise the
        // fraction is scaled and truncated: "0.5" gives 50%. A non-numeric value throws
        // NumberFormatException.
        convertView = LayoutInflater.from(context).inflate(R.layout.item_video_module_parent_one, null);
        TextView parentGroupitem = (TextView) convertView.findViewById(R.id.parentGroupitem);
        ImageView parenticon_item = (ImageView) convertView.findViewById(R.id.parenticon_item);
        ProgressBar progressBar = convertView.findViewById(R.id.answer_progress_pb);
        TextView finsh_tv = convertView.findViewById(R.id.finsh_tv);
        if (TextUtils.isEmpty(groupList.get(groupPosition).getJindu())) {
            progressBar.setProgress(Integer.parseInt("0"));
            finsh_tv.setText("0" + "%");
        } else {
            progressBar.setProgress((int) (Double.valueOf(groupList.get(groupPosition).getJindu()) * 100));
            finsh_tv.setText((int) (Double.valueOf(groupList.get(groupPosition).getJindu()) * 100) + "%");
        }
        parentGroupitem.setText(groupList.get(groupPosition).getOne());
        if (isExpanded) {
            parenticon_item.setImageResource(R.mipmap.siecondaryconnd);
        } else {
            parenticon_item.setImageResource(R.mipmap.siecondaryconjd);
        }
        return convertView;
    }

    /**
     * Description: 创建子Item的ExpandableListView
     *
     * @return ExpandableListView
     */
    public ExpandableListView createChildListView() {
        // Width is MATCH_PARENT and the collapsed height is dimen_58_dip, one row. Dividers and
        // the group indicator are removed so the nested list adds no extra lines or arrows.
        ExpandableListView childListView = new ExpandableListView(context);
        AbsListView.LayoutParams expandParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(R.dimen.dimen_58_dip));
        childListView.setLayoutParams(expandParams);
        childListView.setDividerHeight(0);
        childListView.setChildDivider(null);
        childListView.setGroupIndicator(null);
        childListView.setDrawSelectorOnTop(true);
        return childListView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A new nested list and adapter are built on every bind and convertView is ignored, so any
        // state that must persist has to be kept on the lesson.
        final ExpandableListView childListView = createChildListView();
        childList = new ArrayList<>();
        final VideolistTwo lesson = getLesson(groupPosition, childPosition);
        childList.add(lesson);
        childAdapter = new VideoThreeLevelAdapter(context, childList, courseType);
        // The listener captures this local so each row reports its own adapter; the childAdapter
        // field is replaced by the next row built.
        final VideoThreeLevelAdapter rowAdapter = childAdapter;
        childListView.setAdapter(childAdapter);
        childListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            @Instrumented
            public boolean onChildClick(ExpandableListView parent, View v, int child, int childId, long id) {
                // The nested list has a single group, so childId is the section index and is
                // passed on as the position argument. Returning false leaves the click unconsumed.
                VdsAgent.onChildClick(this, parent, v, child, childId, id);
                if (childSelectListener != null) {
                    childSelectListener.onChildSelected(groupPosition, childPosition, childId, rowAdapter);
                }
                VdsAgent.handleClickResult(new Boolean(false));
                return false;
            }
        });

        //设置ExpandableListView展开事件监听
        childListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                //如果第一子条目下有课程item子条目
                if (lesson.getTwolist() != null) {
                    //设置子ExpandableListView的高度,这里子ExpandableListView的高度要根据实际情况调整
                    AbsListView.LayoutParams expandParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ((lesson.getTwolist().size() + 1) * ((int) context.getResources().getDimension(R.dimen.dimen_59_dip))));
                    // Saved on the lesson because the nested list is rebuilt on each bind and
                    // would otherwise lose its expansion state.
                    lesson.setExpland(true);
                    childListView.setLayoutParams(expandParams);
                }

            }
        });

        //设置ExpandableListView收缩事件监听
        childListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                //设置子ExpandableListView的高度,这里子ExpandableListView的高度要根据实际情况调整
                AbsListView.LayoutParams expandParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ((int) context.getResources().getDimension(R.dimen.dimen_58_dip)));
                lesson.setExpland(false);
                childListView.setLayoutParams(expandParams);
            }
        });

        //子Item点击
        childListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            @Instrumented
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                VdsAgent.onGroupClick(this, parent, v, groupPosition, id);
                VdsAgent.handleClickResult(new Boolean(false));
                // Returning false lets the nested list toggle the group itself, which runs the
                // expand and collapse handlers above.
                return false;
            }
        });

        //按记录的展开状态展开或收起
        if (lesson.isExpland()) {
            // Group 0 is the lesson, the only group in the nested adapter.
            childListView.expandGroup(0);
        } else {
            childListView.collapseGroup(0);
        }
        childListView.setDrawSelectorOnTop(true);
        return childListView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Outer lesson rows are not selectable; taps inside them are handled by the nested list.
        return false;
    }

    public void setChildSelectListener(ChildSelectListener listener) {
        // Only one listener is kept, and null turns off reporting because onChildClick checks for
        // it.
        childSelectListener = listener;
    }

    /**
     * Description: 获取子Item数据的回调的监听
     */
    public interface ChildSelectListener {
        /**
         * parentPosition is the module, childPosition the lesson within it, position the section
         * index inside the lesson, and childAdapter that row's nested adapter.
         */
        public void onChildSelected(int parentPosition, int childPosition, int position, VideoThreeLevelAdapter childAdapter);
    }
}

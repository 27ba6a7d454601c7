/*
 * Drives the top level of a three-level video list. Groups are VideolistOne chapters, children are
 * VideolistTwo lessons, and each child row is a freshly built ExpandableListView whose single
 * group is that lesson. That nested list is backed by a VideoSubAdapter listing the lesson's
 * VideolistThree sections. Tapping a section writes the chapter, lesson and section indexes into
 * static fields of ViewVideoAct, sets MainActivity.resumeReady to false, then calls the
 * OnVideoSelectedListener. The nested list's height is set by hand on expand and collapse. The
 * expanded state lives on the VideolistTwo, so it survives each rebuild of the row.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisavan.activities.MainActivity;
import com.prisavan.activities.ViewVideoAct;
import com.prisavan.bean.VideolistOne;
import com.prisavan.bean.VideolistTwo;
import com.cloudquestionbank_erjian.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

/**
 * 记录视频播放界面。
 */
public class VideoChapterAdapter extends BaseExpandableListAdapter {

    /**
     * Read directly by other code. Each entry's getOnelist supplies that chapter's lessons.
     */
    public ArrayList<VideolistOne> groups;
    private Context context;
    private String title;
    /**
     * Both subAdapter and selectedChildren are replaced on every getChildView call, so they only
     * refer to the most recently built child row.
     */
    public VideoSubAdapter subAdapter;
    public ArrayList<VideolistTwo> selectedChildren;


    public VideoChapterAdapter(Context context, ArrayList<VideolistOne> list, String title) {
        this.context = context;
        this.groups = list;
        this.title = title;
    }

    public interface OnVideoSelectedListener {
        void onVideoSelected(int groupPostion, int childPosition, int supportPosition);
    }

    private OnVideoSelectedListener videoListener;

    @Override
    public int getGroupCount() {
        return groups != null ? groups.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (groups.size() == 0) {
            return 0;
        } else {
            // A chapter whose getOnelist is null counts as having no lessons.
            return groups.get(groupPosition).getOnelist() == null ? 0 : groups.get(groupPosition).getOnelist().size();
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildAt(groupPosition, childPosition);
    }

    public VideolistTwo getChildAt(int groupPosition, int childPosition) {
        // The unchecked cast requires getOnelist to hold VideolistTwo objects; any other element
        // type throws ClassCastException here.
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
        // A new view is inflated on every call and convertView is ignored. The expand state only
        // switches between two arrow images.
        convertView = LayoutInflater.from(context).inflate(R.layout.act_video_newadpter_parentparent_item, null);
        TextView groupName = (TextView) convertView.findViewById(R.id.parentGroupitem);
        ImageView icon = (ImageView) convertView.findViewById(R.id.parenticon_item);
        groupName.setText(groups.get(groupPosition).getOne());
        if (isExpanded) {
            icon.setImageResource(R.mipmap.siecondaryconnd);
        } else {
            icon.setImageResource(R.mipmap.siecondaryconjd);
        }
        return convertView;
    }
    /**
     * The nested list starts at the collapsed one-row height, dimen_58_dip. Dividers and the
     * built-in group indicator are removed, because the group view draws its own arrow.
     */
    public ExpandableListView createListView() {
        //创建并配置ExpandableListView
        ExpandableListView listView2 = new ExpandableListView(context);
        listView2.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(R.dimen.dimen_58_dip)));
        listView2.setDividerHeight(0);
        listView2.setChildDivider(null);
        listView2.setGroupIndicator(null);
        listView2.setDrawSelectorOnTop(true);

        return listView2;
    }
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        // Wraps this single lesson in a one-element list, so the nested list always has exactly
        // one group, at index 0. That is why expandGroup(0) and collapseGroup(0) are used below.
        final ExpandableListView listView = createListView();
        selectedChildren = new ArrayList<>();

        final VideolistTwo child = (VideolistTwo) getChildAt(groupPosition, childPosition);
        selectedChildren.add(child);
        subAdapter = new VideoSubAdapter(context, selectedChildren, title);
        listView.setAdapter(subAdapter);
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            @Instrumented
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition2, int childPosition2, long id) {
                // groupPosition and childPosition are the outer chapter and lesson captured from
                // getChildView. childPosition2 is the section inside the lesson, and
                // groupPosition2 is always 0 here.
                VdsAgent.onChildClick(this, parent, v, groupPosition2, childPosition2, id);
                //三级列表子列表点击事件
                MainActivity.resumeReady=false;
                // The chained assignments give the play and selected indexes the same chapter and
                // lesson values.
                ViewVideoAct.playChapter= ViewVideoAct.selectedChapter = groupPosition;
                ViewVideoAct.playLesson= ViewVideoAct.selectedLesson = childPosition ;
                ViewVideoAct.selectedSection = childPosition2;
                ViewVideoAct.playSection =  childPosition2;
                if (videoListener != null)
                    videoListener.onVideoSelected(groupPosition,childPosition,childPosition2);
                VdsAgent.handleClickResult(new Boolean(false));
                // Returning false leaves the click unconsumed by this handler.
                return false;
            }
        });

        //二级列表展开事件
        listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition2) {
                // The expanded height is (sections + 1) × dimen_59_dip: one row for the lesson
                // header plus one per section. For example, 3 sections give 4 rows. A null section
                // list leaves both the height and the stored flag unchanged.
                if (child.getTwolist()!=null){
                    AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (child.getTwolist().size()+1) * (int) context.getResources().getDimension(R.dimen.dimen_59_dip));
                    child.setExpland(true);
                    listView.setLayoutParams(layoutParams);
                }
            }
        });


        //二级列表收回事件
        listView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition2) {
                // Collapsing returns the nested list to the single-row height used in
                // createListView and clears the stored flag.
                AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        (int) context.getResources().getDimension(R.dimen.dimen_58_dip));
                child.setExpland(false);
                listView.setLayoutParams(layoutParams);
            }
        });
        //二级列表点击事件
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            @Instrumented
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition2, long id) {
                    VdsAgent.onGroupClick(this, parent, v, groupPosition2, id);
                    VdsAgent.handleClickResult(new Boolean(false));
                    return false;
            }
        });

        // Restores the lesson's stored expand state on the rebuilt list. ExpandableListView calls
        // the expand and collapse listeners from these calls, so they must be registered before
        // this point for the height to be set.
        if (child.isExpland()) {
            listView.expandGroup(0);
        } else {
            listView.collapseGroup(0);
        }
        listView.setDrawSelectorOnTop(true);
        return listView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Outer lesson rows are not selectable themselves; section taps are handled by each nested
        // list's OnChildClickListener.
        return false;
    }

    public void setOnVideoSelectedListener(VideoChapterAdapter.OnVideoSelectedListener li) {
        this.videoListener = li;
    }

}

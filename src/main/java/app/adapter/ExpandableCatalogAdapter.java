/*
 * Backs an ExpandableListView with a course catalog: each ListBean is a chapter group and its
 * video list provides the child rows. Group rows show the chapter title and an expanded or
 * collapsed indicator. Child rows show the video title and connector lines whose visibility
 * depends on the row's place in the chapter. The video whose id equals selectedId gets the playing
 * icon. Taps on a child row go to an optional ChaptersAdapter.ChapterClickListener with the group
 * and child positions.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisavan.bean.FreeVideo.ListBean;
import com.cloudquestionbank_erjian.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

/**
 * 目录页表适配器
 */
public class ExpandableCatalogAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * Must be non-null, because ChildViewHolder.bind calls equals on it for every child row.
     */
    private String selectedId;//选中的课节
    private List<ListBean> groups;//目录大章节数据
    /**
     * Optional; child taps are dropped while it is null.
     */
    private ChaptersAdapter.ChapterClickListener listener;


    public ExpandableCatalogAdapter(Context context, List<ListBean> groups, String selectedId) {
        this.context = context;
        this.groups = groups;
        this.selectedId = selectedId;
    }

    /**
     * 大章节的title
     */
    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    /**
     * 大章节的数目
     */
    @Override
    public int getGroupCount() {
        // A null chapter list counts as zero groups.
        return groups !=null ? groups.size():0;
    }

    /**
     * 加载大标题的视图
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        // Reuses recycled rows through the tagged holder, so the layout is inflated and its views
        // looked up only once per row view.
        if (convertView ==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.com_catalog_parent_group_item,null);
            holder = new GroupViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        holder.bind(groups.get(groupPosition),isExpanded);
        return convertView;
    }

    /**
     * 子标题的数目
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        // A chapter with a null video list counts as having no children.
        return groups.get(groupPosition).getVideoList() != null ? groups.get(groupPosition).getVideoList().size() : 0;
    }

    /**
     * 获取子标题所代表的课节实体
     */
    public ListBean.Video getVideo(int groupPosition,int childPosition) {
        // The video list's element type is cast to ListBean.Video here, so each entry must be that
        // type.
        return (ListBean.Video) groups.get(groupPosition).getVideoList().get(childPosition);
    }

    /**
     * 子标题实体
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getVideo(groupPosition,childPosition);
    }

    /**
     * 加载子标题的视图
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView ==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.com_class_child_child_item,null);
            holder = new ChildViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        // The listener is set again on each call so a recycled row reports its current group and
        // child positions.
        convertView.setOnClickListener((v) -> onChildClick(groupPosition,childPosition,v));
        holder.bind(getVideo(groupPosition,childPosition),childPosition,getChildrenCount(groupPosition));
        return convertView;
    }

    private void onChildClick(int groupPosition, int childPosition, View v) {
        VdsAgent.lambdaOnClick(v);
        // The listener is optional, so a tap without one does nothing further.
        if (listener != null) {
            listener.onNestedItemClick(groupPosition,childPosition);
        }
    }


    @Override
    public long getGroupId(int groupPosition) {
        // Ids are simply positions, which matches hasStableIds returning false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * 获取子标题是否可选择
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning false turns off the list's own child selection, so taps reach only the row
        // listener set in getChildView.
        return false;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    class GroupViewHolder {
        private TextView titleText;
        private ImageView indicatorIcon;

        public GroupViewHolder(View itemView) {
            titleText = itemView.findViewById(R.id.parentGroupTV);
            indicatorIcon = itemView.findViewById(R.id.parenticon_iv);
        }
        public void bind(ListBean chapter,boolean isExpanded) {
            titleText.setText(chapter.getTitle());
            if (isExpanded) {
                // The siecondaryconn icon marks an open chapter and siecondaryconj marks a closed
                // one.
                indicatorIcon.setImageResource(R.mipmap.siecondaryconn);
            }else {
                indicatorIcon.setImageResource(R.mipmap.siecondaryconj);
            }
        }
    }

    class ChildViewHolder implements View.OnClickListener {
        private TextView titleText;
        private View lineTop;
        private View lineMiddle;
        private View lineBottom;
        private TextView buyText;
        private ImageView lockIcon;
        private ImageView playIcon;

        public ChildViewHolder(View itemView) {
            titleText = itemView.findViewById(R.id.childChildTV);
            lineTop = itemView.findViewById(R.id.line_v);
            lineMiddle = itemView.findViewById(R.id.line1_v);
            lineBottom = itemView.findViewById(R.id.xialine);
            buyText = itemView.findViewById(R.id.buy_tv);
            playIcon = itemView.findViewById(R.id.play_tv);
            lockIcon = itemView.findViewById(R.id.lock_iv);

            // Both views are hidden in bind, and their clicks are only reported to VdsAgent.
            buyText.setOnClickListener(this);
            lockIcon.setOnClickListener(this);

        }

        public void bind(ListBean.Video video,int position,int count) {
            titleText.setText(video.getTitle());
            // The play icon and top line are shown again first, so a recycled row starts from its
            // visible state before the checks below.
            playIcon.setVisibility(View.VISIBLE);
            lineTop.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(lineTop, View.VISIBLE);
            playIcon.setImageResource(R.mipmap.class_play);
            // equals is called on selectedId, so a null video id simply doesn't match.
            if (selectedId.equals(video.getId())) {
                playIcon.setImageResource(R.mipmap.playing);
            }
            // The top line is hidden for the first child and the middle line for the last; with a
            // single child, position 0 takes the first branch, so only the top line goes.
            if (position ==0) {
                lineTop.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(lineTop, View.GONE);
            }else if (position ==count-1) {
                lineMiddle.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(lineMiddle, View.GONE);
            }
            // The bottom line, buy label and lock icon are hidden on every child row.
            lineBottom.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(lineBottom, View.GONE);
            buyText.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(buyText, View.GONE);
            lockIcon.setVisibility(View.GONE);
        }

        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
        }
    }

    /**
     * Can be set or replaced at any time; each tap reads the current value.
     */
    public void setListener(ChaptersAdapter.ChapterClickListener listener) {
        this.listener = listener;
    }

}

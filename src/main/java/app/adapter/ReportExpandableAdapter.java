/*
 * Builds an expandable report list whose groups are unmastered items and whose children are their
 * knowledge points. Each child view is a freshly built ListView of fixed height holding a one-item
 * ReportChildAdapter, and a tap on it is forwarded to the GroupChildClickListener as group and
 * child positions. Group rows show an open or close icon when they have children. A group without
 * children has no icon and reports its own tap through onGroupClick instead.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prisavan.bean.DetailsReport;
import com.cloudquestionbank_erjian.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 评估报告适配器
 */
public class ReportExpandableAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<DetailsReport.UnMasterListBean>  groups;
    /**
     * Optional; every callback checks for null, so taps are ignored until setListener is called.
     */
    private GroupChildClickListener listener;

    public ReportExpandableAdapter(Context context, List<DetailsReport.UnMasterListBean> unMasterListBeans) {
        this.context = context;
        this.groups = unMasterListBeans;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getKnowPointBean(groupPosition, childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }


    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they are not stable across data changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable at this level; taps are caught by the inner ListView's item
        // listener instead.
        return false;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
         // A null knowledge-point list counts as zero children, so getChildView and
         // getKnowPointBean are reached only for groups whose list is non-null.
         return  groups.get(groupPosition).getKnowPointList()!=null ? groups.get(groupPosition).getKnowPointList().size():0;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // convertView is ignored: every call builds a new ListView and child adapter for exactly
        // one knowledge point.
        ListView listView = createChildListView();
        List<DetailsReport.UnMasterListBean.KnowPointListBean> listBeans = new ArrayList<>();
        listBeans.add(getKnowPointBean(groupPosition, childPosition));
        boolean isFirst = false;
        // The flag passed to the child adapter is true only for the group's last child: with three
        // points, childPosition 2 gives 2 + 1 == 3.
        if(childPosition+1 == groups.get(groupPosition).getKnowPointList().size()){
            isFirst = true;
        }
        ReportChildAdapter childAdapter = new ReportChildAdapter(context,listBeans,isFirst);
        listView.setAdapter(childAdapter);
        childAdapter.notifyDataSetChanged();
        // Any item in the one-item list reports the outer positions captured here, not its own
        // inner position.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(listener!=null) {
                    listener.onChildClick(groupPosition,childPosition);
                }
            }
        });
        return listView;
    }

    public DetailsReport.UnMasterListBean.KnowPointListBean getKnowPointBean(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getKnowPointList().get(childPosition);
    }

    /**
     * AbsListView.LayoutParams are used because the view is placed inside the expandable list; the
     * height is truncated to whole pixels and dividers are removed.
     */
    public ListView createChildListView() {
        ListView listView = new ListView (context);
        android.widget.AbsListView.LayoutParams layoutParams = new android.widget.AbsListView.LayoutParams(android.widget.AbsListView.LayoutParams.MATCH_PARENT,
                (int) context.getResources().getDimension(R.dimen.parent_expandable_list_height4));
        listView.setLayoutParams(layoutParams);
        listView.setDividerHeight(0);
        return listView;
    }


    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public int getGroupCount() {
        return groups!=null ?groups.size():0;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder viewHolder;
        if(convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.com_report_parent_group_item,null);
            viewHolder = new GroupViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GroupViewHolder) convertView.getTag();
        }
        // The holder is rebound on every call, since the expansion state and children can differ
        // from those of the group the recycled row showed last.
        viewHolder.bind(groups.get(groupPosition),isExpanded,groupPosition);
        return convertView;
    }

    class GroupViewHolder{
        private TextView titleView;
        private ImageView iconView;
        private View lineView;
        private View layoutView;

        public GroupViewHolder(View convertView) {
            titleView = convertView.findViewById(R.id.parentGroupTV);
            iconView =  convertView.findViewById(R.id.parenticon_iv);
            lineView = convertView.findViewById(R.id.line_v);
            layoutView =convertView.findViewById(R.id.layout);
        }

        public void bind(DetailsReport.UnMasterListBean listBean, boolean isExpanded,int groupPosition) {
            titleView.setText(listBean.getTitle());
            if(listBean.getKnowPointList()!=null && listBean.getKnowPointList().size() >0 ) {
                // A recycled row of a group without children had its icon hidden and its tap taken.
                iconView.setVisibility(View.VISIBLE);
                layoutView.setOnClickListener(null);
                layoutView.setClickable(false);
                // Expanded groups show the close icon and the separator line; collapsed ones show
                // the open icon and hide the line.
                if(isExpanded) {
                    iconView.setImageResource(R.mipmap.close_one);
                    lineView.setVisibility(View.VISIBLE);
                } else {
                    iconView.setImageResource(R.mipmap.open_one);
                    lineView.setVisibility(View.GONE);
                }
            } else {
                iconView.setVisibility(View.GONE);
                lineView.setVisibility(View.GONE);
                // A group without children reports its own tap; the branch above clears it again.
                layoutView.setOnClickListener(v ->{
                    if(listener!=null) {
                        listener.onGroupClick(groupPosition);
                    }
                });
            }
        }
    }

    public void setListener(GroupChildClickListener listener) {
        this.listener = listener;
    }

    /**
     * onGroupClick has an empty default, so implementers need only handle child taps.
     */
    public interface GroupChildClickListener {
        void onChildClick (int parentPosition,int childPosition);

        default void onGroupClick (int position) {};
    }

}

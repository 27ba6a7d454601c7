/*
 * Backs a two-level expandable list of chapters. Each group row shows a chapter's title, a
 * completion percentage and a progress bar, and each child row is a freshly built nested list
 * holding exactly one lesson. The kind of nested list depends on the grade string of the shared
 * ChaptersAndLessons data: grade "2" gets a flat ListView driven by LessonListAdapter, and any
 * other grade gets an ExpandableListView driven by ChapterListAdapter2, whose height is resized as
 * it expands and collapses. Clicks inside the nested lists are forwarded, with the outer group and
 * child positions, to the single ChapterClickListener registered through setChapterListener.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prisavan.activities.BaseActivity;
import com.prisavan.bean.ChaptersAndLessons;
import com.cloudquestionbank_erjian.R;

import java.util.ArrayList;
import java.util.List;

public class ChaptersAdapter extends BaseExpandableListAdapter {
    private Context context;
    /**
     * Chapters read from chaptersData at construction. The value may be null, which getGroupCount
     * reports as zero groups.
     */
    private List<ChaptersAndLessons.ListBean> chapterList;
    private BaseActivity activity;
    private String courseId;
    /**
     * Kept whole because its grade picks the child layout, and it is handed to both nested
     * adapters.
     */
    private ChaptersAndLessons chaptersData;

    /**
     * chaptersData must be non-null, since getList is called on it straight away.
     */
    public ChaptersAdapter(Context context, ChaptersAndLessons chaptersData, BaseActivity activity, String courseId) {
        this.context = context;
        this.chapterList = chaptersData.getList();
        this.chaptersData = chaptersData;
        this.activity = activity;
        this.courseId = courseId;
    }

    @Override
    public int getGroupCount() {
        return chapterList != null ? chapterList.size() : 0;
    }

    @Override
    public int getChildrenCount(int i) {
        // chapterList is read without a null check here. The list view asks only for groups below
        // getGroupCount, so a null list, which gives zero groups, is not reached. A chapter whose
        // lesson list is null has no children.
        return chapterList.get(i).getOnelist() != null ? chapterList.get(i).getOnelist().size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return chapterList.get(groupPosition);
    }


    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getLesson(groupPosition, childPosition);
    }

    /**
     * Shared by getChild and getChildView. It assumes the chapter's lesson list is non-null and
     * childPosition is in range; otherwise List.get throws.
     */
    public ChaptersAndLessons.ListBean.OnelistBean getLesson(int groupPosition, int childPosition) {
        return chapterList.get(groupPosition).getOnelist().get(childPosition);
    }

    /**
     * Ids are just positions, and hasStableIds returns false, so the list view does not rely on
     * them to track rows across data changes.
     */
    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        return i1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        final ChapterGroupViewHolder viewHolder;
        // View-holder reuse: the layout is inflated and the holder cached only when no recycled
        // row is offered. The inflate call passes no parent, so the layout root's own layout
        // params are not applied.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.com_class_parent_group_item, null);
            viewHolder = new ChapterGroupViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ChapterGroupViewHolder) view.getTag();
        }
        viewHolder.bind(chapterList.get(groupPosition), isExpanded);
        return view;
    }

    class ChapterGroupViewHolder {
        private TextView groupTitle;
        private ImageView groupIcon;
        private TextView finishedText;
        private ProgressBar progressBar;

        public ChapterGroupViewHolder(View view) {
            groupTitle = view.findViewById(R.id.parentGroupTV);
            groupIcon = view.findViewById(R.id.parenticon_iv);
            finishedText = view.findViewById(R.id.finsh_tv);
            progressBar = view.findViewById(R.id.answer_progress_pb);
        }

        /**
         * Progress arrives as a fractional string. For example, Float.valueOf("0.456") * 100 =
         * 45.6, which is cast to 45, so the label reads "45%" and the bar gets 45. A null or
         * non-numeric string makes Float.valueOf throw.
         */
        public void bind(ChaptersAndLessons.ListBean chapterData, boolean isExpanded) {
            groupTitle.setText(chapterData.getOne());
            finishedText.setText((Integer.valueOf((int) (Float.valueOf(chapterData.getJindu()) * 100))) + "%");
            progressBar.setProgress(Integer.valueOf((int) (Float.valueOf(chapterData.getJindu()) * 100)));
            // The arrow icon follows the expanded flag that the list view passes in, so it flips
            // on every rebind.
            if (isExpanded){
                groupIcon.setImageResource(R.mipmap.siecondaryconnd);
            }else {
                groupIcon.setImageResource(R.mipmap.siecondaryconjd);
            }
        }
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean b, View view, ViewGroup viewGroup) {
        // getGrade must be non-null. The comparison is against the exact string "2", so any other
        // value, including "02", takes the expandable branch.
        if (chaptersData.getGrade().equals("2")){
            final ListView listView = createListView();
            ArrayList<ChaptersAndLessons.ListBean.OnelistBean> onelistBeans = new ArrayList<>();
            onelistBeans.add(getLesson(groupPosition,childPosition));
            LessonListAdapter adapter = new LessonListAdapter(context, onelistBeans, courseId,chaptersData);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            // Any row click in this one-lesson list reports only the outer group and child
            // positions; the inner position is not passed on.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (chapterListener != null) {
                        chapterListener.onNestedItemClick(groupPosition, childPosition);
                    }
                }
            });
            return listView;
        }else {
            final ExpandableListView expandableListView = createExpandableList();
            ArrayList<ChaptersAndLessons.ListBean.OnelistBean> onelistBeans = new ArrayList<>();
            final ChaptersAndLessons.ListBean.OnelistBean onelistBean = getLesson(groupPosition, childPosition);
            onelistBeans.add(onelistBean);
            // True only when this lesson is the last one in its chapter. For example, with 4
            // lessons, childPosition 3 gives 3 + 1 == 4. The flag is handed to
            // ChapterListAdapter2.
            boolean clickLastPosition = false;
            if (chapterList.get(groupPosition).getOnelist().size() == childPosition + 1) {
                clickLastPosition = true;
            }
            ChapterListAdapter2 chapterLessonAdapter = new ChapterListAdapter2(context, onelistBeans, activity, courseId, clickLastPosition);
            // The full chapter data is assigned straight to the nested adapter's field after
            // construction, before the adapter is attached to the list.
            chapterLessonAdapter.chapters = chaptersData;
            expandableListView.setAdapter(chapterLessonAdapter);
            expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i1, long l) {
                    if (chapterListener != null) {
                        chapterListener.onLessonClick(groupPosition, childPosition, i1);
                    }
                    return false;
                }
            });
            //用于保存二级分类列表需要的高度
            expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                @Override
                public void onGroupExpand(int i) {
                    // Height grows to one row unit per sub-item plus one for the lesson's own
                    // header row. For example, 3 sub-items give 4 ×
                    // parent_expandable_list_height3. getTwolist must be non-null.
                    AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ((onelistBean.getTwolist().size() + 1) * ((int) context.getResources().getDimension(R.dimen.parent_expandable_list_height3))));
                    expandableListView.setLayoutParams(layoutParams);
                }
            });
            //处理二级分类列表收起时候父布局的高度
            expandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
                @Override
                public void onGroupCollapse(int i) {
                    // Collapsing shrinks the list back to the one-unit height that
                    // createExpandableList starts with.
                    AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            (int) context.getResources().getDimension(R.dimen.parent_expandable_list_height3));
                    expandableListView.setLayoutParams(layoutParams);
                }
            });
            return expandableListView;
        }

    }

    /**
     * Nested expandable lists start one row unit tall, with dividers and the default group
     * indicator removed.
     */
    public ExpandableListView createExpandableList() {
        ExpandableListView expandableListView = new ExpandableListView(context);
        expandableListView.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT,
                (int) context.getResources().getDimension(R.dimen.parent_expandable_list_height3)));
        expandableListView.setDividerHeight(0);
        expandableListView.setGroupIndicator(null);
        return expandableListView;
    }

    /**
     * Same one-unit starting height and zero dividers as createExpandableList, used for the grade
     * "2" layout.
     */
    public ListView createListView() {
        ListView listView = new ListView(context);
        listView.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT,
                (int) context.getResources().getDimension(R.dimen.parent_expandable_list_height3)));
        listView.setDividerHeight(0);
        return listView;
    }

    /**
     * Child rows are not selectable at this level. Lesson clicks are caught instead by the
     * listeners set on each nested list in getChildView.
     */
    @Override
    public boolean isChildSelectable(int i, int i1) {
        return false;
    }

    public interface ChapterClickListener {
        void onLessonClick(int group, int child, int lessonIndex);

        void onNestedItemClick(int group, int child);
    }

    /**
     * Null until setChapterListener is called; until then, nested clicks are ignored.
     */
    private ChapterClickListener chapterListener;

    public void setChapterListener(ChapterClickListener chapterListener) {
        this.chapterListener = chapterListener;
    }
}

/*
 * Feeds an ExpandableListView with chapters as groups and their knowledge points as children. Each
 * group row shows the chapter title and an icon chosen from type, mode, the chapter's has flag and
 * whether the group is expanded. Once analysis data is set, the row also shows answered and total
 * counts and an accuracy rate. Taps on either half of a group row go to the home fragment when
 * mode is 1, otherwise to the ExaminationPointExercisesActivity that must be the context, and
 * expand, collapse or open exercises. Each child is rendered as its own one-row ListView backed by
 * KnowPointAdapter2, and child taps are reported through OnKnowPointClickListener.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prisavan.activities.ExaminationPointExercisesActivity;
import com.prisavan.bean.ChapterUnti;
import com.prisavan.bean.KnowPoint;
import com.prisavan.bean.ShuatiAnalysisData;
import com.prisavan.fragments.module.ModuleHomeFragment1;
import com.cloudquestionbank_erjian.R;

import java.util.ArrayList;

public class ChapterExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * Read directly by every accessor; a null list gives zero groups, but the other methods assume
     * it is non-null and that positions are in range.
     */
    private ArrayList<ChapterUnti> chapters;
    /**
     * Holds only the adapter built by the most recent getChildView call, because each child row
     * gets a new KnowPointAdapter2.
     */
    private KnowPointAdapter2 childAdapter;
    private Context context;
    /**
     * Receives group taps when mode is 1; it stays null when the three-argument constructor is
     * used.
     */
    private ModuleHomeFragment1 homeFragment;
    /**
     * When this is 31, group rows show the right arrow and a tap opens the chapter's exercises
     * instead of expanding or collapsing it.
     */
    private int type;

    /**
     * Per-chapter progress indexed by group position; while it is null, every group row hides its
     * progress block.
     */
    private ShuatiAnalysisData analysisData = null;
    /**
     * Per-point accuracy indexed by child position, also handed to each child adapter.
     */
    private ShuatiAnalysisData accuracyData = null;

    private OnKnowPointClickListener listener;
    /**
     * A value of 1 routes group taps to homeFragment and uses the alternate icon; the default 0
     * routes them to the activity.
     */
    private int mode = 0;

    public ChapterExpandableAdapter(Context context, ModuleHomeFragment1 homeFragment,
                                    ArrayList<ChapterUnti> chapters, int type, int mode) {
        this.context = context;
        this.homeFragment = homeFragment;
        this.chapters = chapters;
        this.type = type;
        this.mode = mode;
    }

    /**
     * Leaves homeFragment null and mode at 0, so group taps always cast context to
     * ExaminationPointExercisesActivity, and context must be that activity.
     */
    public ChapterExpandableAdapter(Context context,
                                    ArrayList<ChapterUnti> chapters, int type) {
        this.context = context;
        this.chapters = chapters;
        this.type = type;
    }

    /**
     * Keeps the caller's list by reference rather than copying it, then redraws.
     */
    public void setChapters(ArrayList<ChapterUnti> chapters) {
        this.chapters = chapters;
        notifyDataSetChanged();
    }

    public void setAccuracyData(ShuatiAnalysisData accuracyData) {
        this.accuracyData = accuracyData;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return chapters != null ? chapters.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A chapter whose knowledge points are null counts as having no children, so getChildView
        // is never asked for it.
        return chapters.get(groupPosition).getKnowPoints() != null
                ? chapters.get(groupPosition).getKnowPoints().size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return chapters.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getKnowPoint(groupPosition, childPosition);
    }

    /**
     * Throws if the chapter's knowledge points are null or childPosition is out of range;
     * getChildrenCount is what keeps positions within bounds.
     */
    public KnowPoint getKnowPoint(int groupPosition, int childPosition) {
        return chapters.get(groupPosition).getKnowPoints().get(childPosition);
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
    public View getGroupView(final int groupPosition, final boolean isExpanded,
                             View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        // The row is inflated only when there is no view to recycle, and the holder stored in the
        // tag lets later binds reuse the looked-up views.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.com_parent_group_item, null);
            holder = new GroupViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        holder.bind(chapters.get(groupPosition), isExpanded, groupPosition);
        return convertView;
    }

    class GroupViewHolder {
        private ImageView iconImage;
        private ImageView icon1Image;
        private ImageView rightImage;
        private TextView titleText;
        private LinearLayout titleLayout;
        private LinearLayout leftLayout;
        private View lineView;
        private View leftView;
        private View rightView;
        private TextView correctnessText;
        private TextView finishedText;
        private TextView allText;
        private ImageView bianxieImage;

        public GroupViewHolder(View convertView) {
            bianxieImage = (ImageView) convertView.findViewById(R.id.bianxie_image);
            leftView = convertView.findViewById(R.id.id_view_left);
            rightView = convertView.findViewById(R.id.id_view_right);
            titleText = (TextView) convertView.findViewById(R.id.parentGroupTV);
            iconImage = (ImageView) convertView.findViewById(R.id.parenticon_iv);
            icon1Image = (ImageView) convertView.findViewById(R.id.parenticon_iv1);
            rightImage = (ImageView) convertView.findViewById(R.id.id_image);
            correctnessText = (TextView) convertView.findViewById(R.id.correctness_rate_tv);
            finishedText = (TextView) convertView.findViewById(R.id.finsh_tv);
            allText = (TextView) convertView.findViewById(R.id.all_tv);
            lineView = convertView.findViewById(R.id.line_v);
            leftLayout = (LinearLayout) convertView.findViewById(R.id.id_ll_one);
            titleLayout = (LinearLayout) convertView.findViewById(R.id.title_name_ll);
        }

        /**
         * Rebinds a possibly recycled row, so margins, icon and line visibility are set on every
         * call rather than only on first creation.
         */
        public void bind(ChapterUnti group, final boolean isExpanded, final int groupPosition) {
            titleText.setText(group.getTitle());
            if (type == 31) {
                rightImage.setVisibility(View.VISIBLE);
            } else {
                rightImage.setVisibility(View.GONE);
                if (mode == 1) {
                    bianxieImage.setVisibility(View.VISIBLE);
                }
            }
            // The progress block appears only when analysis data exists and the chapter has
            // questions; a chapter with zero questions takes the else branch.
            if (analysisData != null && group.getUnitQuestionNum() != 0) {
                leftLayout.setVisibility(View.VISIBLE);

                // Margins are raw pixel values. With the progress block the icon sits at 36 and
                // the title at 42; without it they move down to 68 and 74.
                RelativeLayout.LayoutParams icon_params = (RelativeLayout.LayoutParams) iconImage.getLayoutParams();
                icon_params.topMargin = 36;
                iconImage.setLayoutParams(icon_params);

                RelativeLayout.LayoutParams title_params = (RelativeLayout.LayoutParams) titleLayout.getLayoutParams();
                title_params.topMargin = 42;
                titleLayout.setLayoutParams(title_params);
                // The finished count is capped at the chapter total: with 10 questions, answerNum
                // 12 shows 10 of 10 and answerNum 7 shows 7 of 10. The analysis list needs an
                // entry at groupPosition.
                if (analysisData.getList().get(groupPosition).getAnswerNum() > group.getUnitQuestionNum()) {
                    finishedText.setText(String.valueOf(group.getUnitQuestionNum()));
                    allText.setText(String.valueOf(group.getUnitQuestionNum()));
                } else {
                    finishedText.setText(String.valueOf(analysisData.getList().get(groupPosition).getAnswerNum()));
                    allText.setText(String.valueOf(group.getUnitQuestionNum()));
                }

                // The rate is the accuracy value's string form followed by a percent sign.
                String rate = analysisData.getList().get(groupPosition).getAccuracy() + "%";
                correctnessText.setText(rate);
            } else {
                leftLayout.setVisibility(View.GONE);

                RelativeLayout.LayoutParams icon_params = (RelativeLayout.LayoutParams) iconImage.getLayoutParams();
                icon_params.topMargin = 68;
                iconImage.setLayoutParams(icon_params);

                RelativeLayout.LayoutParams title_params = (RelativeLayout.LayoutParams) titleLayout.getLayoutParams();
                title_params.topMargin = 74;
                titleLayout.setLayoutParams(title_params);
            }

            if (type == 31) {
                iconImage.setImageResource(R.mipmap.xhd);
                lineView.setVisibility(View.GONE);
            } else {
                // A chapter flagged has shows the xhd icon once; the flag is cleared here, so the
                // next bind of the same chapter falls through to the expand/collapse icons.
                if (group.isHas()) {
                    iconImage.setImageResource(R.mipmap.xhd);
                    lineView.setVisibility(View.GONE);
                    group.setHas(false);
                } else {
                    // In mode 1, icon1Image replaces iconImage, and only the divider line follows
                    // the expanded state.
                    if (mode == 1) {
                        icon1Image.setVisibility(View.VISIBLE);
                        iconImage.setVisibility(View.GONE);

                        if (isExpanded)
                            lineView.setVisibility(View.VISIBLE);
                        else
                            lineView.setVisibility(View.GONE);
                    } else {
                        // The close_one icon and a visible line mark an expanded group, and the
                        // open_one icon without the line marks a collapsed one.
                        if (isExpanded) {
                            iconImage.setImageResource(R.mipmap.close_one);
                            lineView.setVisibility(View.VISIBLE);
                        } else {
                            iconImage.setImageResource(R.mipmap.open_one);
                            lineView.setVisibility(View.GONE);
                        }
                    }
                }
            }
            // Fresh listeners are set on every bind and capture this row's groupPosition and
            // isExpanded, so a tap asks to collapse exactly when the row was drawn expanded.
            leftView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mode == 1) {
                        if ("com.tfking_health".equals("com.cloudquestionbank_erjian")) {
                            homeFragment.openSmartTraining(groupPosition);
                            return;
                        }

                        if (!isExpanded) {
                            homeFragment.selectChapter(groupPosition);
                        } else {
                            homeFragment.collapseChapter(groupPosition);
                        }
                    } else {
                        // Outside mode 1 the context is cast to the activity; type 31 opens
                        // exercises, and other types toggle the chapter.
                        if (type == 31) {
                            ((ExaminationPointExercisesActivity) context).openChapterExercise(groupPosition);
                        } else {
                            if (!isExpanded) {
                                ((ExaminationPointExercisesActivity) context).expandChapter(groupPosition);
                            } else {
                                ((ExaminationPointExercisesActivity) context).collapseChapter(groupPosition);
                            }
                        }
                    }
                }
            });

            // The right half routes taps like the left half, except that mode 1 never takes the
            // openSmartTraining path here.
            rightView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mode == 1) {
                        if (!isExpanded) {
                            homeFragment.selectChapter(groupPosition);
                        } else {
                            homeFragment.collapseChapter(groupPosition);
                        }
                    } else {
                        if (type == 31) {
                            ((ExaminationPointExercisesActivity) context).openChapterExercise(groupPosition);
                        } else {
                            if (!isExpanded) {
                                ((ExaminationPointExercisesActivity) context).expandChapter(groupPosition);
                            } else {
                                ((ExaminationPointExercisesActivity) context).collapseChapter(groupPosition);
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // convertView is not reused; every call builds a new ListView holding a one-item list, so
        // each knowledge point renders through its own KnowPointAdapter2.
        ListView listView = createChildListView();
        ArrayList<KnowPoint> data = new ArrayList<KnowPoint>();
        KnowPoint knowPoint = getKnowPoint(groupPosition, childPosition);

        // Copies accuracy and answer count from the entry at the same child position into the
        // KnowPoint itself. When that list is shorter, the point keeps the values it already had.
        if (accuracyData != null && accuracyData.getList().size() > childPosition) {
            knowPoint.setAccuracy(accuracyData.getList().get(childPosition).getAccuracy());
            knowPoint.setAnswerNum(accuracyData.getList().get(childPosition).getAnswerNum());
        }

        data.add(knowPoint);
        // isLast comes from the chapter's own list size: with 3 points, only childPosition 2 gives
        // true.
        boolean isLast = childPosition + 1 == chapters.get(groupPosition).getKnowPoints().size();
        childAdapter = new KnowPointAdapter2(context, data, isLast, accuracyData, mode);
        listView.setAdapter(childAdapter);
        childAdapter.notifyDataSetChanged();
        // Any tap in the inner list reports the outer group and child positions rather than the
        // inner position, and nothing happens while no listener is set.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {
                if (listener != null) {
                    listener.onChildClick(groupPosition, childPosition);
                }
            }
        });
        return listView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // The outer list treats children as unselectable, so taps are handled by the inner
        // ListView's item listener.
        return false;
    }

    /**
     * Width fills the parent, and the height is the dimension resource in pixels truncated to an
     * int; removing the divider leaves the single row without a separator.
     */
    public ListView createChildListView() {
        ListView child = new ListView(context);
        child.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                (int) context.getResources().getDimension(R.dimen.child_expandable_list_child_padding_left)));
        child.setDivider(null);
        child.setDividerHeight(0);
        return child;
    }

    public void setAnalysisData(ShuatiAnalysisData data) {
        this.analysisData = data;
        notifyDataSetChanged();
    }

    /**
     * The listener is read at tap time, so setting it after rows are bound still takes effect.
     */
    public void setOnKnowPointClickListener(OnKnowPointClickListener listener) {
        this.listener = listener;
    }

    public interface OnKnowPointClickListener {
        public void onChildClick(int groupPosition, int childPosition);
    }

    /**
     * Unlike setChapters this does not redraw, so the caller must call notifyDataSetChanged before
     * the new list is guaranteed to show.
     */
    public void updateChapters(ArrayList<ChapterUnti> chapters) {
        this.chapters = chapters;
    }
}

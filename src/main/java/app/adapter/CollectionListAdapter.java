/*
 * Shows one row per entry in the tips' collect list, with the course title and a
 * collected-question count, and swaps between a count layout and a no-count layout depending on
 * that count. getView binds each recycled row and re-attaches a click handler for the row's
 * current position. A tap on a row whose count is above zero opens WrongOrCollectUnitListActivity
 * with the title, course id, count, state "2" and, when non-empty, fromClass. The launch goes
 * either through CourseNavigator with extra maps or through a plain Intent, depending on a literal
 * string comparison.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisavan.activities.WrongOrCollectUnitListActivity;
import com.prisavan.bean.Collectiontips;
import com.prisavan.utils.CourseNavigator;
import com.cloudquestionbank_erjian.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.HashMap;
import java.util.Map;

/**
 * 收藏试题标签适配
 */
public class CollectionListAdapter extends BaseAdapter {

    private Context context;
    private Collectiontips tips;
    private String fromClass;

    /**
     * fromClass must not be null, because the click handler calls isEmpty on it; an empty string
     * means no fromClass extra is sent.
     */
    public CollectionListAdapter(Context context, Collectiontips tips, String fromClass) {
        this.context = context;
        this.tips = tips;
        this.fromClass = fromClass;
    }

    @Override
    public int getCount() {
        // tips and its collect list must be non-null; the list size is the row count.
        return tips.getCollectList().size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position index rather than the entry; the entry itself is always read
        // through tips by position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CollectionViewHolder holder;

        // Inflates and looks up the views only for a new row; a recycled row gets its cached
        // holder back from the tag.
        if (convertView == null) {
            holder = new CollectionViewHolder();
            // Passing parent with attach set to false gives the row the parent's layout params
            // without adding it to the parent twice.
            convertView = LayoutInflater.from(context).inflate(R.layout.collection_adapter_item, parent, false);
            holder.courseTitle = convertView.findViewById(R.id.course_title_tv);
            holder.collectionNum = convertView.findViewById(R.id.collection_num_tv);
            holder.practiceText = convertView.findViewById(R.id.practice_tv);
            holder.parsingText = convertView.findViewById(R.id.view_parsing_tv);
            holder.itemContainer = convertView.findViewById(R.id.item_container);
            holder.collectionNumLayout = convertView.findViewById(R.id.collection_num_ll);
            holder.noNumLayout = convertView.findViewById(R.id.collection_no_num_ll);
            holder.tipText = convertView.findViewById(R.id.id_tip_text);
            convertView.setTag(holder);
        } else {
            holder = (CollectionViewHolder) convertView.getTag();
        }

        // The listener is replaced on every bind so that the captured position always matches the
        // row now shown, not the row this view held before recycling.
        holder.itemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Rows with a count of zero do nothing on tap, which matches hiding the practice
                // text for them below.
                if (tips.getCollectList().get(position).getNum() > 0) {
                    // Both branches send the same title, courseId, num, state and optional
                    // fromClass values; the first packs them into string and int maps for the
                    // navigator.
                    if ("com.bkclassroom".equals("com.cloudquestionbank_erjian")) {
                        Map<String, String> stringMap = new HashMap<String, String>();
                        Map<String, Integer> intMap = new HashMap<String, Integer>();
                        stringMap.put("acTitle", tips.getCollectList().get(position).getTitle());
                        stringMap.put("courseId", tips.getCollectList().get(position).getCourseId());
                        stringMap.put("state", "2");
                        if (!fromClass.isEmpty()) {
                            stringMap.put("fromClass", fromClass);
                        }
                        intMap.put("num", tips.getCollectList().get(position).getNum());
                        CourseNavigator navigator = new CourseNavigator(context, "1", tips.getCollectList().get(position).getCourseId(), tips.getCollectList().get(position).getTitle(), WrongOrCollectUnitListActivity.class);
                        navigator.setStringExtras(stringMap);
                        navigator.setIntExtras(intMap);
                        // The maps are set before checkPermission, so they are already in place
                        // when the navigator acts on the call.
                        navigator.checkPermission();
                    } else {
                        Intent intent = new Intent(context, WrongOrCollectUnitListActivity.class);
                        intent.putExtra("acTitle", tips.getCollectList().get(position).getTitle());
                        intent.putExtra("num", tips.getCollectList().get(position).getNum());
                        intent.putExtra("courseId", tips.getCollectList().get(position).getCourseId());
                        intent.putExtra("state", "2");// 2表示为收藏试题跳转
                        if (!fromClass.isEmpty()) {
                            intent.putExtra("fromClass", fromClass);
                        }
                        context.startActivity(intent);
                    }
                }
            }
        });

        holder.courseTitle.setText(tips.getCollectList().get(position).getTitle());
        // Appending "" turns the int into a String; passing the int alone would make setText treat
        // it as a resource id.
        holder.collectionNum.setText(tips.getCollectList().get(position).getNum() + "");

        // Each branch sets all three views explicitly because a recycled row keeps the visibility
        // from its last use. For example, a count of 3 shows the count layout and practice text,
        // and 0 shows only the no-count layout.
        if (tips.getCollectList().get(position).getNum() > 0) {
            holder.noNumLayout.setVisibility(View.GONE);
            // Each setVisibility call is paired with a VdsAgent report of the same view and value.
            VdsAgent.onSetViewVisibility(holder.noNumLayout, View.GONE);
            holder.collectionNumLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.collectionNumLayout, View.VISIBLE);
            holder.practiceText.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.practiceText, View.VISIBLE);
        } else {
            holder.noNumLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.noNumLayout, View.VISIBLE);
            holder.collectionNumLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.collectionNumLayout, View.GONE);
            holder.practiceText.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.practiceText, View.GONE);
        }

        return convertView;
    }

    /**
     * Holds the views found once per inflated row, so that rebinding needs no further findViewById
     * calls.
     */
    class CollectionViewHolder {

        private TextView tipText, courseTitle, collectionNum, practiceText, parsingText;
        private LinearLayout itemContainer, collectionNumLayout, noNumLayout;
    }


}

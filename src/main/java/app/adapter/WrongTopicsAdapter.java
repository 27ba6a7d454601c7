/*
 * Lists courses, each with a count, and opens WrongOrCollectUnitListActivity for courses whose
 * count is above zero. The constructor takes the list and exam title out of a WrongTopics object.
 * getView binds the title and count and switches between the with-count and no-count layouts. Its
 * click handler forwards the course's title, id, count, state "1" and, when non-empty, fromClass,
 * either through CourseNavigator or with a direct Intent.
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
import com.prisavan.bean.WrongTopics;
import com.prisavan.utils.CourseNavigator;
import com.cloudquestionbank_erjian.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WrongTopicsAdapter extends BaseAdapter {
    private Context context;
    private List<WrongTopics.WrongListBean> wrongList;
    private String examTitle;
    /**
     * Must be non-null, because the click handler calls isEmpty on it. An empty string means the
     * fromClass extra is left out.
     */
    private String fromClass;

    public WrongTopicsAdapter(Context context, WrongTopics wrongTopics, String fromClass) {
        this.context = context;
        // The list is kept by reference from WrongTopics, and getCount assumes it is non-null.
        wrongList = wrongTopics.getWrongList();
        examTitle = wrongTopics.getExamTitle();
        this.fromClass = fromClass;
    }

    @Override
    public int getCount() {
        return wrongList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        WrongTopicsViewHolder holder;
        if (convertView == null) {
            holder = new WrongTopicsViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.wrong_topics_adapter_item, parent, false);
            holder.titleView = (TextView) convertView.findViewById(R.id.course_title_tv);
            holder.numView = (TextView) convertView.findViewById(R.id.topics_num_tv);
            holder.practiceView = (TextView) convertView.findViewById(R.id.practice_tv);
            holder.containerView = (LinearLayout) convertView.findViewById(R.id.item_container);
            holder.topicsNumLayout = (LinearLayout) convertView.findViewById(R.id.topics_num_ll);
            holder.noTopicsNumLayout = (LinearLayout) convertView.findViewById(R.id.topics_no_num_ll);
            convertView.setTag(holder);
        } else {
            holder = (WrongTopicsViewHolder) convertView.getTag();
        }

        holder.titleView.setText(wrongList.get(position).getTitle());
        holder.numView.setText(wrongList.get(position).getNum() + "");

        // A count of zero or less shows noTopicsNumLayout and hides both the count layout and
        // practiceView. Each visibility change is paired with a VdsAgent call carrying the same
        // value.
        if (wrongList.get(position).getNum() > 0) {
            holder.practiceView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.practiceView, View.VISIBLE);
            holder.noTopicsNumLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.noTopicsNumLayout, View.GONE);
            holder.topicsNumLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.topicsNumLayout, View.VISIBLE);
        } else {
            holder.noTopicsNumLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.noTopicsNumLayout, View.VISIBLE);
            holder.topicsNumLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.topicsNumLayout, View.GONE);
            holder.practiceView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.practiceView, View.GONE);
        }

        holder.containerView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Rows whose count is not above zero still receive the click, but it does nothing.
                if (wrongList.get(position).getNum() > 0) {
                    if ("com.bkclassroom".equals("com.cloudquestionbank_erjian")) {
                        // This path puts the same extras into a string map and an int map, hands
                        // them to CourseNavigator, and calls checkPermission instead of starting
                        // the activity directly.
                        Map<String, String> stringMap = new HashMap<>();
                        Map<String, Integer> intMap = new HashMap<>();
                        stringMap.put("acTitle", wrongList.get(position).getTitle());
                        stringMap.put("courseId", wrongList.get(position).getCourseId());
                        stringMap.put("state", "1");
                        if (!fromClass.isEmpty()) {
                            stringMap.put("fromClass", fromClass);
                        }
                        intMap.put("num", wrongList.get(position).getNum());
                        CourseNavigator courseNavigator = new CourseNavigator(context, "1", wrongList.get(position).getCourseId()
                                , wrongList.get(position).getTitle(), WrongOrCollectUnitListActivity.class);
                        courseNavigator.setStringExtras(stringMap);
                        courseNavigator.setIntExtras(intMap);
                        courseNavigator.checkPermission();
                    } else {
                        // This path starts the activity itself, using the same keys and values as
                        // the CourseNavigator path.
                        Intent intent = new Intent(context, WrongOrCollectUnitListActivity.class);
                        intent.putExtra("acTitle", wrongList.get(position).getTitle());
                        intent.putExtra("num", wrongList.get(position).getNum());
                        intent.putExtra("courseId", wrongList.get(position).getCourseId());
                        intent.putExtra("state", "1");
                        if (!fromClass.isEmpty()) {
                            intent.putExtra("fromClass", fromClass);
                        }
                        context.startActivity(intent);
                    }
                }
            }
        });
        return convertView;
    }

    class WrongTopicsViewHolder {
        private TextView titleView;
        private TextView numView;
        private TextView practiceView;
        private LinearLayout containerView;
        private LinearLayout topicsNumLayout;
        private LinearLayout noTopicsNumLayout;
    }
}

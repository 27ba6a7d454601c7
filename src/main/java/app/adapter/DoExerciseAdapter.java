/*
 * Lists question-bank practice modules. getView maps each exercise's module name to a numeric type
 * in a first switch, then chooses the icon by that type in a second switch. It then shows the
 * module name and description. setExercises swaps in a new list and triggers a redraw.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisavan.bean.DoExercise;
import com.cloudquestionbank_erjian.R;

import java.util.List;

/**
 *
 * 做题界面  全部题库
 */

public class DoExerciseAdapter extends BaseAdapter {


    private Context context;
    /**
     * Null until setExercises is first called, and getCount treats null as zero rows.
     */
    private List<DoExercise> exercises;

    public void setExercises(List<DoExercise> exercises) {
        this.exercises = exercises;
        notifyDataSetChanged();
    }

    public DoExerciseAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return exercises != null ? exercises.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return exercises.get(i);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        DoExerciseViewHolder holder;

        if (view == null) {
            holder = new DoExerciseViewHolder();
            // Inflating against the parent with attachToRoot false keeps the row XML's layout
            // params and leaves attaching to the list.
            view = LayoutInflater.from(context).inflate(R.layout.doecercise_adapter_item, viewGroup, false);
            holder.icon = (ImageView) view.findViewById(R.id.icon_iv);
            holder.model = (TextView) view.findViewById(R.id.model_tv);
            holder.descriptions = (TextView) view.findViewById(R.id.descriptions_tv);
            view.setTag(holder);
        } else {
            holder = (DoExerciseViewHolder) view.getTag();
        }

        // Fetched once per bind and used for the icon and both text fields.
        DoExercise exercise = exercises.get(i);
        int type;

        // The module must not be null, because a switch on a null String throws
        // NullPointerException. The ten known names map to 0 through 9, and any other text maps to
        // -1.
        switch (exercise.getModule()) {
            case "考点练习":
                type = 0;
                break;
            case "智能刷题":
                type = 1;
                break;
            case "历年真题":
                type = 2;
                break;
            case "模拟测试":
                type = 3;
                break;
            case "每日一练":
                type = 4;
                break;
            case "考前押题":
                type = 5;
                break;
            case "猜你会错":
                type = 6;
                break;
            case "错题回顾":
                type = 7;
                break;
            case "收藏试题":
                type = 8;
                break;
            case "笔记试题":
                type = 9;
                break;
            default:
                type = -1;
                break;
        }
        // Type -1 matches no case, so the icon background is left untouched. On a recycled row,
        // that means the icon of whatever module the row showed before.
        switch (type) {
            case 0://考点练习
                holder.icon.setBackgroundResource(R.mipmap.icon_person_speak);
                break;
            case 1://智能刷题
                holder.icon.setBackgroundResource(R.mipmap.icon_person_brush);
                break;
            case 2://历年真题
                holder.icon.setBackgroundResource(R.mipmap.icon_person_sat);
                break;
            case 3://模拟测试
                holder.icon.setBackgroundResource(R.mipmap.icon_person_test);
                break;
            case 4://每日一练
                holder.icon.setBackgroundResource(R.mipmap.icon_person_monthly_exam);
                break;
            case 5://考前押题
                holder.icon.setBackgroundResource(R.mipmap.icon_person_custody);
                break;
            case 6://猜你会错
                holder.icon.setBackgroundResource(R.mipmap.icon_person_mistakes);
                break;

            case 7://错题回顾
                holder.icon.setBackgroundResource(R.mipmap.icon_person_wrong);
                break;

            case 8://收藏试题
                holder.icon.setBackgroundResource(R.mipmap.icon_person_collect);
                break;
            case 9://笔记试题
                holder.icon.setBackgroundResource(R.mipmap.icon_person_note);
                break;

        }
        // The module name is shown as it is, even when it did not map to a known type.
        holder.model.setText(exercise.getModule());
        holder.descriptions.setText(exercise.getDescriptions());
        return view;
    }

    /**
     * Holds the icon and the two text views, so lookups happen once per inflated row.
     */
    class DoExerciseViewHolder {
        private ImageView icon;
        private TextView model;
        private TextView descriptions;

    }
}

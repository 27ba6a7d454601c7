/*
 * Renders live course modules in a list. Each row shows the course name in brackets with the
 * title, an optional date, the teacher's name and avatar, an enrollment count and one of three
 * purchase states. Rows are reused through a holder kept in the view tag. The first and last rows
 * get extra top and bottom padding. The module list is the caller's, held by reference.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.bean.LiveModule;
import com.prisavan.view.CircleNetworkImage;
import com.cloudquestionbank_erjian.R;

import java.util.ArrayList;

public class LiveModuleAdapter extends BaseAdapter {

    private ArrayList<LiveModule> modules;
    private Context context;

    public LiveModuleAdapter(Context context, ArrayList<LiveModule> modules) {
        this.context = context;
        this.modules = modules;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, although getItem would still fail if it were called.
        return modules == null ? 0 : modules.size();
    }

    @Override
    public Object getItem(int i) {
        return modules.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LiveModuleHolder holder;
        // Views are looked up only once, when a row is inflated. A reused row takes its holder
        // from the tag.
        if (convertView == null) {
            holder = new LiveModuleHolder();
            LayoutInflater mInflater = LayoutInflater.from(context);
            convertView = mInflater.inflate(R.layout.item_home_live_module, null);
            holder.buyView = convertView.findViewById(R.id.live_buy);
            holder.freeView = convertView.findViewById(R.id.live_free);
            holder.playView = convertView.findViewById(R.id.live_play);
            holder.studyNumView = convertView.findViewById(R.id.live_study_num);
            holder.teacherView = convertView.findViewById(R.id.item_live_teacher);
            holder.teacherIconView = convertView.findViewById(R.id.item_live_teacher_icon);
            holder.timeView = convertView.findViewById(R.id.live_module_time);
            holder.titleView = convertView.findViewById(R.id.live_module_title);
            convertView.setTag(holder);
        } else {
            holder = (LiveModuleHolder) convertView.getTag();
        }
        // 第一条
        if (position == 0) {
            // Padding values are in pixels. A one-item list also takes this branch, so its single
            // row gets 45 on top and 20 at the bottom.
            convertView.setPadding(30, 45, 30, 20);
        } else {
            // 最后一条
            if (position == modules.size() - 1) {
                // Only the last of two or more rows gets the larger bottom padding of 45.
                convertView.setPadding(30, 20, 30, 45);
            } else {
                // 其他
                convertView.setPadding(30, 20, 30, 20);
            }
        }
        LiveModule module = (LiveModule) getItem(position);
        // A course named "A" with the title "B" is shown as "【A】B".
        holder.titleView.setText("【" + module.getCourseName() + "】" + module.getTitle());
        // Both branches set visibility, so a recycled row hidden here is shown again for later
        // items that do have a date.
        if (TextUtils.isEmpty(module.getDate())) {
            holder.timeView.setVisibility(View.GONE);
        } else {
            String time = module.getDate();
            holder.timeView.setText(time);
            holder.timeView.setVisibility(View.VISIBLE);
        }
        holder.teacherView.setText(module.getTeacher());
        holder.teacherIconView.setImageUrl(module.getTeachericon(), App.imageLoader);
        // A salesVolume of 12 shows "已有12人报名".
        holder.studyNumView.setText("已有" + module.getSalesVolume() + "人报名");

        // Exactly one of the play, free and price views is visible. A bought module shows the play
        // icon whatever its isfree value is. An unbought free module shows the free label, and any
        // other module shows its price prefixed with "￥".
        if (module.getIsBuy() == 1) {
            holder.playView.setVisibility(View.VISIBLE);
            holder.freeView.setVisibility(View.GONE);
            holder.buyView.setVisibility(View.GONE);
        } else {
            if (module.getIsfree() == 1) {
                holder.freeView.setVisibility(View.VISIBLE);
                holder.playView.setVisibility(View.GONE);
                holder.buyView.setVisibility(View.GONE);
            } else {
                holder.buyView.setText("￥" + module.getPrice());
                holder.buyView.setVisibility(View.VISIBLE);
                holder.freeView.setVisibility(View.GONE);
                holder.playView.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    /**
     * Holds one row's views. getView fills its fields right after inflating the row.
     */
    public class LiveModuleHolder {
        TextView titleView;
        CircleNetworkImage teacherIconView;
        TextView teacherView;
        TextView studyNumView;
        TextView buyView;
        TextView freeView;
        ImageView playView;
        TextView timeView;
    }

}

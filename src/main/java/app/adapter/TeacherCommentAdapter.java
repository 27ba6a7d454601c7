/*
 * Shows teacher reviews, one row per item with the reviewer's avatar, nick, time, text and a star
 * rating drawn with five CheckBoxes. getView reuses rows through a CommentViewHolder kept in the
 * view tag. Every field, including each box, is written on every call so no value carries over
 * from a recycled row.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.bean.TeacherDetailsData;
import com.prisavan.view.CircleNetworkImage;
import com.cloudquestionbank_erjian.R;

import java.util.List;

/**
 * @description 老师评价列表Adapter
 */
public class TeacherCommentAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Held by reference from the constructor with no setter, so showing a different list needs a
     * new adapter; null shows no rows.
     */
    private List<TeacherDetailsData.ListBean> items;

    public TeacherCommentAdapter(Context context,
                                 List<TeacherDetailsData.ListBean> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }



    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CommentViewHolder holder = null;
        if (convertView == null) {
            holder = new CommentViewHolder();
            convertView = inflater.inflate(R.layout.comment_list, null);
            holder.avatar = (CircleNetworkImage) convertView
                    .findViewById(R.id.head_icon);
            holder.nameText=convertView.findViewById(R.id.id_name);
            holder.timeText=convertView.findViewById(R.id.id_time);
            holder.contentText=convertView.findViewById(R.id.id_content);

            holder.checkOne=convertView.findViewById(R.id.id_check_one);
            holder.checkTwo=convertView.findViewById(R.id.id_check_two);
            holder.checkThree=convertView.findViewById(R.id.id_check_three);
            holder.checkFour=convertView.findViewById(R.id.id_check_four);
            holder.checkFive=convertView.findViewById(R.id.id_check_five);
            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }

        // The default icon is set before the URL is loaded so a failed load falls back to it.
        holder.avatar.setErrorImageResId(R.mipmap.default_icon);
        holder.avatar.setImageUrl(items.get(position).getIcon(), App.imageLoader);
        holder.nameText.setText(items.get(position).getUsernick());
        holder.timeText.setText(items.get(position).getAddtime());
        holder.contentText.setText(items.get(position).getAdvise());

        // All boxes are cleared first because a recycled row keeps the previous row's stars.
        holder.checkOne.setChecked(false);
        holder.checkTwo.setChecked(false);
        holder.checkThree.setChecked(false);
        holder.checkFour.setChecked(false);
        holder.checkFive.setChecked(false);

        // Cases 4 down to 1 share one break, so a rating of 3 checks boxes three, two and one. Any
        // other value, such as 0 or 5, reaches default and checks all five.
        switch (items.get(position).getXing()){
            case 4:
                holder.checkFour.setChecked(true);
            case 3:
                holder.checkThree.setChecked(true);
            case 2:
                holder.checkTwo.setChecked(true);
            case 1:
                holder.checkOne.setChecked(true);
                break;

        default: holder.checkOne.setChecked(true);
                 holder.checkTwo.setChecked(true);
                 holder.checkThree.setChecked(true);
                 holder.checkFour.setChecked(true);
                 holder.checkFive.setChecked(true);
                 break;
        }

        return convertView;
    }

    class CommentViewHolder {
        CircleNetworkImage avatar;
        TextView nameText;
        TextView timeText;
        TextView contentText;
        CheckBox checkOne;
        CheckBox checkTwo;
        CheckBox checkThree;
        CheckBox checkFour;
        CheckBox checkFive;
    }
}

/*
 * Backs a ListView of question-count options, where each SetQuestionNumberData supplies a title
 * and a chosen flag. The list comes from the constructor or from setItems. getView reuses rows
 * through a QuestionNumberHolder kept in the view tag, and shows the chenggong icon for chosen
 * entries and question_choose_false otherwise.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisavan.bean.SetQuestionNumberData;
import com.cloudquestionbank_erjian.R;

import java.util.List;

public class QuestionNumberAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<SetQuestionNumberData> items;

    public QuestionNumberAdapter(Context context, List<SetQuestionNumberData> items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    public void setItems(List<SetQuestionNumberData> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list yields an empty view.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        QuestionNumberHolder holder;
        // Only new rows inflate and look up their views; recycled rows reuse the holder.
        if (view == null) {
            holder = new QuestionNumberHolder();
            view = inflater.inflate(R.layout.adapter_set_question_number, null);
            holder.number = view.findViewById(R.id.id_number);
            holder.icon = view.findViewById(R.id.id_image);
            view.setTag(holder);
        } else {
            holder = (QuestionNumberHolder) view.getTag();
        }
        holder.number.setText(items.get(i).getTitle());

        // Both branches set the image, so a recycled row never keeps the other state's icon.
        if (items.get(i).isChoose()){
            holder.icon.setImageResource(R.mipmap.chenggong);
        }else {
            holder.icon.setImageResource(R.mipmap.question_choose_false);
        }
        return view;
    }

    class  QuestionNumberHolder{
        TextView number;
        ImageView icon;
    }
}

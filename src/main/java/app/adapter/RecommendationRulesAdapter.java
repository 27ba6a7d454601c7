/*
 * Turns a list of ProblemData into list rows, each showing the item's title above its description.
 * getCount and getItem read straight from the list handed to the constructor. getView inflates a
 * new row on every call and wraps it in a holder that only locates the two text views before they
 * are filled.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prisavan.bean.ProblemData;
import com.cloudquestionbank_erjian.R;

import java.util.List;

/**
 * 推荐规律 adapter
 */
public class RecommendationRulesAdapter extends BaseAdapter {

    private Context context;
    private List<ProblemData> problems;

    public RecommendationRulesAdapter(Context context, List<ProblemData> problems) {
        this.context = context;
        this.problems = problems;
    }

    @Override
    public int getCount() {
        return problems.size();
    }

    @Override
    public Object getItem(int position) {
        return problems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, so ids follow list order rather than the item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused and the layout is inflated without a parent, so each call
        // builds a fresh row whose root layout params are not taken from the list.
        View view = LayoutInflater.from(context).inflate(R.layout.recommendationrules_item, null);
        QuestionViewHolder questionViewHolder = new QuestionViewHolder(view);
        questionViewHolder.titleText.setText(problems.get(position).getTitle());
        questionViewHolder.answerText.setText(problems.get(position).getDescribe());
        return view;
    }


    class QuestionViewHolder {
        TextView titleText;
        TextView answerText;

        public QuestionViewHolder(View itemView) {
            titleText = (TextView) itemView.findViewById(R.id.question_tv);
            answerText = (TextView) itemView.findViewById(R.id.answer_tv);
        }
    }
}

/*
 * Lists the user's submitted questions, each with a title, a coloured status label and the
 * submission time. setQuestions copies the incoming list and refreshes the view. getView recycles
 * rows through QuestionViewHolder, hides the divider on the last row and maps the numeric state to
 * a label and colour. It also cleans the title so that an inline image shows as a word instead of
 * markup.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prisavan.bean.MyQuestions;
import com.prisavan.utils.FileLogger;
import com.prisavan.utils.HtmlUtils;
import com.cloudquestionbank_erjian.R;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.ArrayList;
import java.util.List;

public class MyQuestionsAdapter extends BaseAdapter {
    private Context context;
    private List<MyQuestions.ListBean> questions = new ArrayList<>();

    public MyQuestionsAdapter(Context context) {
        this.context = context;
    }

    /**
     * Copies the items into the adapter's own list, so the caller's list can change afterwards
     * without affecting the rows.
     */
    public void setQuestions(List<MyQuestions.ListBean> questions) {
        this.questions.clear();
        this.questions.addAll(questions);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return null == questions ? 0 : questions.size();
    }

    @Override
    public Object getItem(int position) {
        return getQuestion(position);
    }

    public MyQuestions.ListBean getQuestion(int index) {
        return questions.get(index);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        QuestionViewHolder holder;
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_questions, null);
            holder = new QuestionViewHolder();
            holder.titleTv = (TextView) convertView.findViewById(R.id.item_question_title);
            holder.stateTv = (TextView) convertView.findViewById(R.id.item_question_state);
            holder.timeTv = (TextView) convertView.findViewById(R.id.item_question_time);
            holder.lineView = convertView.findViewById(R.id.view_line);
            convertView.setTag(holder);
        } else {
            holder = (QuestionViewHolder) convertView.getTag();
        }

        //最后一个不用显示分割线
        if (position == questions.size() - 1) {
            holder.lineView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.lineView, View.GONE);
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.lineView, View.VISIBLE);
        }

        int redColor = context.getResources().getColor(R.color.gec2929);
        int greenColor = context.getResources().getColor(R.color.g51c744);
        int greyColor = context.getResources().getColor(R.color.gb3b3b3);
        int blueColor = context.getResources().getColor(R.color.g298cec);
        // Blue is set first as the default so a recycled row does not keep the colour of the state
        // it showed before; states 2, 3 and 4 then override it with red, green and grey.
        holder.stateTv.setTextColor(blueColor);

        MyQuestions.ListBean question = getQuestion(position);
        // The state arrives as text and is parsed here, so a non-numeric value throws
        // NumberFormatException. States 0 and 1 both show the in-progress label.
        int state = Integer.parseInt(question.getState());
        if (state == 0) {
            holder.stateTv.setText("正处理中");
        } else if (state == 1) {
            //正处理中

            holder.stateTv.setText("正处理中");
        } else if (state == 2) {
            //等待反馈

            holder.stateTv.setText("待您反馈");
            holder.stateTv.setTextColor(redColor);
        } else if (state == 3) {
            //等待评价

            holder.stateTv.setText("待您评价");
            holder.stateTv.setTextColor(greenColor);
        } else if (state == 4) {
            //已经完成

            holder.stateTv.setText("已经完成");
            holder.stateTv.setTextColor(greyColor);
        } else if (state == 5) {
            //已经撤销
            holder.stateTv.setText("已经撤销");
        }

        // The problem title is preferred; when it is empty, the description is used instead, and
        // both go through HtmlUtils.stripHtml.
        String titleStr;
        if (!TextUtils.isEmpty(question.getProblem_title())) {
            titleStr = HtmlUtils.stripHtml(question.getProblem_title());
        } else {
            titleStr = HtmlUtils.stripHtml(question.getProblem_description());
        }
        // If the cleaned text still begins with an img tag, the whole title becomes the word for
        // picture. If an img tag appears later, the text before it is kept and that word is
        // appended, so "see <img ...>" becomes "see " plus the word, and the result is logged.
        if (titleStr.startsWith("<img")) {
            titleStr = "图片";
            holder.titleTv.setText(titleStr);
        } else {
            if (titleStr.contains("<img")) {
                titleStr = titleStr.substring(0, titleStr.indexOf("<img"));
                titleStr = titleStr + "图片";
                FileLogger.logError("截图title", titleStr);
            }
            holder.titleTv.setText(titleStr);
        }
        // replace removes every ".0" in the string, which trims a trailing fractional-second
        // suffix from the timestamp.
        String addTime = question.getAddtime().replace(".0", "");
        // The time is shown after a fixed prefix meaning submission time.
        holder.timeTv.setText(String.format("提交时间：%s", addTime));
        return convertView;
    }

    class QuestionViewHolder {
        TextView titleTv;
        TextView stateTv;
        TextView timeTv;
        View lineView; //分割线
    }
}

/*
 * Shows the knowledge points of one HighQuestion as inflated rows of title, practised / total
 * count and a lock icon. Every row reads the same purchase flag from the parent question, so the
 * locks are either all hidden or all shown.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prisavan.activities.HighFrequencyQuestionBankActivity;
import com.prisavan.bean.HighQuestion;
import com.cloudquestionbank_erjian.R;

/**
 * ListView adapter for the knowledge points of the high-frequency bank: title, practised / total
 * count, and a lock until the list is bought.
 */
public class KnowPointListAdapter extends BaseAdapter {
    private HighQuestion question;
    private LayoutInflater inflater;

    public KnowPointListAdapter(HighQuestion question, HighFrequencyQuestionBankActivity activity) {
        this.question = question;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        // A missing point list counts as zero rows rather than failing.
        return question.getKnowPointList() == null ? 0 : question.getKnowPointList().size();
    }

    @Override
    public Object getItem(int position) {
        return question.getKnowPointList().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Only a missing view is inflated; recycled rows keep their layout and are just
            // refilled below.
            convertView = inflater.inflate(R.layout.adapter_question_bank_content, null);
        }
        HighQuestion.KnowPointListBean point = question.getKnowPointList().get(position);
        ((TextView) convertView.findViewById(R.id.id_tv_title)).setText(point.getTitle());
        ((TextView) convertView.findViewById(R.id.id_tv_number)).setText(point.getStudyNum() + " / " + point.getQuestionNum());
        // The lock hides only when the purchase flag is exactly the string "1"; null or any other
        // value keeps it visible.
        convertView.findViewById(R.id.id_img_lock).setVisibility("1".equals(question.getIsbuyKnowPointList()) ? View.GONE : View.VISIBLE);
        return convertView;
    }
}

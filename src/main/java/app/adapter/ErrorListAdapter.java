/*
 * Feeds a list widget with one row per entry of the held HighQuestion's error list, each row
 * showing a chapter title and a studied-over-total progress. getCount, getItem and getView all
 * read the list from the HighQuestion on each call, so rows follow whatever list that object holds
 * when the widget asks. getView inflates a row once, caches its child views in an ErrorItemHolder
 * stored as the view's tag, and reuses them when a recycled convertView comes back.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prisavan.bean.HighQuestion;
import com.prisavan.utils.EmptyUtils;
import com.cloudquestionbank_erjian.R;
import com.growingio.android.sdk.autoburry.VdsAgent;

public class ErrorListAdapter extends BaseAdapter {
    private HighQuestion question;
    private Context context;
    private LayoutInflater inflater;
    private int lastPosition = 0;

    public ErrorListAdapter(HighQuestion question, Context context) {
        this.question = question;
        this.context = context;
        this.lastPosition = lastPosition;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null error list counts as zero rows, so getItem and getView are not asked for any
        // position.
        return question.getErrList() == null ? 0 : question.getErrList().size();
    }

    @Override
    public Object getItem(int position) {

        return question.getErrList().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ErrorItemHolder mHolder;
        // A null convertView means no row is being recycled, so a new one is inflated and its
        // holder attached as the tag for later reuse.
        if (convertView == null) {
            View view;
            mHolder = new ErrorItemHolder();
            view = inflater.inflate(R.layout.adapter_question_bank_content, null);
            mHolder.titleView = (TextView) view.findViewById(R.id.id_tv_title);
            mHolder.progressBar = (ProgressBar) view.findViewById(R.id.id_progress);
            mHolder.numberView = (TextView) view.findViewById(R.id.id_tv_number);
            mHolder.lockIcon = (ImageView) view.findViewById(R.id.id_img_lock);
            view.setTag(mHolder);
            convertView = view;
        } else {
            mHolder = (ErrorItemHolder) convertView.getTag();
        }

        // The lock icon is hidden only when the error list is marked as bought with "1"; this
        // branch never shows it.
        if (question.getIsbuyErrList().equals("1")) {
            mHolder.lockIcon.setVisibility(View.GONE);
        }
        HighQuestion.ErrListBean errListBean = (HighQuestion.ErrListBean) question.getErrList().get(position);
        //章节名称
        mHolder.titleView.setText(errListBean.getTitle());
        //用户已经练习的
        String userNum = errListBean.getStudyNum();
        //总共题数
        String statisticNum = errListBean.getQuestionNum();
        // Empty counts become "0" so that the zero check below and Integer.parseInt both get a
        // number.
        if (userNum.isEmpty()) {
            userNum = "0";
        }
        if (statisticNum.isEmpty()) {
            statisticNum = "0";
        }
//        如果总量为0
        if (!EmptyUtils.isEmpty2(statisticNum) && statisticNum.equals("0")) {
            mHolder.numberView.setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility(mHolder.numberView, View.INVISIBLE);
            mHolder.progressBar.setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility(mHolder.progressBar, View.INVISIBLE);
        } else {
//            否则显示进度
            mHolder.numberView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(mHolder.numberView, View.VISIBLE);
            mHolder.progressBar.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(mHolder.progressBar, View.VISIBLE);
            // Example: studied "3" and total "20" give the text "3 / 20", and the bar gets a
            // maximum of 20 and a progress of 3.
            String progress = userNum + " / " + statisticNum;
            mHolder.numberView.setText(progress);
            mHolder.progressBar.setMax(Integer.parseInt(statisticNum));
            mHolder.progressBar.setProgress(Integer.parseInt(userNum));
        }
        return convertView;
    }

    /**
     * Holds the four row views so findViewById runs once per inflated row rather than on every
     * bind.
     */
    class ErrorItemHolder {
        //标题
        TextView titleView;
        //进度
        ProgressBar progressBar;
        //进度数字
        TextView numberView;
        //锁
        ImageView lockIcon;
    }

}

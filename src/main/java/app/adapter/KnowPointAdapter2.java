/*
 * Lists knowledge points in an AdapterView, each row showing a title and an icon. When answer data
 * is present, a row also shows answered and total question counts with an accuracy percentage.
 * getView reuses a KnowPointHolder kept as the row's tag and calls its bind, which reads the
 * adapter's analysisData, moduleType and hideBottomLine fields. The layout is reshaped per row:
 * rows without counts hide the count block and get a taller top line and a larger title margin.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prisavan.bean.KnowPoint;
import com.prisavan.bean.ShuatiAnalysisData;
import com.cloudquestionbank_erjian.R;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.ArrayList;

public class KnowPointAdapter2 extends BaseAdapter {
    private Context context;
    private ArrayList<KnowPoint> knowPoints;
    /**
     * When true, bind hides each row's bottom divider.
     */
    private boolean hideBottomLine;
    private int moduleType;
    /**
     * Only whether it is null is checked: null puts every row in the no-count form.
     */
    private ShuatiAnalysisData analysisData = null;

    public KnowPointAdapter2(Context context, ArrayList<KnowPoint> knowPoints,
                             boolean hideBottomLine,
                             ShuatiAnalysisData analysisData,
                             int moduleType) {
        this.context = context;
        this.knowPoints = knowPoints;
        this.hideBottomLine = hideBottomLine;
        this.analysisData = analysisData;
        this.moduleType = moduleType;
    }

    @Override
    public int getCount() {
        return knowPoints.size();
    }

    @Override
    public Object getItem(int i) {
        return knowPoints.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        KnowPointHolder knowPointHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.com_child_child_item, null);
            knowPointHolder = new KnowPointHolder(convertView);
            convertView.setTag(knowPointHolder);
        } else {
            knowPointHolder = (KnowPointHolder) convertView.getTag();
        }
        knowPointHolder.bind(knowPoints.get(i), hideBottomLine);
        return convertView;
    }

    /**
     * Holds one row's child views, looked up once when the row is inflated and reused whenever
     * that row is recycled.
     */
    class KnowPointHolder {
        private TextView titleView;
        private LinearLayout countLayout;
        private LinearLayout titleLayout;
        private TextView rateView;
        private ImageView iconView;
        private TextView finishedView;
        private TextView totalView;
        private View bottomLine;
        private View topLine;

        public KnowPointHolder(View convertView) {
            titleView = convertView.findViewById(R.id.childChildTV);
            countLayout = convertView.findViewById(R.id.id_ll_one);
            titleLayout = convertView.findViewById(R.id.title_name_ll);
            rateView = convertView.findViewById(R.id.correctness_rate_tv);
            iconView = convertView.findViewById(R.id.parenticon_iv);
            finishedView = convertView.findViewById(R.id.finsh_tv);
            totalView = convertView.findViewById(R.id.all_tv);
            topLine = convertView.findViewById(R.id.line_v);
            bottomLine = convertView.findViewById(R.id.line_b);
        }

        public void bind(KnowPoint point, boolean hideBottomLine) {
            titleView.setText(point.getTitle());
            // No analysis data, or a point with zero questions, gives the compact form. The layout
            // params are cast to RelativeLayout.LayoutParams, so the top line and the title layout
            // must sit inside a RelativeLayout; the sizes are in pixels.
            if (analysisData == null || point.getKnowPointQuestionNum() == 0) {
                countLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(countLayout, View.GONE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) topLine.getLayoutParams();
                layoutParams.height = 84;
                topLine.setLayoutParams(layoutParams);
                RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) titleLayout.getLayoutParams();
                layoutParams1.topMargin = 64;
                titleLayout.setLayoutParams(layoutParams1);
                // The hidden counts are still zeroed, replacing values left by the point a
                // recycled row showed before.
                finishedView.setText("0");
                totalView.setText("0");
                rateView.setText("0");
            } else {
                // Both branches set visibility, line height and title margin, so a recycled row
                // takes the right form whichever case it showed last.
                countLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(countLayout, View.VISIBLE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) topLine.getLayoutParams();
                layoutParams.height = 50;
                topLine.setLayoutParams(layoutParams);
                RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) titleLayout.getLayoutParams();
                layoutParams1.topMargin = 30;
                titleLayout.setLayoutParams(layoutParams1);
                // The answered count is capped at the question total: 12 answers on a 10-question
                // point show 10 of 10, while 7 answers show 7 of 10.
                if (point.getAnswerNum() > point.getKnowPointQuestionNum()) {
                    finishedView.setText(point.getKnowPointQuestionNum() + "");
                    totalView.setText(point.getKnowPointQuestionNum() + "");

                } else {
                    finishedView.setText(point.getAnswerNum() + "");
                    totalView.setText(point.getKnowPointQuestionNum() + "");
                }
                // Accuracy is shown as given with a percent sign, so 85 becomes "85%".
                String string = point.getAccuracy() + "%";
                rateView.setText(string);
            }
            // Only module type 1 swaps in the module icon; other types leave whatever image the
            // row already had.
            if (moduleType == 1){
                iconView.setImageResource(R.mipmap.moudle_point);
            }
            // This only hides the divider; a false value leaves it as it was inflated or recycled.
            if (hideBottomLine) {
                bottomLine.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(bottomLine, View.GONE);
            }
        }
    }
}

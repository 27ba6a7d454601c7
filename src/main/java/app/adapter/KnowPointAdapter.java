/*
 * Lists the knowledge points of one chapter inside that chapter row's nested ListView, showing
 * each point's accuracy and answered count. ChapterAdapter creates it and passes in the points and
 * the unit and course IDs through setData. Tapping a row or its continue button starts a practice
 * for that point and records the row in selectedPosition. It also sets pendingRefresh, which
 * ChapterAdapter checks on its next toggle to refill the list instead of collapsing it.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.prisavan.bean.KnowPoint;
import com.cloudquestionbank_erjian.R;

import java.util.List;

public class KnowPointAdapter extends BaseAdapter {
    private Context context;
    private List<KnowPoint> knowPoints;
    private String unitId;
    private String courseId;
    public boolean pendingRefresh = false;
    private com.prisavan.activities.BaseActivity activity;

    public KnowPointAdapter(Context context, com.prisavan.activities.BaseActivity activity) {
        this.context = context;
        this.activity = activity;
    }

    /**
     * Keeps the caller's list by reference; ChapterAdapter passes its own knowPoints, so both
     * adapters work on the same objects.
     */
    public void setData(List<KnowPoint> knowPoints, String unit_id, String course_id) {
        this.knowPoints = knowPoints;
        this.courseId = course_id;
        unitId = unit_id;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Null and empty lists both count as zero rows.
        return knowPoints != null && knowPoints.size() > 0 ? knowPoints.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getKnowPoint(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows have no distinct IDs; every position returns -1.
        return -1;
    }

    public KnowPoint getKnowPoint(int position) {
        return knowPoints.get(position);
    }

    /**
     * Position of the row whose practice was last launched from this list.
     */
    public int selectedPosition;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        KnowPointViewHolder holder;
        // Row views are recycled: a new view stores its holder as a tag, and a reused view gets
        // its holder back from that tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_studypage, parent, false);
            holder = new KnowPointViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (KnowPointViewHolder) convertView.getTag();
        }
        // The listener is replaced on every call so it launches the point at this position, not
        // the one a recycled view showed before.
        convertView.setOnClickListener(new com.prisavan.utils.SafeClickListener() {

            @Override
            public void onSafeClick(View v) {
                pendingRefresh = true;
                selectedPosition = position;
                // Launches with mode 17, the fixed title and this point's ID, within the unit
                // given to setData.
                new com.prisavan.utils.PracticeLauncher(activity, 17,
                        "专项练习", courseId, getKnowPoint(position).getKnowPointId())
                        .start(unitId);
            }
        });
        holder.bind(knowPoints.get(position), position);
        return convertView;
    }

    class KnowPointViewHolder {
        private View topLine;
        private View roundView;
        private View buttonLine;
        private ImageView leftIcon;
        private TextView titleView;
        private TextView percentageView;
        private TextView answerNumView;
        private TextView continueButton;

        KnowPointViewHolder(final View convertView) {
            leftIcon = (ImageView) convertView.findViewById(R.id.left_icon);
            buttonLine = convertView.findViewById(R.id.button_line);
            topLine = convertView.findViewById(R.id.top_line);
            roundView = convertView.findViewById(R.id.round);
            leftIcon = (ImageView) convertView.findViewById(R.id.left_icon);
            titleView = (TextView) convertView.findViewById(R.id.title_tv);
            percentageView = (TextView) convertView.findViewById(R.id.percentage_tv);
            answerNumView = (TextView) convertView.findViewById(R.id.answer_num_tv);
            continueButton = (TextView) convertView.findViewById(R.id.continue_btn);
        }

        @SuppressLint("SetTextI18n")
        void bind(final KnowPoint knowPoint, final int position) {
            // Styling is reset on every bind because point rows use the same layout as chapter
            // rows; point rows hide the arrow icon and show the round marker and the top line.
            titleView.getPaint().setFakeBoldText(false);
            titleView.setTypeface(null);
            titleView.setTextColor(ContextCompat.getColor(context, R.color.g333333));
            leftIcon.setVisibility(View.GONE);
            roundView.setVisibility(View.VISIBLE);
            topLine.setVisibility(View.VISIBLE);
            // Only the last row hides its bottom line; with three points, position 2 gives 3,
            // which equals the size.
            if (position + 1 != knowPoints.size()) {
                buttonLine.setVisibility(View.VISIBLE);
            } else {
                buttonLine.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(knowPoint.getTitle())) {
                titleView.setText(knowPoint.getTitle());
            }
            percentageView.setText("正确率" + knowPoint.getAccuracy() + "%");
            answerNumView.setText("已答题 " + knowPoint.getKnowPointStudyNum() + "/" + knowPoint.getKnowPointQuestionNum());
            // Uses the same text check as the chapter rows: any count other than "0" shows the
            // continue button, which launches the same practice as tapping the row.
            if (!"0".equals(knowPoint.getKnowPointStudyNum())) {
                continueButton.setVisibility(View.VISIBLE);
                continueButton.setOnClickListener(new com.prisavan.utils.SafeClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        pendingRefresh = true;
                        selectedPosition = position;
                        new com.prisavan.utils.PracticeLauncher(activity, 17,
                                "专项练习", courseId, knowPoint.getKnowPointId())
                                .start(unitId);
                    }
                });
            } else {
                continueButton.setVisibility(View.GONE);
            }
        }
    }
}

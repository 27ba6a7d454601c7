/*
 * Feeds a ListView of exam papers in one of two shapes, chosen by the constructor's mode. Mode 0
 * lists MonthData entries with a status or score coloured by state and a start-to-end range. Any
 * other mode lists SimulationPastExam entries set through setExams. getCount, getItem and getView
 * all branch on the same mode, so the setter that matches the mode must be the one used. In the
 * exam path, mode 2 shows the subtitle or question count in the time view, while other modes show
 * a 本卷共N题 line instead.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.bean.MonthData;
import com.prisavan.bean.SimulationPastExam;
import com.cloudquestionbank_erjian.R;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ExamAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    /**
     * Fixed by the constructor; nothing here changes it afterwards.
     */
    private int mode = -1;// 0 时显示 MonthData 的数据
    private MonthData monthData;
    List<SimulationPastExam> exams;// 考试列表数据
    /**
     * Read only in mode 2; when null or empty, the paper's question count is shown in its place.
     */
    private String subtitle = "";//卷名

    public ExamAdapter(Context context, int mode) {
        this.context = context;
        this.mode = mode;
        inflater = LayoutInflater.from(context);
    }

    public void setExams(List<SimulationPastExam> exams, String subtitle) {
        this.exams = exams;
        this.subtitle = subtitle;
        notifyDataSetChanged();
    }

    public void setMonthData(MonthData monthData) {
        this.monthData = monthData;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        if (mode == 0) {
            if (monthData == null) {
                return 0;
            } else {
                // A null MonthData or a null list counts as zero rows.
                return monthData.getList() != null ? monthData.getList().size() : 0;
            }
        }
        return exams != null ? exams.size() : 0;
    }

    @Override
    public Object getItem(int position) {

        if (mode == 0) {
            return monthData.getList().get(position);
        } else {
            return exams.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ExamViewHolder holder;
        // A fresh row inflates the layout and caches its child views in the tag; a recycled row
        // just reads the holder back.
        if (view == null) {
            holder = new ExamViewHolder();
            view = inflater.inflate(R.layout.item_select_unitnew, null);
            holder.courseName = view.findViewById(R.id.select_unit_coursename);// 课程名称
            holder.unitName = view.findViewById(R.id.select_unit_name);// 卷名
            holder.answer = view.findViewById(R.id.select_unit_answer);
            holder.questionNums = view.findViewById(R.id.select_unit_nums);
            holder.time = view.findViewById(R.id.unit_time);// 时间
            holder.toast = view.findViewById(R.id.unit_toast);
            holder.divider1 = view.findViewById(R.id.view1);
            holder.divider2 = view.findViewById(R.id.view2);
            view.setTag(holder);
        } else {
            holder = (ExamViewHolder) view.getTag();
        }

        if (mode == 0) {
            holder.unitName.setText(monthData.getList().get(position).getTitle());
            holder.unitName.setTextSize(15);

            // States 2 and 3 colour the answer text blue, and all other states use the grey
            // description colour. State 3 also shows the accuracy as a score followed by 分, while
            // other states show their state name.
            if (monthData.getList().get(position).getState() == 2 || monthData.getList().get(position).getState() == 3) {
                holder.answer.setTextColor(context.getResources().getColor(R.color.blue));
            } else {
                holder.answer.setTextColor(context.getResources().getColor(R.color.jdpay_txt_use_desc));
            }
            if (monthData.getList().get(position).getState() == 3) {
                holder.answer.setText(monthData.getList().get(position).getAccuracy() + "分");
            } else {
                holder.answer.setText(monthData.getList().get(position).getStatename());
            }
            // 日期格式化Calendar
            Date date = null;
            // DateFormat.parse reads only the leading year-month-day of the start and end strings;
            // the text that follows is appended separately below. Calendar.MONTH is zero-based,
            // hence the +1, so January's 0 becomes 1.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            try {
                date = format.parse(monthData.getList().get(position).getStarttime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            int dayOfMonth1 = calendar.get(Calendar.DATE);
            int month =   1+calendar.get(Calendar.MONTH);
            Date date2 = null;
            try {
                date2 = format.parse(monthData.getList().get(position).getEndtime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Calendar calendar2 = Calendar.getInstance();
            calendar2.setTime(date2);
            int dayOfMonth2 = calendar2.get(Calendar.DATE);
            int month2 =   1+calendar2.get(Calendar.MONTH);
            // Month rows hide the course name and question count and show the toast and time
            // views. Visibility is set explicitly for each view because rows are recycled.
            holder.courseName.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.courseName, View.GONE);
            holder.toast.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.toast, View.VISIBLE);
            holder.time.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.time, View.VISIBLE);
            holder.questionNums.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.questionNums, View.GONE);
            // Builds M月D日<rest>至M月D日<rest>, where <rest> is each raw string from index 11 on, the
            // part after a ten-character date and one separator. A string shorter than 11
            // characters makes substring throw.
            holder.time.setText(month+"月" +dayOfMonth1+"日"+monthData.getList().get(position).getStarttime().substring(11,monthData.getList().get(position).getStarttime().length())
                    + "至" + month2+"月" +dayOfMonth2+"日"+monthData.getList().get(position).getEndtime().substring(11,monthData.getList().get(position).getEndtime().length()));
        } else {
            // The course name comes from the course selected on App, not from the exam entry, so
            // every row shows the same course.
            holder.courseName.setText(App.getInstance().selectedCourse.getTitle());
            holder.unitName.setText(exams.get(position).getTitle().trim());

            // An empty or null accuracy hides the score and its divider; otherwise the score is
            // shown followed by 分.
            if (TextUtils.isEmpty(exams.get(position).getAccuracy())) {
                holder.divider1.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.divider1, View.GONE);
                holder.answer.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.answer, View.GONE);
            } else {
                holder.divider1.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.divider1, View.VISIBLE);
                holder.answer.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.answer, View.VISIBLE);
                holder.answer.setText(exams.get(position).getAccuracy() + "分");
            }
            // Mode 2 uses the time view for the subtitle, or for the question count when the
            // subtitle is blank, and hides the count line. Every other non-zero mode shows 本卷共N题
            // and hides the time and toast views.
            if (mode == 2) {
                if (subtitle == null || subtitle.isEmpty()) {
                    holder.time.setText("" + exams.get(position).getUnitQuestionNum());
                } else {
                    holder.time.setText(subtitle);
                }
                holder.time.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.time, View.VISIBLE);
                holder.questionNums.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.questionNums, View.GONE);
                holder.toast.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.toast, View.VISIBLE);
            } else {
                String toastStr = "本卷共" + exams.get(position).getUnitQuestionNum() + "题";
                holder.questionNums.setText(toastStr);
                holder.questionNums.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.questionNums, View.VISIBLE);
                holder.toast.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.toast, View.GONE);
                holder.time.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.time, View.GONE);
            }
        }

        return view;
    }

    /**
     * Kept in the row's tag, so getView finds its child views only once per inflated row.
     */
    class ExamViewHolder {
        private TextView courseName;
        private TextView unitName;
        private TextView answer;
        private TextView questionNums;
        private TextView time;
        private TextView toast;
        private View divider1;
        private View divider2;
    }
}

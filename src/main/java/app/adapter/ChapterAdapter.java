/*
 * Shows course chapters in a RecyclerView and lets a tapped chapter expand into a nested list of
 * its knowledge points with the user's answer stats. A tap stores that row's views and position in
 * shared fields. If the row is closed, it fetches the chapter's point list, joins the point IDs,
 * then fetches the user's accuracy and answer counts for those IDs. That second reply is merged
 * into the points by index and passed through a Handler message to toggleLeafList, which opens the
 * row and fills a KnowPointAdapter. Mode 31 changes the practice title, hides the left view and
 * stops the chain after the point list.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.prisavan.App;
import com.prisavan.bean.ChapterUnti;
import com.prisavan.bean.KnowPoint;
import com.prisavan.bean.ShuatiAnalysisData;
import com.cloudquestionbank_erjian.R;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 试题章节适配器
 */

public class ChapterAdapter extends RecyclerView.Adapter<ChapterAdapter.ChapterViewHolder> {
    private Context context;
    /**
     * Compared only with 31; any other value keeps the default title, the left view and the stats
     * request.
     */
    private int mode;
    private List<ChapterUnti> chapters;
    private List<KnowPoint> knowPoints;
    public KnowPointAdapter knowPointAdapter;
    private String courseId;
    private com.prisavan.activities.BaseActivity activity;
    /**
     * Comma-joined IDs of the last parsed point list, sent as kpids by loadUserAnalysis.
     */
    private String knowPointIds;
    /**
     * Set when a chapter's continue button starts a practice.
     */
    public boolean pendingRefresh = false;

    public ChapterAdapter(int mode) {
        this.mode = mode;
        if (mode == 31) {
            title = "智能刷题";
        }
    }

    /**
     * Field initializers run before the constructor body, so the constructor's mode 31 title
     * replaces this default even though it is declared below it.
     */
    private String title = "专项练习";


    /**
     * Must be called before any row is tapped, because every request and practice launch here
     * reads the stored activity and course ID.
     */
    public void setData(List<ChapterUnti> chapters, String course_id, com.prisavan.activities.BaseActivity activity) {
        this.chapters = chapters;
        this.courseId = course_id;
        this.activity = activity;
        notifyDataSetChanged();
    }

    /**
     * First of the two requests; the reply reaches parseKnowPoints together with the clicked
     * position so it can be matched against leafPosition.
     */
    private void loadKnowPoints(final int position) {
        String unitid = getUnitId(position);
        // A missing course or unit ID ends here with an error toast and no request; this includes
        // the empty string getUnitId returns for a position past the end.
        if (courseId == null || "".equals(courseId.trim()) || unitid == null || "".equals(unitid.trim())) {
            Toast mToast = com.prisavan.view.CustomToast.makeText(context, R.string.unknown_error, Toast.LENGTH_SHORT);
            mToast.show();
            VdsAgent.showToast(mToast);
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", com.prisavan.App.getAccount(context).getUid());
        map.put("sessionid", com.prisavan.App.getAccount(context).getSessionid());
        map.put("courseid", courseId);
        map.put("unitid", unitid);
        map.put("isPageing", 0 + "");
        com.prisavan.utils.HttpUtil.sendApiRequest(context, this.getClass()
                .getSimpleName(), com.prisavan.App.apiBaseUrl+ "/study/getKnowPointList", "【考试与课程】获取章下考点列表", map, response -> parseKnowPoints(position, response), this::showNetworkError);
    }

    private void parseKnowPoints(int position, String response) {
        if (position != leafPosition) return;
        try {
            JSONObject json = new JSONObject(response);
            int errcode = json.optInt("errcode");
            // The list is replaced before errcode is checked, so an error reply still drops the
            // points loaded for the earlier row.
            knowPoints = new ArrayList<>();
            if (errcode == 0) {
                JSONArray jsonArray = json.optJSONArray("knowPointList");
                StringBuilder kpids = new StringBuilder();
                // Commas go only between entries: IDs 5, 7 and 9 give "5,7,9", and a single ID
                // gives no comma.
                for (int i = 0; i < jsonArray.length(); i++) {
                    Gson gson = new Gson();
                    KnowPoint knowPoint = gson.fromJson(jsonArray.get(i).toString(),
                            KnowPoint.class);
                    knowPoints.add(knowPoint);
                    kpids.append(knowPoint.getKnowPointId());
                    if (i != jsonArray.length() - 1) {
                        kpids.append(",");
                    }
                }
                knowPointIds = kpids.toString();
                // The stats request can only start here, once the ID string it sends is complete.
                loadUserAnalysis(position);
            } else {
                String errmsg = json.optString("errmsg");
                com.prisavan.view.CustomToast mToast = com.prisavan.view.CustomToast
                        .createToast(context, errmsg, Toast.LENGTH_SHORT);
                mToast.show();
				VdsAgent.showToast(mToast);
            }
        } catch (Exception e) {
            // Parse failures are logged rather than shown, and the row stays closed because no
            // open message is posted.
            e.printStackTrace();
            com.prisavan.utils.FileLogger.logDebug("JSONException", "JSON数据解析异常！，异常发生在获取知识点列表数据处！");
        }
    }

    private void showNetworkError(VolleyError error) {
        Toast mToast = com.prisavan.view.CustomToast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT);
        mToast.show();
		VdsAgent.showToast(mToast);
    }

    private String getUnitId(int position) {
        if (chapters != null && position < chapters.size()) {
            return chapters.get(position).getUnitid();
        } else {
            return "";
        }
    }

    /**
     * Shows the activity's loading indicator until parseAnalysis or onAnalysisError closes it.
     * Returns at once when there is no activity or in mode 31, so in those cases this chain never
     * opens the row.
     */
    public void loadUserAnalysis(final int position) {
        if (activity == null || mode == 31) {
            return;
        }
        activity.showLoading(true);
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", com.prisavan.App.getAccount(context).getUid());
        map.put("sessionid", com.prisavan.App.getAccount(context).getSessionid());
        map.put("courseid", courseId);
        map.put("kpids", knowPointIds);
        com.prisavan.utils.HttpUtil.sendApiRequest(context, this.getClass()
                .getSimpleName(), App.apiBaseUrl + "/study/getUserKnowpointShuatiAnalysis", "【考试与课程】获取用户考点答题情况", map, response -> parseAnalysis(position, response), this::onAnalysisError);
    }

    private void parseAnalysis(int position, String response) {
        // The indicator is closed before the position check, so a reply for a row that is no
        // longer selected still ends the loading state.
        activity.dismissLoading();
        if (position != leafPosition) return;
        try {
            JSONObject json = new JSONObject(response);
            int errcode = json.optInt("errcode");

            if (errcode == 0) {
                JSONArray jsonArray = json.optJSONArray("list");
                // Stats are applied to knowPoints by index, so the reply must list the points in
                // the same order as the kpids that were sent.
                for (int j = 0; j < jsonArray.length(); j++) {
                    Gson gson = new Gson();
                    ShuatiAnalysisData.ListBean answerNum = gson.fromJson(
                            jsonArray.optString(j), ShuatiAnalysisData.ListBean.class);
                    knowPoints.get(j).setAccuracy(answerNum.getAccuracy());
                    knowPoints.get(j).setKnowPointStudyNum(String.valueOf(answerNum.getAnswerNum()));
                }
                // The open step is posted to the handler with the position in arg1, instead of
                // calling toggleLeafList directly.
                handler.obtainMessage(74515, position, -1).sendToTarget();
            } else {
                String errmsg = json.optString("errmsg");
                com.prisavan.view.CustomToast mToast = com.prisavan.view.CustomToast
                        .createToast(context, errmsg, Toast.LENGTH_SHORT);
                mToast.show();
				VdsAgent.showToast(mToast);
            }
        } catch (Exception e) {
            e.printStackTrace();
            com.prisavan.utils.FileLogger.logDebug("JSONException", "JSON数据解析异常！，异常发生在获取答题情况列表数据处！");
        }
    }

    /**
     * Unlike the other error paths, this one also has to close the loading indicator that
     * loadUserAnalysis opened.
     */
    private void onAnalysisError(VolleyError error) {
        activity.dismissLoading();
        activity.showNetworkErrorToastInstance();
    }

    /**
     * These point at the views of whichever row was clicked last; onItemClick sets them before any
     * request, and replies for any other row are ignored.
     */
    private int leafPosition = -1;
    private View leafContainer;
    private ImageView arrowIcon;
    private ListView leafList;
    /**
     * Built without a Looper argument, so it runs messages on the thread that created the adapter.
     * The position is checked again because another row may be tapped between posting and
     * handling.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 74515:
                    if (msg.arg1 == leafPosition) toggleLeafList(msg.arg1);
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    };

    @Override
    public ChapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context is captured here, so it stays null until the first row is created, and
        // toasts and requests use the RecyclerView's context.
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_studypage, parent, false);
        return new ChapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ChapterViewHolder holder, int position) {
        holder.bind(chapters.get(position));
    }

    @Override
    public int getItemCount() {
        return chapters != null ? chapters.size() : 0;
    }

    /**
     * Acts on the views stored by the last click. A closed row opens with a new KnowPointAdapter.
     * An open row whose KnowPointAdapter has pendingRefresh set gets the current knowPoints again,
     * clears the flag and stays open; any other open row closes.
     */
    private void toggleLeafList(int position) {
        if (leafContainer.getVisibility() == View.GONE) {
            arrowIcon.setImageResource(R.drawable.group2);
            leafContainer.setVisibility(View.VISIBLE);
            leafList.setVisibility(View.VISIBLE);
            knowPointAdapter = new KnowPointAdapter(context, activity);
            leafList.setAdapter(knowPointAdapter);
            knowPointAdapter.setData(knowPoints, getUnitId(position), courseId);
            // The nested ListView lives inside a RecyclerView row, so its height is set explicitly
            // to fit all its items.
            setListViewHeight(leafList);
        } else {
            if (knowPointAdapter != null && knowPointAdapter.pendingRefresh) {
                knowPointAdapter.setData(knowPoints, getUnitId(position), courseId);
                knowPointAdapter.pendingRefresh = false;
            } else {
                arrowIcon.setImageResource(R.drawable.study_course_list_adapter_par_close);
                leafContainer.setVisibility(View.GONE);
                leafList.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Measures every child with unspecified size and adds a divider between each pair; rows of 40,
     * 50 and 60 px with a 2 px divider give 150 + 2 × 2 = 154 px.
     */
    private void setListViewHeight(ListView listView) {

        ListAdapter listAdapter = listView.getAdapter();
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listView.getCount() - 1));
        listView.setLayoutParams(params);
    }

    class ChapterViewHolder extends RecyclerView.ViewHolder {
        private ListView leafList;
        private View leftView;
        private ImageView leftIcon;
        private TextView titleView;
        private TextView percentageView;
        private TextView answerNumView;
        private TextView continueButton;
        private View buttonLine;


        public ChapterViewHolder(final View itemView) {
            super(itemView);
            leftView = itemView.findViewById(cn.udesk.R.id.left);
            leftIcon = (ImageView) itemView.findViewById(R.id.left_icon);
            leafList = (ListView) itemView.findViewById(R.id.leaf_node_list);
            buttonLine = itemView.findViewById(R.id.button_line);
            titleView = (TextView) itemView.findViewById(R.id.title_tv);
            percentageView = (TextView) itemView.findViewById(R.id.percentage_tv);
            answerNumView = (TextView) itemView.findViewById(R.id.answer_num_tv);
            continueButton = (TextView) itemView.findViewById(R.id.continue_btn);


            itemView.setOnClickListener(this::onItemClick);
        }

        /**
         * Points the shared fields at this row before anything else, so later replies and toggles
         * act on its views. A closed row starts the requests; an open row launches practice for
         * the chapter in mode 31 and is toggled in any other mode.
         */
        private void onItemClick(View v) {
            leafContainer = buttonLine;
            arrowIcon = leftIcon;
            ChapterAdapter.this.leafList = leafList;
            // The layout position is also what bind compares with leafPosition and what getUnitId
            // indexes with.
            int position = getLayoutPosition();
            leafPosition = position;
            if (buttonLine.getVisibility() == View.GONE) {
                loadKnowPoints(position);
            } else {
                if (mode == 31) {
                    new com.prisavan.utils.PracticeLauncher(activity, 31, title, courseId)
                            .start(getUnitId(position));
                } else {
                    toggleLeafList(position);
                }
            }
        }

        @SuppressLint("SetTextI18n")
        public void bind(ChapterUnti chapterUnti) {
            if (!TextUtils.isEmpty(chapterUnti.getTitle())) {
                titleView.setText(chapterUnti.getTitle());
            }
            if (mode == 31) {
                leftView.setVisibility(View.GONE);
            }
            // A recycled view shows another chapter closed; the open chapter keeps its state.
            if (getLayoutPosition() != leafPosition) {
                buttonLine.setVisibility(View.GONE);
                leafList.setVisibility(View.GONE);
                leftIcon.setImageResource(R.drawable.study_course_list_adapter_par_close);
            }
            percentageView.setText("正确率 " + chapterUnti.getAccuracy() + "%");
            answerNumView.setText("已答题 " + chapterUnti.getUnitStudyNum() + "/" + chapterUnti.getUnitQuestionNum());
            // This is a text comparison, so any study count other than "0", null included, shows
            // the continue button.
            if (!"0".equals(chapterUnti.getUnitStudyNum())) {
                continueButton.setVisibility(View.VISIBLE);
                continueButton.setOnClickListener(v -> onContinueClick(chapterUnti, v));
            } else {
                continueButton.setVisibility(View.GONE);
            }
        }

        private void onContinueClick(ChapterUnti chapterUnti, View v) {
            pendingRefresh = true;
            // The launch always uses mode 31, whatever this adapter's mode is.
            new com.prisavan.utils.PracticeLauncher(activity, 31, title, courseId)
                    .start(chapterUnti.getUnitid());
        }
    }
}

/*
 * Builds one row per question bank and fills each row's nested ChildListView: state 1 rows list
 * knowledge points through KnowPointListAdapter, and state 2 rows list error entries through
 * ErrorListAdapter. Each nested list is then stretched to its full height. A purchase-status
 * string on the shared HighQuestion decides each row's buy label, validity text and what a tap on
 * a nested item does. Purchased lists start practice through a PracticeLauncher wired to the
 * activity's callback. Other lists open a need-buy dialog whose confirm button, like the row's buy
 * button, starts SelectServicesActivity. The fields highBuy and bankHelper are shared by every row
 * and every click handler.
 */
package app.adapter;

import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.activities.HighFrequencyQuestionBankActivity;
import com.prisavan.activities.SelectServicesActivity;
import com.prisavan.bean.HighFrequencyListContentData;
import com.prisavan.bean.HighFrequencyQuestionBankData;
import com.prisavan.bean.HighQuestion;
import com.prisavan.utils.PracticeLauncher;
import com.prisavan.utils.TryLoginDialogHelper;
import com.prisavan.view.ChildListView;
import com.cloudquestionbank_erjian.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

import app.dialog.AttentionDialog;

/**
 * Keeps the concrete activity rather than a Context because it reads activity.callback for
 * practice launches and the activity's window manager for measuring.
 */
public class HighFrequencyAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Created lazily by loadContent and refilled on each getView call.
     */
    private List<HighFrequencyListContentData> contentList;
    private List<HighFrequencyQuestionBankData> questionBanks;
    private HighFrequencyQuestionBankActivity activity;
    private HighQuestion highQuestion;
    /**
     * Shared by all rows and read only when a purchase intent is built, so the value sent depends
     * on every row bound so far. It starts true and is set false by the renewal and purchased
     * branches of both list types. Nothing here sets it back to true.
     */
    private boolean highBuy = true;
    /**
     * Replaced with a new launcher on every practice tap, so it holds only the most recent one.
     */
    private com.prisavan.utils.PracticeLauncher bankHelper;
    private String courseId;

    /**
     * The caller's list is stored by reference. courseId may be null, and practice taps then fall
     * back to App's selected course.
     */
    public HighFrequencyAdapter(HighFrequencyQuestionBankActivity activity, HighQuestion highQuestion, List<HighFrequencyQuestionBankData> data, String courseId) {
        this.courseId = courseId;
        this.highQuestion=highQuestion;
        this.activity = activity;
        this.questionBanks = data;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getView is never asked for a position.
        return questionBanks == null ? 0 : questionBanks.size();
    }

    @Override
    public Object getItem(int arg0) {
        return questionBanks.size();
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Inflates and looks up the child views only for a fresh row. Recycled rows reuse the
        // holder cached in the view's tag.
        if (view == null) {
            holder = new ViewHolder();
            // Inflated without a parent, so the layout's root params from XML are not applied.
            view = inflater.inflate(R.layout.adapter_question_bank_title, null);
            holder.title = view.findViewById(R.id.id_title);
            holder.time = view.findViewById(R.id.id_time);
            holder.buy = view.findViewById(R.id.id_buy);
            holder.questionList = view.findViewById(R.id.id_list_question_bank);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The state 1 and state 2 blocks are independent checks, so a row with any other state
        // gets neither list nor listeners.
        if (questionBanks.get(position).getState() == 1) {
            holder.title.setText(questionBanks.get(position).getTitle());
            // The adapter must be set before measuring, because measureListHeight returns early
            // when the list has no adapter.
            holder.questionList.setAdapter(new KnowPointListAdapter(highQuestion, activity));
            measureListHeight(holder.questionList);
            // getIsbuyKnowPointList() must be non-null or equals throws. The value "-1" takes this
            // renewal branch, "1" takes the purchased branch, and anything else falls to the
            // not-bought branch.
            if (highQuestion.getIsbuyKnowPointList().equals("-1")){
                holder.buy.setText("续费");
                holder.time.setText("(有效期至：" + highQuestion.getKnowPointListValidity() + ")");
                highBuy = false;
                holder.questionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    @Instrumented
                    public void onItemClick(AdapterView<?> adapterView, View view, int item, long l) {
                        VdsAgent.onItemClick(this, adapterView, view, item, l);
                        // When App.isPaused is set, the try-login dialog is shown instead of the
                        // need-buy dialog.
                        if (!App.isPaused) {
                            final View mdv = View.inflate(activity, R.layout.dialog_need_buy, null);
                            ((TextView) mdv.findViewById(R.id.id_message)).setText(R.string.needBuy);
                            // The dialog wraps the inflated dialog_need_buy view, so its cancel
                            // and commit buttons are looked up through the dialog after show().
                            final AttentionDialog dialog = new AttentionDialog(activity, 0, 0, mdv, R.style.MyDialogStyle);
                            dialog.show();
                            VdsAgent.showDialog((Dialog) dialog);
                            dialog.findViewById(R.id.id_cancel).setOnClickListener(new View.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(View v) {
                                    VdsAgent.onClick(this, v);
                                    dialog.dismiss();
                                }
                            });
                            dialog.findViewById(R.id.id_commit).setOnClickListener(new View.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(View v) {
                                    VdsAgent.onClick(this, v);
                                    Intent intent = new Intent(activity, SelectServicesActivity.class);
                                    // Module "20" marks the knowledge-point list. The error-list
                                    // block sends "21" with the same fromid, highBuy and courseId
                                    // extras.
                                    intent.putExtra("module", "20");
                                    intent.putExtra("fromid", 3);
                                    intent.putExtra("highBuy", highBuy);
                                    intent.putExtra("courseId", courseId);
                                    // isBuyOther is only added when more than one bank exists. It
                                    // carries whether the other list (the error list) has status
                                    // "1".
                                    if (questionBanks.size()>1){
                                        intent.putExtra("isBuyOther", highQuestion.getIsbuyErrList().equals("1"));
                                    }
                                    activity.startActivity(intent);
                                    dialog.dismiss();
                                }
                            });
                        } else {
                            TryLoginDialogHelper.showTryLoginDialog(activity);
                        }
                    }
                });
            }else if (highQuestion.getIsbuyKnowPointList().equals("1")) {
                // In the purchased case the buy button is hidden, although its click listener is
                // still attached further down.
                holder.buy.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.buy, View.GONE);
                holder.time.setText("(有效期至：" + highQuestion.getKnowPointListValidity() + ")");
                highBuy = false;
                holder.questionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    @Instrumented
                    public void onItemClick(AdapterView<?> adapterView, View view, int item, long l) {
                        VdsAgent.onItemClick(this, adapterView, view, item, l);
                        // A fresh launcher is built per tap, using type 20 and the knowledge-point
                        // label. An explicit courseId wins over the app-wide selected course.
                        bankHelper= new PracticeLauncher(activity,20,"高频题库",courseId==null? App.getInstance().selectedCourse.getId():courseId);
                        bankHelper.setCallback(activity.callback);
                        // The tapped row position indexes getKnowPointList() directly, so
                        // KnowPointListAdapter's rows must follow that list's order.
                        bankHelper.requestQuestions(highQuestion.getKnowPointList().get(item).getKnowPointType());
                    }
                });
            } else {
                // For lists not yet bought, the button text comes from the bank data and the
                // validity line is hidden.
                holder.buy.setText(questionBanks.get(position).getBuy());
                holder.time.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.time, View.GONE);
                holder.questionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    @Instrumented
                    public void onItemClick(AdapterView<?> adapterView, View view, int item, long l) {
                        VdsAgent.onItemClick(this, adapterView, view, item, l);
                        if (!App.isPaused) {
                            final View mdv = View.inflate(activity, R.layout.dialog_need_buy, null);
                            ((TextView) mdv.findViewById(R.id.id_message)).setText(R.string.needBuy);
                            final AttentionDialog dialog = new AttentionDialog(activity, 0, 0, mdv, R.style.MyDialogStyle);
                            dialog.show();
                            VdsAgent.showDialog((Dialog) dialog);
                            dialog.findViewById(R.id.id_cancel).setOnClickListener(new View.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(View v) {
                                    VdsAgent.onClick(this, v);
                                    dialog.dismiss();
                                }
                            });
                            dialog.findViewById(R.id.id_commit).setOnClickListener(new View.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(View v) {
                                    VdsAgent.onClick(this, v);
                                    Intent intent = new Intent(activity, SelectServicesActivity.class);
                                    intent.putExtra("module", "20");
                                    intent.putExtra("fromid", 3);
                                    intent.putExtra("highBuy", highBuy);
                                    intent.putExtra("courseId", courseId);
                                    if (questionBanks.size()>1){
                                        intent.putExtra("isBuyOther", highQuestion.getIsbuyErrList().equals("1"));
                                    }
                                    activity.startActivity(intent);
                                    dialog.dismiss();
                                }
                            });
                        } else {
                            TryLoginDialogHelper.showTryLoginDialog(activity);
                        }
                    }
                });
            }
            // Attached in every branch of this state, including the purchased one where the button
            // is hidden. It opens the services screen directly, without the need-buy dialog.
            holder.buy.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (!App.isPaused) {
                        Intent intent = new Intent(activity, SelectServicesActivity.class);
                        intent.putExtra("module", "20");
                        intent.putExtra("fromid", 3);
                        intent.putExtra("highBuy", highBuy);
                        intent.putExtra("courseId", courseId);
                        if (questionBanks.size()>1){
                            intent.putExtra("isBuyOther", highQuestion.getIsbuyErrList().equals("1"));
                        }
                        activity.startActivity(intent);
                    } else {
                        TryLoginDialogHelper.showTryLoginDialog(activity);
                    }
                }
            });
        }

        // Mirrors the state 1 block for the error list. It reads getIsbuyErrList and
        // getErrListValidity, uses module "21", and reports the knowledge-point list's purchase
        // status as isBuyOther.
        if (questionBanks.get(position).getState() == 2) {
            // Here the adapter is set before the title, unlike state 1, but measuring still
            // follows setAdapter as required.
            holder.questionList.setAdapter(new ErrorListAdapter(highQuestion, activity));
            measureListHeight(holder.questionList);
            holder.title.setText(questionBanks.get(position).getTitle());
            if (highQuestion.getIsbuyErrList().equals("-1")) {
                holder.buy.setText("续费");
                holder.time.setText("(有效期至：" + highQuestion.getErrListValidity() + ")");
                highBuy = false;
                holder.questionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    @Instrumented
                    public void onItemClick(AdapterView<?> adapterView, View view, int item, long l) {
                        VdsAgent.onItemClick(this, adapterView, view, item, l);
                        if (!App.isPaused) {
                            final View mdv = View.inflate(activity, R.layout.dialog_need_buy, null);
                            ((TextView) mdv.findViewById(R.id.id_message)).setText(R.string.needBuy);
                            final AttentionDialog dialog = new AttentionDialog(activity, 0, 0, mdv, R.style.MyDialogStyle);
                            dialog.show();
                            VdsAgent.showDialog((Dialog) dialog);
                            dialog.findViewById(R.id.id_cancel).setOnClickListener(new View.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(View v) {
                                    VdsAgent.onClick(this, v);
                                    dialog.dismiss();
                                }
                            });
                            dialog.findViewById(R.id.id_commit).setOnClickListener(new View.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(View v) {
                                    VdsAgent.onClick(this, v);
                                    Intent intent = new Intent(activity, SelectServicesActivity.class);
                                    intent.putExtra("module", "21");
                                    intent.putExtra("fromid", 3);
                                    intent.putExtra("highBuy", highBuy);
                                    intent.putExtra("courseId", courseId);
                                    if (questionBanks.size()>1){
                                        intent.putExtra("isBuyOther", highQuestion.getIsbuyKnowPointList().equals("1"));
                                    }
                                    activity.startActivity(intent);
                                    dialog.dismiss();
                                }
                            });
                        } else {
                            TryLoginDialogHelper.showTryLoginDialog(activity);
                        }
                    }
                });
            } else if (highQuestion.getIsbuyErrList().equals("1")) {
                holder.buy.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.buy, View.GONE);
                holder.time.setText("(有效期至：" + highQuestion.getErrListValidity() + ")");
                highBuy = false;
                holder.questionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    @Instrumented
                    public void onItemClick(AdapterView<?> adapterView, View view, int item, long l) {
                        VdsAgent.onItemClick(this, adapterView, view, item, l);
                        // Type 21 with the error label. The tapped position indexes getErrList(),
                        // so ErrorListAdapter must list entries in the same order.
                        bankHelper= new PracticeLauncher(activity,21,"高频易错",courseId==null? App.getInstance().selectedCourse.getId():courseId);
                        bankHelper.setCallback(activity.callback);
                        bankHelper.requestQuestions(highQuestion.getErrList().get(item).getKnowPointType());
                    }
                });
            } else {
                holder.buy.setText(questionBanks.get(position).getBuy());
                holder.time.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.time, View.GONE);
                holder.questionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    @Instrumented
                    public void onItemClick(AdapterView<?> adapterView, View view, int item, long l) {
                        VdsAgent.onItemClick(this, adapterView, view, item, l);
                        if (!App.isPaused) {
                            final View mdv = View.inflate(activity, R.layout.dialog_need_buy, null);
                            ((TextView) mdv.findViewById(R.id.id_message)).setText(R.string.needBuy);
                            final AttentionDialog dialog = new AttentionDialog(activity, 0, 0, mdv, R.style.MyDialogStyle);
                            dialog.show();
                            VdsAgent.showDialog((Dialog) dialog);
                            dialog.findViewById(R.id.id_cancel).setOnClickListener(new View.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(View v) {
                                    VdsAgent.onClick(this, v);
                                    dialog.dismiss();
                                }
                            });
                            dialog.findViewById(R.id.id_commit).setOnClickListener(new View.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(View v) {
                                    VdsAgent.onClick(this, v);
                                    Intent intent = new Intent(activity, SelectServicesActivity.class);
                                    intent.putExtra("module", "21");
                                    intent.putExtra("fromid", 3);
                                    intent.putExtra("highBuy", highBuy);
                                    intent.putExtra("courseId", courseId);
                                    if (questionBanks.size()>1){
                                        intent.putExtra("isBuyOther", highQuestion.getIsbuyKnowPointList().equals("1"));
                                    }
                                    activity.startActivity(intent);
                                    dialog.dismiss();
                                }
                            });
                        } else {
                            TryLoginDialogHelper.showTryLoginDialog(activity);
                        }
                    }
                });
            }
            // Same direct purchase path as the state 1 button but with module "21". A row can only
            // match one state, so only one of the two button listeners is set per bind.
            holder.buy.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (!App.isPaused) {
                        Intent intent = new Intent(activity, SelectServicesActivity.class);
                        intent.putExtra("module", "21");
                        intent.putExtra("fromid", 3);
                        intent.putExtra("highBuy", highBuy);
                        intent.putExtra("courseId", courseId);
                        if (questionBanks.size()>1){
                            intent.putExtra("isBuyOther", highQuestion.getIsbuyKnowPointList().equals("1"));
                        }
                        activity.startActivity(intent);
                    } else {
                        TryLoginDialogHelper.showTryLoginDialog(activity);
                    }
                }
            });
        }

        // Runs on every bind regardless of state.
        loadContent(position);

        return view;
    }

    /**
     * Caches the four child views looked up from adapter_question_bank_title so recycled rows skip
     * findViewById.
     */
    class ViewHolder {
        TextView title;
        TextView time;
        TextView buy;
        ChildListView questionList;
    }

    // Sets the list's height to the sum of its rows so it shows every item when nested.
    public void measureListHeight(ListView listView) {

        // The cast requires the list's adapter to be a BaseAdapter. Both adapters set in getView
        // are passed in right after setAdapter.
        BaseAdapter adapter = (BaseAdapter) listView.getAdapter();

        if (adapter == null) {

            return;

        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();

        // Children are measured at no more than the display width, which can be wider than the
        // list itself.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(activity.getWindowManager().getDefaultDisplay().getWidth(),
                View.MeasureSpec.AT_MOST);

        int totalHeight = 0;

        for (int i = 0, len = adapter.getCount(); i < len; i++) {

            View listItem = adapter.getView(i, null, listView);

            // A height spec of 0 is MeasureSpec.UNSPECIFIED, so each row reports its natural
            // height.
            listItem.measure(desiredWidth, 0);

            totalHeight += listItem.getMeasuredHeight();

        }

        // Adds one divider per row plus one extra. For example, 3 rows of 100 px with a 2 px
        // divider give 300 + 2 × 4 = 308 px.
        params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() + 1));


        listView.setLayoutParams(params);

    }

    // Fills the content list with fixed sample entries.
    private void loadContent(int position) {
        // The list is created on first use and reused afterwards.
        if (contentList == null)
            contentList = new ArrayList<>();
        // Clearing first keeps the list at exactly four entries instead of growing by four on each
        // bind.
        contentList.clear();
        contentList.add(new HighFrequencyListContentData("高频易错", 45, "45/100", true));
        contentList.add(new HighFrequencyListContentData("高频易错", 45, "45/100", true));
        contentList.add(new HighFrequencyListContentData("高频易错", 45, "45/100", true));
        contentList.add(new HighFrequencyListContentData("高频易错", 45, "45/100", false));
    }
}

/*
 * Lists the user's VIP courses in a ListView, and every row offers one action chosen by the
 * adapter's fixed mode. In mode 1, a course without an agreement id opens the agreement-signing
 * screen; otherwise the row opens a bottom freeze dialog. Mode 2 opens MyCourseAvailableActivity
 * with the course serialized to JSON. Mode 3 asks for confirmation and then thaws the course.
 * Freezing and thawing both go through freezeOrThawCourse, whose callbacks close the shared
 * freezeDialog and the loading indicator, report the server's message and refresh the owning
 * fragment on success.
 */
package app.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.prisavan.App;
import com.prisavan.activities.BaseActivity;
import com.prisavan.activities.MyCourseAvailableActivity;
import com.prisavan.activities.SignAnAgreementActivity;
import com.prisavan.bean.BuyedCategory;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.bean.MyVIPCourseData;
import com.prisavan.fragments.AvailableCoursesFragment;
import com.prisavan.utils.HttpUtil;
import com.prisavan.utils.NetworkUtil;
import com.prisavan.utils.SafeClickListener;
import com.prisavan.view.BaseDialog;
import com.prisavan.view.CircleNetworkImage;
import com.prisavan.view.CustomToast;
import com.cloudquestionbank_erjian.R;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCourseAdapter extends BaseAdapter {

    /**
     * Must be a BaseActivity, because the row actions and request callbacks cast it to show
     * loading, dialogs and alerts.
     */
    private Context context;
    private List<MyVIPCourseData.MyCourseListBean> courses;
    private int mode = 1;//1 正常 2 申请重学 3 冻结
    /**
     * Refreshed after a successful freeze or thaw. It may be null, in which case no refresh
     * happens.
     */
    private AvailableCoursesFragment fragment;

    /**
     * The mode stays fixed for the adapter's life and decides which action every row offers.
     */
    public MyCourseAdapter(Context context, int mode, AvailableCoursesFragment fragment) {
        this.context = context;
        this.mode = mode;
        this.fragment = fragment;
    }

    /**
     * Replaces the list and redraws. Until this is called, getCount reports zero rows.
     */
    public void setCourses(List<MyVIPCourseData.MyCourseListBean> courses) {
        this.courses = courses;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return courses == null ? 0 : courses.size();
    }

    @Override
    public Object getItem(int position) {
        return courses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyCourseViewHolder holder;
        // Inflates the layout and finds the views only for a fresh row. Recycled rows take the
        // holder back from their tag.
        if (convertView == null) {
            holder = new MyCourseViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_course, parent, false);
            holder.title = convertView.findViewById(R.id.itemTitle);
            holder.type = convertView.findViewById(R.id.itemType);

            holder.cover = convertView.findViewById(R.id.order_image_niv);
            holder.validityTime = convertView.findViewById(R.id.term_of_validity_tv);
            holder.courseName = convertView.findViewById(R.id.order_course_title);
            holder.actionButton = convertView.findViewById(R.id.immediate_payment_tv);
            holder.statusText = convertView.findViewById(R.id.id_first_success);
            holder.studyButton = convertView.findViewById(R.id.id_tv_right_study);
            convertView.setTag(holder);
        } else {
            holder = (MyCourseViewHolder) convertView.getTag();
        }

        String name;
        // Appends the course type after a dash when it is present; for example, name "A" with type
        // "B" shows "A-B", while a null or empty type shows just "A".
        if (courses.get(position).getCoursetype() != null && !courses.get(position).getCoursetype().isEmpty()) {
            name = courses.get(position).getCoursename() + "-" + courses.get(position).getCoursetype();
        } else {
            name = courses.get(position).getCoursename();
        }
        holder.courseName.setText(name);
        holder.validityTime.setText(courses.get(position).getExamStartTime());

        loadCover(holder.cover, courses.get(position).getCover(), courses.get(position).getCoursename());

        if (mode == 1) {//正常
            holder.actionButton.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.actionButton, View.VISIBLE);
            // TextUtils.isEmpty treats both null and "" as no agreement, so the course must be
            // signed before the freeze action is offered.
            if (TextUtils.isEmpty(courses.get(position).getAgreementid())) {
                holder.studyButton.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.studyButton, View.GONE);
                String text = "签署协议";
                holder.actionButton.setText(text);
                // Listeners are re-attached on every bind and capture the final position. A
                // recycled row therefore acts on the course it now shows, not on the one it showed
                // before.
                holder.actionButton.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void onSafeClick(View view) {
                        context.startActivity(new Intent(context, SignAnAgreementActivity.class)
                                .putExtra("courseId", courses.get(position).getCourseid())
                                .putExtra("from", false)
                        );
                    }
                });
            } else {
                String text = "冻结课程";
                holder.actionButton.setText(text);
                holder.actionButton.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void onSafeClick(View view) {
                        // The dialog is stored in the freezeDialog field before it is shown,
                        // because its buttons and the request callbacks dismiss it through that
                        // field, not through a local reference.
                        freezeDialog = createFreezeDialog(courses.get(position).getId(),
                                courses.get(position).getCourseid());
                        freezeDialog.show();
                        VdsAgent.showDialog(freezeDialog);
                    }
                });
                if ("com.bkclassroom".equals("com.cloudquestionbank_erjian")) {
                    holder.studyButton.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(holder.studyButton, View.VISIBLE);
                    holder.studyButton.setOnClickListener(new SafeClickListener() {
                        @Override
                        public void onSafeClick(View view) {
                            App.lastVersionCode = 9527;
                            BuyedCategory.ListBean l = new BuyedCategory.ListBean();
                            l.setTitle(courses.get(position).getCoursename());
                            l.setCategoryId(courses.get(position).getCategoryId());
                            l.setVipCourseId(courses.get(position).getCourseid());
                            App.selectedCourse = new HomeSelectCourse.CourseListBean();
                            App.selectedCourse.setId(courses.get(position).getCourseid());
                            App.selectedCourse.setTitle(courses.get(position).getCoursename());
                            App.selectedCategory = l;
                            App.pendingMessage = courses.get(position).getCoursename();
                            ((Activity) context).setResult(Activity.RESULT_OK);
                            ((Activity) context).finish();
                        }
                    });
                }
            }
        } else if (mode == 2) {//申请重学
            // In mode 2 the study button is hidden, and the action button opens the reapply screen
            // instead of sending a request.
            holder.studyButton.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.studyButton, View.GONE);
            holder.actionButton.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.actionButton, View.VISIBLE);
            String text = "申请重学";
            holder.actionButton.setText(text);
            holder.actionButton.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View view) {
                    // Passes the whole course as Gson JSON together with isFreeze "2", so the next
                    // screen receives every field of the row's course.
                    context.startActivity(new Intent(context, MyCourseAvailableActivity.class)
                            .putExtra("vipData", new Gson().toJson(courses.get(position)))
                            .putExtra("isFreeze", "2")
                    );
                }
            });
        } else if (mode == 3) {//冻结
            holder.studyButton.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.studyButton, View.GONE);
            holder.actionButton.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.actionButton, View.VISIBLE);
            String text = "解冻课程";
            holder.actionButton.setText(text);
            holder.actionButton.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View view) {
                    ((BaseActivity) context).showTwoButtonDialog("提示",
                            "确认解冻课程么？",
                            "确认", new BaseDialog.DialogButtonListener() {
                                @Override
                                public void onButtonClick(int id, View view) {
                                    // Confirming sends the same request used for freezing. Unlike
                                    // the freeze dialog path, there is no ensureNetwork check
                                    // first.
                                    freezeOrThawCourse(courses.get(position).getId(),
                                            courses.get(position).getCourseid());
                                }
                            }, "取消", new BaseDialog.DialogButtonListener() {
                                @Override
                                public void onButtonClick(int id, View view) {

                                }
                            });
                }
            });
        }

        // Shows the current-state text only when it is non-empty. Otherwise the view is hidden, so
        // a recycled row does not keep an earlier status.
        if (courses.get(position).getCurState() != null && !courses.get(position).getCurState().isEmpty()) {
            holder.statusText.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.statusText, View.VISIBLE);
            holder.statusText.setText(courses.get(position).getCurState());
        } else {
            holder.statusText.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.statusText, View.GONE);
        }
        return convertView;
    }

    /**
     * Loads a remote cover when a URL is given. Otherwise it picks a local banner by keyword in
     * the course name; checks run in order and the first match wins.
     */
    private void loadCover(CircleNetworkImage cover, String coverUrl, String courseName) {
        if (coverUrl != null && coverUrl.length() > 0) {
            cover.setImageUrl(coverUrl, App.imageLoader);
        } else {
            // Rebinds the network view to the placeholder string "error" in place of any earlier
            // URL before a local resource is set. A name with none of the listed keywords gets no
            // local resource after this call.
            cover.setImageUrl("error", App.imageLoader);
            if (courseName.contains("章节课")) {
                cover.setImageResource(R.mipmap.chapter_banner);
            } else if (courseName.contains("升级题库")) {
                cover.setImageResource(R.mipmap.upgrade_banner);
            } else if (courseName.contains("考前押题")) {
                cover.setImageResource(R.mipmap.preexam_banner);
            } else if (courseName.contains("高频题库")) {
                // Three different keywords share the same high_banner image.
                cover.setImageResource(R.mipmap.high_banner);
            } else if (courseName.contains("高频易错")) {
                cover.setImageResource(R.mipmap.high_banner);
            } else if (courseName.contains("高频考点")) {
                cover.setImageResource(R.mipmap.high_banner);
            }
        }
    }

    /**
     * 冻结 dialog
     */
    private Dialog freezeDialog;

    /**
     * Builds a bottom-anchored, full-width dialog whose buttons act on the freezeDialog field. The
     * caller must assign the returned dialog to that field before showing it, or the buttons will
     * not close it.
     */
    private Dialog createFreezeDialog(String id, String courseid) {
        Dialog dialog = new Dialog(context, R.style.dialog_style);
        View inflate = LayoutInflater.from(context).inflate(R.layout.freeze_course_dialog, null);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        // The window feature is requested before setContentView at the end, because Android
        // rejects feature requests once content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attributes = window.getAttributes();
        // MATCH_PARENT width, with the decor padding zeroed above, lets the sheet span the screen
        // edge to edge.
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;                        //设置宽度充满
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);

        // The view held in btnCourse only closes the dialog. The one held in btnCancelCourse is
        // the button that sends the request.
        TextView btnCourse = inflate.findViewById(R.id.freeze_btn_cancel_course);
        View close = inflate.findViewById(R.id.id_image_colse);
        close.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                if (freezeDialog != null && freezeDialog.isShowing()) {
                    freezeDialog.dismiss();
                }
            }
        });

        btnCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (freezeDialog != null && freezeDialog.isShowing()) {
                    freezeDialog.dismiss();
                }
            }
        });

        TextView btnCancelCourse = inflate.findViewById(R.id.freeze_btn_course);
        btnCancelCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // When offline, the settings prompt is shown, no request is sent and the freeze
                // dialog stays open.
                if (ensureNetwork()) {
                    freezeOrThawCourse(id, courseid);
                }
            }
        });
        dialog.setContentView(inflate);
        return dialog;
    }

    /**
     * Freezing and thawing use the same endpoint and parameters; nothing in the request states
     * which one is meant. The loading indicator is shown before sending and is dismissed in both
     * callbacks. The request is tagged with the context's class name.
     */
    private void freezeOrThawCourse(String id, String courseid) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("id", id);
        params.put("courseid", courseid);
        ((BaseActivity) context).showLoading(true);
        HttpUtil.sendApiRequest(context,
                context.getClass().getName(),
                App.apiBaseUrl + "/myStudyCenter/freezeOrThawCourse",
                "【我的课程】冻结或者解冻课程",
                params,
                response -> handleFreezeResponse(response),
                error -> handleFreezeError(error)
        );
    }

    private void handleFreezeResponse(String response) {
        ((BaseActivity) context).dismissLoading();
        try {
            JSONObject json = new JSONObject(response);
            // optInt returns 0 when errcode is missing, so such a response takes the success
            // branch.
            int code = json.optInt("errcode");
            // Once the body parses, the freeze dialog is closed whatever the result.
            if (freezeDialog != null && freezeDialog.isShowing()) {
                freezeDialog.dismiss();
            }
            // On success the server message is shown in a confirm dialog, and its button refreshes
            // the fragment. A non-zero code with an errmsg shows an alert; a non-zero code without
            // one shows nothing.
            if (code == 0) {
                ((BaseActivity) context).showConfirmDialog(json.optString("errmsg"),
                        new BaseDialog.DialogButtonListener() {
                            @Override
                            public void onButtonClick(int id, View view) {
                                if (fragment != null) {
                                    fragment.onRefresh();
                                }
                            }
                        }
                );
            } else if (json.has("errmsg")) {
                ((BaseActivity) context).showAlert(json.optString("errmsg"));
            }
        } catch (JSONException e) {
            // A body that is not JSON is only logged. Loading is already dismissed, but the freeze
            // dialog stays open because the parse fails before the dismiss.
            e.printStackTrace();
        }
    }

    /**
     * A network or server error closes the freeze dialog and the loading indicator, then shows the
     * generic network_error toast.
     */
    private void handleFreezeError(VolleyError error) {
        if (freezeDialog != null && freezeDialog.isShowing()) {
            freezeDialog.dismiss();
        }
        ((BaseActivity) context).dismissLoading();
        CustomToast toast = CustomToast.createToast(context, context.getString(R.string.network_error),
                Toast.LENGTH_SHORT);
        toast.show();
        VdsAgent.showToast(toast);
    }

    /**
     * Returns true when a network is available. Otherwise it shows a two-button prompt and returns
     * false, so the caller skips the request.
     */
    private boolean ensureNetwork() {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            ((BaseActivity) context).showTwoButtonDialog(context.getString(R.string.app_alert),
                    context.getString(R.string.app_no_network),
                    context.getString(R.string.app_confirm),
                    new BaseDialog.DialogButtonListener() {
                        @Override
                        public void onButtonClick(int id, View view) {
                            // Confirm opens the system settings screen. Cancel does nothing beyond
                            // the dialog's own handling.
                            Intent intent = new Intent(Settings.ACTION_SETTINGS);
                            context.startActivity(intent);
                        }
                    },
                    context.getString(R.string.app_cancel),
                    new BaseDialog.DialogButtonListener() {
                        @Override
                        public void onButtonClick(int id, View view) {

                        }
                    });
            return false;
        } else {
            return true;
        }
    }

    /**
     * Holds the row's views in the convertView tag so that getView skips findViewById on recycled
     * rows.
     */
    class MyCourseViewHolder {
        TextView title, type;
        private CircleNetworkImage cover;
        private TextView validityTime;
        private TextView courseName;
        private TextView actionButton;
        private TextView statusText;
        private TextView studyButton;
    }
}

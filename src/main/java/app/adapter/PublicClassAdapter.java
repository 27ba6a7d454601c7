/*
 * Binds a RecyclerView of public class cards and drives the booking and live-entry actions from
 * each card. onBindViewHolder fills teacher, time and title, adjusts edge padding, and compares
 * the current time with each entry's start and end to show a booking, live or ended state, wiring
 * the state views to handleAction with an action code. handleAction either books (a QR-code
 * request and a booking request in parallel), reports an existing booking, or starts
 * LiveEntryLauncher. The network responses store title, qrCodeUrl and miniAddress in shared fields
 * that showQrDialog later reads.
 */
package app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.prisavan.App;
import com.prisavan.ConfigConstants;
import com.prisavan.activities.BaseActivity;
import com.prisavan.bean.PublicClassData;
import com.prisavan.utils.HttpUtil;
import com.prisavan.utils.LiveEntryLauncher;
import com.prisavan.utils.SafeClickListener;
import com.prisavan.utils.TryLoginDialogHelper;
import com.prisavan.view.CircleNetworkImage;
import com.prisavan.view.CustomToast;
import app.dialog.AttentionDialog;
import com.cloudquestionbank_erjian.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.igexin.sdk.PushManager;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PublicClassAdapter extends RecyclerView.Adapter<PublicClassAdapter.ClassViewHolder> {
    private Context context;
    private List<PublicClassData.ListBean> classList;
    private String channelType = "1";
    /**
     * title, qrCodeUrl and miniAddress are written by both onBookingResponse and onQrCodeResponse
     * and read by showQrDialog; they hold the last values received, not values tied to a
     * particular card.
     */
    private String title;
    private String qrCodeUrl;
    private String miniAddress;
    private LayoutInflater inflater;

    public PublicClassAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * Only stores the reference, so the RecyclerView shows the new list only after the caller
     * notifies the adapter.
     */
    public void setClassList(List<PublicClassData.ListBean> classList) {
        this.classList = classList;
    }

    @Override
    public ClassViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.adapter_public_class_home, parent, false);
        return new ClassViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ClassViewHolder holder, int position) {
        //头像
        PublicClassData.ListBean mBean = classList.get(position);
        // With no icon URL the avatar view is left untouched.
        if (mBean.getTeachericon() != null && !mBean.getTeachericon().isEmpty()) {
            holder.avatar.setErrorImageResId(R.mipmap.main_icon_my_normal);
            holder.avatar.setImageUrl(mBean.getTeachericon(), App.imageLoader);
        }
        //直播时间
        if (mBean.getLiveday() != null && !mBean.getLiveday().isEmpty() && mBean.getLiveDuration() != null && !mBean.getLiveDuration().isEmpty()) {
            // Both day and duration must be present, and they are joined with one space; if either
            // is missing the text is cleared so a reused holder does not keep an earlier entry's
            // time.
            String time = mBean.getLiveday() + " " + mBean.getLiveDuration();
            holder.timeText.setText(time);
        } else {
            holder.timeText.setText("");
        }
        //主讲名师
        if (mBean.getTeacher() != null && !mBean.getTeacher().isEmpty()) {
            String teacher = "讲师:" + mBean.getTeacher();
            holder.teacherText.setText(teacher);
        } else {
            holder.teacherText.setText("");
        }
        //课程标题
        if (mBean.getTitle() != null && !mBean.getTitle().isEmpty()) {
            holder.contentText.setText(mBean.getTitle());
        } else {
            holder.contentText.setText("");
        }
        // A single card is stretched to full width; with several cards, only the first gets extra
        // left padding and only the last gets extra right padding. The side values are based on
        // the view's bottom padding, so binding the same holder again yields the same padding
        // instead of adding 22 each time. For example, with bottom padding 10 the first card gets
        // left 32 and right 10, and the last gets left 10 and right 32.
        if (getItemCount() == 1) {
            ViewGroup.LayoutParams layout = holder.contentLayout.getLayoutParams();
            layout.width = ViewGroup.LayoutParams.MATCH_PARENT;
            holder.contentLayout.setLayoutParams(layout);
            holder.contentLayout.setPadding(holder.contentLayout.getPaddingBottom() + 22, holder.contentLayout.getPaddingTop(), holder.contentLayout.getPaddingBottom(), holder.contentLayout.getPaddingBottom());
        } else if (getItemCount() > 1) {
            if (position == 0) {
                holder.contentLayout.setPadding(holder.contentLayout.getPaddingBottom() + 22, holder.contentLayout.getPaddingTop(), holder.contentLayout.getPaddingBottom(), holder.contentLayout.getPaddingBottom());
            } else if (position == getItemCount() - 1) {
                holder.contentLayout.setPadding(holder.contentLayout.getPaddingBottom(), holder.contentLayout.getPaddingTop(), holder.contentLayout.getPaddingBottom() + 22, holder.contentLayout.getPaddingBottom());
            }
        }
        // The current time is formatted as text so isBefore can compare it with the entry's start
        // and end strings.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd   HH:mm:ss");
        Date date = new Date(System.currentTimeMillis());
        // Status is shown only when both the start and end times are present. If either is
        // missing, the status views are cleared and their click listeners removed.
        if (mBean.getStartTime() != null && !mBean.getStartTime().isEmpty() && mBean.getEndTime() != null && !mBean.getEndTime().isEmpty()) {
            // Upcoming means now is strictly before start. A non-empty isBook chooses between
            // booked and not booked: isBook "1" shows the booked label with action "2", and any
            // other value shows the reminder icon with action "1".
            if (isBefore(sdf.format(date), mBean.getStartTime())) {
                if (mBean.getIsBook() != null && !mBean.getIsBook().isEmpty()) {
                    holder.startImage.setVisibility(View.GONE);
                    holder.stateText.setText("预约中");
                    holder.stateText.setTextColor(context.getResources().getColor(R.color.gef584f));
                    Drawable drawable = context.getResources().getDrawable(R.mipmap.class_time);
                    holder.stateText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    if (mBean.getIsBook().equals("1")) {
                        holder.stateIcon.setVisibility(View.GONE);
                        holder.replayText.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(holder.replayText, View.VISIBLE);
                        holder.replayText.setText("已预约");
                        holder.replayText.setTextColor(context.getResources().getColor(R.color.gef584f));
                        holder.replayText.setBackground(context.getResources().getDrawable(R.drawable.shape_class_bg));
                        holder.replayText.setOnClickListener(new SafeClickListener() {
                            @Override
                            public void onSafeClick(View v) {
                                handleAction("2", position);
                            }
                        });

                    } else {
                        holder.replayText.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(holder.replayText, View.GONE);
                        holder.stateIcon.setVisibility(View.VISIBLE);
                        holder.stateIcon.setImageResource(R.mipmap.class_tip);
                        holder.stateIcon.setOnClickListener(new SafeClickListener() {
                            @Override
                            public void onSafeClick(View v) {
                                handleAction("1", position);
                            }
                        });
                    }

                } else {
                    // With no isBook value the card is treated as not booked and offers action
                    // "1".
                    holder.startImage.setVisibility(View.GONE);
                    holder.stateText.setText("预约中");
                    holder.stateText.setTextColor(context.getResources().getColor(R.color.gef584f));
                    Drawable drawable = context.getResources().getDrawable(R.mipmap.class_time);
                    holder.stateText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    holder.replayText.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(holder.replayText, View.GONE);
                    holder.stateIcon.setVisibility(View.VISIBLE);
                    holder.stateIcon.setImageResource(R.mipmap.class_tip);
                    holder.stateIcon.setOnClickListener(new SafeClickListener() {
                        @Override
                        public void onSafeClick(View v) {
                            handleAction("1", position);
                        }
                    });
                }
            } else if (!isBefore(sdf.format(date), mBean.getStartTime()) && isBefore(sdf.format(date), mBean.getEndTime())) {
                // Live means now is at or after start and strictly before end; the icon here uses
                // action "3" to enter the class, the same code the replay button uses.
                holder.stateText.setText("直播中");
                holder.stateText.setTextColor(context.getResources().getColor(R.color.gfec834));
                holder.startImage.setVisibility(View.VISIBLE);
                holder.stateText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                Glide.with(context).load(R.drawable.icon_living_new_yellow).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(holder.startImage);
                holder.replayText.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.replayText, View.GONE);
                holder.stateIcon.setVisibility(View.VISIBLE);
                holder.stateIcon.setImageResource(R.mipmap.class_away);
                holder.stateIcon.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        handleAction("3", position);
                    }
                });

            } else {
                // Reached when neither earlier check holds, which includes an end time that
                // isBefore cannot parse.
                holder.startImage.setVisibility(View.GONE);
                holder.stateText.setText("已结束");
                holder.stateText.setTextColor(context.getResources().getColor(R.color.gef584f));
                Drawable drawable = context.getResources().getDrawable(R.mipmap.class_end);
                holder.stateText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                holder.stateIcon.setVisibility(View.GONE);
                holder.replayText.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.replayText, View.VISIBLE);
                holder.replayText.setText("观看回放");
                holder.replayText.setTextColor(context.getResources().getColor(R.color.white));
                holder.replayText.setBackground(context.getResources().getDrawable(R.drawable.shape_class_replay));
                holder.replayText.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        handleAction("3", position);
                    }
                });
            }
        } else {
            // Removing the listeners matters because holders are reused; a listener left from an
            // earlier bind would still call handleAction with that bind's position.
            holder.startImage.setVisibility(View.GONE);
            holder.stateText.setText("");
            holder.stateText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            holder.stateIcon.setVisibility(View.GONE);
            holder.stateIcon.setOnClickListener(null);
            holder.replayText.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.replayText, View.GONE);
            holder.replayText.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return classList != null ? classList.size() : 0;
    }

    /**
     * Looks up the card's views once per created holder so every later bind reuses them.
     */
    public class ClassViewHolder extends RecyclerView.ViewHolder {
        CircleNetworkImage avatar;
        TextView timeText;
        TextView stateText;
        ImageView stateIcon;
        ImageView startImage;
        TextView replayText;
        TextView contentText;
        TextView teacherText;
        LinearLayout contentLayout;

        public ClassViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.id_image);
            timeText = itemView.findViewById(R.id.id_tv_time);
            stateText = itemView.findViewById(R.id.id_tv_state);
            stateIcon = itemView.findViewById(R.id.id_to_state_image);
            startImage = itemView.findViewById(R.id.id_image_start);
            replayText = itemView.findViewById(R.id.id_to_state_tv);
            contentText = itemView.findViewById(R.id.id_tv_content);
            teacherText = itemView.findViewById(R.id.id_tv_teacher);
            contentLayout = itemView.findViewById(R.id.id_content_rl);

        }
    }

    /**
     * Parses both strings with the single-space pattern and returns true only if the first is
     * strictly earlier. For example, 09:59:59 against 10:00:00 on the same day gives true, while
     * identical strings give false. A ParseException is printed and also gives false.
     */
    public boolean isBefore(String startDate, String endDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date1 = null;
        Date date2 = null;
        boolean isBefore = false;
        try {
            date1 = sdf.parse(startDate);
            date2 = sdf.parse(endDate);
            isBefore = date1.before(date2);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return isBefore ? true : false;
    }

    /**
     * Sends the booking request for one channel. categoryId is empty when no home course is
     * selected, and the push client id is sent as cid when PushManager has one, otherwise the
     * package name is sent instead. position is passed only to onBookingResponse so the right
     * entry can be marked booked.
     */
    private void submitBooking(String channelNumber, int position) {
        HashMap<String, String> params = new HashMap<>();
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("uid", App.getAccount(context).getUid());
        params.put("categoryId", App.getInstance().homeSelectCourse != null ? String.valueOf(App.getInstance().homeSelectCourse.getCategoryId()) : "");
        if (PushManager.getInstance().getClientid(context) != null) {
            params.put("cid", PushManager.getInstance().getClientid(context));
        } else {
            params.put("packageName", "com.cloudquestionbank_erjian");
        }
        params.put("market", App.channelName);
        params.put("channelNumber", channelNumber);
        params.put("from", "androidapp");
        HttpUtil.sendApiRequest(context, getClass().getSimpleName(),
                App.apiBaseUrl + "/index/addLiveBooking", "添加直播预约", params,
                response -> onBookingResponse(position, response),
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure only shows a toast; the entry stays unbooked and no
                        // dialog appears.
                        CustomToast toast = CustomToast.createToast(context, context.getString(R.string.network_error), Toast.LENGTH_SHORT);
                        toast.show();
                        VdsAgent.showToast(toast);
                    }
                });
    }

    private void onBookingResponse(int pos, String response) {
        try {
            JSONObject json = new JSONObject(response);
            // A missing errcode reads as 0 because optInt defaults to 0, so such a response is
            // handled as a success.
            int errCode = json.optInt("errcode");
            String errMsg = "";
            // state defaults to "0" so a success without a state still opens the QR dialog in its
            // first layout.
            String state = "0";
            if (json.has("errmsg")) {
                errMsg = json.optString("errmsg");
            }
            if (json.has("state")) {
                state = json.optString("state");
            }
            if (errCode == 0) {
                if (errMsg.isEmpty()) {
                    errMsg = "预约成功";
                }
                // Marks the entry booked in the shared list and rebinds, so the card switches to
                // the booked label with action "2".
                classList.get(pos).setIsBook("1");
                notifyDataSetChanged();

                if (json.has("title")) {
                    title = json.optString("title");
                }
                if (json.has("qrCodeUrl")) {
                    qrCodeUrl = json.optString("qrCodeUrl");
                }
                if (json.has("miniAddress")) {
                    miniAddress = json.optString("miniAddress");
                }
                // States "0" and "1" both pass a value other than "2" and so show the same layout;
                // "2" shows the alternate layout, and any other state shows no dialog.
                if (state.equals("0")){
                    showQrDialog("1");
                }else if (state.equals("1")){
                    showQrDialog(state);
                }else if (state.equals("2")){
                    showQrDialog(state);
                }
            } else {
                if (errMsg.isEmpty()) {
                    errMsg = "预约失败";
                }
            }

            // The toast shows the server message when present, otherwise the default success or
            // failure text; a response that is not valid JSON throws before this point, so no
            // toast appears.
            CustomToast toast = CustomToast.createToast(context, errMsg, Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests QR data with type "2" and, unlike submitBooking, sends no session or uid. Its
     * response only fills the shared fields and shows nothing on success.
     */
    private void fetchQrCode(String channelNumber) {
        HashMap<String, String> params = new HashMap<>();
        params.put("categoryId", App.getInstance().homeSelectCourse != null ? String.valueOf(App.getInstance().homeSelectCourse.getCategoryId()) : "");
        params.put("market", App.channelName);
        params.put("channelNumber", channelNumber);
        params.put("type", "2");

        HttpUtil.sendApiRequest(context, getClass().getSimpleName(),
                App.apiBaseUrl + "/fanli/getQrCode", "【推荐有礼】app获取免费领课二维码", params,
                response -> onQrCodeResponse(response),
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        CustomToast toast = CustomToast.createToast(context, context.getString(R.string.network_error), Toast.LENGTH_SHORT);
                        toast.show();
                        VdsAgent.showToast(toast);
                    }
                });
    }

    /**
     * Updates only the fields present in the response, and only when errcode is 0 or missing.
     */
    private void onQrCodeResponse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            int errCode = json.optInt("errcode");
            if (errCode == 0) {
                if (json.has("title")) {
                    title = json.optString("title");
                }
                if (json.has("qrCodeUrl")) {
                    qrCodeUrl = json.optString("qrCodeUrl");
                }
                if (json.has("miniAddress")) {
                    miniAddress = json.optString("miniAddress");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the QR dialog from the current shared fields. fanli "2" shows the id_ll section and
     * hides id_rl, and any other value does the reverse. The bundled public_code image stays as
     * the default unless qrCodeUrl is non-empty.
     */
    private void showQrDialog(String fanli) {
        View v = inflater.inflate(R.layout.dialog_public_class, null);
        RelativeLayout rl = v.findViewById(R.id.id_rl);
        LinearLayout ll = v.findViewById(R.id.id_ll);
        TextView tv = v.findViewById(R.id.text_know);
        TextView text = v.findViewById(R.id.id_public_number);
        NetworkImageView img = v.findViewById(R.id.id_code);
        img.setDefaultImageResId(R.mipmap.public_code);
        if (qrCodeUrl != null && !qrCodeUrl.isEmpty()) {
            img.setImageUrl(qrCodeUrl, App.imageLoader);
        }
        if (fanli.equals("2")){
            rl.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(rl, View.GONE);
            ll.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(ll, View.VISIBLE);
        }else {
            rl.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(rl, View.VISIBLE);
            ll.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(ll, View.GONE);
        }
        // The dialog is shown before its listeners are attached; the close button and text_know
        // only dismiss it.
        AttentionDialog dialog = new AttentionDialog(context, 0, 0, v, R.style.MyDialogStyle);
        dialog.show();
        VdsAgent.showDialog(dialog);
        v.findViewById(R.id.id_close).setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                dialog.dismiss();
            }
        });
        tv.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                dialog.dismiss();
            }
        });
        // Opens the mini program at miniAddress through BaseActivity.wxApi when both exist; with
        // no wxApi a network-error toast appears, and with no miniAddress nothing launches. The
        // dialog is dismissed in every case.
        text.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (miniAddress != null && !miniAddress.isEmpty()) {
                    if (BaseActivity.wxApi != null) {
                        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                        req.userName = ConfigConstants.miniProgramId;//小程序id
                        req.path = miniAddress;//小程序链接
                        // 0 is the WeChat SDK value for the release version of a mini program.
                        req.miniprogramType = 0;
                        BaseActivity.wxApi.sendReq(req);
                    } else {
                        CustomToast toast = CustomToast.createToast(context, context.getString(R.string.network_error), Toast.LENGTH_SHORT);
                        toast.show();
                        VdsAgent.showToast(toast);
                    }
                }
                dialog.dismiss();

            }
        });
    }

    /**
     * Dispatches card actions by code: "1" books, "2" tells the user the class is already booked,
     * and "3" enters the live class or replay through LiveEntryLauncher. Any other code does
     * nothing. When App.isPaused is true no action runs and TryLoginDialogHelper shows its dialog
     * instead.
     */
    private void handleAction(String actionType, int position) {
        if (!App.isPaused) {
            switch (actionType) {
                case "1":
                    // The QR request and the booking request are sent one after the other without
                    // waiting; whichever response arrives last sets the shared fields, and the
                    // dialog opened on booking success reads whatever has arrived by then.
                    fetchQrCode(classList.get(position).getChannelNumber());
                    submitBooking(classList.get(position).getChannelNumber(), position);
                    break;
                case "2": {
                    CustomToast toast = CustomToast.createToast(context, "您已预约过此课程", Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);
                    break;
                }
                case "3":
                    // context is cast to BaseActivity, so action "3" needs the adapter to be
                    // created with a BaseActivity; any other Context type throws
                    // ClassCastException here.
                    LiveEntryLauncher liveEntryLauncher = new LiveEntryLauncher(((BaseActivity) context), classList.get(position).getChannelNumber(), classList.get(position).getType(), classList.get(position).getCourseId(), classList.get(position).getTitle());
                    liveEntryLauncher.reloadVideo();
                    break;
            }
        } else {
            TryLoginDialogHelper.showTryLoginDialog(context);
        }
    }
}

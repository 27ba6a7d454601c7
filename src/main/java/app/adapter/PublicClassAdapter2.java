/*
 * Shows a list of public live classes and drives booking and playback from each row. setData
 * supplies the rows and a mode. In mode "1", getView compares the current time with each class's
 * start and end to pick an upcoming, live or ended state; any other mode shows every row as ended.
 * Row taps funnel into onItemAction with an action code: "1" books the class through bookLive and
 * requestQrCode, "2" only reports it as booked, and "3" opens it through LiveEntryLauncher. Both
 * network replies write the shared QR fields, which showQrDialog reads after a successful booking.
 */
package app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.prisavan.view.CircleNetworkImage;
import com.prisavan.view.CustomToast;
import com.prisavan.utils.HttpUtil;
import com.prisavan.utils.LiveEntryLauncher;
import com.prisavan.utils.SafeClickListener;
import com.prisavan.utils.TryLoginDialogHelper;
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

public class PublicClassAdapter2 extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private List<PublicClassData.ListBean> classes;
    /**
     * Defaults to "1", so rows use the time-based states until setData passes another mode.
     */
    private String mode = "1";
    /**
     * These three fields are written by both parseQrCode and handleBookResponse, and whichever
     * reply arrives later wins. showQrDialog reads qrCodeUrl and miniAddress.
     */
    private String qrCodeUrl;
    private String miniAddress;
    private String courseTitle;

    public PublicClassAdapter2(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * Stores the list by reference together with the mode and redraws all rows; passing null makes
     * getCount report zero rows.
     */
    public void setData(List<PublicClassData.ListBean> classes, String mode) {
        this.classes = classes;
        this.mode = mode;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return classes == null ? 0 : classes.size();
    }

    @Override
    public Object getItem(int i) {
        // There is no null check here; the list only asks for positions below getCount, which is
        // zero while classes is null.
        return classes.get(i);
    }

    class ViewHolder {
        CircleNetworkImage image;
        TextView timeView;
        TextView stateView;
        ImageView stateIcon;
        TextView replayView, contentView, teacherView;
        ImageView startImage;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // Child views are looked up once per inflated row and cached in the tag, so recycled rows
        // only rebind.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.adapter_public_class, null);
            holder.image = view.findViewById(R.id.id_image);
            holder.timeView = view.findViewById(R.id.id_tv_time);
            holder.stateView = view.findViewById(R.id.id_tv_state);
            holder.stateIcon = view.findViewById(R.id.id_to_state_image);
            holder.replayView = view.findViewById(R.id.id_to_state_tv);
            holder.contentView = view.findViewById(R.id.id_tv_content);
            holder.teacherView = view.findViewById(R.id.id_tv_teacher);
            holder.startImage = view.findViewById(R.id.id_image_start);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        //头像
        holder.image.setErrorImageResId(R.mipmap.main_icon_my_normal);
        // The error image is set before the URL so that a failed load shows the default avatar.
        // With no icon URL, no load is started.
        if (classes.get(position).getTeachericon() != null && !classes.get(position).getTeachericon().isEmpty()) {
            holder.image.setImageUrl(classes.get(position).getTeachericon(), App.imageLoader);
        }
        //时间
        if (classes.get(position).getLiveday() != null && !classes.get(position).getLiveday().isEmpty()) {
            if (classes.get(position).getLiveDuration() != null && !classes.get(position).getLiveDuration().isEmpty()) {
                // The time appears only when both the day and the duration are non-empty, joined
                // by a space. Otherwise the row keeps its current text, and the teacher and title
                // fields below behave the same way.
                String time = classes.get(position).getLiveday() + " " + classes.get(position).getLiveDuration();
                holder.timeView.setText(time);
            }
        }
        //讲师
        if (classes.get(position).getTeacher() != null && !classes.get(position).getTeacher().isEmpty()) {
            String teaher = "讲师:" + classes.get(position).getTeacher();
            holder.teacherView.setText(teaher);
        }
        //标题
        if (classes.get(position).getTitle() != null && !classes.get(position).getTitle().isEmpty()) {
            holder.contentView.setText(classes.get(position).getTitle());
        }

        // The three spaces in this pattern still parse with the single-space pattern of
        // isBefore, since spaces before a number are skipped.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd   HH:mm:ss");
        // The current time is formatted to a string and parsed again inside isBefore, so every
        // comparison works at one-second precision.
        Date date = new Date(System.currentTimeMillis());

        // Only mode "1" looks at the times, and a class must have non-empty start and end strings;
        // otherwise none of its state views are updated.
        if (mode.equals("1")) {
            if (classes.get(position).getStartTime() != null && !classes.get(position).getStartTime().isEmpty()) {
                if (classes.get(position).getEndTime() != null && !classes.get(position).getEndTime().isEmpty()) {
                    // This is a three-way choice: now before start means upcoming, start reached
                    // but now before end means live, and anything else means ended, including now
                    // exactly at the end. For a class starting an hour from now this branch runs;
                    // at the start second itself isBefore returns false, so the live branch is
                    // tried instead.
                    if (isBefore(sdf.format(date), classes.get(position).getStartTime())) {//未开始
                        // The booking flag must be non-empty for any upcoming-state view to
                        // change. "1" marks a booked class, and every other value is treated as
                        // not booked.
                        if (classes.get(position).getIsBook() != null && !classes.get(position).getIsBook().isEmpty()) {
                            holder.startImage.setVisibility(View.GONE);
                            holder.stateView.setText("预约中");
                            holder.stateView.setTextColor(this.context.getResources().getColor(R.color.gef584f));
                            Drawable drawable = this.context.getResources().getDrawable(R.mipmap.class_time);
                            holder.stateView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                            if (classes.get(position).getIsBook().equals("1")) {//已预约
                                holder.startImage.setVisibility(View.GONE);
                                holder.stateIcon.setVisibility(View.GONE);
                                holder.replayView.setVisibility(View.VISIBLE);
                                VdsAgent.onSetViewVisibility(holder.replayView, View.VISIBLE);
                                holder.replayView.setText("已预约");
                                holder.replayView.setTextColor(this.context.getResources().getColor(R.color.gef584f));
                                holder.replayView.setBackground(this.context.getResources().getDrawable(R.drawable.shape_class_bg));
                                // Listeners are reattached on every bind so that a recycled row
                                // acts on its current position; a booked class answers with action
                                // "2".
                                holder.replayView.setOnClickListener(new SafeClickListener() {
                                    @Override
                                    public void onSafeClick(View v) {
                                        onItemAction("2", position);
                                    }
                                });
                            } else {//未预约
                                holder.startImage.setVisibility(View.GONE);
                                holder.replayView.setVisibility(View.GONE);
                                VdsAgent.onSetViewVisibility(holder.replayView, View.GONE);
                                holder.stateIcon.setVisibility(View.VISIBLE);
                                holder.stateIcon.setImageResource(R.mipmap.class_tip);
                                // Tapping the tip icon starts the booking flow through action "1".
                                holder.stateIcon.setOnClickListener(new SafeClickListener() {
                                    @Override
                                    public void onSafeClick(View v) {
                                        onItemAction("1", position);
                                    }
                                });
                            }
                        }
                    } else if (!isBefore(sdf.format(date), classes.get(position).getStartTime())//已开始
                            && isBefore(sdf.format(date), classes.get(position).getEndTime())) {//未结束
                        holder.startImage.setVisibility(View.VISIBLE);
                        holder.replayView.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(holder.replayView, View.GONE);
                        holder.stateIcon.setVisibility(View.VISIBLE);
                        holder.stateIcon.setImageResource(R.mipmap.class_away);
                        holder.stateView.setText("直播中");
                        holder.stateView.setTextColor(this.context.getResources().getColor(R.color.gfec834));
                        holder.startImage.setVisibility(View.VISIBLE);
                        holder.stateView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        // Loads the live indicator through Glide and caches the decoded resource
                        // on disk.
                        Glide.with(this.context).load(R.drawable.icon_living_new_yellow)
                                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(holder.startImage);

                        // In the live state, the state icon opens the class with action "3".
                        holder.stateIcon.setOnClickListener(new SafeClickListener() {
                            @Override
                            public void onSafeClick(View v) {
                                onItemAction("3", position);
                            }
                        });
                    } else {//结束
                        holder.startImage.setVisibility(View.GONE);
                        holder.stateView.setText("已结束");
                        holder.stateView.setTextColor(this.context.getResources().getColor(R.color.gef584f));
                        Drawable drawable = this.context.getResources().getDrawable(R.mipmap.class_end);
                        holder.stateView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                        holder.stateIcon.setVisibility(View.GONE);
                        holder.replayView.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(holder.replayView, View.VISIBLE);
                        holder.replayView.setText("观看回放");
                        holder.replayView.setTextColor(this.context.getResources().getColor(R.color.white));
                        holder.replayView.setBackground(this.context.getResources().getDrawable(R.drawable.shape_class_replay));
                        // Replay uses the same action "3" as joining live; in both cases
                        // LiveEntryLauncher gets the class's channel, type, course id and title.
                        holder.replayView.setOnClickListener(new SafeClickListener() {
                            @Override
                            public void onSafeClick(View v) {
                                onItemAction("3", position);
                            }
                        });
                    }
                }
            }
        } else {
            // Any mode other than "1" ignores the times and presents every row as ended with a
            // replay button.
            holder.stateView.setText("已结束");
            holder.stateView.setTextColor(this.context.getResources().getColor(R.color.gef584f));
            Drawable drawable = this.context.getResources().getDrawable(R.mipmap.class_end);
            holder.stateView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            holder.stateIcon.setVisibility(View.GONE);
            holder.replayView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.replayView, View.VISIBLE);
            holder.replayView.setText("观看回放");
            holder.replayView.setTextColor(this.context.getResources().getColor(R.color.white));
            holder.replayView.setBackground(this.context.getResources().getDrawable(R.drawable.shape_class_replay));
            holder.replayView.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    onItemAction("3", position);
                }
            });
        }

        return view;
    }

    /**
     * Parses both strings with a single-space pattern and returns true only when date1 is strictly
     * earlier than date2. A string that fails to parse is logged and yields false. As a result,
     * getView treats an unparseable start time as already started and an unparseable end time as
     * already ended.
     */
    public boolean isBefore(String date1, String date2) {
        SimpleDateFormat sdf =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            if (sdf.parse(date1).before(sdf.parse(date2))) {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Every row action is gated on App.isPaused; while it is true, only the try-login dialog
     * appears. Action "1" fires the QR-code request and the booking request together, and their
     * replies can arrive in either order. Action "3" casts the context to BaseActivity, so that
     * path requires the adapter to be built with a BaseActivity.
     */
    private void onItemAction(String mode, final int id) {
        if (!App.isPaused) {
            switch (mode) {
                case "1"://预约
                    requestQrCode(classes.get(id).getChannelNumber());//获取二维码
                    bookLive(classes.get(id).getChannelNumber(), id);//提交预约信息
                    break;
                case "2"://已预约
                    CustomToast bookedToast = CustomToast.createToast(this.context, "您已预约过此课程", Toast.LENGTH_SHORT);
                    bookedToast.show();
                    VdsAgent.showToast(bookedToast);
                    break;
                case "3"://直播
                    LiveEntryLauncher liveLauncher = new LiveEntryLauncher(
                            (BaseActivity) this.context,
                            classes.get(id).getChannelNumber(),
                            classes.get(id).getType(),
                            classes.get(id).getCourseId(),
                            classes.get(id).getTitle());
                    liveLauncher.reloadVideo();
                    break;
            }
        } else {
            TryLoginDialogHelper.showTryLoginDialog(context);
        }
    }

    /**
     * 预约
     */
    private void bookLive(String channelNumber, int position) {
        // The request sends the session and user id from the stored account and the selected home
        // course's category id, or an empty string when none is selected. It also sends the push
        // client id, or the app package name when that id is null, plus market, channel and
        // source.
        HashMap<String, String> map = new HashMap<>();
        map.put("sessionid", App.getAccount(this.context).getSessionid());
        map.put("uid", App.getAccount(this.context).getUid());
        map.put("categoryId", App.getInstance().homeSelectCourse != null ? App.getInstance().homeSelectCourse.getCategoryId() + "" : "");
        if (PushManager.getInstance().getClientid(this.context) != null) {
            map.put("cid", PushManager.getInstance().getClientid(this.context));
        } else {//没取到cid上传app包名
            map.put("packageName", "com.cloudquestionbank_erjian");
        }
        map.put("market", App.channelName);
        map.put("channelNumber", channelNumber);
        map.put("from", "androidapp");
        // The item itself is captured instead of its index, and the reply looks it up again. If
        // setData has since replaced the list and the item is gone, indexOf gives -1 and nothing
        // is marked booked.
        final PublicClassData.ListBean bookedItem = classes.get(position);
        HttpUtil.sendApiRequest(this.context, this.getClass().getSimpleName(),
                App.apiBaseUrl + "/index/addLiveBooking", "添加直播预约", map,
                response -> handleBookResponse(classes == null ? -1 : classes.indexOf(bookedItem), response),
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // A network failure only shows a toast, so the row keeps its unbooked
                        // state.
                        CustomToast errorToast = CustomToast.createToast(PublicClassAdapter2.this.context, PublicClassAdapter2.this.context.getString(R.string.network_error), Toast.LENGTH_SHORT);
                        errorToast.show();
                        VdsAgent.showToast(errorToast);
                    }
                });
    }

    /**
     * A missing errcode reads as 0 through optInt and counts as success, and a missing state
     * defaults to "0". On success the row at position becomes booked, the QR fields are refreshed
     * from the reply, and the dialog opens. States "0" and "1" both show the first panel, "2"
     * shows the second, and any other state shows no dialog. The server message, or a default
     * success or failure text, is toasted; a reply that is not valid JSON is only logged and shows
     * nothing.
     */
    private void handleBookResponse(int position, String response) {
        try {
            JSONObject json = new JSONObject(response);
            int errcode = json.optInt("errcode");
            String errmsg = "";
            String state = "0";
            if (json.has("errmsg")) {
                errmsg = json.optString("errmsg");
            }
            if (json.has("state")) {
                state = json.optString("state");
            }
            if (errcode == 0) {
                if (errmsg.isEmpty()) {
                    errmsg = "预约成功";
                }
                if (position >= 0) {
                    classes.get(position).setIsBook("1");
                }
                // Rows are redrawn so the booked label replaces the tip icon.
                notifyDataSetChanged();
                if (json.has("title")) {
                    courseTitle = json.optString("title");
                }
                if (json.has("qrCodeUrl")) {
                    qrCodeUrl = json.optString("qrCodeUrl");
                }
                if (json.has("miniAddress")) {
                    miniAddress = json.optString("miniAddress");
                }
                if (state.equals("0")) {
                    showQrDialog("1");
                } else if (state.equals("1")) {
                    showQrDialog(state);
                } else if (state.equals("2")) {
                    showQrDialog(state);
                }
            } else {
                if (errmsg.isEmpty()) {
                    errmsg = "预约失败";
                }
            }
            CustomToast resultToast = CustomToast.createToast(this.context, errmsg, Toast.LENGTH_SHORT);
            resultToast.show();
            VdsAgent.showToast(resultToast);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取二维码
     */
    private void requestQrCode(String channelNumber) {
        // The QR-code request sends category, market, channel and a fixed type "2", and its reply
        // goes to parseQrCode.
        HashMap<String, String> map = new HashMap<>();
        map.put("categoryId", App.getInstance().homeSelectCourse != null ? App.getInstance().homeSelectCourse.getCategoryId() + "" : "");
        map.put("market", App.channelName);
        map.put("channelNumber", channelNumber);
        map.put("type", "2");
        HttpUtil.sendApiRequest(this.context, this.getClass().getSimpleName(),
                App.apiBaseUrl + "/fanli/getQrCode", "【推荐有礼】app获取免费领课二维码", map,
                response -> parseQrCode(response),
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        CustomToast errorToast = CustomToast.createToast(PublicClassAdapter2.this.context, PublicClassAdapter2.this.context.getString(R.string.network_error), Toast.LENGTH_SHORT);
                        errorToast.show();
                        VdsAgent.showToast(errorToast);
                    }
                });
    }

    /**
     * Stores the title, QR URL and mini-program path only when errcode is 0 and the key is
     * present; otherwise the values from an earlier reply remain.
     */
    private void parseQrCode(String response) {
        try {
            JSONObject json = new JSONObject(response);
            int errcode = json.optInt("errcode");
            if (errcode == 0) {
                if (json.has("title")) {
                    courseTitle = json.optString("title");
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
     * 弹出二维码
     */
    private void showQrDialog(String state) {
        // The dialog view is built fresh on every call. The code image shows the bundled
        // public_code picture unless a non-empty qrCodeUrl is loaded over it.
        View view = inflater.inflate(R.layout.dialog_public_class, null);
        RelativeLayout relativeLayout = view.findViewById(R.id.id_rl);
        LinearLayout linearLayout = view.findViewById(R.id.id_ll);
        TextView knowTex = view.findViewById(R.id.text_know);
        TextView publicTex = view.findViewById(R.id.id_public_number);
        NetworkImageView codeImage = view.findViewById(R.id.id_code);
        codeImage.setDefaultImageResId(R.mipmap.public_code);
        if (qrCodeUrl != null && !qrCodeUrl.isEmpty()) {
            codeImage.setImageUrl(qrCodeUrl, App.imageLoader);
        }
        // State "2" shows the LinearLayout and hides the RelativeLayout; every other state does
        // the reverse.
        if (state.equals("2")) {
            relativeLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(relativeLayout, View.GONE);
            linearLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(linearLayout, View.VISIBLE);
        } else {
            relativeLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(relativeLayout, View.VISIBLE);
            linearLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(linearLayout, View.GONE);
        }
        // The dialog reference is final so each button listener below can dismiss it.
        final AttentionDialog dialog = new AttentionDialog(this.context, 0, 0, view, R.style.MyDialogStyle);
        dialog.show();
        VdsAgent.showDialog(dialog);
        view.findViewById(R.id.id_close).setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                dialog.dismiss();
            }
        });
        knowTex.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                dialog.dismiss();
            }
        });
        publicTex.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // When the API object exists, this opens the WeChat mini program at miniAddress in
                // its release build; when it is null, it toasts a network error. With no address,
                // nothing is launched. The dialog closes in all three cases.
                if (miniAddress != null && !miniAddress.isEmpty()) {
                    if (BaseActivity.wxApi != null) {
                        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                        req.userName = ConfigConstants.miniProgramId;
                        req.path = miniAddress;
                        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                        BaseActivity.wxApi.sendReq(req);
                    } else {
                        CustomToast errorToast = CustomToast.createToast(PublicClassAdapter2.this.context, PublicClassAdapter2.this.context.getString(R.string.network_error), Toast.LENGTH_SHORT);
                        errorToast.show();
                        VdsAgent.showToast(errorToast);
                    }
                }
                dialog.dismiss();
            }
        });
    }
}

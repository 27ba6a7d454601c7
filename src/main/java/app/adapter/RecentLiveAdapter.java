/*
 * Shows up to two public live classes, each with a teacher avatar, title, teacher name, a
 * formatted time range and a status button. The status comes from the item's subscription flag and
 * from comparing its start and end times with the current time through isExpired. Tapping the
 * book-now status calls subscribe, which posts the booking, marks the item booked locally and
 * opens the reservation dialog. Tapping the booked status opens that dialog directly, and its
 * button calls openMiniProgram to fetch a path and launch a WeChat mini program. Tapping a live
 * class starts LiveDetailsActivity, and openMiniProgram requires the context to be a BaseActivity.
 */
package app.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.prisavan.App;
import com.prisavan.activities.BaseActivity;
import com.prisavan.activities.LiveDetailsActivity;
import com.prisavan.bean.RecentLiveData;
import com.prisavan.utils.HttpUtil;
import com.prisavan.utils.TimeUtils;
import com.prisavan.view.CircleNetworkImage;
import com.prisavan.view.CustomToast;
import com.cloudquestionbank_erjian.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RecentLiveAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<RecentLiveData.ListBeanX.ListBean> items;

    /**
     * Replaces the backing list and refreshes, so rows rebind against the new items.
     */
    public void setItems(List<RecentLiveData.ListBeanX.ListBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * The list is used by reference; subscribe later writes into these same item objects.
     */
    public RecentLiveAdapter(Context context,List<RecentLiveData.ListBeanX.ListBean> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {

        // Caps the list at two rows: five items show only positions 0 and 1, while a single item
        // shows one row.
        if (items.size() > 2) {
            return 2;
        }

        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        RecentLiveViewHolder holder;
        View view;

        if (convertView == null) {
            holder = new RecentLiveViewHolder();
            view = inflater.inflate(R.layout.adapter_recent_live_class, null);
            holder.cover = (CircleNetworkImage) view.findViewById(R.id.id_oneimg);
            holder.title = (TextView) view.findViewById(R.id.id_title);
            holder.dateTime = (TextView) view.findViewById(R.id.id_datetime);
            holder.status = (TextView) view.findViewById(R.id.reservation_status);
            holder.line = (TextView) view.findViewById(R.id.id_line);
            holder.teacherName = (TextView) view.findViewById(R.id.id_teachername);
            holder.startIcon = (ImageView) view.findViewById(R.id.id_image_start);
            holder.startLayout = (LinearLayout) view.findViewById(R.id.id_ll_start);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (RecentLiveViewHolder) view.getTag();
        }

        // The divider appears only under the first row and only when a second row follows, so a
        // lone row has no line.
        if (items.size() > 1 && position == 0) {
            holder.line.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.line, View.VISIBLE);
        } else {
            holder.line.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.line, View.GONE);
        }

        holder.title.setText(items.get(position).getTitle());
        // The teacher avatar loads through the shared App.imageLoader.
        holder.cover.setImageUrl(items.get(position).getTeacherInfo().getTeachericon(), App.imageLoader);
        holder.teacherName.setText(items.get(position).getTeacherInfo().getTeachername());

        // theDay selects the today or tomorrow label inside formatTime.
        holder.dateTime.setText(formatTime(items.get(position).getTheDay(), items.get(position).getStarttime(),
                items.get(position).getEndtime()));

        // The status branches are checked in order. Not subscribed and not yet started shows "book
        // now". Subscribed and not started shows "booked". Otherwise, if the end time has not
        // passed, the class is live. When none match, the status, icon and listener are cleared.
        if ("0".equals(items.get(position).getIsSubscribe()) && !isExpired(items.get(position).getStarttime())){ //0未预约， 1已预约
            holder.startIcon.setVisibility(View.GONE);
            holder.status.setText("立即预约");
            // Clears the check drawable that a recycled row may still carry from the booked state.
            holder.status.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            holder.status.setTextColor(context.getResources().getColor(R.color.white));
            holder.startLayout.setBackground(context.getResources().getDrawable(R.drawable.shape_recent_live_bgshape_recent_living));

            holder.status.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // The listener is rebuilt on every bind, so position always points at the row
                    // now being shown.
                    subscribe(items.get(position).getId(),position);
                }
            });

        } else if ("1".equals(items.get(position).getIsSubscribe()) && !isExpired(items.get(position).getStarttime())){ //1 已預約未開課
            holder.startIcon.setVisibility(View.GONE);
            // The booked state puts a check image to the left of the status text.
            Drawable sImg = context.getResources().getDrawable(R.mipmap.recent_live_gou);
            holder.status.setCompoundDrawablesWithIntrinsicBounds(sImg, null, null, null);
            holder.status.setText("已预约");

            holder.status.setTextColor(context.getResources().getColor(R.color.gfa752b));
            holder.startLayout.setBackground(context.getResources().getDrawable(R.drawable.shape_recent_live_bg));

            holder.status.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Opens the dialog without another request, since the item is already booked.
                    showReservationDialog(items.get(position).getId());
                }
            });
        } else if (!isExpired(items.get(position).getEndtime())){ //直播中
            holder.startIcon.setVisibility(View.VISIBLE);

            holder.status.setText("直播中");
            holder.status.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            // The live icon is loaded through Glide, with the decoded resource cached on disk.
            Glide.with(context).load(R.drawable.icon_living_new_white)
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(holder.startIcon);
            holder.status.setTextColor(context.getResources().getColor(R.color.white));
            holder.startLayout.setBackground(context.getResources().getDrawable(R.drawable.shape_recent_live_bgshape_recent_living));

            holder.status.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    Intent intent = new Intent(context, LiveDetailsActivity.class);
                    // Passes the id, attr and a fixed live-state label so the detail screen opens
                    // in live mode.
                    intent.putExtra("liveId", items.get(position).getId());
                    intent.putExtra("attr", items.get(position).getAttr());
                    intent.putExtra("liveState", "直播中");
                    context.startActivity(intent);

                }
            });
        } else {
            // An ended class clears its text, drawable and listener, so a recycled row doesn't act
            // on an earlier item's handler.
            holder.startIcon.setVisibility(View.GONE);
            holder.status.setText("");
            holder.status.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            holder.status.setOnClickListener(null);
        }


        return view;
    }

    /**
     * Builds the label from start s and end e, read as "date time" strings in the yyyy-MM-dd
     * HH:mm:ss shape that isExpired parses; it returns empty when either is missing or has no
     * space.
     */
    private String formatTime(int day, String s, String e) {

        if (s == null || s.isEmpty() || e == null || e.isEmpty()) {
            return "";
        }

        if (!s.contains(" ") || !e.contains(" ")) {
            return "";
        }
        String[] times = s.split(" ");
        String[] endtimes = e.split(" ");

        // When the dates differ, it cuts the first five characters and the trailing three from
        // each end, so yyyy-MM-dd HH:mm:ss becomes MM-dd HH:mm on both sides.
        if (!times[0].equals(endtimes[0])) {
            return s.substring(5, s.length() - 3) + "-" + e.substring(5, e.length() - 3);
        }
        // When the date is the same, only the clock parts are kept without seconds, so 19:00:00
        // and 20:30:00 give 19:00-20:30.
        String startt = times[1].substring(0, times[1].length() - 3);
        String endtt = endtimes[1].substring(0, endtimes[1].length() - 3);
        // day 1 prefixes 今天 (today), day 2 prefixes 明天 (tomorrow), and any other value puts the
        // MM-dd part of the date before the range.
        if (day == 1) {
            return "今天 " + startt + "-" + endtt;
        } else if (day == 2) {
            return "明天 " + startt + "-" + endtt;
        }

        return times[0].substring(5) + " " + startt + "-" + endtt;
    }

    /**
     * 判断时间是否不晚于当前时间，解析失败时返回false
     */
    private boolean isExpired(String startTime) {
        Date currentTime;
        Date timeTime;
        // The current time and the given time pass through the same pattern, so they are compared
        // at whole-second precision and getCurrentTime has to return that shape.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            currentTime = formatter.parse(TimeUtils.getCurrentTime());
            timeTime = formatter.parse(startTime);
            return timeTime.getTime() <= currentTime.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A parse failure falls through to false, so an unparseable time counts as not yet reached
        // and the booking branches in getView stay eligible.
        return false;
    }

    /**
     * Shows a dialog anchored to the bottom of the screen, with a close button and a button that
     * leads to the mini program for liveId.
     */
    private void showReservationDialog(String liveId) {
        View view = View.inflate(context, R.layout.home_reservation_dialog, null);
        final Dialog dialog = new Dialog(context, R.style.dialog_style);
        view.findViewById(R.id.home_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.attention_applet_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Starts the mini program request while the dialog stays open.
                openMiniProgram(liveId);
            }
        });
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        VdsAgent.showDialog(dialog);
        //获取Dialog所在的窗体
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setBackgroundDrawable(null);
            //设置Dialog从窗体底部弹出
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            // Stretches the dialog to the full display width.
            lp.width = m.getDefaultDisplay().getWidth();
            //将属性设置给窗体
            dialogWindow.setAttributes(lp);
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#656565")));
        }
    }


    /**
     * Posts the booking for liveId with the account's uid, session id and phone number; position
     * picks the item to update when the server accepts it.
     */
    public void subscribe(String liveId, int position) {

        Map<String, String> map = new HashMap<>();
        map.put("uid", App.getAccount(context).getUid());
        map.put("sessionid", App.getAccount(context).getSessionid());
        map.put("liveId", liveId);
        map.put("mobile", App.getAccount(context).getTel());
        HttpUtil.sendApiRequest(context, context.getClass().getSimpleName(), App.apiBaseUrl
                + "/zypublicclass/subscribeliveclass", "预约直播公开课", map, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    int code = obj.optInt("errcode");
                    String msg = obj.optString("errmsg");
                    if (code == 0) {//预约成功
                        // On success the item becomes subscribed and its subscriber count rises by
                        // one before the refresh, so the row rebinds into the booked branch.
                        items.get(position).setIsSubscribe("1");
                        items.get(position).setSubNum(items.get(position).getSubNum()+1);
                        notifyDataSetChanged();
                        showReservationDialog(liveId);
                    } else {//预约失败
                        // A non-zero errcode still opens the dialog, so the user reaches the mini
                        // program button either way.
                        showReservationDialog(liveId);
                    }
                } catch (Exception e) {
                    // A malformed response is only logged, and no dialog opens.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure shows a toast and no dialog.
                Toast toast = CustomToast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);
            }
        });
    }

    /**
     * Requests the mini program path for this class and launches WeChat with it. Loading is shown
     * before the request and dismissed first in both callbacks, so the spinner ends whatever the
     * outcome.
     */
    private void openMiniProgram(String liveId) {
        ((BaseActivity) context).showLoading(true);
        Map<String, String> params = new HashMap<>();
        params.put("liveId", liveId);
        params.put("market", App.channelName);
        params.put("uid", App.getAccount(context).getUid());
        HttpUtil.sendApiRequest(context, context.getClass().getSimpleName(), App.apiBaseUrl + "/zypublicclass/getlivedclass",
                "获取免费直播课程", params, new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((String) response);
                    }

                    public void handleResponse(String response) {
                        ((BaseActivity) context).dismissLoading();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // This endpoint reports its status under code, unlike errcode in
                            // subscribe, and any non-zero code does nothing.
                            int code = jsonObject.optInt("code");
                            if (code == 0) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                String userPath = data.optString("weixinOffAcc");
                                // A missing or empty weixinOffAcc ends quietly with nothing
                                // launched.
                                if (userPath != null && !userPath.isEmpty()) {
                                    // wxApi is a static field on BaseActivity; when it is null the
                                    // user gets the network-error toast instead.
                                    if (BaseActivity.wxApi != null) {
                                        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                                        req.userName = BaseActivity.wxOriginalId; // 填小程序原始id
                                        req.path = userPath;////拉起小程序页面的可带参路径，不填默认拉起小程序首页
                                        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                                        BaseActivity.wxApi.sendReq(req);
                                    } else {
                                        Toast toast = CustomToast.makeText(context, R.string.network_error, Toast.LENGTH_LONG);
                                        toast.show();
                                        VdsAgent.showToast(toast);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ((BaseActivity) context).dismissLoading();
                        // A failed request shows a short network-error toast after the loading
                        // indicator is dismissed.
                        Toast toast = CustomToast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT);
                        toast.show();
                        VdsAgent.showToast(toast);
                    }
                });
    }

    class RecentLiveViewHolder {
        CircleNetworkImage cover;
        TextView title;
        TextView dateTime;
        TextView status;
        TextView line;
        TextView teacherName;
        ImageView startIcon;
        LinearLayout startLayout;
    }
}

/*
 * Renders the live sessions of one group and lets the user act on each. getView fills a recycled
 * holder with the teacher, title, time range and reservation count. It then picks a status button
 * from the subscribe flag and the start and end times compared with the current clock. Tapping
 * reserve posts a subscribe request; on the reply the item is marked subscribed, its count is
 * raised and a bottom dialog opens, whose button fetches a mini program path and launches it.
 * viewType 1 selects an alternate row layout and strips 老师 from teacher names.
 */
package app.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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

public class RecentLiveAdapter2 extends BaseAdapter {
    /**
     * Used for inflating, resources, starting activities and network calls. launchMiniProgram
     * casts it to BaseActivity, so any other context type throws ClassCastException there.
     */
    private Context context;
    private LayoutInflater inflater;
    private List<RecentLiveData.ListBeanX.ListBean> items;
    /**
     * 0 selects the default row layout, and 1 selects the alternate layout and removes 老师 from
     * teacher names. Any other value behaves like 0.
     */
    private int viewType = 0;

    public RecentLiveAdapter2(Context context, List<RecentLiveData.ListBeanX.ListBean> icontents) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        items = icontents;
    }

    public RecentLiveAdapter2(Context context, List<RecentLiveData.ListBeanX.ListBean> icontents, int type) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        items = icontents;
        this.viewType = type;
    }

    /**
     * Replaces the list reference and redraws. subscribe later mutates entries of whatever list is
     * held here.
     */
    public void setItems(List<RecentLiveData.ListBeanX.ListBean> icontents) {
        items = icontents;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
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
        LiveHolder holder;
        if (convertView == null) {
            holder = new LiveHolder();

            // viewType is read only when a row is first inflated. It is fixed for the adapter's
            // lifetime, so recycled rows already have the matching layout.
            if (viewType == 1) {
                convertView = inflater.inflate(R.layout.adapter_recent_live_second_two, null);
            } else {
                convertView = inflater.inflate(R.layout.adapter_recent_live_second, null);
            }

            holder.headImage = (CircleNetworkImage) convertView.findViewById(R.id.live_icon);
            holder.titleText = (TextView) convertView.findViewById(R.id.live_name);
            holder.teacherText = (TextView) convertView.findViewById(R.id.live_teacher_name);
            holder.dateText = (TextView) convertView.findViewById(R.id.live_date);
            holder.reservationText = (TextView) convertView.findViewById(R.id.the_reservation_number);
            holder.statusText = (TextView) convertView.findViewById(R.id.reservation_status);
            holder.topLayout = convertView.findViewById(R.id.id_ll_top);
            holder.startImage = convertView.findViewById(R.id.id_image_start);
            holder.startLayout = convertView.findViewById(R.id.id_ll_start);
            convertView.setTag(holder);
        } else {
            holder = (LiveHolder) convertView.getTag();
        }

        // 设置老师头像和名称
        if (items.get(position).getTeacherInfo() != null) {
            holder.headImage.setImageUrl(items.get(position).getTeacherInfo().getTeachericon(), App.imageLoader);

            if (viewType == 1) {
                // String.replace removes every occurrence of 老师, not only a trailing one.
                holder.teacherText.setText(items.get(position).getTeacherInfo().getTeachername().replace("老师", ""));
            } else {
                holder.teacherText.setText(items.get(position).getTeacherInfo().getTeachername());
            }

        }

        holder.titleText.setText(items.get(position).getTitle());
        // theDay picks the 今天 or 明天 prefix; formatTime documents the exact output.
        holder.dateText.setText(formatTime(items.get(position).getTheDay(), items.get(position).getStarttime(), items.get(position).getEndtime()));
        // The shown count is getSubNum, which subscribe raises by one after a successful
        // reservation, combined with subscribeNumber parsed as an integer. A non-numeric
        // subscribeNumber makes parseInt throw NumberFormatException during getView.
        holder.reservationText.setText(items.get(position).getSubNum() + Integer.parseInt(items.get(position).getSubscribeNumber()) + "人预约");

        // Status is chosen in this order: not subscribed and not started shows reserve, subscribed
        // and not started shows reserved, otherwise not yet ended shows live. If the session has
        // ended, the status is cleared and the click listener removed.
        if ("0".equals(items.get(position).getIsSubscribe()) && !isBeforeNow(items.get(position).getStarttime())) {
            // 显示预约
            holder.startImage.setVisibility(View.GONE);
            // Reserve state: white text, no check icon, and a click that sends the subscribe
            // request for this row's id and index.
            holder.statusText.setText("立即预约");
            holder.statusText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            holder.statusText.setTextColor(context.getResources().getColor(R.color.white));
            holder.startLayout.setBackground(context.getResources().getDrawable(R.drawable.shape_recent_live_bgshape_recent_living));
            // A new listener is set on every bind so a recycled row never keeps its previous
            // item's action. The captured final position ties the click to this row.
            holder.statusText.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    subscribe(items.get(position).getId(), position);
                }
            });
        } else if ("1".equals(items.get(position).getIsSubscribe()) && !isBeforeNow(items.get(position).getStarttime())) {
            // 显示已预约
            holder.startImage.setVisibility(View.GONE);
            // Reserved state: a check icon on the left, accent text colour, and a click that only
            // reopens the reservation dialog without sending another request.
            holder.statusText.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.mipmap.recent_live_gou), null, null, null);
            holder.statusText.setText("已预约");
            holder.statusText.setTextColor(context.getResources().getColor(R.color.gfa752b));
            holder.startLayout.setBackground(context.getResources().getDrawable(R.drawable.shape_recent_live_bg));
            holder.statusText.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // 显示预约弹框
                    showReservationDialog(items.get(position).getId());
                }
            });
        } else if (!isBeforeNow(items.get(position).getEndtime())) {
            // Reached once the start time is now or earlier, or for a future session whose flag is
            // neither 0 nor 1. If the end time is still ahead or fails to parse, the row shows the
            // live state.
            holder.startImage.setVisibility(View.VISIBLE);
            holder.statusText.setText("直播中");
            holder.statusText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            // Glide loads the live icon drawable from resources into startImage, with RESOURCE
            // disk caching.
            Glide.with(context).load(R.drawable.icon_living_new_white).apply(options).into(holder.startImage);
            holder.statusText.setTextColor(context.getResources().getColor(R.color.white));
            holder.startLayout.setBackground(context.getResources().getDrawable(R.drawable.shape_recent_live_bgshape_recent_living));
            holder.statusText.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Opens the details screen with liveState set to the literal 直播中.
                    // RecentLiveDateAdapter passes stateNum in that extra instead.
                    Intent intent = new Intent(context, LiveDetailsActivity.class);
                    intent.putExtra("liveId", items.get(position).getId());
                    intent.putExtra("attr", items.get(position).getAttr());
                    intent.putExtra("liveState", "直播中");
                    context.startActivity(intent);
                }
            });
        } else {
            // startImage is hidden here too, so a recycled live row drops its icon.
            holder.startImage.setVisibility(View.GONE);
            holder.statusText.setText("");
            holder.statusText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            holder.statusText.setOnClickListener(null);
        }

        return convertView;
    }

    /**
     * Child views of one row, cached in the row tag so recycled rows skip findViewById.
     */
    class LiveHolder {
        CircleNetworkImage headImage;
        TextView titleText;
        TextView teacherText;
        TextView dateText;
        TextView reservationText;
        TextView statusText;
        LinearLayout topLayout;
        LinearLayout startLayout;
        ImageView startImage;
    }

    /**
     * 判断传入的时间是否为现在时间之前或与现在时间相同
     * <p>
     * return true为今之前或相同 false相反
     */
    private boolean isBeforeNow(String time) {
        // Both strings are parsed with this pattern, so TimeUtils.getCurrentTime must also produce
        // yyyy-MM-dd HH:mm:ss text. Any ParseException makes the method return false, so an
        // unparseable time is treated as still in the future.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date1 = formatter.parse(TimeUtils.getCurrentTime());
            Date date2 = formatter.parse(time);
            if (date2.getTime() < date1.getTime())
                return true;
            else if (date2.getTime() == date1.getTime())
                return true;
            else
                return false;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Builds the time label from two yyyy-MM-dd HH:mm:ss strings. Null, empty or space-less input
     * returns empty text. Seconds are dropped by cutting the last three characters, so 19:30:00
     * becomes 19:30.
     */
    private String formatTime(int theDay, String startStamp, String endStamp) {

        if (startStamp == null || startStamp.isEmpty()) {
            return "";
        }

        if (endStamp == null || endStamp.isEmpty()) {
            return "";
        }

        if (!startStamp.contains(" ")
                || !endStamp.contains(" ")) {
            return "";
        }

        String[] startSplit = startStamp.split(" ");
        String[] endSplit = endStamp.split(" ");

        // Same calendar day: 19:30:00 to 21:00:00 with theDay 1 gives 今天 19:30-21:00. When theDay
        // is neither 1 nor 2, the date part from index 5 (MM-dd) is prepended instead.
        if (startSplit[0].equals(endSplit[0])) {

            String newStart = startSplit[1].substring(0, startSplit[1].length() - 3);
            String newEnd = endSplit[1].substring(0, endSplit[1].length() - 3);
            // 不显示年份
            if (theDay == 1) {
                return "今天 " + newStart + "-" + newEnd;
            } else if (theDay == 2) {
                return "明天 " + newStart + "-" + newEnd;
            } else {

                String start = startSplit[0].substring(5);
                return start + " " + newStart + "-" + newEnd;
            }
        } else {

            // Different days: substring(5, length - 3) strips the year and seconds from each whole
            // stamp, leaving MM-dd HH:mm on both sides of the dash.
            String start = startStamp.substring(5, startStamp.length() - 3);
            String end = endStamp.substring(5, endStamp.length() - 3);

            return start + "-" + end;
        }
    }


    // 预约直播公开课
    public void subscribe(String liveId, final int position) {
        // Account fields come from App.getAccount, and liveId identifies the session to reserve.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("uid", App.getAccount(context).getUid());
        paramsMap.put("sessionid", App.getAccount(context).getSessionid());
        paramsMap.put("liveId", liveId);
        paramsMap.put("mobile",App.getAccount(context).getTel());


        // The request tag is the context's simple class name, and the request goes to the
        // subscribeliveclass endpoint under App.apiBaseUrl.
        HttpUtil.sendApiRequest(context, context.getClass().getSimpleName(), App.apiBaseUrl + "/zypublicclass/subscribeliveclass", "预约直播公开课", paramsMap, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // optInt returns 0 when errcode is absent, so a reply without that field
                    // counts as success.
                    int code = jsonObject.optInt("errcode");
                    String errmsg = jsonObject.optString("errmsg");

                    if (code == 0) {
                        // position is the index captured at bind time, and items is read when the
                        // reply arrives. The entry is switched to subscribed and subNum is raised
                        // by one, so the redrawn row shows the reserved state and a count one
                        // higher without reloading.
                        items.get(position).setIsSubscribe("1");
                        items.get(position).setSubNum(items.get(position).getSubNum() + 1);
                        notifyDataSetChanged();

                        // 预约成功
                        showReservationDialog(liveId);
                    } else {
                        // 其他情况同样显示预约弹框
                        showReservationDialog(liveId);
                    }
                } catch (Exception e) {
                    // Malformed JSON is only logged, and no dialog or toast is shown.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // 网络访问出现错误
                Toast toast = CustomToast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT);
                // A network failure shows a short network error toast and leaves the item
                // unchanged.
                toast.show();
                VdsAgent.showToast(toast);
            }
        });
    }

    /**
     * Builds a bottom dialog: the close button dismisses it, and the applet button fetches the
     * mini program path for liveId.
     */
    private void showReservationDialog(final String liveId) {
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
                launchMiniProgram(liveId);
            }
        });
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        // Window attributes are changed after show. Bottom gravity and a width equal to the
        // display width make the dialog span the screen along its bottom edge.
        dialog.show();
        VdsAgent.showDialog(dialog);
        Window window = dialog.getWindow();
        if (window != null) {
            // The background is cleared first and then replaced with a solid grey ColorDrawable
            // after the layout params are applied.
            window.setBackgroundDrawable(null);
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.gravity = Gravity.BOTTOM;
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wl.width = windowManager.getDefaultDisplay().getWidth();
            window.setAttributes(wl);
            //设置灰色背景
            ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#656565"));
            window.setBackgroundDrawable(colorDrawable);
        }
    }

    /**
     * Shows the loading indicator before the request. Both the success and the error callback
     * dismiss it before doing anything else.
     */
    private void launchMiniProgram(String id) {

        ((BaseActivity) context).showLoading(true);

        Map<String, String> map = new HashMap<>();
        map.put("liveId", id);

        map.put("market", App.channelName);
        map.put("uid", App.getAccount(context).getUid());

        HttpUtil.sendApiRequest(context, context.getClass().getSimpleName(), App.apiBaseUrl + "/zypublicclass/getlivedclass", "获取免费直播课程", map, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {

                ((BaseActivity) context).dismissLoading();

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // This endpoint's status field is code, not errcode as in subscribe. optInt
                    // yields 0 when the field is absent.
                    int errorCode = jsonObject.optInt("code");

                    if (errorCode == 0) {

                        // getJSONObject throws JSONException when data is missing. That exception
                        // is caught below, so nothing is launched and no message appears.
                        JSONObject data = jsonObject.getJSONObject("data");
                        String url = data.optString("weixinOffAcc");

                        // optString returns empty text rather than null for a missing key, so a
                        // missing or empty weixinOffAcc skips the launch without any message.
                        if (url != null && !url.isEmpty()) {
                            // When the shared API object is null, the network error toast is shown
                            // instead of a launch.
                            if (BaseActivity.wxApi != null) {
                                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                                req.userName = BaseActivity.wxOriginalId; // 填小程序原始id
                                req.path = url;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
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
                // 网络访问出现错误
                Toast toast = CustomToast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);
            }
        });
    }
}

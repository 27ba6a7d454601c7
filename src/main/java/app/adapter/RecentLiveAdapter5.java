/*
 * Backs a ListView of upcoming live classes. getView fills each recycled row from the shared items
 * list and chooses separator lines by position. It also picks one of four status states from the
 * subscribe flag and the start and end times, which isPast checks. A click on the status calls
 * subscribeLive, opens showReservationDialog or starts LiveDetailsActivity. subscribeLive posts
 * the reservation and, on success, updates the item, refreshes the list and opens the same dialog,
 * whose button calls openMiniProgram to fetch a path and launch it through BaseActivity.wxApi.
 * openMiniProgram casts the context to BaseActivity to show and hide loading, so the context must
 * be one.
 */
package app.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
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
import com.prisavan.utils.TimeUtils;
import com.prisavan.utils.HttpUtil;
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

import org.json.JSONException;
import org.json.JSONObject;

/**  * @description 近期直播Adapter  
 */
public class RecentLiveAdapter5 extends BaseAdapter {
    /**
     * Used for resources, starting activities, sending requests and building dialogs;
     * openMiniProgram casts it to BaseActivity.
     */
    private Context context;
    private LayoutInflater inflater;
    /**
     * The caller's list object itself, not a copy, so changes subscribeLive makes to an item are
     * seen by anyone else holding the list. Null is allowed and counts as zero rows.
     */
    private List<RecentLiveData.ListBeanX.ListBean> items;

    /**
     * The inflater is created once from the given context and reused for every new row.
     */
    public RecentLiveAdapter5(Context context, List<RecentLiveData.ListBeanX.ListBean> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    /**  
    * @description 刷新数据
    */
    public void setItems(List<RecentLiveData.ListBeanX.ListBean> items) {
        // Replaces the list reference and redraws all rows; passing null empties the list view.
        this.items = items;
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
        // The row index doubles as the id, so an id follows the position rather than the item
        // after setItems.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LiveViewHolder holder = null;
        // Views are inflated and looked up only for a new row; a recycled row brings its holder
        // back from its tag.
        if (convertView == null) {
            holder = new LiveViewHolder();
            convertView = inflater.inflate(R.layout.item_tfw_recent_live, null);
            holder.icon = (CircleNetworkImage) convertView.findViewById(R.id.live_icon);
            holder.nameText = (TextView) convertView.findViewById(R.id.live_name);
            holder.teacherName = (TextView) convertView.findViewById(R.id.live_teacher_name);
            holder.dateText = (TextView) convertView.findViewById(R.id.live_date);
            holder.reserveCount = (TextView) convertView.findViewById(R.id.the_reservation_number);
            holder.statusText = (TextView) convertView.findViewById(R.id.reservation_status);
            holder.topLayout = (LinearLayout) convertView.findViewById(R.id.id_ll_top);
            holder.topLine = convertView.findViewById(R.id.top_line);
            holder.bottomLine = convertView.findViewById(R.id.bottom_line);
            holder.startImage = (ImageView) convertView.findViewById(R.id.id_image_start);
            holder.startLayout = (LinearLayout) convertView.findViewById(R.id.id_ll_start);
            convertView.setTag(holder);
        } else {
            holder = (LiveViewHolder) convertView.getTag();
        }
        // Separator lines join neighbouring rows. With three rows, row 0 shows only its bottom
        // line, row 2 only its top line and row 1 both; a single row shows neither. Each
        // visibility change is paired with a VdsAgent call carrying the same view and value.
        if (getCount() > 1) {
            if (position == 0) {
                holder.topLine.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.topLine, View.GONE);
                holder.bottomLine.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.bottomLine, View.VISIBLE);
            } else if (position == getCount() - 1) {
                holder.topLine.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.topLine, View.VISIBLE);
                holder.bottomLine.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.bottomLine, View.GONE);
            } else {
                holder.topLine.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.topLine, View.VISIBLE);
                holder.bottomLine.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.bottomLine, View.VISIBLE);
            }
        } else {
            holder.topLine.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.topLine, View.GONE);
            holder.bottomLine.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.bottomLine, View.GONE);
        }
        if (items.get(position).getTeacherInfo() != null) {
            // Icon and teacher name are set only when teacher info exists; every occurrence of
            // "老师" is removed from the name before it is shown.
            holder.icon.setImageUrl(items.get(position).getTeacherInfo().getTeachericon(), App.imageLoader);
            holder.teacherName.setText(items.get(position).getTeacherInfo().getTeachername().replace("老师", ""));
        }
        holder.nameText.setText(items.get(position).getTitle());
        holder.dateText.setText(formatLiveTime(items.get(position).getTheDay(),items.get(position).getStarttime(),items.get(position).getEndtime()));
        // getSubscribeNumber must hold a whole number, or parseInt throws NumberFormatException;
        // the resulting text ends in "人预约".
        holder.reserveCount.setText(items.get(position).getSubNum()+Integer.parseInt(items.get(position).getSubscribeNumber()) + "人预约");
        // States are checked in order: not subscribed and not started, then subscribed and not
        // started, then not yet ended. A row that matches none shows no label and has no click
        // action.
        if ("0".equals(items.get(position).getIsSubscribe()) && !isPast(items.get(position).getStarttime())) {
            // Every branch sets the start image visibility, status text, compound drawable and
            // click listener again, because a recycled row keeps what the previous row left there.
            holder.startImage.setVisibility(View.GONE);
            holder.statusText.setText("立即预约");
            holder.statusText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            holder.statusText.setTextColor(context.getResources().getColor(R.color.white));
            holder.startLayout.setBackground(context.getResources().getDrawable(R.drawable.shape_recent_live_bgshape_recent_living));
            // The position is captured when the row is bound and read again at click time, so the
            // click acts on whatever item sits at that index then.
            holder.statusText.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    subscribeLive(items.get(position).getId(),position);
                }
            });
        } else if(("1").equals(items.get(position).getIsSubscribe()) && !isPast(items.get(position).getStarttime())){
            // Already reserved and not started: a check icon goes before the text, and a click
            // reopens the reservation dialog rather than reserving again.
            holder.startImage.setVisibility(View.GONE);
            holder.statusText.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.mipmap.recent_live_gou),null,null,null);
            holder.statusText.setText("已预约");
            holder.statusText.setTextColor(context.getResources().getColor(R.color.gfa752b));
            holder.startLayout.setBackground(context.getResources().getDrawable(R.drawable.shape_recent_live_bg));
            holder.statusText.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    showReservationDialog(items.get(position).getId());
                }
            });
        } else if(!isPast(items.get(position).getEndtime())) {
            // Reached when the first two branches fail but the end time is still ahead. That
            // covers any started class, and also a not-started class whose flag is neither "0" nor
            // "1". Glide loads the living icon from a drawable resource.
            holder.startImage.setVisibility(View.VISIBLE);
            holder.statusText.setText("直播中");
            holder.statusText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            Glide.with(context).load(R.drawable.icon_living_new_white).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(holder.startImage);
            holder.statusText.setTextColor(context.getResources().getColor(R.color.white));
            holder.startLayout.setBackground(context.getResources().getDrawable(R.drawable.shape_recent_live_bgshape_recent_living));
            holder.statusText.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // LiveDetailsActivity receives the live id, its attr value and the fixed state
                    // label "直播中".
                    Intent it = new Intent(context, LiveDetailsActivity.class);
                    it.putExtra("liveId", items.get(position).getId());
                    it.putExtra("attr", items.get(position).getAttr());
                    it.putExtra("liveState", "直播中");
                    context.startActivity(it);
                }
            });
        } else {
            holder.startImage.setVisibility(View.GONE);
            // Ended classes get an empty label and no listener, so a click on a recycled row
            // cannot run the previous row's action.
            holder.statusText.setText("");
            holder.statusText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            holder.statusText.setOnClickListener(null);
        }
        return convertView;
    }

    /**
     * True when the time is at or before now. An unparsable date is treated as not past. Both
     * sides are parsed with the same pattern, so TimeUtils.getCurrentTime is expected to return
     * "yyyy-MM-dd HH:mm:ss".
     */
    private boolean isPast(String date){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // The current time is taken as a formatted string and parsed with the same pattern, so
            // both values are compared at whole-second precision.
            Date cd = sdf.parse(TimeUtils.getCurrentTime());
            Date pd = sdf.parse(date);
            // Equal times count as past, so a class starting at this very second is treated as
            // already started.
            if (pd.getTime() < cd.getTime()){
                return true;
            } else if (pd.getTime() == cd.getTime()){
                return true;
            } else {
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * @description 格式化直播时间(拼接直播日期和开始时间和结束时间)
     */
    private String formatLiveTime(int theDay,String starttime,String endTime) {
        // Both times must be non-empty and contain a space separating the date from the clock
        // time; otherwise the label is empty.
        if (starttime != null && !starttime.isEmpty() && endTime != null && !endTime.isEmpty()) {
            if(starttime.contains(" ") && endTime.contains(" ")){
                String[] startTimeArray = starttime.split(" ");
                String[] endTimeArray = endTime.split(" ");
                // Same day: the seconds are cut from each clock part by dropping its last three
                // characters, so 19:00:00 and 21:00:00 become 19:00-21:00.
                if(startTimeArray[0].equals(endTimeArray[0])){
                    String st = startTimeArray[1].substring(0,startTimeArray[1].length()-3);
                    String ed = endTimeArray[1].substring(0,endTimeArray[1].length()-3);
                    String timeT = "";
                    // theDay 1 gives "今天 19:00-21:00" and 2 gives "明天 19:00-21:00". Any other
                    // value uses the date without its first five characters, which turns a
                    // yyyy-MM-dd date into MM-dd.
                    if (theDay==1){
                        timeT = "今天"+" "+st+"-"+ed;
                    }else if (theDay==2){
                        timeT = "明天"+" "+st+"-"+ed;
                    }else {
                        starttime = startTimeArray[0].substring(5) + " " + st+"-"+ed;
                        timeT = starttime;
                    }
                    return timeT;
                }else{
                    String st;
                    String ed;
                    // Different days: each full value loses its first five and last three
                    // characters, leaving MM-dd HH:mm, and the two are joined by a dash. theDay
                    // plays no part in this label.
                    starttime = starttime.substring(5,starttime.length()-3);
                    endTime = endTime.substring(5,endTime.length()-3);
                    st = starttime + "-" +endTime;
                    return st;
                }
            }else{
                return "";
            }
        } else return "";
    }

    /**
     * Caches a row's views in its tag so getView skips findViewById on recycled rows; startLayout
     * carries the status background and startImage the living icon.
     */
    class LiveViewHolder {
        CircleNetworkImage icon;
        TextView nameText;
        TextView teacherName;
        TextView dateText;
        TextView reserveCount;
        TextView statusText;
        LinearLayout topLayout;
        View topLine;
        View bottomLine;
        ImageView startImage;
        LinearLayout startLayout;

    }

    /**
     * Reserves a live class for the signed-in account, sending uid, sessionid, liveId and mobile
     * from App.getAccount. The success path updates items by index, so position must still point
     * to the same item when the response arrives.
     */
    public void subscribeLive(String liveId, int position){
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("uid", App.getAccount(context).getUid());
        param.put("sessionid",App.getAccount(context).getSessionid());
        param.put("liveId",liveId);
        param.put("mobile",App.getAccount(context).getTel());
        HttpUtil.sendApiRequest(context, context.getClass().getSimpleName(), App.apiBaseUrl +
                        "/zypublicclass/subscribeliveclass",               "预约直播公开课",               param, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // optInt returns 0 when errcode is missing or not a number, so such a
                            // response takes the success path.
                            int result = jsonObject.optInt("errcode");
                            String msg = jsonObject.optString("errmsg");
                            if (result == 0) {
                                // The item is marked reserved and subNum grows by one; notifying
                                // then makes getView redraw the row in the reserved state with the
                                // higher count.
                                items.get(position).setIsSubscribe("1");
                                items.get(position).setSubNum(items.get(position).getSubNum()+1);
                                notifyDataSetChanged();
                                showReservationDialog(liveId);
                            } else {
                                // A non-zero errcode still opens the dialog but leaves the item
                                // unchanged.
                                showReservationDialog(liveId);
                            }
                        } catch (Exception e) {
                            // Malformed JSON is only logged, so neither the item nor the dialog
                            // changes.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Network failures show the shared network error toast and leave the item
                        // unchanged.
                        Toast toast = CustomToast.makeText(context, R.string.network_error,
                                Toast.LENGTH_SHORT);
                        toast.show();
                        VdsAgent.showToast(toast);
                    }
                });
    }

    /**
     * The close button dismisses the dialog, and the other button runs openMiniProgram for the
     * same live id. Window settings are applied after show: the window is aligned to the bottom,
     * stretched to the display width and given a #656565 background.
     */
    private void showReservationDialog(String liveId){
        final View viewReservation = View.inflate(context, R.layout.home_reservation_dialog, null);
        final Dialog dialog = new Dialog(context, R.style.dialog_style);
        viewReservation.findViewById(R.id.home_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dialog.dismiss();
            }
        });
        viewReservation.findViewById(R.id.attention_applet_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                openMiniProgram(liveId);
            }
        });
        dialog.setContentView(viewReservation);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        VdsAgent.showDialog(dialog);
        Window dialogWindow = dialog.getWindow();
        // getWindow can return null, in which case the dialog keeps its default placement and
        // size.
        if (dialogWindow != null) {
            dialogWindow.setBackgroundDrawable(null);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display d = m.getDefaultDisplay();
            lp.width = d.getWidth();
            dialogWindow.setAttributes(lp);
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#656565")));
        }
    }

    //打开直播间公众号
    private void openMiniProgram(String liveId) {
        ((BaseActivity) context).showLoading(true);
        // The request carries the live id, App.channelName as market and the account uid. The
        // loading state shown just before it is dismissed in both the success and error callbacks.
        HashMap<String, String> param = new HashMap<>();
        param.put("liveId", liveId);
        param.put("market", App.channelName);
        param.put("uid", App.getAccount(context).getUid());
        HttpUtil.sendApiRequest(context, context.getClass().getSimpleName(), App.apiBaseUrl +
                        "/zypublicclass/getlivedclass",               "获取免费直播课程",               param, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ((BaseActivity) context).dismissLoading();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Only code 0 continues, and optInt also yields 0 when code is absent;
                            // any other code ends silently once loading is cleared.
                            int code = jsonObject.optInt("code");
                            if (code == 0) {
                                // getJSONObject throws JSONException when data is missing, which
                                // is caught below; an empty weixinOffAcc ends the click without
                                // feedback.
                                String weixinOffAcc = jsonObject.getJSONObject("data").optString("weixinOffAcc");
                                if (weixinOffAcc == null || weixinOffAcc.isEmpty()) {
                                    return;
                                }
                                // The weixinOffAcc path is opened in the mini program named by
                                // BaseActivity.wxOriginalId; when wxApi is null the network error
                                // toast is shown instead.
                                if (BaseActivity.wxApi != null) {
                                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                                    req.userName = BaseActivity.wxOriginalId;
                                    req.path = weixinOffAcc;
                                    req.miniprogramType = 0;
                                    //拉取小程序的方式 1.0 0:MINIPROGRAM_TYPE_RELEASE,正式版本: 1:MINIPROGRAM_TYPE_TEST,开发板 2:MINIPROGRAM_TYPE_PREVIEW,体验版
                                    BaseActivity.wxApi.sendReq(req);
                                } else {
                                    Toast toast = CustomToast.makeText(context, R.string.network_error,
                                            Toast.LENGTH_LONG);
                                    toast.show();
                                    VdsAgent.showToast(toast);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        ((BaseActivity) context).dismissLoading();
                        // Request failures clear the loading state, then show a short network
                        // error toast.
                        Toast toast = CustomToast.makeText(context, R.string.network_error,
                                Toast.LENGTH_SHORT);
                        toast.show();
                        VdsAgent.showToast(toast);
                    }
                });
    }

}

/*
 * Shows recent live classes as cards with the teacher's avatar and name, a start time phrased
 * relative to today, and a status button whose look and action depend on the subscription flag,
 * the start time and the end time. The data arrives through setLiveList. A tap on an unsubscribed
 * upcoming class posts a subscribe request; on a response with errcode 0 the item is marked
 * subscribed and the list is redrawn, after which a dialog offers a jump to a WeChat mini program.
 * That jump first fetches the mini program path from the server, then sends a launch request
 * through the shared WeChat API held by BaseActivity, casting the context to BaseActivity on the
 * way.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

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
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页最近直播列表
 */
public class RecentLiveAdapter4 extends RecyclerView.Adapter<RecentLiveAdapter4.LiveViewHolder> {

    private List<RecentLiveData.ListBeanX.ListBean> liveList;
    /**
     * Taken from the parent in onCreateViewHolder and used afterwards by binding, the network
     * calls and the dialog.
     */
    private Context context;
    /**
     * Both dates are computed once, when the adapter is constructed, in MM-dd form, and are
     * compared against the month-day part of each start time in formatLiveTime.
     */
    private String todayDate = formatDateOffset(0);
    private String tomorrowDate = formatDateOffset(1);

    public RecentLiveAdapter4(){

    }

    /**
     * 更新数据
     */
    public void setLiveList(List<RecentLiveData.ListBeanX.ListBean> mList)  {
        this.liveList = mList;
        // The list reference is stored as given, not copied, and every row is rebound.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public LiveViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_study_home_live, parent, false);
        return new LiveViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LiveViewHolder holder, final int position) {
        final RecentLiveData.ListBeanX.ListBean item = liveList.get(position);
        if (item.getTeacherInfo() != null){
            holder.icon.setImageUrl(item.getTeacherInfo().getTeachericon(), App.imageLoader);
            // Strips every occurrence of 老师 so only the bare name is shown.
            holder.teacherName.setText(item.getTeacherInfo().getTeachername().replace("老师",""));
        }
        holder.dateText.setText(formatLiveTime(item.getStarttime()));
        holder.name.setText(item.getTitle());
        /*开始搞布局关系啦*/
        if (liveList.size() > 1) {//多个直播时固定宽度
            ViewGroup.LayoutParams layoutParams = holder.topLayout.getLayoutParams();
            // The width of 780 is in pixels; with a single item the layout's own width is left
            // alone.
            layoutParams.width = 780;
            holder.topLayout.setLayoutParams(layoutParams);
        }
        //预约直播间
        // isSubscribe  是否预约 0未预约 1已预约IsSubscribe",
        if ("0".equals(item.getIsSubscribe()) &&!isBeforeNow(item.getStarttime())) {
            //未预约 开始时间之后显示预约标签
            holder.startImage.setVisibility(View.GONE);
            holder.statusText.setText("立即预约");
            holder.statusText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            holder.statusText.setTextColor(context.getResources().getColor(R.color.white));
            holder.startLayout.setBackground(context.getResources().getDrawable(R.drawable.shape_recent_live_bgshape_recent_living));
            // The bound position is captured so the success callback updates that same entry.
            holder.statusText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //预约直播间
                    subscribeLive(item.getId(), position);
                }
            });
        } else if ("1".equals(item.getIsSubscribe()) &&!isBeforeNow(item.getStarttime())) {
            //已经预约 开始时间之后显示已经有预约的标签
            holder.startImage.setVisibility(View.GONE);
            // A check-mark drawable on the left marks the subscribed state; the other states clear
            // the compound drawables so a recycled holder does not keep it.
            holder.statusText.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.mipmap.recent_live_gou), null, null, null);
            holder.statusText.setText("已预约");
            holder.statusText.setTextColor(context.getResources().getColor(R.color.gfa752b));
            holder.startLayout.setBackground(context.getResources().getDrawable(R.drawable.shape_recent_live_bg));
            holder.statusText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //弹出预约提示的弹出框
                    showReservationDialog(item.getId());
                }
            });
        } else {
            // If the end time has passed too, the status text, drawable, background and click
            // listener are cleared, so a recycled holder keeps nothing of whatever item it showed
            // before.
            if (!isBeforeNow(item.getEndtime())) {
                //直播中 未到直播结束时间显示直接播中的标签
                holder.startImage.setVisibility(View.VISIBLE);
                holder.statusText.setText("直播中");
                holder.statusText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                Glide.with(context).load(R.drawable.icon_living_new_white).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(holder.startImage);
                holder.statusText.setTextColor(context.getResources().getColor(R.color.white));
                holder.startLayout.setBackground(context.getResources().getDrawable(R.drawable.shape_recent_live_bgshape_recent_living));
                holder.statusText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //进入直播间
                        Intent intent = new Intent(context, LiveDetailsActivity.class);
                        // The entry is read by the position captured at bind time, from the list
                        // as it stands when tapped.
                        intent.putExtra("liveId", liveList.get(position).getId());
                        intent.putExtra("attr", liveList.get(position).getAttr());
                        intent.putExtra("liveState", "直播中");
                        context.startActivity(intent);
                    }
                });
            } else {
                holder.startImage.setVisibility(View.GONE);
                holder.statusText.setText("");
                holder.statusText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                holder.startLayout.setBackground(null);
                holder.statusText.setOnClickListener(null);
            }
        }
       /* 直播点击部分 */
        holder.topLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    //进入直播间
                    Intent intent = new Intent(context, LiveDetailsActivity.class);
                    intent.putExtra("liveId", liveList.get(position).getId());
                    intent.putExtra("attr", liveList.get(position).getAttr());
                    intent.putExtra("liveState", "直播中");
                    context.startActivity(intent);
            }
        });
    }


    /**
     * Expects yyyy-MM-dd HH:mm:ss: the date part from index 5 is MM-dd and the time loses its last
     * three characters, so 10:30:00 becomes 10:30. A start whose MM-dd equals todayDate reads 今天
     * 10:30, one matching tomorrowDate reads 明天10:30, and any other keeps its MM-dd followed by a
     * space and the time.
     */
    private  String formatLiveTime(String startTime) {
        String[]  arr = startTime.split(" ");

        String timeShort=arr[1].substring(0,arr[1].length()-3);
        if (arr[0].substring(5).equals(todayDate)) {
            return "今天 " +timeShort;
        } else if (arr[0].substring(5).equals(tomorrowDate)) {
            return "明天"+timeShort;
        } else {
            return arr[0].substring(5)+" "+timeShort;
        }

    }

    @Override
    public int getItemCount() {
        // A null list, before the first setLiveList, yields zero rows.
        return liveList == null ? 0 : liveList.size();
    }

    class LiveViewHolder extends RecyclerView.ViewHolder {
        private CircleNetworkImage icon;
        TextView name;
        TextView teacherName;
        TextView statusText;
        LinearLayout topLayout;
        TextView dateText;
        LinearLayout startLayout;
        ImageView startImage;

        public LiveViewHolder(View itemView) {
            super(itemView);
            icon = (CircleNetworkImage) itemView.findViewById(R.id.live_icon);
            name = (TextView) itemView.findViewById(R.id.live_name);
            teacherName = (TextView) itemView.findViewById(R.id.live_teacher_name);
            statusText = (TextView) itemView.findViewById(R.id.reservation_status);
            topLayout = itemView.findViewById(R.id.id_ll_top);
            dateText = itemView.findViewById(R.id.id_tv_date);
            startLayout = itemView.findViewById(R.id.id_ll_start);
            startImage = itemView.findViewById(R.id.id_image_start);
        }
    }

    /*预约的网络交互*/
    public void subscribeLive(String liveId,int position) {
        // The request carries the account's uid, session id and phone number along with the live
        // id.
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", App.getAccount(context).getUid());
        map.put("sessionid", App.getAccount(context).getSessionid());
        map.put("liveId", liveId);
        map.put("mobile", App.getAccount(context).getTel());
        HttpUtil.sendApiRequest(context, context.getClass().getSimpleName(), App.apiBaseUrl + "/zypublicclass/subscribeliveclass", "预约直播公开课", map, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                parseSubscribeResponse((String) response);
            }

            public void parseSubscribeResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    // optInt gives 0 when errcode is missing, so a response without it is treated
                    // as success.
                    int errcode = obj.optInt("errcode");
                    obj.optString("errmsg");
                    if (errcode == 0) {
                        //更新预约状态
                        liveList.get(position).setIsSubscribe("1");
                        // The local item is updated in place instead of reloading the list: the
                        // flag is set to 1 and the subscriber count raised by one, then every row
                        // is rebound.
                        liveList.get(position).setSubNum( liveList.get(position).getSubNum()+1);
                        notifyDataSetChanged();
                        showReservationDialog(liveId);
                    } else {
                        // The dialog is shown on both success and a nonzero errcode; only a
                        // response that fails to parse, or a failed request, skips it.
                        showReservationDialog(liveId);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A failed request only shows a toast; the item keeps its unsubscribed state.
                CustomToast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();
            }
        });

    }


    /**
     * 获取今天偏移 offset 天后的日期（MM-dd）
     * offset
     */

    public String formatDateOffset(int offset) {
        Date date = new Date();
        SimpleDateFormat df = new SimpleDateFormat("MM-dd");
        String nd = "";
        Calendar calendar2 = new GregorianCalendar();
        calendar2.setTime(date);
        try {
            // Calendar.add rolls over month and year, so an offset of 1 on the last day of a month
            // gives 01 of the next month.
            calendar2.add(Calendar.DATE, offset);

            Date endDate = calendar2.getTime();
            nd = df.format(endDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns an empty string only if the formatting throws.
        return nd;
    }

    /**
     * 判断给定的时间点是否比此时的时间早或相等
     */
    private boolean isBeforeNow(String data) {
        // The current time from TimeUtils and the given string must both match this pattern, so
        // they are compared at second precision.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date nowDate = sdf.parse(TimeUtils.getCurrentTime());
            Date beforeDate = sdf.parse(data);
            // Earlier or equal both yield true; only a later time yields false.
            return beforeDate.getTime() < nowDate.getTime() ? true : (beforeDate.getTime() == nowDate.getTime() ? true : false);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A string that does not parse counts as not yet passed, so an unparseable start time
        // keeps the item in the upcoming branches.
        return false;
    }


    private void showReservationDialog(String liveId) {
        // A new dialog is built on every call; nothing keeps a reference to it after show.
        View view = View.inflate(context, R.layout.home_reservation_dialog, null);
        final Dialog dialog = new Dialog(context, R.style.dialog_style);
        view.findViewById(R.id.home_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Passes the live id on, so the mini program lookup is for that class.
        view.findViewById(R.id.attention_applet_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转到小程序
                launchMiniProgram(liveId);
            }
        });
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // Window attributes are changed after show: the dialog sits at the bottom, spans the
        // display width and gets a grey background.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(null);
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM;
            WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            int width = m.getDefaultDisplay().getWidth();
            params.width = width;
            window.setAttributes(params);
            window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#656565")));
        }
    }

    //小程序跳转
    private void launchMiniProgram(String id) {
        //这边弹框出查询项
        ((BaseActivity) context).showLoading(true);
        // The lookup sends the live id, the app's channel name and the user id; the loading
        // indicator shown just above is dismissed in both callbacks.
        HashMap<String, String> map = new HashMap<>();
        map.put("liveId", id);
        map.put("market", App.channelName);
        map.put("uid", App.getAccount(context).getUid());

        HttpUtil.sendApiRequest(context, context.getClass().getSimpleName(), App.apiBaseUrl + "/zypublicclass/getlivedclass", "获取免费直播课程", map, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                parseMiniProgramResponse((String) response);
            }

            public void parseMiniProgramResponse(String response) {
                ((BaseActivity) context).dismissLoading();
                try {
                    JSONObject obj = new JSONObject(response);
                    // A missing code reads as 0; a missing data object makes getJSONObject throw,
                    // which the catch below absorbs without any message to the user.
                    int code = obj.optInt("code");
                    if (code == 0) {
                        JSONObject data = obj.getJSONObject("data");
                        String path = data.optString("weixinOffAcc");
                        // An empty weixinOffAcc does nothing, and when the shared WeChat API has
                        // not been set up the user sees the network error toast.
                        if (path != null && !path.isEmpty()) {
                            if (BaseActivity.wxApi != null) {
                                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                                // The mini program is named by the original id held in
                                // BaseActivity and opened at the path from the response, in its
                                // release build.
                                req.userName = BaseActivity.wxOriginalId;
                                //拿上一步从服务器中获取的path
                                req.path = path;
                                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;//0-正式版，1-开发版
                                BaseActivity.wxApi.sendReq(req);
                            } else {
                                CustomToast.makeText(context, R.string.network_error, Toast.LENGTH_LONG).show();
                            }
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
                CustomToast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();
            }
        });
    }


}

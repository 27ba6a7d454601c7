/*
 * Binds one day's live classes into list rows, each showing the teacher, the title, a relative
 * start time and a status button. The button's text, icon and click action depend on the subscribe
 * flag and on where now falls between the class's start and end times, checked with isBeforeNow.
 * Tapping reserve calls subscribeLive, which on success marks the item subscribed, bumps its
 * count, refreshes the list and opens showReservationDialog. That bottom dialog's button calls
 * joinFreeLiveApplet, which fetches a mini program path and launches it through the WeChat API
 * held by BaseActivity.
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
import android.widget.RelativeLayout;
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

public class RecentLiveAdapter3 extends BaseAdapter {
    private Context context;
    private List<RecentLiveData.ListBeanX.ListBean> liveList;
    private LayoutInflater inflater;
    /**
     * today and tomorrow are MM-dd strings fixed when the adapter is built; formatLiveTime
     * compares each start date's month-day part against them.
     */
    private String today = "";
    private String tomorrow = "";

    public RecentLiveAdapter3(Context context, List<RecentLiveData.ListBeanX.ListBean> list) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // The list is kept by reference, so subscribeLive's changes to its items are seen by
        // whoever supplied it.
        this.liveList = list;
        this.today = getDateString(0);
        this.tomorrow = getDateString(1);
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the list view never asks getView or getItem for a
        // position.
        return liveList == null ? 0 : liveList.size();
    }

    @Override
    public Object getItem(int i) {
        return liveList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Caches a row's child views so a recycled row skips the findViewById lookups; it is stored on
     * the row with setTag.
     */
    class ViewHolder {
        private CircleNetworkImage icon;
        TextView name;
        TextView teacherName;
        TextView status;
        TextView date;
        private ImageView rioImage;

        private RelativeLayout lineLayout;
        private LinearLayout startLayout;
        private ImageView startImage;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so the row root's XML layout params are not resolved
            // against the list view.
            view = inflater.inflate(R.layout.adapter_recent_live_second_three, null);
            holder.icon = (CircleNetworkImage) view.findViewById(R.id.live_icon);
            holder.name = (TextView) view.findViewById(R.id.live_name);

            holder.teacherName = (TextView) view.findViewById(R.id.live_teacher_name);
            holder.status = (TextView) view.findViewById(R.id.reservation_status);
            holder.date = (TextView) view.findViewById(R.id.id_tv_date);
            holder.rioImage = (ImageView) view.findViewById(R.id.id_image_rio);
            holder.lineLayout = (RelativeLayout) view.findViewById(R.id.id_rl_line);
            holder.startImage = (ImageView) view.findViewById(R.id.id_image_start);
            holder.startLayout = (LinearLayout) view.findViewById(R.id.id_ll_start);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Only the last row shows rioImage and hides the connector line, and every other row does
        // the reverse; both branches set both views because rows are reused.
        if (position == liveList.size() - 1) {
            holder.rioImage.setVisibility(View.VISIBLE);
            holder.lineLayout.setVisibility(View.GONE);
        } else {
            holder.rioImage.setVisibility(View.INVISIBLE);
            holder.lineLayout.setVisibility(View.VISIBLE);
        }
        // Views are recycled, so every branch below must reset visibility, drawables, colour and
        // listener. An ended class falls to the last branch, which resets them as well.
        final RecentLiveData.ListBeanX.ListBean item = liveList.get(position);
        // Teacher info is optional. When it is present, the icon loads through the app's shared
        // image loader, and every occurrence of 老师 is removed from the name before it is shown.
        if (item.getTeacherInfo() != null) {
            holder.icon.setImageUrl(item.getTeacherInfo().getTeachericon(), App.imageLoader);
            String teacherName = item.getTeacherInfo().getTeachername();
            teacherName = teacherName.replace("老师", "");
            holder.teacherName.setText(teacherName);
        }
        // formatLiveTime expects starttime as yyyy-MM-dd HH:mm:ss.
        holder.date.setText(formatLiveTime(item.getStarttime()));
        holder.name.setText(item.getTitle());

        // 判断课程状态
        if ("0".equals(item.getIsSubscribe()) && !isBeforeNow(item.getStarttime())) {
            //未预约状态
            holder.startImage.setVisibility(View.GONE);
            // Not yet reserved and the start is still ahead: a white reserve label on the
            // highlighted background. The compound drawable is cleared in case the row last showed
            // the reserved tick.
            holder.status.setText("立即预约");
            holder.status.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            holder.status.setTextColor(context.getResources().getColor(R.color.white));
            holder.startLayout.setBackground(context.getResources().getDrawable(R.drawable.shape_recent_live_bgshape_recent_living));

            // The listener captures this row's item and position; subscribeLive later writes its
            // result back into liveList at that position.
            holder.status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 预约
                    subscribeLive(item.getId(), position);
                }
            });
        } else if ("1".equals(item.getIsSubscribe()) && !isBeforeNow(item.getStarttime())) {
            //已经预约状态
            holder.startImage.setVisibility(View.GONE);
            // Reserved and not started: the tick icon sits left of the text. Tapping only reopens
            // the reservation dialog, and no request is sent.
            Drawable dr = context.getResources().getDrawable(R.mipmap.recent_live_gou);
            holder.status.setCompoundDrawablesWithIntrinsicBounds(dr, null, null, null);
            holder.status.setText("已预约");
            holder.status.setTextColor(context.getResources().getColor(R.color.gfa752b));
            holder.startLayout.setBackground(context.getResources().getDrawable(R.drawable.shape_recent_live_bg));

            holder.status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showReservationDialog(item.getId());
                }
            });

        } else if (!isBeforeNow(item.getEndtime())) {
            //直播中状态
            holder.startImage.setVisibility(View.VISIBLE);
            // Reached whenever neither earlier branch matched and the end time has not been
            // reached. That includes any subscribe flag once the start has passed, and a flag
            // other than 0 or 1.
            holder.status.setText("直播中");
            holder.status.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            // Glide loads the live indicator into startImage and keeps the decoded resource in its
            // disk cache for later binds.
            Glide.with(context).load(R.drawable.icon_living_new_white)
                    .apply(new RequestOptions().diskCacheStrategy( DiskCacheStrategy.RESOURCE))
                    .into(holder.startImage);
            holder.status.setTextColor(context.getResources().getColor(R.color.white));
            holder.startLayout.setBackground(context.getResources().getDrawable(R.drawable.shape_recent_live_bgshape_recent_living));

            holder.status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the detail screen with the id and attr of the row at this position and
                    // a fixed 直播中 state label.
                    Intent intent = new Intent(context, LiveDetailsActivity.class);
                    intent.putExtra("liveId", liveList.get(position).getId());
                    intent.putExtra("attr", liveList.get(position).getAttr());
                    intent.putExtra("liveState", "直播中");
                    context.startActivity(intent);
                }
            });
        } else {
            // End time reached: the status text, icon and listener are cleared and the start
            // indicator is hidden.
            holder.startImage.setVisibility(View.GONE);
            holder.status.setText("");
            holder.status.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            holder.status.setOnClickListener(null);
        }
        return view;
    }

    //时间的转换
    private String formatLiveTime(String time) {
        // Splits on the space into date and time. The time loses its last three characters, so
        // 19:30:00 becomes 19:30, and the date loses its first five, the year and dash, leaving
        // MM-dd. Callers must pass a space-separated date and time; other input throws here, since
        // nothing catches it.
        String[] timeArray = time.split(" ");
        String hs = timeArray[1].substring(0, timeArray[1].length() - 3);
        if (timeArray[0].substring(5).equals(today)) {
            return "今天 " + hs;
        } else if (timeArray[0].substring(5).equals(tomorrow)) {
            return "明天 " + hs;
        } else {
            // Any other day shows its month-day followed by the hour and minute.
            return timeArray[0].substring(5) + " " + hs;
        }
    }


    /**
     * Adds amount days to the current device date and formats it as MM-dd. Calendar.add carries
     * across month and year ends, so amount 1 on a month's last day gives the next month's first
     * day.
     */
    public String getDateString(int amount) {
        Date currentDate = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
        Calendar cd = new GregorianCalendar();
        cd.setTime(currentDate);
        String date = "";
        try {
            cd.add(Calendar.DATE, amount);
            date = sdf.format(cd.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }


    /**
     * Parses both TimeUtils' current time and the given time with the same pattern. It returns
     * true when the time is earlier than or equal to now, to the second, and false if either
     * string fails to parse, which getView reads as the time still being ahead.
     */
    private boolean isBeforeNow(String time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date nowTime = format.parse(TimeUtils.getCurrentTime());
            Date oldTime = format.parse(time);
            if (oldTime.getTime() < nowTime.getTime()) {
                return true;
            } else {
                return oldTime.getTime() == nowTime.getTime();
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }


    //预约直播公开课
    public void subscribeLive(final String liveId, final int position) {
        // Builds the reservation request from the stored account's uid, session id and phone, plus
        // the class id; the request tag is the hosting context's simple class name.
        HashMap<String, String> infoMap = new HashMap<String, String>();
        infoMap.put("uid", App.getAccount(context).getUid());
        infoMap.put("sessionid", App.getAccount(context).getSessionid());
        infoMap.put("liveId", liveId);
        infoMap.put("mobile", App.getAccount(context).getTel());

        HttpUtil.sendApiRequest(context, context.getClass().getSimpleName(), App.apiBaseUrl + "/zypublicclass/subscribeliveclass", "预约直播公开课", infoMap, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                // An errcode of 0 updates the item at the captured position in place and refreshes
                // the list. Any other errcode still opens the reservation dialog without changing
                // the item. A body that is not JSON is printed and ignored.
                try {
                    JSONObject object = new JSONObject(response);
                    int errcode = object.optInt("errcode");
                    String errmsg = object.optString("errmsg");
                    if (errcode == 0) {
                        liveList.get(position).setIsSubscribe("1");
                        // The subscriber count is raised by one locally rather than refetched.
                        liveList.get(position).setSubNum(liveList.get(position).getSubNum() + 1);
                        notifyDataSetChanged();//刷新界面
                        //显示预约成功弹窗
                        showReservationDialog(liveId);
                    } else {
                        showReservationDialog(liveId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only shows a toast, and the item keeps its unreserved state.
                Toast toast = CustomToast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }

    //预约弹窗
    private void showReservationDialog(String liveId) {
        // The content is inflated with no parent. Its close button dismisses the dialog, and its
        // applet button starts joinFreeLiveApplet for this class.
        View view = View.inflate(context, R.layout.home_reservation_dialog, null);
        final Dialog dialog = new Dialog(context, R.style.dialog_style);
        view.findViewById(R.id.home_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.attention_applet_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                joinFreeLiveApplet(liveId);
            }
        });

        //设置布局
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // Window attributes are changed after show(), placing the dialog at the bottom and
        // stretching it to the display width in pixels.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(null);
            WindowManager.LayoutParams lp = window.getAttributes();
            //显示在底部
            lp.gravity = Gravity.BOTTOM;
            //宽度填满屏幕
            lp.width = ((WindowManager) context.getSystemService(context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
            window.setAttributes(lp);//设置生效
            // Replaces the null background set above with a solid grey fill.
            window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#656565")));
        }
    }

    //公开直播跳转小程序
    private void joinFreeLiveApplet(final String liveId) {
        ((BaseActivity) context).showLoading(true);
        // The method casts context to BaseActivity for its loading indicator, so the adapter must
        // be built with a BaseActivity. Both callbacks dismiss the indicator.
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("liveId", liveId);
        paramMap.put("market", App.channelName);
        paramMap.put("uid", App.getAccount(context).getUid());
        // This endpoint reports success in code, not in the errcode that the reservation call
        // reads.
        HttpUtil.sendApiRequest(context, context.getClass().getSimpleName(), App.apiBaseUrl + "/zypublicclass/getlivedclass", "获取免费直播课程", paramMap, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ((BaseActivity) context).dismissLoading();
                try {
                    JSONObject object = new JSONObject(response);
                    int code = object.optInt("code");
                    if (code == 0) {
                        // getJSONObject throws when data is absent, and the catch below absorbs
                        // it; an empty weixinOffAcc path does nothing.
                        JSONObject data = object.getJSONObject("data");
                        String path = data.optString("weixinOffAcc");
                        if (null != path && !path.isEmpty()) {
                            // Launches only when BaseActivity already holds a WeChat API instance,
                            // with userName set to its stored original id and path taken from the
                            // response. Otherwise a network error toast is shown.
                            if (BaseActivity.wxApi != null) {
                                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                                req.userName = BaseActivity.wxOriginalId;
                                req.path = path;
                                req.miniprogramType = 0;
                                BaseActivity.wxApi.sendReq(req);
                            } else {
                                Toast toast = CustomToast.makeText(context, R.string.network_error, Toast.LENGTH_LONG);
                                toast.show();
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
                // On failure the loading indicator is dismissed before the network error toast is
                // shown.
                Toast toast = CustomToast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }
}

/*
 * Shows the lessons of one chapter in an AdapterView and drives each row's buttons: opening the
 * commodity details page, starting video playback, or opening a share-to-unlock dialog. Play asks
 * the server which video source the module uses and opens the matching player activity. The unlock
 * dialog shares an image to the WeChat timeline, then about five seconds later posts the unlock
 * request. On success that request marks chapterData as shared, redraws the list and refreshes the
 * class fragment. The context given to the constructor doubles as the BaseActivity used for
 * loading indicators and alerts.
 */
package app.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prisavan.App;
import com.prisavan.activities.BaseActivity;
import com.prisavan.activities.CommodityDetailsActivity;
import com.prisavan.activities.MainActivity;
import com.prisavan.activities.ViewVideoAct;
import com.prisavan.baijiayun.activity.BJYViewVideoAct;
import com.prisavan.bean.ChaptersAndLessons;
import com.prisavan.utils.HttpUtil;
import com.prisavan.utils.ImageFileUtils;
import com.prisavan.view.CustomToast;
import com.cloudquestionbank_erjian.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LessonListAdapter extends BaseAdapter {
    private Context context;
    private BaseActivity activity;
    private List<ChaptersAndLessons.ListBean.OnelistBean> lessons;
    /**
     * Read only after a failed unlock, and only when non-null.
     */
    private ChapterListAdapter2.UnlockCallback refreshCallback;
    private ChaptersAndLessons chapterData;
    /**
     * Sent as the module parameter in both server calls and passed on to the video player.
     */
    private String moduleId;

    public LessonListAdapter(Context context, List<ChaptersAndLessons.ListBean.OnelistBean> lessons, String moduleId,
                             ChaptersAndLessons chapterData) {
        this.context = context;
        this.lessons = lessons;
        // Same object as context, cast once; a context that is not a BaseActivity makes the
        // constructor throw ClassCastException.
        this.activity = (BaseActivity) context;
        this.chapterData = chapterData;
        this.moduleId = moduleId;
    }

    @Override
    public int getCount() {
        return lessons.size();
    }

    @Override
    public Object getItem(int i) {
        return lessons.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        LessonHolder lessonHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.com_class_child_child_item, null);
            lessonHolder = new LessonHolder(convertView);
            convertView.setTag(lessonHolder);
        } else {
            lessonHolder = (LessonHolder) convertView.getTag();
        }
        // getView always passes false, so the divider is never hidden from here.
        lessonHolder.bind(lessons.get(i), false);
        return convertView;
    }

    /**
     * There is one holder per inflated row. It is the click listener for its buy, play and lock
     * views, and its lesson field is replaced on every bind so a recycled row's clicks act on the
     * lesson it now shows.
     */
    class LessonHolder implements View.OnClickListener {
        private TextView titleView;
        private ImageView iconView;
        private View dividerView;
        private TextView buyButton;
        private ImageView playIcon;
        private ImageView lockIcon;
        private ChaptersAndLessons.ListBean.OnelistBean lesson;

        public LessonHolder(View convertView) {
            titleView = convertView.findViewById(R.id.childChildTV);
            iconView = convertView.findViewById(R.id.parenticon_iv);
            dividerView = convertView.findViewById(R.id.line_v);
            buyButton = convertView.findViewById(R.id.buy_tv);
            playIcon = convertView.findViewById(R.id.play_tv);
            lockIcon = convertView.findViewById(R.id.lock_iv);
            buyButton.setOnClickListener(this);
            playIcon.setOnClickListener(this);
            lockIcon.setOnClickListener(this);
        }

        public void bind(ChaptersAndLessons.ListBean.OnelistBean lesson, boolean hideBottomLine) {
            this.lesson = lesson;
            titleView.setText(lesson.getTitle());
            if (hideBottomLine) {
                dividerView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(dividerView, View.GONE);
            }

            playIcon.setVisibility(View.VISIBLE);
        }

        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            // Buy opens the commodity details page with the chapter data's member system id, play
            // requests the video source for this lesson's vid, and lock opens the share-to-unlock
            // dialog.
            switch (view.getId()) {
                case R.id.buy_tv:
                    Intent intent = new Intent(context, CommodityDetailsActivity.class);
                    intent.putExtra("id", chapterData.getMemberSysId());
                    context.startActivity(intent);
                    break;
                case R.id.play_tv:
                    requestVideoSource(lesson.getVid());
                    break;
                case R.id.lock_iv:
                    showPopup();
                    break;
            }
        }
    }

    /**
     * flag 0 sends to a WeChat chat session and any other value to the timeline. A non-empty title
     * or content sends a web page link with a thumbnail from bgId, or the app logo when bgId is 0.
     * When both are empty, url is treated as a local image file path and the image itself is
     * attached. The thumbnail bitmap is recycled right after setThumbImage.
     */
    public void shareToWeChat(int flag, String url, String title, String content, int bgId) {
        // Without WeChat installed, a toast asks the user to install it and nothing is sent.
        boolean available = isWeChatInstalled();
        if (!available) {
            CustomToast toast = CustomToast.createToast(context, "安装微信可分享", Toast.LENGTH_LONG);
            toast.show();
            VdsAgent.showToast(toast);
            return;
        }
        WXMediaMessage msg = null;
        if (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(content)) {
            WXWebpageObject object = new WXWebpageObject();
            object.webpageUrl = url;
            msg = new WXMediaMessage(object);
            Bitmap thumb;
            if (bgId == 0) {
                thumb = BitmapFactory.decodeResource(context.getResources(), R.mipmap.applog);
                msg.setThumbImage(thumb);
                thumb.recycle();
            } else {
                thumb = BitmapFactory.decodeResource(context.getResources(), bgId);
                msg.setThumbImage(thumb);
                thumb.recycle();
            }
        } else {
            msg = new WXMediaMessage();
            attachImage(msg, url);
        }
        msg.title = title;
        msg.description = content;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the request's transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        BaseActivity.wxApi.sendReq(req);
    }

    /**
     * Decodes the file at path, attaches it as the image object and adds a 150 by 150 scaled copy
     * as the thumbnail; the full bitmap is recycled afterwards.
     */
    private void attachImage(WXMediaMessage msg, String path) {
        Bitmap bmp = null;
        try {
            // If the file is missing, bmp stays null and no image is attached.
            bmp = BitmapFactory.decodeStream(new FileInputStream(path));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (bmp == null) {
            return;
        }
        WXImageObject wxImageObject = new WXImageObject(bmp);
        msg.mediaObject = wxImageObject;
        msg.setThumbImage(Bitmap.createScaledBitmap(bmp, 150, 150, true));
        bmp.recycle();
    }

    /**
     * Registers the app id with a fresh API instance before asking whether WeChat is installed.
     */
    private boolean isWeChatInstalled() {
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, null);
        iwxapi.registerApp(BaseActivity.wxAppId);
        return iwxapi.isWXAppInstalled();
    }

    /**
     * Builds a full-width, untitled dialog that the back key and outside touches cannot cancel;
     * only its close view or its main button dismiss it.
     */
    public void showPopup() {
        Dialog dg = new Dialog(context, R.style.dialog_style);
        dg.setCanceledOnTouchOutside(false);
        dg.setCancelable(false);
        View view = LayoutInflater.from(context).inflate(R.layout.com_brush_problem_popw, null);
        Window window = dg.getWindow();
        window.setGravity(Gravity.CENTER);
        dg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.getDecorView().setBackgroundColor(android.graphics.Color.TRANSPARENT);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        View openVipTv = view.findViewById(R.id.popw_btn);
        // Tapping the main button posts the image share for 100 ms later, closes the dialog and
        // posts the unlock request for 5000 ms later. The unlock is sent after that delay whether
        // or not the share has finished.
        openVipTv.setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            new Handler().postDelayed(this::shareSignImage, 100);
            dg.dismiss();
            new Handler().postDelayed(this::shareUnlock, 5000);
        });

        View closeie = view.findViewById(R.id.close_iv);
        closeie.setOnClickListener(view1 -> dismissDialog(dg, view1));

        dg.setContentView(view);
        dg.show();
        VdsAgent.showDialog((Dialog) dg);
    }

    /**
     * 保存分享图片并分享到朋友圈
     */
    private void shareSignImage() {
        Bitmap bm = BitmapFactory.decodeResource(context.getResources(),
                R.mipmap.share_wx, null);
        // ImageFileUtils.saveBitmap receives this name and returns the path that is then shared.
        String saveFilePath = "/SignShare.png";
        String path = ImageFileUtils.saveBitmap(bm, saveFilePath);
        // Empty title and content make shareToWeChat send the saved file as an image, and flag 1
        // targets the timeline.
        shareToWeChat(1, path, "", "", 0);
    }

    /**
     * 执行解锁
     */
    private void shareUnlock() {
        requestShareUnlock();
    }

    /**
     * Reports the click to VdsAgent before dismissing, as the other lambda click handler does.
     */
    private static void dismissDialog(Dialog dialog, View view1) {
        VdsAgent.lambdaOnClick(view1);
        dialog.dismiss();
    }

    /**
     * 请求 章节分享解锁视频
     */
    public void requestShareUnlock() {
        // The request carries the selected course id, the account's uid and session id, the module
        // id and a share source of "1". App.getInstance().selectedCourse must be set, because its
        // id is read without a check.
        HashMap<String, String> params = new HashMap<>();
        params.put("courseid", App.getInstance().selectedCourse.getId());
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("module", moduleId);
        params.put("sharesource", "1");
        // The loading indicator shown here is dismissed in the response, in the JSON failure path
        // and in the error callback.
        activity.showLoading(false);
        HttpUtil.sendApiRequest(context, getClass().getSimpleName(), App.apiBaseUrl + "/knowPoint/sharingUnlock",
                "【章节课】分享解锁免费视频", params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        activity.dismissLoading();
                        try {
                            JSONObject result = new JSONObject(response);
                            // errcode 0 means success; a missing errcode also reads as 0 through
                            // optInt.
                            if (result.optInt("errcode") == 0) {
                                activity.showAlert("恭喜您，解锁成功");
                                if (chapterData != null) {
                                    // Marks the chapter as shared so rows rebound after
                                    // notifyDataSetChanged see the new state.
                                    // MainActivity.classFragment is refreshed even when
                                    // chapterData is null.
                                    chapterData.setIsshare("1");
                                    notifyDataSetChanged();
                                }
                                //刷新课程页面
                                MainActivity.classFragment.onRefresh();
                            } else {
                                if (refreshCallback != null) {
                                    refreshCallback.onUnlockResult(false);
                                }
                                activity.showAlert("解锁失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            activity.dismissLoading();
                            activity.showNetworkErrorToastInstance();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        activity.dismissLoading();
                    }
                });
    }

    /**
     * kpid is not sent to the server; it is only forwarded to the player activity once the
     * module's video source is known.
     */
    private void requestVideoSource(String kpid) {
        // With no selected course there is no request and no feedback.
        if (App.getInstance().selectedCourse == null) {
            return;
        }
        HashMap<String, String> param = new HashMap<>();
        param.put("module", moduleId);
        param.put("courseid", App.getInstance().selectedCourse.getId());
        HttpUtil.sendApiRequest(context, context.getClass().getSimpleName(), App.apiBaseUrl + "/video/getModuleVideoSource",
                "【班级】根据模块ID获取视频模块视频源",
                param,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        int videoSource = 0;
                        try {
                            JSONObject object = new JSONObject(response);
                            // A parse failure or a missing field leaves the source at 0.
                            videoSource = object.optInt("videosource");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Class<?> targetClass = null;
                        // Source 1 opens ViewVideoAct and source 3 opens BJYViewVideoAct; any
                        // other value, including 0, shows the unknown-error alert and starts
                        // nothing.
                        if (videoSource == 1) {
                            targetClass = ViewVideoAct.class;
                        } else if (videoSource == 3) {
                            targetClass = BJYViewVideoAct.class;
                        }
                        if (targetClass == null) {
                            activity.showAlert(activity.getString(R.string.unknown_error));
                            return;
                        }
                        // The player gets the lesson id, the module id, a fixed title, isUnit set
                        // to true and the course id.
                        Intent intent = new Intent(context, targetClass);
                        intent.putExtra("kpid", kpid);
                        intent.putExtra("module", moduleId);
                        intent.putExtra("title", "章节课");
                        intent.putExtra("isUnit", true);
                        intent.putExtra("courseId", App.getInstance().selectedCourse.getId());
                        context.startActivity(intent);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // A network failure shows the same unknown-error alert as an unrecognised
                        // source.
                        activity.showAlert(activity.getString(R.string.unknown_error));
                    }
                });
    }
}

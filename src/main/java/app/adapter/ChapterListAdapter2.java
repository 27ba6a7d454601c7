/*
 * Shows a two-level course outline in an expandable list: each group row is an OnelistBean titled
 * by getTwo(), and its children are the entries of that group's twolist. Each child row has three
 * click targets, all handled by ChildViewHolder: buy opens the commodity page, the lock opens a
 * share-to-unlock dialog, and play asks the server which video player the module uses before
 * starting it. The unlock path runs from the dialog to a WeChat poster share, then five seconds
 * later to the sharingUnlock request; success marks chapters as shared and redraws the list. The
 * adapter's context, activity and module are shared by all these steps and by both view holders.
 */
package app.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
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

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 二级适配器
 */
public class ChapterListAdapter2 extends BaseExpandableListAdapter {
    private Context context;
    /**
     * Compared with each child's vid during bind; a match swaps that row's play icon for the
     * playing image. While null, no row is marked as playing.
     */
    private String playingVid;          // 当前播放的视频id
    /**
     * Hosts the loading indicator, alerts and toasts used by the unlock and video-source requests.
     */
    private BaseActivity activity;
    /**
     * getGroupCount treats a null list as having no groups.
     */
    private ArrayList<ChaptersAndLessons.ListBean.OnelistBean> groups;
    /**
     * Sent as the module parameter in both the unlock and video-source requests, and passed on to
     * the player activity.
     */
    private String module;
    /**
     * Fixed at construction; when true, every group row shows its separator view.
     */
    private boolean showSeparator;
    /**
     * Set by ChaptersAdapter; the unlock branch skips it when null, but a buy click reads it
     * directly.
     */
    ChaptersAndLessons chapters;
    /**
     * Notified only with false, when the unlock response carries a nonzero errcode; a successful
     * unlock does not call it.
     */
    private UnlockCallback unlockCallback;

    /**
     * The default body does nothing, so an implementer need not override onUnlockResult.
     */
    public interface UnlockCallback {
        default void onUnlockResult(boolean success) {}
    }

    public ChapterListAdapter2(Context context, ArrayList<ChaptersAndLessons.ListBean.OnelistBean> groups, BaseActivity activity, String module, boolean showSeparator) {
        this.context = context;
        this.groups = groups;
        this.activity = activity;
        this.module = module;
        this.showSeparator = showSeparator;
    }

    @Override
    public int getGroupCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose twolist is null reports no children, so it never asks for child views.
        return (groups.get(groupPosition).getTwolist() != null) ? groups.get(groupPosition).getTwolist().size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        if (groups != null && groups.size() > 0) {
            return groups.get(groupPosition);
        }
        return null;
    }

    @Override
    public ChaptersAndLessons.ListBean.OnelistBean.TwolistBean getChild(int groupPosition, int childPosition) {
        // Returns null when the group's twolist is null or empty; otherwise childPosition must lie
        // within that list.
        if (groups.get(groupPosition).getTwolist() != null && groups.get(groupPosition).getTwolist().size() > 0) {
            return groups.get(groupPosition).getTwolist().get(childPosition);
        }
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which is why hasStableIds reports false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null)
        {
            // The layout is inflated with a null parent, so the parent's layout params are not
            // applied. The holder is stored as the tag so a recycled row reuses its looked-up
            // views.
            convertView = LayoutInflater.from(context).inflate(R.layout.com_class_child_group_item, null);
            holder = new GroupViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        holder.bind(groups.get(groupPosition), isExpanded);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ChildViewHolder holder;
        if (convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.com_class_child_child_item, null);
            holder = new ChildViewHolder(convertView);
            convertView.setTag(holder);
        } else
        {
            holder = (ChildViewHolder) convertView.getTag();
        }

        // True only for the last child of the group: with three children, childPosition 2 gives 2
        // + 1 == 3.
        boolean mylittle = groups.get(groupPosition).getTwolist().size() == childPosition+1;
        holder.bind(getChild(groupPosition, childPosition), mylittle);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }


    /**
     * Builds a modal, untitled, full-width dialog that only its own buttons can close, because
     * back presses and outside touches are disabled.
     */
    public void showUnlockDialog() {
        final Dialog dialog = new Dialog(context, R.style.dialog_style);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.com_brush_problem_popw, null);


        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        // requestWindowFeature has to come before setContentView, which is called at the end of
        // this method.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent decor view with no padding lets the inflated layout supply the visible
        // card across the MATCH_PARENT width.
        window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);

        // The poster share is posted for 100 ms later and the dialog is dismissed; the unlock
        // request is posted for 5000 ms later. Nothing here checks whether the user completed the
        // share in WeChat before that request is sent.
        view.findViewById(R.id.popw_btn).setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            new Handler().postDelayed(this::shareSignPoster, 100);
            dialog.dismiss();
            new Handler().postDelayed(this::retryShareUnlock, 5000);
        });
        view.findViewById(R.id.close_iv).setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            dialog.dismiss();
        });

        dialog.setContentView(view);
        dialog.show();
        VdsAgent.showDialog(dialog);
    }

    //分享打卡截图
    private void shareSignPoster() {
        // Decodes the bundled share image and writes it to a file through ImageFileUtils, then
        // shares that file path. Because title and description are empty, shareToWeChat sends it
        // as an image message.
        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(),R.mipmap.share_wx,null);
        String URL = ImageFileUtils.saveBitmap(bmp,"/SignShare.png");
        // WXSceneTimeline is not 0, so shareToWeChat maps it to the timeline scene.
        shareToWeChat(SendMessageToWX.Req.WXSceneTimeline, URL,"","", 0);
    }

    /**
     * Runs after the 5000 ms delay set in showUnlockDialog and only sends the unlock request.
     */
    private void retryShareUnlock() {
        requestShareUnlock();
    }

    /**
     * 打开微信分享
     *
     * @param WXSceneType 0是好友列表，1是朋友圈
     */
    public void shareToWeChat(int WXSceneType, String Url, String title, String description, int smallImg) {
        //判断是否安装了微信客户端
        if (!isWeChatInstalled()) {
            // Without the WeChat app nothing is sent; the user only sees a long toast.
            CustomToast toast = CustomToast.createToast(context,"安装微信可分享",Toast.LENGTH_LONG);
            toast.show();
            VdsAgent.showToast(toast);
            return;
        }
        //1、初始化一个WXMediaMessage对象
        WXMediaMessage msg = null;
        // When title and description are both empty, Url is read as a file path and sent as an
        // image. Otherwise Url is treated as a web link and a thumbnail is attached.
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(description)) {
            msg = new WXMediaMessage();
            setImageFromFile(msg, Url);
        } else {
            WXWebpageObject webPage = new WXWebpageObject();
            webPage.webpageUrl = Url;
            msg = new WXMediaMessage(webPage);

            // smallImg 0 means no thumbnail resource was given, so the app logo is used; any other
            // value is taken as a drawable resource id. Each thumbnail is recycled only after
            // setThumbImage has received it.
            if(smallImg == 0){
                Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.mipmap.applog);
                msg.setThumbImage(thumb);
                thumb.recycle();
            }else {
                Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), smallImg);
                msg.setThumbImage(thumb);
                thumb.recycle();
            }
        }

        msg.title = title;
        msg.description = description;

        //2、初始化一个SendMessageToWX.Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds, as a string, serves as the request's transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // Only 0 selects the chat session; every other value, including WXSceneTimeline, goes to
        // the timeline.
        req.scene = WXSceneType == 0 ? SendMessageToWX.Req.WXSceneSession  //聊天界面
                : SendMessageToWX.Req.WXSceneTimeline;//朋友圈
        //3、调用api接口，发送数据到微信
        BaseActivity.wxApi.sendReq(req);
    }
    /**
     * Decodes the picture file at picturePath and attaches it as the message's image object. It
     * also sets a 150 x 150 thumbnail, scaled from the same bitmap with filtering.
     */
    private void setImageFromFile(WXMediaMessage msg, String picturePath)
    {
        FileInputStream fis = null;
        Bitmap bmp = null;
        try {
            fis = new FileInputStream(picturePath);
            bmp = BitmapFactory.decodeStream(fis);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // If the file is missing, bmp stays null and no image is attached. The
        // stream is never closed.
        if (bmp == null) {
            return;
        }
        WXImageObject imgObj = new WXImageObject(bmp);
        msg.mediaObject = imgObj;
        //设置缩略图
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp,150, 150, true);
        msg.setThumbImage(thumbBmp);
        // bmp is recycled only after both the image object and the scaled thumbnail have been
        // built from it.
        bmp.recycle();
    }

    /**
     * 判断是否安装了微信客户端
     */
    private boolean isWeChatInstalled() {
        // Uses the same shared BaseActivity.wxApi that shareToWeChat sends through.
        if (BaseActivity.wxApi.isWXAppInstalled()) {
            return true;
        }
        return false;
    }

    // 请求分享解锁接口
    public void requestShareUnlock() {
        // The request carries the selected course id, the logged-in account's uid and sessionid,
        // this adapter's module, and a fixed sharesource of 1. It names no single child, so the
        // unlock applies to the course and module.
        Map<String, String> param = new HashMap<String, String>();
        param.put("courseid", App.getInstance().selectedCourse.getId());//课程id
        param.put("uid", App.getAccount(context).getUid());//用户id
        param.put("sessionid", App.getAccount(context).getSessionid());
        param.put("module", module);
        param.put("sharesource", "1");
        // The loading indicator shown here is dismissed by whichever of handleUnlockResponse or
        // onUnlockError runs.
        activity.showLoading(false);
        HttpUtil.sendApiRequest(context, this.getClass().getSimpleName(), App.apiBaseUrl + "/knowPoint/sharingUnlock", "【章节课】分享解锁免费视频", param, this::handleUnlockResponse, this::onUnlockError);
    }

    private void handleUnlockResponse(String responseStr) {
        activity.dismissLoading();
        try {
            JSONObject object = new JSONObject(responseStr);
            // optInt returns 0 when errcode is missing, so a response without that key counts as
            // success. Malformed JSON falls through to the catch instead.
            int code = object.optInt("errcode");

            if (code == 0) {
                activity.showAlert("恭喜您，解锁成功");
                // Marking chapters as shared and calling notifyDataSetChanged redraws this list.
                // The class fragment on MainActivity is refreshed even when chapters is null.
                if (chapters != null) {
                    chapters.setIsshare("1");
                    notifyDataSetChanged();
                }
                MainActivity.classFragment.onRefresh();
            } else {
                if (unlockCallback != null) {
                    unlockCallback.onUnlockResult(false);
                }
                activity.showAlert("解锁失败");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            activity.dismissLoading();
            // Unparseable JSON shows a generic error toast rather than either alert.
            activity.showToastResource(R.string.unknown_error);
        }
    }

    /**
     * Called by Volley on a network or server failure: loading is cleared and the shared
     * network-error toast is shown, and the callback is not invoked.
     */
    private void onUnlockError(VolleyError error) {
        activity.dismissLoading();
        activity.showNetworkErrorToastInstance();
    }

    /**
     * kpId receives a child's vid from the play click. Nothing happens when no course is selected.
     */
    private void openVideo(String kpId) {
        if (App.getInstance().selectedCourse == null) return;

        Map<String, String> param = new HashMap<String, String>();
        param.put("module", module);
        param.put("courseid", App.getInstance().selectedCourse.getId());//课程id
        // Asks which video source this module uses. The answer picks the player activity, which
        // then receives the kpid, module, fixed title, isUnit flag and current course id.
        HttpUtil.sendApiRequest(context, context.getClass().getSimpleName(), App.apiBaseUrl + "/video/getModuleVideoSource"
                , "【班级】根据模块ID获取视频模块视频源", param, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Class clazz = null;
                        try {
                            JSONObject object = new JSONObject(response);
                            // Source 1 uses the standard player and 3 uses the BaiJiaYun player.
                            // Any other value, or bad JSON, leaves clazz null, and no player is
                            // opened.
                            int videosource = object.optInt("videosource");
                            if (videosource == 1) {
                                clazz = ViewVideoAct.class;
                            } else if (videosource == 3) {
                                clazz = BJYViewVideoAct.class;//百家云
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (clazz == null) {
                            activity.showAlert(activity.getString(R.string.unknown_error));
                            return;
                        }
                        Intent intent = new Intent(context, clazz);
                        intent.putExtra("kpid", kpId);
                        intent.putExtra("module", module);
                        intent.putExtra("title", "章节课");
                        intent.putExtra("isUnit", true);
                        intent.putExtra("courseId", App.getInstance().selectedCourse.getId());
                        context.startActivity(intent);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed request shows the same unknown-error alert as an unrecognised
                        // source.
                        activity.showAlert(activity.getString(R.string.unknown_error));
                    }
                });
    }

    /**
     * Caches a group row's views once per inflated row; bind then restyles them for the given
     * group and its expansion state.
     */
    class GroupViewHolder {
        private TextView groupTitle;
        private ImageView indicatorIcon;
        private View line1View;
        private View line2View;
        private View separatorView;

        public GroupViewHolder(View view) {
            groupTitle = view.findViewById(R.id.childGroupTV);
            indicatorIcon = view.findViewById(R.id.parenticon_iv);
            line1View = view.findViewById(R.id.line1_v);
            line2View = view.findViewById(R.id.line2_v);
            separatorView = view.findViewById(R.id.fengexian);
        }

        public void bind(ChaptersAndLessons.ListBean.OnelistBean groupBean, boolean isExpanded) {
            groupTitle.setText(groupBean.getTwo());

            // 展开
            if (isExpanded) {
                // Expanded rows show the open indicator and line2, while collapsed rows hide both
                // lines. line1 is hidden in either state.
                indicatorIcon.setImageResource(R.mipmap.siecondaryconn);
                line1View.setVisibility(View.GONE);
                // VdsAgent is told of each visibility change right after it is made, here and
                // throughout both holders.
                VdsAgent.onSetViewVisibility(line1View, View.GONE);
                line2View.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(line2View, View.VISIBLE);
            } else {
                indicatorIcon.setImageResource(R.mipmap.siecondaryconj);
                line1View.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(line1View, View.GONE);
                line2View.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(line2View, View.GONE);
            }

            // The separator is only ever made visible here. Because showSeparator is fixed per
            // adapter, all group rows of one adapter behave alike.
            if (showSeparator) {
                separatorView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(separatorView, View.VISIBLE);
            }
        }
    }

    /**
     * One holder acts as the click listener for its buy, lock and play views, and onClick
     * dispatches on the clicked view's id.
     */
    class ChildViewHolder implements View.OnClickListener {
        private TextView titleView;
        private ImageView indicatorIcon;
        private View lineView;
        private View line1View;
        private TextView buyButton;
        private ImageView playIcon;
        private ImageView lockIcon;
        /**
         * The bean last bound to this row, so a recycled row's play click acts on its current
         * child.
         */
        private ChaptersAndLessons.ListBean.OnelistBean.TwolistBean item;

        public ChildViewHolder(View view) {
            titleView = view.findViewById(R.id.childChildTV);
            indicatorIcon = view.findViewById(R.id.parenticon_iv);
            lineView = view.findViewById(R.id.line_v);
            line1View = view.findViewById(R.id.line1_v);
            buyButton = view.findViewById(R.id.buy_tv);
            playIcon = view.findViewById(R.id.play_tv);
            lockIcon = view.findViewById(R.id.lock_iv);

            buyButton.setOnClickListener(this);
            lockIcon.setOnClickListener(this);
            playIcon.setOnClickListener(this);
        }

        public void bind(ChaptersAndLessons.ListBean.OnelistBean.TwolistBean item, boolean mylittle) {
            this.item = item;
            titleView.setText(item.getTitle());

            // Only the last child of a group hides line1View.
            if (mylittle) {
                line1View.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(line1View, View.GONE);
            }

            // A child whose vid matches playingVid gets the playing image. In the branch below,
            // the play icon stays visible either way.
            if (playingVid != null && playingVid.equals(item.getVid())) {
                playIcon.setImageDrawable(context.getResources().getDrawable(R.mipmap.playing));
            }

            if (playingVid != null && playingVid.equals(item.getVid())) {
                playIcon.setVisibility(View.VISIBLE);
                playIcon.setImageDrawable(context.getResources().getDrawable(R.mipmap.playing));
            } else {
                playIcon.setVisibility(View.VISIBLE);
            }
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this,v);
            switch (v.getId()) {
                case R.id.buy_tv:
                    Intent intent = new Intent(context, CommodityDetailsActivity.class);
                    // Opens the commodity page for the membership system id held by chapters,
                    // which is the same for every child.
                    intent.putExtra("id", chapters.getMemberSysId());
                    context.startActivity(intent);
                    break;
                case R.id.lock_iv:
                    // Starts the share-to-unlock flow from the lock icon.
                    showUnlockDialog();
                    break;
                case R.id.play_tv:
                    openVideo(item.getVid());
                    break;
                default:
                    break;
            }
        }
    }
}

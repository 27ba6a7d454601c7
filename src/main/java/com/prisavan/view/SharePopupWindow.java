/*
 * Bottom share sheet with two WeChat targets, friend chat and timeline. setShareData binds each
 * button to shareWebpage with its scene and a fixed description. shareWebpage checks that WeChat
 * is installed, builds either an image message from a local file or a web page message with a
 * thumbnail, sends it through BaseActivity.wxApi and dismisses the sheet. showAtAnchorId shows it
 * at the bottom of the activity, and any dismissal sets the activity window's alpha back to 1.
 */
package com.prisavan.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prisavan.ConfigConstants;
import com.prisavan.activities.BaseActivity;
import com.cloudquestionbank_erjian.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class SharePopupWindow extends PopupWindow {
    private View shareView;
    private TextView wxFriendText, wxCircleText;
    private Activity activity;
    private boolean sharing = false;

    @SuppressLint("ClickableViewAccessibility")
    public SharePopupWindow(Context context) {
        super(context);
        shareView = LayoutInflater.from(context).inflate(R.layout.popupwindow_exo_simplification_share, null);
        // The context must be an Activity: it is cast here, and later cast to BaseActivity to show
        // the missing-WeChat alert.
        activity = (Activity) context;
        initView();
    }

    private void initView() {
        this.setContentView(shareView);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        this.setAnimationStyle(R.style.share_popupwindow_anim);
        wxFriendText = (TextView) shareView.findViewById(R.id.share_WXFriend);
        wxCircleText = (TextView) shareView.findViewById(R.id.share_WXFriendCircle);

        // Every dismissal, whether from a button, an outside touch or a direct dismiss call, runs
        // resetWindowAlpha.
        this.setOnDismissListener(this::resetWindowAlpha);
    }

    /**
     * Setting alpha to 1 makes the activity window fully opaque again, undoing any dimming applied
     * while the sheet was showing.
     */
    private void resetWindowAlpha() {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 1f;
        activity.getWindow().setAttributes(lp);
    }

    public void showAtAnchorId(int resourceId) {
        // Exceptions from the view lookup or from showing are printed, and the sheet stays hidden.
        try {
            View viewById = activity.findViewById(resourceId);
            showAtLocation(viewById, Gravity.BOTTOM, 0, 0);
            VdsAgent.showAtLocation(this, viewById, Gravity.BOTTOM, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * transaction 0 sends to a chat session and any other value to the timeline. If WeChat is not
     * installed, an alert is shown and nothing is sent or dismissed.
     */
    public void shareWebpage(int transaction, String webpageUrl, String title, String description, int defaultImage, Bitmap bitmap) {
        if (!isWeChatAvailable()) {
            ((BaseActivity) activity).showAlert("安装微信客户端方可分享");
            return;
        }
        WXMediaMessage msg = null;
        // Only when title and description are both empty is webpageUrl read as a local file path
        // and sent as an image; setShareData always passes a non-empty description, so this branch
        // is reached only by direct callers.
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(description)) {
            // 图片本身作为链接存在
            msg = new WXMediaMessage();
            attachImageThumb(msg, webpageUrl);
        } else {
            // 图片和跳转链接分离
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = webpageUrl;
            msg = new WXMediaMessage(webpage);
            // Thumbnail choice: with no defaultImage and no bitmap the app icon R.mipmap.applog is
            // used; a bitmap wins over defaultImage when both are given; otherwise the
            // defaultImage resource is decoded.
            if (defaultImage == 0 && bitmap == null) {
                Bitmap thumb = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.applog);
                msg.setThumbImage(thumb);
                thumb.recycle();
            } else if (bitmap != null) {
                // A copy is used and recycled here, so the caller's bitmap stays usable for
                // drawing and for later shares, including a second click from setShareData.
                Bitmap thumb = bitmap.copy(Bitmap.Config.ARGB_8888, false);
                msg.setThumbImage(thumb);
                thumb.recycle();
            } else {
                Bitmap thumb = BitmapFactory.decodeResource(activity.getResources(), defaultImage);
                msg.setThumbImage(thumb);
                thumb.recycle();
            }
        }
        // Title and description are set on both kinds of message, even when they are empty.
        msg.title = title;
        msg.description = description;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the transaction tag, giving each request its
        // own id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = transaction == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        BaseActivity.wxApi.sendReq(req);
        dismiss();
    }

    /**
     * If the file is missing or cannot be decoded, no image is attached. The thumbnail is
     * always 150x150, whatever the aspect ratio.
     */
    private void attachImageThumb(WXMediaMessage msg, String webpageUrl) {
        Bitmap bmp = null;
        // The file is decoded whole with BitmapFactory defaults; a file that exists but is not an
        // image also yields null.
        try {
            FileInputStream fis = new FileInputStream(webpageUrl);
            bmp = BitmapFactory.decodeStream(fis);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // Returning here leaves the message with no media object and no thumbnail.
        if (bmp == null) {
            return;
        }

        // 初始化 WXImageObject
        WXImageObject imgObj = new WXImageObject(bmp);
        msg.mediaObject = imgObj;

        // 设置缩略图
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
        msg.setThumbImage(thumbBmp);
        bmp.recycle();
    }

    /**
     * A fresh IWXAPI registered with ConfigConstants.pendingUrl is created only for the install
     * check; sending uses BaseActivity.wxApi.
     */
    private boolean isWeChatAvailable() {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, null);
        api.registerApp(ConfigConstants.pendingUrl);
        // 判断微信是否安装
        return api.isWXAppInstalled();
    }

    /**
     * The description argument is ignored: each button sends its own fixed text. The listeners
     * keep the bitmap, and each share uses a copy of it.
     */
    public void setShareData(final String webpageUrl, final String title, final String description, final int defaultImage, final Bitmap bitmap) {
        wxFriendText.setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            shareWebpage(0, webpageUrl, title, "学途微课堂，让你少走弯路", defaultImage, bitmap);
        });
        wxCircleText.setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            shareWebpage(1, webpageUrl, title, "邀请你用学途网app-百万用户都在使用", defaultImage, bitmap);
        });
    }

    /**
     * Passes 0 as defaultImage, so a null bitmap gives the app icon thumbnail.
     */
    public void setShareDataDefault(final String webpageUrl, final String title, final String description, final Bitmap bitmap) {
        setShareData(webpageUrl, title, description, 0, bitmap);
    }
}

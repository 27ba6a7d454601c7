package com.prisavan.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.Toast;

import com.cloudquestionbank_erjian.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.prisavan.App;
import com.prisavan.activities.BaseActivity;
import com.prisavan.view.CustomToast;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Image files made for sharing, and sharing them to WeChat.
 */
public class ImageFileUtils {

    /**
     * Saves bitmap as PNG under the app's files directory (fileName such as "/SignShare.png") and
     * returns the absolute path, or null when it cannot be written.
     */
    public static String saveBitmap(Bitmap bitmap, String fileName) {
        // The external files directory is null when shared storage is unavailable. The internal
        // files directory is then used instead.
        File dir = App.getInstance().getExternalFilesDir(null);
        if (dir == null) {
            dir = App.getInstance().getFilesDir();
        }
        // A leading "/" in fileName still lands inside dir, because File(dir, child) joins the two
        // parts.
        File file = new File(dir, fileName);
        // Any write failure returns null. The stream is closed by try-with-resources in every
        // case. PNG is lossless, so the quality of 100 has no effect.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Shares to WeChat Moments: a web page (url, with title/description and the thumbnail
     * thumbResId, or the app icon for 0), or, when title and description are empty, the image file
     * at url.
     */
    public static void shareToWx(Context context, String url, String title, String description, int thumbResId) {
        // With no registered API or no WeChat installed, a toast is shown instead of sharing.
        if (BaseActivity.wxApi == null || !BaseActivity.wxApi.isWXAppInstalled()) {
            CustomToast toast = CustomToast.createToast(context, "安装微信可分享", Toast.LENGTH_LONG);
            toast.show();
            VdsAgent.showToast(toast);
            return;
        }
        WXMediaMessage msg;
        // A title or a description makes it a web page share. With both empty, url is read as a
        // local image path.
        if (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(description)) {
            WXWebpageObject page = new WXWebpageObject();
            page.webpageUrl = url;
            msg = new WXMediaMessage(page);
            Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), thumbResId == 0 ? R.mipmap.applog : thumbResId);
            msg.setThumbImage(thumb);
        } else {
            Bitmap image = BitmapFactory.decodeFile(url);
            // An unreadable image file returns silently, without a toast.
            if (image == null) {
                return;
            }
            msg = new WXMediaMessage(new WXImageObject(image));
            // The thumbnail is always 150x150, so a non-square image is stretched.
            msg.setThumbImage(Bitmap.createScaledBitmap(image, 150, 150, true));
        }
        msg.title = title;
        msg.description = description;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in ms serves as the transaction id of this send.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // The Timeline scene posts to Moments, not to a chat.
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        BaseActivity.wxApi.sendReq(req);
    }
}

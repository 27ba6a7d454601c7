/*
 * Shows a bottom sheet with two download options for a named file and a share button, and sends
 * WeChat shares through its open SDK. Taps on a download option are reported through a
 * ShareCallback. The context and callback given to the constructor serve every dialog, toast and
 * bitmap call. A share first checks that WeChat is installed, then builds either a link message
 * with a thumbnail flattened onto white or an image message read from a local file, and sends it
 * through the API object held by BaseActivity.
 */
package app.choice;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prisavan.activities.BaseActivity;
import com.prisavan.utils.SafeClickListener;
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

public class ShareHelper {

    private Context context;
    /**
     * May be null; taps on the download options then do nothing, and their icons do not change
     * either.
     */
    private ShareCallback listener;

    public ShareHelper(Context context, ShareCallback listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * The tv and audio flags mark items already downloaded: those items start with the success
     * icon and ignore taps. A null or empty url leaves the share button at its layout visibility.
     */
    public void showDownloadDialog(boolean tv, boolean audio, String filename , final String url) {
        View view = View.inflate(context, R.layout.dialog_down, null);
        final Dialog dialog = new Dialog(context, R.style.dialog_style);
        final ImageView tvSuccess = (ImageView) view.findViewById(R.id.id_tv_pro);
        final ImageView audioSuccess = (ImageView) view.findViewById(R.id.id_tv_pro_two);
        final ImageView shareSuccess = (ImageView) view.findViewById(R.id.id_image_share);
        if (url != null && !url.isEmpty()) {
            shareSuccess.setVisibility(View.VISIBLE); // 显示分享按钮
        }
        if (tv) {
            tvSuccess.setImageResource(R.mipmap.dialog_down_success);
        }
        if (audio) {
            audioSuccess.setImageResource(R.mipmap.dialog_down_success);
        }

        TextView title_one = (TextView) view.findViewById(R.id.id_title_one);
        title_one.setText("【视频下载】-" + filename);
        TextView title_two = (TextView) view.findViewById(R.id.id_title_two);
        title_two.setText("【讲义下载】-" + filename);

        //视频下载
        tvSuccess.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // tv is captured when the dialog is built and is never updated, so each tap on an
                // item not yet downloaded reaches the listener, repeats included.
                if (!tv) {
                    if (listener != null) {
                        listener.onFirstOptionSelected();
                        // The icon switches to success as soon as the callback returns, without
                        // waiting for any download result.
                        tvSuccess.setImageResource(R.mipmap.dialog_down_success);
                    }
                }
            }
        });


        //讲义下载
        audioSuccess.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (!audio) {
                    if (listener != null) {
                        listener.onSecondOptionSelected();
                        audioSuccess.setImageResource(R.mipmap.dialog_down_success);
                    }
                }
            }
        });

        //关闭
        view.findViewById(R.id.id_close).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dialog.dismiss();
            }
        });

        //添加分享
        view.findViewById(R.id.id_image_share).setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // The filename becomes the title and the url the description, so with a non-empty
                // url shareWebpage takes the link branch rather than reading url as a file.
                shareWebpage(SendMessageToWX.Req.WXSceneSession, url, filename, url);
            }
        });

        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        VdsAgent.showDialog(dialog);

        // These settings are applied after show(); they dock the sheet to the bottom at full
        // width, with height wrapping its content on a white background.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFFFFF")));
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * When both title and description are empty, url is read as a local file path and the picture
     * is shared as an image; otherwise url is shared as a link. Any scene other than the chat
     * session value goes to the timeline.
     */
    public void shareWebpage(int scene, String url, String title, String description) {
        // Without WeChat only a toast is shown and no request is sent.
        if (!isWeChatInstalled()) {
            CustomToast customToast = CustomToast.createToast(context,"安装微信可分享",Toast.LENGTH_LONG);
            customToast.show();
            VdsAgent.showToast(customToast);
            return;
        }

        WXMediaMessage msg = null;
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(description)){
            msg = new WXMediaMessage();
            setImageThumb(msg, url);
        }else {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;
            msg = new WXMediaMessage(webpage);

            // The icon is flattened onto white, so its transparent areas come out white in the
            // thumbnail.
            Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.pdf_icon);
            Bitmap newBmp = blendBitmapPixels(bmp);
            msg.setThumbImage(newBmp);
            newBmp.recycle();
        }

        msg.title = title;
        msg.description = description;

        SendMessageToWX.Req req1 = new SendMessageToWX.Req();
        req1.transaction = String.valueOf(System.currentTimeMillis());
        req1.message = msg;
        req1.scene = (scene == SendMessageToWX.Req.WXSceneSession) ? SendMessageToWX.Req.WXSceneSession // 会话
                : SendMessageToWX.Req.WXSceneTimeline; // 朋友圈

        // The request goes through BaseActivity.wxApi, not through the instance created in
        // isWeChatInstalled.
        BaseActivity.wxApi.sendReq(req1);
    }

    /**
     * Returns a new opaque ARGB_8888 bitmap of the same size with every pixel composited over
     * white; null input gives null. Pixels are read row by row, which is the row-major order
     * createBitmap expects.
     */
    public Bitmap blendBitmapPixels(Bitmap srcBmp) {
        if (srcBmp == null) return null;

        int width = srcBmp.getWidth();
        int height = srcBmp.getHeight();
        int[] pixels = new int[width * height];

        int index = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int pixel = srcBmp.getPixel(x, y);
                pixels[index++] = blendPixel(pixel);
            }
        }

        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    private int blendPixel(int pixel) {
        int alpha = Color.alpha(pixel);
        int red = Color.red(pixel);
        int green = Color.green(pixel);
        int blue = Color.blue(pixel);

        blue = blendChannel(blue, alpha);
        green = blendChannel(green, alpha);
        red = blendChannel(red, alpha);

        return Color.rgb(red, green, blue);
    }

    /**
     * Composites one channel over white in integer math: channel × alpha / 255 plus the white
     * share 255 − alpha. For channel 200 and alpha 128, 25600 / 255 = 100, plus 127 gives 227.
     * Alpha 0 gives 255, and alpha 255 returns the channel unchanged.
     */
    private int blendChannel(int channel, int alpha) {
        int blendedChannel = (channel * alpha / 255) + (255 - alpha);
        return blendedChannel > 255 ? 255 : blendedChannel; // 限制通道值不超过255
    }

    /**
     * Treats sess as a file path, wraps the full bitmap in the image object and sets a 150×150
     * copy as the thumbnail, without keeping the aspect ratio.
     */
    private void setImageThumb(WXMediaMessage msg, String sess){
        Bitmap bitmap = null ;
        try {
            bitmap = BitmapFactory.decodeStream(new FileInputStream(sess));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        // If the file is not found, the message is left without an image.
        msg.mediaObject = new WXImageObject(bitmap);
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
        msg.setThumbImage(thumbBmp); //设置缩略图
        bitmap.recycle();
    }

    /**
     * Creates a fresh API object and registers BaseActivity's app id before asking whether WeChat
     * is installed.
     */
    private boolean isWeChatInstalled() {
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, null);
        wxapi.registerApp(BaseActivity.wxAppId);
        return wxapi.isWXAppInstalled();
    }

    /**
     * The first option is the video download and the second the handout download, matching the
     * listeners in showDownloadDialog.
     */
    public interface ShareCallback{
        void onFirstOptionSelected();
        void onSecondOptionSelected();
    }
}

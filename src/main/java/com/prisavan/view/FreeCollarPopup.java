/*
 * Bottom popup that shows a course title, a QR code image and two buttons. The constructor stores
 * the arguments, sets up a full-width transparent window and finds the views, then initViews fills
 * them in. The close button dismisses, and the follow button opens a WeChat mini program at
 * ConfigConstants.toServicePath plus the given path through BaseActivity.wxApi. showAtAnchorId
 * shows the popup at the bottom of a view found in the given activity.
 */
package com.prisavan.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.prisavan.App;
import com.prisavan.ConfigConstants;
import com.prisavan.activities.BaseActivity;
import com.prisavan.utils.SafeClickListener;
import com.cloudquestionbank_erjian.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

public class FreeCollarPopup extends PopupWindow {
    private TextView courseNameView;
    private CircleNetworkImage qrCodeImage;
    private ImageView closeView;
    private ImageView followView;
    private Context context;
    private String qrCodeUrl;
    private String miniProgramPath;
    private Activity activity;

    public FreeCollarPopup(Context context, String qrCodeUrl, String miniProgramPath) {
        this.context = context;
        // The context is cast to Activity, so passing any other kind of Context throws
        // ClassCastException.
        activity = (Activity) context;
        this.qrCodeUrl = qrCodeUrl;
        this.miniProgramPath = miniProgramPath;
        View view = LayoutInflater.from(this.context).inflate(R.layout.pop_free_collar_gzh, null, false);
        setContentView(view);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.pop_animation);
        // A fully transparent drawable leaves only the layout's own visuals on screen.
        setBackgroundDrawable(new ColorDrawable(0x00000000));

        courseNameView = (TextView) view.findViewById(R.id.pop_course_name);
        qrCodeImage = (CircleNetworkImage) view.findViewById(R.id.qr_code_cni);
        closeView = (ImageView) view.findViewById(R.id.pop_close_iv);
        followView = (ImageView) view.findViewById(R.id.free_collar_follow_now_iv);

        initViews();
    }

    private void initViews() {
        // The title is read from App.getInstance().homeSelectCourse, which must be non-null by the
        // time this popup is built.
        String courseName = App.getInstance().homeSelectCourse.getExamTitle() + "通关资料限时免费领";
        courseNameView.setText(courseName);
        qrCodeImage.setDefaultImageResId(R.mipmap.public_code);
        qrCodeImage.setImageUrl(qrCodeUrl, App.imageLoader);
        qrCodeImage.setRounded(true, 4);
        closeView.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                dismiss();
            }
        });
        followView.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                // A null or empty mini program path makes the follow button do nothing.
                if (miniProgramPath != null && !miniProgramPath.isEmpty()) {
                    if (BaseActivity.wxApi != null) {
                        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                        req.userName = ConfigConstants.miniProgramId; // 填小程序原始id
                        // The page path is the fixed prefix from ConfigConstants joined directly
                        // with the path given to the constructor.
                        req.path = ConfigConstants.toServicePath + miniProgramPath;                 //拉起小程序页面的可带参路径
                        req.miniprogramType = 0;
                        BaseActivity.wxApi.sendReq(req);
                    } else {
                        // Without a WeChat API instance the user sees the network_error string in
                        // a centred custom toast instead.
                        CustomToast toast = CustomToast.createToast(context, context.getString(R.string.network_error), Toast.LENGTH_SHORT);
                        toast.show();
                        VdsAgent.showToast(toast);
                    }
                }
            }
        });
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                dismiss();
            }
        });
    }

    public void showAtAnchorId(int resourceId, Activity activity) {
        // Any exception from finding the view or showing the popup is printed, and the popup stays
        // hidden.
        try {
            View viewById = activity.findViewById(resourceId);
            showAtLocation(viewById, Gravity.BOTTOM, 0, 0);
            VdsAgent.showAtLocation(this, viewById, Gravity.BOTTOM, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

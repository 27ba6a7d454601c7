/*
 * Runs the entry screen that gets the user's consent and then signs them in, either by one-key
 * login or by a device login that needs no phone number or password. onCreate reads the intent
 * flags and preferences and calls showAgreement, which shows a first-run consent dialog or, once
 * consent is stored, starts initBaseState and syncLoginInfo straight away. After consent,
 * fetchClientInfo loads server settings into App statics and then proceedAfterInit acts on the
 * mode (1 one-key, 2 device login). initBaseState must run before any one-key call, because it
 * creates loginCallback, and the agreePersimmon and pendingShortMessageLogin flags decide what
 * each button and handler message does. A successful device login stores the account in encrypted
 * preferences and passes control to ShortMessageLoginActivity.
 */
package com.prisavan.loginandregister;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.VolleyError;
import com.baidu.mobstat.w_2;
import com.prisavan.App;
import com.prisavan.activities.ChooseUserMessageActivity;
import com.prisavan.activities.MainActivity;
import com.prisavan.activities.BaseActivity;
import com.prisavan.bean.Account;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.utils.NetworkUtil;
import com.prisavan.utils.SafeClickListener;
import com.prisavan.utils.EncryptedSharedPreferences;
import com.prisavan.utils.ClientParamsUtils;
import com.prisavan.utils.PermissionUtils;
import com.prisavan.utils.SessionUtils;
import com.prisavan.utils.HttpUtil;
import com.prisavan.utils.JumpManager;
import com.prisavan.view.CustomToast;
import com.prisavan.view.TextDialogBuilder;
import com.cloudquestionbank_erjian.R;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.prefs.AppPreferences;

public class ChooseLoginModeActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mainImage; //主背景图
    private TextView smallHeadText, loginButton, tryButton,  headText,changeNetText,changeNetAliText;
    private EncryptedSharedPreferences prefs;
    /**
     * fromLogout and finishOnSuccess are fixed from intent extras in onCreate; firstOpen mirrors
     * the "isFirstOpen" preference, and aggrementShow mirrors "isShowAgree", which showAgreeDialog
     * sets to true once it has been shown.
     */
    private boolean fromLogout, firstOpen = true,finishOnSuccess,aggrementShow;
    /**
     * Shared editor kept for switchServer, which writes the chosen server index under "urlkey".
     */
    private EncryptedSharedPreferences.EncryptedEditor prefsEditor;
    /**
     * Replaced by the Gson-parsed response in onLoginResponse when the device login succeeds.
     */
    private Account account = new Account();
    /**
     * pendingShortMessageLogin becomes true only in onClick's branch where loginCallback already
     * exists, so later code can call loginCallback without a null check when it is set;
     * agreePersimmon is true after consent and false after "disagree", and it gates both login
     * buttons.
     */
    private boolean pendingShortMessageLogin,agreePersimmon=false;
    private boolean online =false;
    /**
     * Holds the mode last passed to showAgreement, so the second dialog opened from onAgreeClick
     * continues with the same login mode.
     */
    private int dialogMode = 0;
    /**
     * Stays null until initBaseState runs; onClick checks for null and shows the consent dialog
     * instead of logging in.
     */
    private OneKeyLoginHelper loginCallback;
    private final int serverCount = 2;
    /**
     * Static, so the selected server survives new instances of this activity in the same process;
     * it cycles 0, 1, 2, then back to 0.
     */
    private static int serverIndex = 0;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets the layout before any findViewById call below; initBaseState also looks up views in
        // this layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_chooseloginmode);

        // All three flags are read before showAgreement runs, because initBaseState and the
        // one-key callbacks read them.
        fromLogout = getIntent().getBooleanExtra("isFromLogout", false);
        finishOnSuccess = getIntent().getBooleanExtra("", false);
        online = getIntent().getBooleanExtra("isOnline", false);

        // prefs must exist before showAgreement, which reads "isFirstOpen" and "isShowAgree" from
        // it.
        prefs = new EncryptedSharedPreferences(context, null, 0);
        prefsEditor = prefs.createEditor();
        firstOpen = prefs.getBoolean("isFirstOpen", true);

        // Taps on the one-key area go to onClick below, which checks consent before logging in.
        findViewById(R.id.btn_layout).setOnClickListener(this);
        headText = (TextView) findViewById(R.id.head_tv);
        headText.setText(getString(com.baijiayun.R.string.app_name));
//协议
        showAgreement(0);
}
    /**
     * Only when takeIsMinProgram reports true does it call takePushHave and then let JumpManager
     * route to the stored push parameter; the result of takePushHave is not used.
     */
    private void syncLoginInfo(){
        if (AppPreferences.getInstance().takeIsMinProgram(context)){
            AppPreferences.getInstance().takePushHave(context);
            JumpManager.getInstance().jump(context,AppPreferences.getInstance().takePushParam(context));
        }
    }

    @Override
    public void onResume(){
        // The loading indicator is cleared on every resume, so a spinner left by an unfinished
        // request does not stay on screen after returning here.
        super.onResume();
        dismissLoading();
        // Resets a static flag on OneKeyLoginHelper each time the screen becomes visible again.
        OneKeyLoginHelper.skipFailureHandling =false;
        online = getIntent().getBooleanExtra("isOnline", false);

    }


    /**
     * mode is 0 from onCreate, 1 from the one-key button and 2 from the try button. When consent
     * is already stored, it marks the user as agreed and initialises at once, unless a storage or
     * phone-state permission is missing and the second dialog has never been shown, in which case
     * showAgreeDialog takes over. This early path does not call fetchClientInfo, so the mode is
     * only acted on by a later dialog dismissal or by the next button press.
     */
    private void showAgreement(int mode) {
        dialogMode = mode;
        firstOpen = prefs.getBoolean("isFirstOpen", true);
        aggrementShow = prefs.getBoolean("isShowAgree", false);
        if (!firstOpen) {
            agreePersimmon = true;
            if ((ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                    || (ContextCompat.checkSelfPermission(ChooseLoginModeActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                    || (ContextCompat.checkSelfPermission(ChooseLoginModeActivity.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED))
            {
                if (aggrementShow){
                    //初始化第三方SDK
                    App.getInstance().initSdks();
                    initBaseState();
                    syncLoginInfo();
                }else {
                    showAgreeDialog(mode);
                }
            }else {
                //初始化第三方SDK
                App.getInstance().initSdks();
                initBaseState();
                syncLoginInfo();
            }

            // Returning here keeps the first-run dialog below from appearing once consent has been
            // saved.
            return;
        }
        // The dialog cannot be cancelled, so the only ways out are the agree and disagree buttons
        // wired below.
        final Dialog dialog = new Dialog(context,R.style.dialog_style);
        dialog.setCancelable(false);
        View view = LayoutInflater.from(context).inflate(R.layout.act_agreement_dialog, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        // getWindow can return null; the layout changes are simply skipped then.
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
        TextView tvContent = view.findViewById(R.id.content_tv);
        // Disagree and agree go to separate methods; the mode is captured here so agreement can
        // resume the action that opened the dialog.
        view.findViewById(R.id.notuse_tv).setOnClickListener((v) -> onDisagreeClick(dialog, v));
        view.findViewById(R.id.okuse_tv).setOnClickListener((v) -> onAgreeClick(dialog, mode, v));
        // 初始化点击打开协议
        try {
            // Default consent text; the branches below can replace it with a version built from
            // the app_name string.
            String text = "感谢您使用示例学堂APP!\n我们非常重视您的个人信息和隐私保护，为了更好地保障您的个人权益，在您使用我们的产品前，请务必认真阅读《用户协议》与《隐私政策》内的所有条款。" +
                    "您点击“同意并使用”的行为即表示您已阅读完毕并同意以上协议的全部内容。如您对以上协议的任何疑问、意见或建议，可以拨打4001234567电话与我们联系。";
            if ("1414".equals("1003")) {
                text = ""+getResources().getString(com.baijiayun.R.string.app_name)+"APP!\n我们非常重视您的个人信息和隐私保护，为了更好地保障您的个人权益，在您使用我们的产品前，请务必认真阅读《用户协议》与《隐私政策》内的所有条款。" +
                        "您点击“同意并使用”的行为即表示您已阅读完毕并同意以上协议的全部内容。如您对以上协议的任何疑问、意见或建议，可以拨打4001234567电话与我们联系。";
            }else if("com.example.fire_control".equals("com.cloudquestionbank_erjian")){
                text = "感谢您使用样本学院APP!\n我们非常重视您的个人信息和隐私保护，为了更好地保障您的个人权益，在您使用我们的产品前，请务必认真阅读《用户协议》与《隐私政策》内的所有条款。" +
                        "您点击“同意并使用”的行为即表示您已阅读完毕并同意以上协议的全部内容。如您对以上协议的任何疑问、意见或建议，可以拨打4001234567电话与我们联系。";
            }else if(MainActivity.isGroupOneApp() || MainActivity.isGroupTwoApp() || MainActivity.isGroupThreeApp()){
                text = ""+getResources().getString(com.baijiayun.R.string.app_name)+"APP!\n我们非常重视您的个人信息和隐私保护，为了更好地保障您的个人权益，在您使用我们的产品前，请务必认真阅读《用户协议》与《隐私政策》内的所有条款。" +
                        "您点击“同意并使用”的行为即表示您已阅读完毕并同意以上协议的全部内容。如您对以上协议的任何疑问、意见或建议，可以拨打4001234567电话与我们联系。";
            }

            // The span range covers exactly 《用户协议》, which is six characters, so for a start of s
            // the end is s + 6; the privacy range below uses the same fixed width of 6.
            int startUserAgreement = text.indexOf("《用户协议》");
            int endUserAgreement = startUserAgreement + "《用户协议》".length();
            int startPrivacyPolicy = text.indexOf("");
            int endPrivacyPolicy = startPrivacyPolicy + 6;

            SpannableString spannableString = new SpannableString(text);

            // 用户协议的点击事件
            ClickableSpan userAgreementClickableSpan = new ClickableSpan() {
                @Override
                @Instrumented
                public void onClick(View widget) {
                    VdsAgent.onClick(this, widget);
                    ShortMessageLoginActivity.openUserAgreement(context);
                }
            };
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at the edges outside the link, and the
            // span covers only the marked range.
            spannableString.setSpan(userAgreementClickableSpan, startUserAgreement, endUserAgreement, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // 隐私政策的点击事件
            ClickableSpan privacyPolicyClickableSpan = new ClickableSpan() {
                @Override
                @Instrumented
                public void onClick(View widget) {
                    VdsAgent.onClick(this, widget);
                    ShortMessageLoginActivity.openPrivacyPolicy(context);
                }
            };
            // The privacy-policy link gets the same treatment, with its own range and target
            // screen.
            spannableString.setSpan(privacyPolicyClickableSpan, startPrivacyPolicy, endPrivacyPolicy, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // 协议文字着色并取消下划线
            int color = ContextCompat.getColor(ChooseLoginModeActivity.this.context, R.color.theme_home_bar_text);
            // Set over the same range as the clickable span, this paints the link in the theme
            // colour and turns the underline off.
            UnderlineSpan underlineSpanUserAgreement = new UnderlineSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(color); // 设置文字颜色
                    ds.setUnderlineText(false); // 取消下划线
                }
            };
            spannableString.setSpan(underlineSpanUserAgreement, startUserAgreement, endUserAgreement, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            UnderlineSpan underlineSpanPrivacyPolicy = new UnderlineSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(color); // 设置文字颜色
                    ds.setUnderlineText(false); // 取消下划线
                }
            };
            spannableString.setSpan(underlineSpanPrivacyPolicy, startPrivacyPolicy, endPrivacyPolicy, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            tvContent.setText(spannableString);
            // 使文字可点击
            tvContent.setMovementMethod(LinkMovementMethod.getInstance());

        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog.setContentView(view);
        dialog.show();
        VdsAgent.showDialog(dialog);
    }

    /**
     * Only clears consent and closes the dialog; "isFirstOpen" stays true, so the next button
     * press opens this dialog again.
     */
    private void onDisagreeClick(Dialog dialog, View v) {
        VdsAgent.lambdaOnClick(v);
        agreePersimmon = false;
        dialog.dismiss();
    }

    /**
     * Saves "isFirstOpen" as false with apply, which writes asynchronously. If the second dialog
     * has been shown before, it continues at once, including fetchClientInfo with the mode;
     * otherwise the second dialog opens and its dismiss listener continues instead.
     */
    private void onAgreeClick(Dialog dialog, int mode, View v) {
        VdsAgent.lambdaOnClick(v);
        EncryptedSharedPreferences.EncryptedEditor encryptedEditor = prefs.createEditor();
        encryptedEditor.putBoolean("isFirstOpen", false);
        encryptedEditor.apply();
        agreePersimmon = true;
        dialog.dismiss();
        if (aggrementShow){
            initBaseState();
            syncLoginInfo();
            fetchClientInfo(mode);

            //加载第三方SDK
            App.getInstance().initSdks();
        }else {
            showAgreeDialog(dialogMode);
        }

    }
    /**
     * Shows the bottom consent and permission dialog. Both the next and close buttons dismiss it,
     * and the dismiss listener then runs initialisation and fetchClientInfo(mode), so the flow
     * goes on whether or not permissions are requested. "isShowAgree" is saved at the end, so
     * showAgreement and onAgreeClick skip this dialog afterwards.
     */
    private void showAgreeDialog(int mode) {
        Dialog dialog = new Dialog(context,R.style.dialog_style);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_agree, null);
        TextView tvContent = view.findViewById(R.id.id_tv_agree);
        // 初始化点击打开协议
        String text = tvContent.getText().toString();

        int startPrivacyPolicy = text.indexOf("");
        int endPrivacyPolicy = startPrivacyPolicy + 6;

        SpannableString spannableString = new SpannableString(text);

        // 隐私政策的点击事件
        ClickableSpan privacyPolicyClickableSpan = new ClickableSpan() {
            @Override
            @Instrumented
            public void onClick(View widget) {
                VdsAgent.onClick(this, widget);
                ShortMessageLoginActivity.openPrivacyPolicy(context);
            }
        };
        spannableString.setSpan(privacyPolicyClickableSpan, startPrivacyPolicy, endPrivacyPolicy, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 隐私政策文字颜色设置
        int color = ContextCompat.getColor(ChooseLoginModeActivity.this.context, R.color.theme_home_bar_text);
        UnderlineSpan underlineSpanPrivacyPolicy = new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(color); // 设置文字颜色
                ds.setUnderlineText(false); // 取消下划线
            }
        };
        spannableString.setSpan(underlineSpanPrivacyPolicy, startPrivacyPolicy, endPrivacyPolicy, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvContent.setText(spannableString);
        // 使文字可点击
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());

        // Next requests permissions with request code 1001, which onRequestPermissionsResult
        // checks, only when a storage or phone-state permission is missing.
        view.findViewById(R.id.id_tv_next).setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                dialog.dismiss();
                if ((ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                        || (ContextCompat.checkSelfPermission(ChooseLoginModeActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                        || (ContextCompat.checkSelfPermission(ChooseLoginModeActivity.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)) {
                    ActivityCompat.requestPermissions(ChooseLoginModeActivity.this, new String[]{}, 1001);
                }
            }
        });
        view.findViewById(R.id.id_ima_close).setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                dialog.dismiss();
            }
        });
        // Every dismissal runs this listener, so initBaseState, syncLoginInfo, fetchClientInfo and
        // SDK init all follow from either button.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                initBaseState();
                syncLoginInfo();
                fetchClientInfo(mode);

                //加载第三方SDK
                App.getInstance().initSdks();
            }
        });
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        VdsAgent.showDialog(dialog);
        // The window is adjusted after show() and placed at the bottom, as wide as the default
        // display.
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setBackgroundDrawable(null);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.gravity = Gravity.BOTTOM;    //可以设置显示的位置
            WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = manager.getDefaultDisplay();
            lp.width = display.getWidth();
            dialogWindow.setAttributes(lp);
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("")));
        }
        // Saved after the dialog is built, so the flag records that this dialog has been shown,
        // not that permissions were granted.
        EncryptedSharedPreferences.EncryptedEditor encryptedEditor = prefs.createEditor();
        encryptedEditor.putBoolean("isShowAgree", true);
        encryptedEditor.apply();
    }

    /**
     * 获取客户端配置（IP、日志上传、API网关开关）后继续登录流程
     */
    private void fetchClientInfo(int mode) {
        // Sends the channel name as "market", and the response fills App statics that later
        // requests and uploads read.
        HashMap param = new HashMap();
        param.put("market", App.channelName);
        showLoading(false);
        HttpUtil.sendApiRequest(context, pageName, App.apiBaseUrl  + "/userInfo/getClientInfo", "", param,
                response -> {
                    dismissLoading();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Each key is optional. isuploadlog and useapigateway fall back to false
                        // when absent, while clientip, the interval and the upload URL keep their
                        // earlier values.
                        if (jsonObject.has("clientip")) {
                            App.selectedFilter = jsonObject.optString("clientip");
                        }
                        if (jsonObject.has("isuploadlog")) {
                            App.forceUpdate = jsonObject.optBoolean("isuploadlog");
                        } else {
                            App.forceUpdate = false;
                        }
                        if (jsonObject.has("uploadlog_timespan_second")) {
                            App.getInstance().uploadIntervalSeconds = jsonObject.optInt("uploadlog_timespan_second");
                        }
                        if (jsonObject.has("useapigateway")) {
                            App.loginPending = jsonObject.optBoolean("useapigateway");
                        } else {
                            App.loginPending = false;
                        }
                        if (jsonObject.has("uploadlogurl")) {
                            App.lastSelection = jsonObject.optString("uploadlogurl");
                        }
                        // proceedAfterInit runs on success, on a JSON error and on a network
                        // error, so the login action goes ahead even if the settings did not load.
                        proceedAfterInit(mode);
                    } catch (JSONException e) {
                        proceedAfterInit(mode);
                        e.printStackTrace();
                    }
                },volleyError -> {
                    // On a network failure both flags go back to false, the same result as a
                    // response without those keys.
                    proceedAfterInit(mode);
                    dismissLoading();
                    App.forceUpdate = false;
                    App.loginPending = false;
                });
    }

    /**
     * Mode 1 starts one-key login, which relies on loginCallback; every path that reaches
     * fetchClientInfo has already run initBaseState. Mode 2 starts the device login, and any other
     * value, such as 0 from onCreate, does nothing.
     */
    private void proceedAfterInit(int mode) {
        switch (mode) {
            case 1:
                loginCallback.startOneKeyLogin();
                break;
            case 2:
                uuidLogin();
                break;
        }
    }

    /**
     * Can run more than once, for example from showAgreement and from a dialog dismissal; each run
     * sets the listeners again and replaces loginCallback with a new helper.
     */
    private void initBaseState() {
        // The "isOnline" extra means the account was signed in elsewhere, so a re-login prompt is
        // shown first.
        if (online) {
            TextDialogBuilder.create(context).setTitleAndMessage("你的账号在别处登录了，要\n重新登录么？","如非本人操作，请及时更改密码",Gravity.CENTER).setButton("", (which, view) -> onLogoutDialogClick(which, view)).show();
        }
        changeNetText = (TextView) findViewById(R.id.changeNet);
        changeNetAliText = (TextView) findViewById(R.id.changeNet_ali);
        // Both server-switch labels start hidden, so their click handlers below only fire if
        // something makes them visible.
        changeNetText.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(changeNetText, View.GONE);
        changeNetAliText.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(changeNetAliText, View.GONE);
        changeNetText.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // With serverCount 2, the index goes 0→1, 1→2, and at 2 the test 2<2 fails so it
                // resets to 0, which gives three server settings.
                if (serverIndex < serverCount) {
                    serverIndex += 1;
                } else {
                    serverIndex = 0;
                }
                switchServer();
            }
        });
        changeNetAliText.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Passes the current flag, and setApiGateway stores its opposite, so each tap
                // toggles the gateway setting.
                setApiGateway(App.loginPending);
            }
        });

//初始化显性UI数据
        mainImage = (ImageView) findViewById(R.id.main_IV);
        smallHeadText = (TextView) findViewById(R.id.small_head_TV);
        loginButton = (TextView) findViewById(R.id.login_btn);
        tryButton = (TextView) findViewById(R.id.have_try);
        tryButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Without consent, the try button reopens the consent flow in mode 2, so the
                // device login runs once the user agrees.
                if (agreePersimmon) {
                    uuidLogin();
                } else {
                    showAgreement(2);
                }
            }
        });

// 一键登录回调
        loginCallback = new OneKeyLoginHelper(this) {

            @Override
            public void onPreLoginSuccess(String accessCode) {
                // Posts message 2 only when the screen was opened from logout or with
                // finishOnSuccess; onHandlerMessage then decides whether to start one-key login.
                if (fromLogout || finishOnSuccess) {
                    ChooseLoginModeActivity.this.handler.sendEmptyMessage(2);
                }
            }

            @Override
            public void onLoginFailedHook(String code, String message) {
                // 按结果码分别处理
                if (code.hashCode() == 1620409945 && code.equals("")) {
                    if (finishOnSuccess) {
                        ChooseLoginModeActivity.this.finish();
                    }
                } else if (code.hashCode() == 1591780802 && code.equals("")) {
                    CustomToast toast = CustomToast.createToast(ChooseLoginModeActivity.this.context, "建议您开启移动网络后重试！", Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);
                } else {
                    if (agreePersimmon) {
                        showLoginFailedToast();
                    }
                }


            }

            @Override
            public void showLoginFailedToast() {
                if (pendingShortMessageLogin) {
                    ChooseLoginModeActivity.this.startActivity(new Intent(ChooseLoginModeActivity.this.context, ShortMessageLoginActivity.class));

                    if (App.isPaused) {
                        App.finishActivitiesOf(ChooseLoginModeActivity.class);
                    }
                } else if ((ContextCompat.checkSelfPermission(ChooseLoginModeActivity.this.context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                        && (ContextCompat.checkSelfPermission(ChooseLoginModeActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                        && (ContextCompat.checkSelfPermission(ChooseLoginModeActivity.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
                    ChooseLoginModeActivity.this.startActivity(new Intent(ChooseLoginModeActivity.this.context, ShortMessageLoginActivity.class));

                    if (App.isPaused) {
                        App.finishActivitiesOf(ChooseLoginModeActivity.class);
                    }
                }

            }

        };

    }

    /**
     * The re-login prompt's button only clears the loading indicator; the user stays on this
     * screen.
     */
    private void onLogoutDialogClick(int which, View v) {
        dismissLoading();
    }


    /**
     * 设置正式/预览环境
     */
    private void switchServer() {
        // Each index sets the App flags and the management URL. 0 uses the test host with
        // isPlayerReady true, 1 and the default both use the pe host, and only the default sets
        // isDialogShown true. The index is then saved under "urlkey".
        switch (serverIndex) {
            case 0:
                App.isDialogShown = false;
                App.isPlayerReady = true;
                App.manageApiUrl = "http://test.manageapi.example:8084";
                App.apiBaseUrl = "";
                changeNetText.setText("");
                break;
            case 1:
                App.isDialogShown = false;
                App.isPlayerReady = false;
                App.manageApiUrl = "http://pe.manageapi.example:8084";
                App.apiBaseUrl = "";
                changeNetText.setText("");
                break;
            default:
                App.isDialogShown = true;
                App.isPlayerReady = false;
                App.manageApiUrl = "http://pe.manageapi.example:8084";
                App.apiBaseUrl = "";
                changeNetText.setText("");
                break;
        }
        prefsEditor.putInt("urlkey", serverIndex);
        prefsEditor.apply();
    }


    /**
     * 切换API网关开关
     */
    private void setApiGateway(boolean website) {
        // Stores the opposite of the given flag in App.loginPending and updates the label to
        // match.
        if (website) {
            App.loginPending = false;
            changeNetAliText.setText("");
        } else {
            App.loginPending = true;
            changeNetAliText.setText("");
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Only btn_layout is handled. With consent but no helper yet, the second dialog is shown
        // in mode 1, and its dismissal builds the helper and starts one-key login through
        // fetchClientInfo. With consent and a helper, login starts at once and
        // pendingShortMessageLogin is set. Without consent, the consent dialog opens in mode 1.
        if (v.getId() == R.id.btn_layout) {  //一键登录
            if (agreePersimmon) {
                if (loginCallback == null) {
                    showAgreeDialog(1);
                } else {
                    pendingShortMessageLogin = true;
                    loginCallback.startOneKeyLogin();
                }
            } else {
                showAgreement(1);
            }
        }

    }


    /**
     * uuid登录，不需要手机号和密码
     */
    private void uuidLogin() {

        // Initial capacity 16; the request carries the signature, the channel as "market" and the
        // client parameters from ClientParamsUtils, sent to the uuidlogin endpoint.
        HashMap param = new HashMap(16);
        param.put("", NetworkUtil.getSignature());
        param.put("market", App.channelName);//当前应用所属的渠道
        param.putAll(ClientParamsUtils.getParams(ChooseLoginModeActivity.this));

        HttpUtil.sendApiRequest(context, pageName, App.apiBaseUrl  + "/userInfo/uuidlogin", "", param,
        this::onLoginResponse,this::onLoginError);

    }
    /**
     * errcode 0 means success. The whole JSON is parsed into Account, and the login state, raw
     * JSON, session id and uid are saved before control passes to ShortMessageLoginActivity with
     * this screen's handler. Any other errcode shows the server's errmsg as a toast. A JSON error
     * is only logged, and the loading indicator has already been cleared.
     */
    private void onLoginResponse(String response) {
        dismissLoading();
        try {
            JSONObject json = new JSONObject(response);
            int errcode = json.getInt("errcode");

            if (errcode == 0) {

                account = new Gson().fromJson(json.toString(), Account.class);
                // Set before saving, so the value written to preferences below is true.
                App.isPaused = true;

                App.saveAccount(context, account);

                EncryptedSharedPreferences.EncryptedEditor editor = prefs.createEditor();
                editor.putBoolean("login_state", true);
                editor.putString("app_account", json.toString());
                editor.putString("sessionid", account.getSessionid());
                editor.putString("uid", account.getUid());
                editor.putBoolean("", App.isPaused);
                editor.apply();

                ShortMessageLoginActivity.launchWithHandler(context, handler);
            } else {
                String errmsg = json.optString("errmsg");
                CustomToast toast = CustomToast.createToast(context, errmsg, Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Network or HTTP failures only clear loading and show the generic network-error string.
     */
    private void onLoginError(VolleyError v) {
        dismissLoading();
        showToastResource(R.string.network_error);
    }


    @Override
    protected void onHandlerMessage(Message msg) {
        // 1 hides the try button unless the app is in the background; 2 decides whether to start
        // one-key login; 1824 carries a HomeSelectCourse and routes to the next screen. Any other
        // code goes to BaseActivity.
        switch (msg.what) {
            case 1:
                if (!App.isInBackground) {
                    tryButton.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(tryButton, View.GONE);
                }
                break;

            case 2:

                // pendingShortMessageLogin is only true when loginCallback exists, so calling it
                // here without a null check is sound.
                if (pendingShortMessageLogin) {
                    loginCallback.startOneKeyLogin();
                    break;
                } else if (agreePersimmon) {
                    if (loginCallback != null) {
                        // If any of the three permissions is missing, nothing starts; the user has
                        // to press the button again.
                        if (!(ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                                || !(ContextCompat.checkSelfPermission(ChooseLoginModeActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                                || !(ContextCompat.checkSelfPermission(ChooseLoginModeActivity.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
                            break;
                        }
                        loginCallback.startOneKeyLogin();
                    }
                }else {
                    showAgreement(1);
                }
                break;

            case 1824:
                // Casting a null obj gives null without an error, and the null check below then
                // skips routing.
                HomeSelectCourse homeSelectCourse = (HomeSelectCourse) msg.obj;
                if (msg.obj != null) {
                    Intent intent = null;
                    // This local instance hides the field of the same name. It saves the chosen
                    // course as JSON under "App_category" before leaving.
                    EncryptedSharedPreferences prefs = new EncryptedSharedPreferences(context, null, 0);
                    EncryptedSharedPreferences.EncryptedEditor editor = prefs.createEditor();
                    editor.putString("App_category", new Gson().toJson(homeSelectCourse));
                    editor.apply();
                    // When "userSaleInfo" is true, the user goes to ChooseUserMessageActivity with
                    // act "main"; otherwise straight to MainActivity. Both get the course as a
                    // JSON extra.
                    if (prefs.getBoolean("userSaleInfo", false)) {
                        intent = new Intent(context, ChooseUserMessageActivity.class);
                        intent.putExtra("act", "main");
                        intent.putExtra("homeSelectCourse", new Gson().toJson(homeSelectCourse));
                        context.startActivity(intent);
                    } else {
                        intent = new Intent(context, MainActivity.class);
                        intent.putExtra("homeSelectCourse", new Gson().toJson(homeSelectCourse));
                        context.startActivity(intent);
                    }
                }
                break;

            default:
                super.onHandlerMessage(msg);
                break;
        }

    }


    @Override
    public void applyStatusBarStyle() {
        super.applyStatusBarStyle();
        // Runs after the base styling; if PermissionUtils reports the permission missing, it asks
        // for it with the given request code.
        boolean ireadExternal = PermissionUtils.checkPermission(this, true);
        if (!ireadExternal) {
            PermissionUtils.requestPermission(this, 1426063360);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Unless the extra is set, going back finishes every activity and clears the Volley
        // session, so leaving this screen leaves the app logged out.
        boolean isLogOut = getIntent().getBooleanExtra("", false);
        if (!isLogOut) {
            App.finishAllActivities();
            //清除token
            SessionUtils.clearSessionVolley();
        }
    }






    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request 1001 from showAgreeDialog is handled, and only result index 2 is read. The
        // length test requires at least three results, which guards that array access.
        if (requestCode == 1001) {
            if ((grantResults.length > 2) && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                //手动触发百度统计
                w_2.a(ChooseLoginModeActivity.this);
            }
        }
    }
}

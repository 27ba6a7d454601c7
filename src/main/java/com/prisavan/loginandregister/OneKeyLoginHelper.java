/*
 * Drives one-tap login by the device's phone number. The constructor sets up the auth SDK helper
 * with a token listener, starts page pre-acceleration and configures the authorization page.
 * startOneKeyLogin asks the SDK for a token; on success handleTokenResult stores it and posts
 * registerByUuid. When the uuid call returns an incomplete account or errcode 30001,
 * registerByLocalMobile is called with the stored token. A successful backend reply saves the
 * account, quits the auth page and writes login state to encrypted preferences before calling
 * ShortMessageLoginActivity.onLoginSuccess.
 */
package com.prisavan.loginandregister;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.prisavan.App;
import com.prisavan.activities.BaseActivity;
import com.prisavan.activities.MainActivity;
import com.prisavan.bean.Account;
import com.prisavan.utils.EncryptedSharedPreferences;
import com.prisavan.utils.FileLogger;
import com.prisavan.utils.HttpUtil;
import com.prisavan.utils.NetworkUtil;
import com.prisavan.utils.PackageWhitelist;
import com.prisavan.utils.ClientParamsUtils;
import com.prisavan.utils.WxFunctionUtil;
import com.prisavan.view.CustomToast;
import com.cloudquestionbank_erjian.R;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.mobile.auth.gatewayauth.AuthRegisterViewConfig;
import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OneKeyLoginHelper {

    /**
     * 一键登录Token
     */
    private String token;
    // 鉴权sdk实例
    private PhoneNumberAuthHelper authHelper;
    /**
     * Receives the asynchronous outcome of getLoginToken; it must exist before
     * PhoneNumberAuthHelper.getInstance is called, because the helper is created with it.
     */
    private TokenResultListener tokenListener;
    private Context context;
    /**
     * Serves as the Context as well as the host for loading dialogs, toasts, runOnUiThread and
     * startActivity.
     */
    private BaseActivity baseActivity;
    /**
     * Set to true when accelerateLoginPage reports success and back to false on its failure;
     * startOneKeyLogin does not consult it.
     */
    private boolean preLoginDone = false;
    /**
     * 为true时忽略取号失败回调
     */
    public static boolean skipFailureHandling;

    /**
     * initAuthHelper runs at once, so the SDK is configured before any caller can reach
     * startOneKeyLogin; with a null activity authHelper stays null and startOneKeyLogin falls back
     * to the failure toast.
     */
    public OneKeyLoginHelper(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
        this.context = this.baseActivity;
        initAuthHelper();
    }

    /**
     * Common failure exit: besides the toast it dismisses the activity's loading dialog, so the
     * env check and both backend error handlers end in the same state.
     */
    public void showLoginFailedToast() {
        CustomToast toast = CustomToast.makeText(context, "获取营业商信息失败，请尝试其他方式登录！", Toast.LENGTH_SHORT);
        toast.show();
        VdsAgent.showToast(toast);
        baseActivity.dismissLoading();
    }

    /**
     * Loading is dismissed first whatever happens. If parsing throws, ret stays null and nothing
     * else runs, so the auth page keeps its own loading indicator.
     */
    public void handleTokenResult(String s) {

        baseActivity.dismissLoading();

        TokenRet ret = null;
        try {
            ret = JSON.parseObject(s, TokenRet.class);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        // Any parsed result whose code is not "600001" is treated as carrying a login token, which
        // is kept in the field so the local-mobile fallback can reuse it later.
        if (ret != null && !"600001".equals(ret.getCode())) {
            token = ret.getToken();

            // 隐藏授权页的loading
            authHelper.hideLoginLoading();
            // registerByUuid shows a loading dialog and starts a request, so it is posted to the
            // UI thread rather than run inside the SDK callback.
            baseActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    registerByUuid();
                }
            });

        }
    }

    /**
     * 获取一键登录Token
     */
    public void startOneKeyLogin() {
        // authHelper is null only when initAuthHelper returned early; checkEnvAvailable false
        // means the SDK reports one-tap login unusable here.
        if (authHelper == null || !authHelper.checkEnvAvailable()) {
            showLoginFailedToast();
        } else {
            // No token is returned here; the result arrives later through tokenListener's
            // onTokenSuccess or onTokenFailed.
            authHelper.getLoginToken(context, 3000);
        }
    }

    /**
     * 初始化认证SDK，并做好监听回调
     */
    private void initAuthHelper() {
        // Returning here leaves tokenListener and authHelper null, which startOneKeyLogin checks
        // for.
        if (this.baseActivity == null) {
            FileLogger.logError("VolleyHttpUtil", "baseActivity is null，一键登录参数错误---------");
            return;
        }
        /**
         * 创建监听器
         */
        tokenListener = new TokenResultListener() {

            @Override
            public void onTokenSuccess(String s) {
                FileLogger.logInfo("VolleyHttpUtil", "onTokenSuccess");
                handleTokenResult(s);
            }

            @Override
            public void onTokenFailed(String s) {
                // Failure path: the result string is logged, loading is dismissed, then parsed for
                // the hook.
                FileLogger.logInfo("VolleyHttpUtil", "onTokenFailed 一键登录失败返回结果 ret:" + s);
                baseActivity.dismissLoading();
                // The flag is static, so setting it suppresses failure handling for every
                // instance, though the loading dialog has already been dismissed.
                if (skipFailureHandling) {
                    return;
                }
                TokenRet ret = null;
                try {
                    ret = JSON.parseObject(s, TokenRet.class);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                // The auth page's own loading is hidden even when parsing failed;
                // onLoginFailedHook only fires when a code and message could be parsed.
                authHelper.hideLoginLoading();

                if (ret != null) {
                    onLoginFailedHook(ret.getCode(), ret.getMsg());
                }
            }
        };
        /**
         * 创建授权页控制器
         */
        authHelper = PhoneNumberAuthHelper.getInstance(context, tokenListener);
        /**
         * 设置鉴权秘钥
         * 官网中添加应用时生成的AccessKey
         */
        authHelper.setAuthSDKInfo(context.getString(R.string.ali_pass_word));
        /**
         * 打开log
         */
        authHelper.getReporter().setLoggerEnable(true);

        // Asks the SDK to prepare the authorization page ahead of time; the outcome only updates
        // preLoginDone and calls the overridable hooks.
        authHelper.accelerateLoginPage(3000, new PreLoginResultListener() {
            @Override
            public void onTokenSuccess(String vendor) {
                FileLogger.logInfo("VolleyHttpUtil", "accelerateLoginPage--onTokenSuccess:" + vendor);
                preLoginDone = true;
                onPreLoginSuccess(vendor);
            }

            @Override
            public void onTokenFailed(String vendor, String ret) {
                FileLogger.logInfo("VolleyHttpUtil", "accelerateLoginPage--onTokenFailed:" + vendor + ",ret：" + ret);
                preLoginDone = false;
                onPreLoginFailed(vendor, ret);
            }
        });

        // Must come after authHelper is created and configured, since it registers UI configs on
        // that instance.
        configAuthUi();
    }

    /**
     * Empty here; public and non-final so a subclass can react to pre-acceleration success.
     */
    public void onPreLoginSuccess(String vendor) {

    }

    /**
     * Empty counterpart for pre-acceleration failure, receiving the vendor and the raw result
     * string.
     */
    public void onPreLoginFailed(String vendor, String ret) {

    }

    /**
     * Empty here; receives the parsed code and message of a failed token request unless
     * skipFailureHandling is set.
     */
    public void onLoginFailedHook(String code, String msg) {
    }

    /**
     * 配置一键登录授权页界面
     */
    private void configAuthUi() {
        // 取消之前的设置，换新的
        authHelper.removeAuthRegisterXmlConfig();
        authHelper.removeAuthRegisterViewConfig();

        int screenOrientationType = 0;
        // The orientation value passed to setScreenOrientation depends only on whether SDK_INT
        // equals 26.
        if (Build.VERSION.SDK_INT == 26) {
            screenOrientationType = 3;
        } else {
            screenOrientationType = 7;
        }
        // 用户协议和隐私政策url
        StringBuilder stringBuilder = new StringBuilder(App.apiBaseUrl);
        StringBuilder stringBuilderPrivacy = new StringBuilder(App.apiBaseUrl);
        stringBuilder.append("/userInfo/getRegisterAgreement?type=");
        stringBuilderPrivacy.append("/userInfo/getPrivacyAgreement?type=");
        // Checks run in this order and the first match wins: group one gives type=2, group three
        // 3, group two 4, excluded 5, anything else 1. Both agreement URLs always get the same
        // type.
        if (MainActivity.isGroupOneApp()) {
            stringBuilder.append("2");
            stringBuilderPrivacy.append("2");
        } else if (MainActivity.isGroupThreeApp()) {
            stringBuilder.append("3");
            stringBuilderPrivacy.append("3");
        } else if (MainActivity.isGroupTwoApp()) {
            stringBuilder.append("4");
            stringBuilderPrivacy.append("4");
        } else if (MainActivity.isExcludedApp()) {
            stringBuilder.append("5");
            stringBuilderPrivacy.append("5");
        } else {
            stringBuilder.append("1");
            stringBuilderPrivacy.append("1");
        }
        // 隐私协议网页增加appname参数
        try {
            // The app name is URL-encoded twice, so a space becomes "+" and then "%2B". If
            // encoding throws, the privacy URL keeps a bare "&appname=" suffix and the error is
            // only logged.
            stringBuilderPrivacy.append("&appname=");
            stringBuilderPrivacy.append(
                    URLEncoder.encode(
                            URLEncoder.encode(context.getResources().getString(com.baijiayun.R.string.app_name), "UTF-8"), "UTF-8"));
        } catch (Exception e) {
            FileLogger.logError("LoginAuthUtil", e.getMessage());
        }

        // First configuration: 「」 privacy brackets, switch-account text hidden. It is applied
        // as-is only when packageWhitelist is true.
        AuthUIConfig uiConfig = new AuthUIConfig.Builder().setNavReturnImgPath("toback").setLogBtnBackgroundPath("com_getshortok_btn_layerlist").setLogBtnMarginLeftAndRight(68).setNumFieldOffsetY(160).setSloganOffsetY(236).setSloganTextSize(14).setLogBtnHeight(45).setLogBtnWidth(220).setNumberColor(ContextCompat.getColor(context, R.color.g222222)).setLogBtnTextSize(17)
                .setNumberSize(24)
                .setStatusBarColor(0x0).setNavColor(ContextCompat.getColor(context, R.color.theme_bar_other_title)).setLogBtnText("本机号码一键登录").setNavText("")
                .setStatusBarUIFlag(1).setLightColor(true).setAuthPageActIn("in_activity", "out_activity").setAuthPageActOut("in_activity", "out_activity").setCheckboxHidden(false).setCheckedImgPath("login_xieyi_high").setUncheckedImgPath("login_xieyi_normal").setPrivacyMargin(68).setPrivacyBefore("登录即代表同意").setPrivacyOffsetY(342).setVendorPrivacyPrefix("『").setVendorPrivacySuffix("』").setAppPrivacyOne("「用户协议」", stringBuilder.toString()).setAppPrivacyTwo("「隐私政策」", stringBuilderPrivacy.toString()).setAppPrivacyColor(ContextCompat.getColor(context, R.color.g222222), ContextCompat.getColor(context, R.color.theme_bar_title)).setLogoImgPath("applog")
                .setScreenOrientation(screenOrientationType).setSwitchAccHidden(true).create();

        // 百万题库包名下使用自定义的其他登录方式布局
        boolean packageWhitelist = "com.cloudquestionbank_erjian".equals("com.prisavan");

        // true adds the custom layout with three alternative-login buttons; false registers the
        // SDK's switch-account view with a click handler and rebuilds uiConfig.
        if (packageWhitelist) {
            addOtherLoginButtons();
        } else {
            // Binds onSwitchAccountClick to the view id "switchch_acc_tv" on the root view.
            authHelper.addAuthRegistViewConfig("switchch_acc_tv", new AuthRegisterViewConfig.Builder().setRootViewId(0).setCustomInterface(OneKeyLoginHelper.this::onSwitchAccountClick).build());
            // Replaces the earlier config entirely, using 《》 brackets and showing "其他方式登录".
            // Setters called twice keep the later value: login button height ends at 45, and the
            // switch-account colour ends as the g222222 resource, not #bbbbbb.
            uiConfig = new AuthUIConfig.Builder().setAppPrivacyOne("《用户协议》", stringBuilder.toString()).setAppPrivacyTwo("《隐私政策》", stringBuilderPrivacy.toString()).setAppPrivacyColor(ContextCompat.getColor(context, R.color.g222222), ContextCompat.getColor(context, R.color.theme_bar_title)).setCheckboxHidden(false).setCheckedImgPath("login_xieyi_high").setUncheckedImgPath("login_xieyi_normal").setNavReturnImgPath("toback").setPrivacyMargin(68).setPrivacyBefore("登录即代表同意").setLogBtnBackgroundPath("com_getshortok_btn_layerlist").setLogBtnMarginLeftAndRight(68).setPrivacyOffsetY_B(32).setLogBtnHeight(60).setSloganText("").setNumFieldOffsetY(160).setSloganOffsetY(250).setSloganTextSize(14).setSwitchAccTextColor(Color.parseColor("#bbbbbb")).setSwitchAccText("其他方式登录").setLogBtnHeight(45).setLogBtnWidth(220)
                    .setSwitchAccTextSize(13).setSwitchAccTextColor(ContextCompat.getColor(context, R.color.g222222)).setNumberColor(ContextCompat.getColor(context, R.color.g222222)).setLogBtnTextSize(17).setNumberSize(24).setStatusBarColor(0x0).setNavColor(ContextCompat.getColor(context, R.color.theme_bar_other_title)).setLogBtnText("本机号码一键登录").setNavText("")
                    .setStatusBarUIFlag(1).setLightColor(true).setAuthPageActIn("in_activity", "out_activity").setAuthPageActOut("in_activity", "out_activity").setVendorPrivacyPrefix("《").setVendorPrivacySuffix("》").setLogoImgPath("applog").setScreenOrientation(screenOrientationType).create();
        }

        // Applies whichever configuration uiConfig holds after the branch.
        authHelper.setAuthUIConfig(uiConfig);
    }

    /**
     * 点击其他方式登录时关闭授权页
     */
    private void onSwitchAccountClick(Context context) {
        // Only closes the auth page, returning the user to the host screen to choose another login
        // method.
        authHelper.quitLoginPage();
    }

    private void addOtherLoginButtons() {
        authHelper.addAuthRegisterXmlConfig(new AuthRegisterXmlConfig.Builder()
                .setLayout(
                        R.layout.layout_other_login,

                        new AbstractPnsViewDelegate() {
                            @Override
                            public void onViewCreated(View view) {
                                final View wxLogin = findViewById(R.id.btn_1);
                                // btn_1 is hidden when WxFunctionUtil.isOpenOrForced(0, false)
                                // returns true; its click listener is still attached.
                                if (WxFunctionUtil.isOpenOrForced(0, false)) {
                                    wxLogin.setVisibility(View.GONE);
                                    VdsAgent.onSetViewVisibility(wxLogin, View.GONE);
                                }
                                // Each button reports the click to VdsAgent, then starts its login
                                // activity from baseActivity.
                                wxLogin.setOnClickListener(v -> {
                                    openWxLogin(v);
                                });

                                findViewById(R.id.btn_2).setOnClickListener(v -> {
                                    openShortMessageLogin(v);
                                });

                                findViewById(R.id.btn_3).setOnClickListener(v -> {
                                    openPassWordLogin(v);
                                });

                            }

                            private void openWxLogin(View view) {
                                VdsAgent.lambdaOnClick(view);
                                baseActivity.startActivity(new Intent(context, WxLoginActivity.class));
                            }

                            private void openShortMessageLogin(View view) {
                                VdsAgent.lambdaOnClick(view);
                                baseActivity.startActivity(new Intent(context, ShortMessageLoginActivity.class));
                            }

                            private void openPassWordLogin(View view) {
                                VdsAgent.lambdaOnClick(view);
                                baseActivity.startActivity(new Intent(context, PassWordLoginActivity.class));
                            }

                        }
                ).build());
    }

    /**
     * 本机号码一键注册
     */
    private void registerByLocalMobile(String accessToken) {
        // Fallback registration: sends the SDK token as AccessToken along with channel, IP and
        // device details.
        String Url = App.apiBaseUrl + "/userInfo/getLocalMobileAndRegister";
        HashMap<String, String> params = new HashMap<>();
        params.put("AccessToken", accessToken);
        // 添加接口需要参数
        params.put("platform", "android");// 安卓用户
        params.put("from", "androidapp");
        params.put("market", App.channelName); // 渠道号
        params.put("projecttype", "3");

        // 添加设备信息参数
        params.put("ip", NetworkUtil.getIpAddress());
        String deviceId = App.getDeviceId(context);
        params.put("uuid", deviceId);
        String osVersion = String.format("Android %s", Build.VERSION.RELEASE);
        String mobileType = String.format("%s %s", Build.BRAND, Build.MODEL);
        params.put("mobiletype", mobileType);
        params.put("mobileos", osVersion);
        String resolution = ClientParamsUtils.getResolution(context);
        params.put("resolution", resolution);
        String network = ClientParamsUtils.getNetworkMode(context);
        params.put("networkmode", network);
        params.put("app_name", context.getString(com.baijiayun.R.string.app_name));
        // 获取当前APP的版本号
        PackageManager packageManager = context.getPackageManager();
        String version;
        try {
            // If the package lookup fails, version falls back to "1.0.0".
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 16384);
            version = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            version = "1.0.0";
        }
        params.put("app_version", version);
        // app_build is the text after the last dot: "2.3.15" gives "15"; with no dot, lastIndexOf
        // returns -1 and the whole string is used.
        params.put("app_build", version.substring(version.lastIndexOf(".") + 1));
        baseActivity.showLoading(true);
        // Loading is shown just before the request; both the response and the error handlers
        // dismiss it.
        HttpUtil.sendApiRequest(context, getClass().getSimpleName(), Url, "【登录_注册】本机号码一键登录或注册", params, response -> handleRegisterResponse(response), error -> handleRegisterError(error));
    }

    /**
     * 本机注册 - 响应
     */
    private void handleRegisterResponse(String response) {
        // A reply without an integer errcode throws JSONException, which is only printed, so the
        // user sees no message beyond the dismissed loading.
        baseActivity.dismissLoading();
        try {
            JSONObject object = new JSONObject(response);
            // errcode为0表示注册或登录成功
            if (object.getInt("errcode") == 0) {
                // 保存登录数据并退出授权页
                Gson gson = new Gson();
                Account account = gson.fromJson(object.toString(), Account.class);
                // 将account 内容保存
                App.saveAccount(context, account);
                // 首次注册的用户
                if ("1".equals(App.getAccount(context).getIsNewRegister()) && PackageWhitelist.isWhitelisted()){
                    // 执行GrowingIO 注册账号打点回调
                    GrowingIO.getInstance().track("CaptchaRegisterLogIn");
                }
                // 是否已绑定微信
                int isBindWx = object.optInt("isBindWx");
                // The auth page is quit before saveLoginState hands control to the short-message
                // login success path.
                finishLoginPage();
                saveLoginState(object.toString(), baseActivity.handler, context);

            } else {
                String errmsg = object.optString("errmsg");
                CustomToast toast = CustomToast.makeText(context, errmsg, Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);
                // On a nonzero errcode the user gets two toasts: the server's errmsg, then the
                // generic failure text.
                showLoginFailedToast();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 本机注册 - 错误
     */
    private void handleRegisterError(VolleyError error) {
        baseActivity.dismissLoading();
        // Network failure likewise shows two toasts, the network_error resource and the generic
        // failure text.
        baseActivity.showToastResource(R.string.network_error);
        showLoginFailedToast();
    }

    /**
     * 根据uuid一键登录或注册
     */
    public void registerByUuid() {
        // Needs no SDK token; the device is identified only by the parameters from
        // getDeviceParams.
        String Url = App.apiBaseUrl + "/userInfo/getLocalMobileAndRegisterByUuid";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("projecttype", "3");
        params.put("from", "androidapp");

        Map<String, String> deviceParams = ClientParamsUtils.getDeviceParams(context);

        // putAll runs after the fixed entries, so a device parameter with the key projecttype or
        // from would replace them.
        params.putAll(deviceParams);
        baseActivity.showLoading(true);
        HttpUtil.sendApiRequest(context, getClass().getSimpleName(), Url, "【登录_注册】根据uuid一键登录或注册", params, response -> handleUuidResponse(response), error -> handleUuidError(error));
    }

    /**
     * 根据uuid一键登录 - 响应
     */
    private void handleUuidResponse(String response) {
        baseActivity.dismissLoading();
        try {
            JSONObject object = new JSONObject(response);
            // Three outcomes: 0 with a complete account logs in, 0 with an incomplete account or
            // 30001 falls back to registerByLocalMobile, and anything else shows errors.
            int errCode = object.getInt("errcode");
            // errcode为0表示注册或登录成功
            if (errCode == 0) {
                // 保存登录数据并退出授权页
                Gson gson = new Gson();
                Account account = gson.fromJson(object.toString(), Account.class);
                // 将account 内容保存
                App.saveAccount(context, account);
                // 返回的账号信息不完整时改用本机号码注册
                if (account != null && account.getUid() != null && account.getSessionid() != null) {
                    // 是否已绑定微信
                    int isBindWx = object.optInt("isBindWx");
                    finishLoginPage();
                    saveLoginState(object.toString(), baseActivity.handler, context);
                } else {
                    // 跳转到本机注册
                    registerByLocalMobile(token);
                }
            } else if (errCode == 30001) {
                // 跳转到本机注册
                registerByLocalMobile(token);
            } else {
                String errMsg = object.optString("errmsg");
                CustomToast toast = CustomToast.makeText(context, errMsg, Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);
                showLoginFailedToast();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据uuid一键登录 - 错误
     */
    private void handleUuidError(VolleyError error) {
        baseActivity.dismissLoading();
        baseActivity.showToastResource(R.string.network_error);
        showLoginFailedToast();
    }

    /**
     * 摧毁登录界面
     */
    private void quitLoginPage() {
        // Called through finishLoginPage so the SDK page is closed on the UI thread.
        authHelper.quitLoginPage();
    }

    /**
     * finish登录界面
     */
    public void finishLoginPage() {
        baseActivity.runOnUiThread(() -> quitLoginPage());
    }

    /**
     * 保存登录状态
     */
    private void saveLoginState(String response, Handler handler, Context context) {

        // Parses the response a second time; the resulting account is saved again and its fields
        // copied into encrypted preferences.
        Gson gson = new Gson();
        Account account = gson.fromJson(response, Account.class);

        EncryptedSharedPreferences.EncryptedEditor s = new EncryptedSharedPreferences(context, null, 0).edit();
        s.putBoolean("login_state", true);// 用户已经登录

        // 将account 内容保存
        App.saveAccount(context, account);
        // 保存个人信息
        App.isPaused = false;
        // isPaused is reset to false and that value is stored as isTryLogin.
        s.putBoolean("isTryLogin", App.isPaused);
        s.putString("app_account", response);
        s.putString("account_user", account.getUsername());
        s.putString("account_pwd", account.getPwd());
        s.putString("sessionid", account.getSessionid());
        s.putString("isNewRegister", account.getIsNewRegister());
        // 新注册账号标记userSaleInfo
        if (account.getIsNewRegister() != null && account.getIsNewRegister().equals("1")) {
            // userSaleInfo is written only for new registrations; otherwise any earlier value is
            // left untouched.
            s.putBoolean("userSaleInfo", true);
        }

        // Edits are applied before onLoginSuccess runs, so the hand-off comes after the writes are
        // issued.
        s.apply();
        ShortMessageLoginActivity.onLoginSuccess(context, handler);

    }
}

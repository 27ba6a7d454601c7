// Stand-in for Aliyun one-tap number login (com.mobile.auth.gatewayauth.PhoneNumberAuthHelper): keeps the page settings and hands back tokens made from what it is given, on the main thread.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.mobile.auth.gatewayauth.model.TokenRet;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PhoneNumberAuthHelper {

    private static final String CODE_SUCCESS = "600000";
    private static final String CODE_PAGE_SHOWN = "600001";
    private static final String CODE_NO_SIM = "600007";
    private static final String CODE_NO_MOBILE_NETWORK = "600008";

    private static PhoneNumberAuthHelper instance;
    private static String failCode;
    private static String failMsg;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PnsReporter reporter = new PnsReporter();
    private final Map<String, AuthRegisterViewConfig> viewConfigs = new LinkedHashMap<>();
    private final List<AuthRegisterXmlConfig> xmlConfigs = new ArrayList<>();
    private TokenResultListener tokenListener;
    private String authSDKInfo;
    private AuthUIConfig authUIConfig;
    private boolean loginPageShown;
    private boolean loginLoading;
    private int tokenCount;

    private PhoneNumberAuthHelper(Context context) {
        this.context = context;
    }

    public static PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper(context.getApplicationContext());
        }
        instance.tokenListener = listener;
        return instance;
    }

    /**
     * For tests: with a code set, pre-login and getLoginToken report that failure (600007 no SIM
     * and 600008 no mobile network also fail checkEnvAvailable); a null code makes them succeed.
     */
    public static void setFailure(String code, String msg) {
        failCode = code;
        failMsg = msg;
    }

    public void setAuthSDKInfo(String info) {
        this.authSDKInfo = info;
    }

    public PnsReporter getReporter() {
        return reporter;
    }

    /**
     * Decides only from the code set by setFailure and never looks at the SIM or mobile network,
     * which the real helper checks.
     */
    public boolean checkEnvAvailable() {
        return !CODE_NO_SIM.equals(failCode) && !CODE_NO_MOBILE_NETWORK.equals(failCode);
    }

    /**
     * The timeout is ignored and nothing is fetched from the carrier; the real helper pre-fetches
     * the number within this timeout.
     */
    public void accelerateLoginPage(int timeout, final PreLoginResultListener listener) {
        final String vendor = vendor();
        final String code = failCode;
        final String msg = failMsg;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (code != null) {
                    listener.onTokenFailed(vendor, result(code, msg, null));
                } else {
                    listener.onTokenSuccess(vendor);
                }
            }
        });
    }

    /**
     * Opens the auth page (the added layouts are inflated and handed to their delegates), reports
     * 600001 "page shown", then, as if the login button were pressed, 600000 with a token made
     * from the key, the app, the carrier and a running count.
     */
    public void getLoginToken(Context context, int timeout) {
        // The timeout is ignored and no auth page appears on screen. The view configs and UI
        // config are kept but never applied, unlike the real helper, which builds its page from
        // them.
        final TokenResultListener listener = tokenListener;
        if (failCode != null) {
            final String failed = result(failCode, failMsg, null);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onTokenFailed(failed);
                }
            });
            return;
        }
        loginPageShown = true;
        for (AuthRegisterXmlConfig config : xmlConfigs) {
            View view = LayoutInflater.from(context).inflate(config.layoutId, null);
            config.delegate.setRootView(view);
            config.delegate.onViewCreated(view);
        }
        tokenCount++;
        String seed = authSDKInfo + ":" + context.getPackageName() + ":" + vendor() + ":" + tokenCount;
        final String token = UUID.nameUUIDFromBytes(seed.getBytes(Charset.forName("UTF-8"))).toString().replace("-", "");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onTokenSuccess(result(CODE_PAGE_SHOWN, "唤起授权页成功", null));
                if (loginPageShown) {
                    loginLoading = true;
                    listener.onTokenSuccess(result(CODE_SUCCESS, "获取token成功", token));
                }
            }
        });
    }

    public void hideLoginLoading() {
        loginLoading = false;
    }

    /**
     * Only clears the flags, where the real helper closes the auth page. hideLoginLoading likewise
     * only clears a flag instead of hiding the loading spinner.
     */
    public void quitLoginPage() {
        loginLoading = false;
        loginPageShown = false;
    }

    public void removeAuthRegisterXmlConfig() {
        xmlConfigs.clear();
    }

    public void removeAuthRegisterViewConfig() {
        viewConfigs.clear();
    }

    public void addAuthRegistViewConfig(String viewId, AuthRegisterViewConfig config) {
        viewConfigs.put(viewId, config);
    }

    public void addAuthRegisterXmlConfig(AuthRegisterXmlConfig config) {
        xmlConfigs.add(config);
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        this.authUIConfig = config;
    }

    private static String result(String code, String msg, String token) {
        TokenRet ret = new TokenRet();
        ret.setCode(code);
        ret.setMsg(msg);
        ret.setToken(token);
        return JSON.toJSONString(ret);
    }

    /** The carrier of the SIM (CMCC, CUCC, CTCC), or the raw operator code when it is none of them. */
    private String vendor() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm == null ? null : tm.getSimOperator();
        if (operator == null) {
            return "";
        }
        switch (operator) {
            case "46000":
            case "46002":
            case "46004":
            case "46007":
            case "46008":
                return "CMCC";
            case "46001":
            case "46006":
            case "46009":
                return "CUCC";
            case "46003":
            case "46005":
            case "46011":
                return "CTCC";
            default:
                return operator;
        }
    }
}

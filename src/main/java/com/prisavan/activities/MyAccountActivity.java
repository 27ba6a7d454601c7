/*
 * Runs the withdrawal screen: it loads the withdrawable balance and identity status, checks
 * whether the account is bound to WeChat, and submits a withdrawal with the entered real name and
 * ID number. Balance and withdrawal go through requestWithCode, and the inherited onJsonResponse
 * and postErrorMessage route their answers by request code 2057 or 2064. WeChat binding uses a
 * separate chain: an auth request, polling checkBindRunnable until wxAuthCode is filled,
 * fetchAccessToken for openid and unionid, then launchMiniProgram with the path that
 * checkWechatBind stored. onResume repeats both status checks, adding the saved unionid once one
 * is known.
 */
package com.prisavan.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prisavan.App;
import com.prisavan.ConfigConstants;
import com.prisavan.bean.AccountUserMessage;
import com.prisavan.utils.FileLogger;
import com.prisavan.utils.HttpUtil;
import com.prisavan.view.CustomToast;
import com.cloudquestionbank_erjian.R;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**账户：领取金额、认证身份、绑定账号、提现明细*/
public class MyAccountActivity extends BaseActivity implements   View.OnClickListener{
    /**
     * Static copy of the inherited wxApi, set each time a WeChat login starts.
     */
    public static IWXAPI wxApi2;
    /**
     * Set to "1" when this screen starts WeChat auth.
     */
    public static String authType;
    /**
     * Parsed from withdrawalsamount; submission needs at least 2.
     */
    private Double withdrawalBalance = 0.0; //可提现余额
    private ImageView commitImage;
    private CheckBox agreeCheckBox;
    private EditText nameEdit,cardEdit;
    private TextView withdrawalAmountText,lookAccountText,bindingText,bindingStatusText;
    private LinearLayout fourItemLayout;
    /**
     * openId and nickName come from checkWechatBind and go into the withdrawal request;
     * accessOpenId and unionId come from the OAuth token response.
     */
    private String accessOpenId,unionId,nickName,openId,decodedNickName;
    private String[] stringArray = null;
    /**
     * Null until fetchAccessToken succeeds; while null, checkWechatBind sends no unionid.
     */
    private String savedUnionId;
    private AccountUserMessage accountUserMessage;
    private boolean isBound = false; //是否提现绑定
    private boolean hasIdCard = false; // 是否进行实名认证
    /**
     * Set only by checkWechatBind; errcode 0 makes it true, 40002 makes it false.
     */
    private boolean isWxBound = false; //是否绑定小程序
    /**
     * Mini program page returned by checkWechatBind, opened later by launchMiniProgram.
     */
    private String miniProgramPath;
    private static int requestCode = 1001;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account);
        // Views must be bound before either request, since the responses write into them.
        handleViewIntent();
        requestAccountInfo();
        // On first create savedUnionId is still null, so this check goes out without a unionid.
        checkWechatBind(savedUnionId);
    }

    private void handleViewIntent() {
        nameEdit=findViewById(R.id.id_et_name);
        nameEdit.setHighlightColor(getResources().getColor(R.color.g4482d5));
        cardEdit=findViewById(R.id.id_et_card);
        cardEdit.setHighlightColor(getResources().getColor(R.color.g4482d5));
        withdrawalAmountText=findViewById(R.id.id_withdrawal_money);
        lookAccountText=findViewById(R.id.id_tv_look_account);
        bindingText=findViewById(R.id.id_binding);
        bindingStatusText=findViewById(R.id.id_tv_left);
        fourItemLayout=findViewById(R.id.id_ll_four);
        agreeCheckBox=findViewById(R.id.id_check);
        fourItemLayout.setOnClickListener(this);
        bindingText.setOnClickListener(this);
        lookAccountText.setOnClickListener(this);
        commitImage=findViewById(R.id.id_image_commit);
        commitImage.setOnClickListener(this);


        // Both fields share one watcher, so every edit re-checks whether submit is allowed.
        cardEdit.addTextChangedListener(inputWatcher);
        nameEdit.addTextChangedListener(inputWatcher);
    }

    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            isCommitEnabled();
        }
    };

    // 是否可以对提交按钮进行点击
    public boolean isCommitEnabled(){
        // Every branch also swaps the submit image, so calling this refreshes the button even when
        // the result is ignored.
        boolean isCommitEnabled = false;
        if (agreeCheckBox.isChecked()){
            // A name of two or more characters counts; a single character fails.
            if (nameEdit.getText().toString().length() > 1){
                // The ID number must be exactly 18 characters; its content is not checked.
                if (cardEdit.getText().toString().length() == 18){
                    isCommitEnabled = true;
                    commitImage.setImageDrawable(getResources().getDrawable(R.mipmap.image_account_commit));
                }else {
                    commitImage.setImageDrawable(getResources().getDrawable(R.mipmap.image_account_commit_false));
                }
            }else {
                commitImage.setImageDrawable(getResources().getDrawable(R.mipmap.image_account_commit_false));
            }
        }else {
            commitImage.setImageDrawable(getResources().getDrawable(R.mipmap.image_account_commit_false));
        }
        return isCommitEnabled;
    }

    // 微信登录
    private void requestWechatLogin() {
        wxApi2 = wxApi;
        if (wxApi2.isWXAppInstalled()) {
            authType = "1";
            // wxAuthPending and wxAuthCode are inherited; the code is cleared so the poller below
            // waits for a fresh one.
            wxAuthPending = true;
            wxAuthCode = "";
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo";
            wxApi2.sendReq(req);
            // Removing first keeps repeated taps from starting parallel polling loops.
            handler.removeCallbacks(checkBindRunnable);
            handler.post(checkBindRunnable);
        } else {
            CustomToast toast = CustomToast.createToast(context,"您的设备未安装微信，\n建议安装微信后再操作", Toast.LENGTH_LONG);
            toast.show();
            VdsAgent.showToast(toast);
        }
    }
    private void initBaseState(){
        // Checks run in order (WeChat binding, then the checkbox, then the balance) and only the
        // first failure is shown.
        if (!isWxBound){
            CustomToast toast = CustomToast.createToast(MyAccountActivity.this,"绑定微信公众号才可提现",Toast.LENGTH_LONG);
            toast.show();
            VdsAgent.showToast(toast);
            return;
        }

        if (!agreeCheckBox.isChecked()){
            CustomToast toast = CustomToast.createToast(MyAccountActivity.this,"请输入正确的身份信息",Toast.LENGTH_LONG);
            toast.show();
            VdsAgent.showToast(toast);
            return;
        }

        // The 2 here is the minimum withdrawal in yuan named in the toast text.
        if (withdrawalBalance < 2){
            CustomToast toast = CustomToast.createToast(MyAccountActivity.this,"暂不可提现，可提现金额不可小于最低提现金额2元",Toast.LENGTH_LONG);
            toast.show();
            VdsAgent.showToast(toast);
            return;
        }

        submitWithdrawal();
    }

    // 请求用户提现信息和身份证信息
    private void requestAccountInfo(){
        HashMap<String, String> map = new HashMap<>();
        map.put("sessionid", App.getAccount(context).getSessionid());
        map.put("uid", App.getAccount(context).getUid());
        // Request code 2057 routes the answer to that case in onJsonResponse.
        requestWithCode(App.apiBaseUrl + "/fanli/getCertificationInfo", "【推荐有礼】获取可提现金额和实名认证信息", map, 2057);
    }
    // 检查是否绑定微信小程序
    private void checkWechatBind(String unionId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("sessionid", App.getAccount(context).getSessionid());
        map.put("uid", App.getAccount(context).getUid());
        map.put("bindAppid", wxAppId);
        map.put("appid", getString(R.string.gzh_app_id));
        // The unionid is sent only once the OAuth flow has produced one.
        if (unionId != null) {
            map.put("unionid", unionId);
        }

        HttpUtil.sendApiRequest(context, pageName, App.apiBaseUrl + "/pc/recommend/checkwechatbind", "【推荐有礼】检查是否绑定帮考学习中心", map, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int errorCode = jsonObject.optInt("errcode");
                    if (errorCode == 0) {
                        // Marks the account bound before the UI update, so a tap on the binding
                        // row right after sees it.
                        isWxBound = true;
                        jsonObject.optString("headimage");
                        nickName = jsonObject.optString("nickname");
                        openId = jsonObject.optString("openid");
                        miniProgramPath = jsonObject.optString("wechatMiniUrl");
                        // The nickname arrives Base64-encoded; the decoded form is preferred for
                        // display and for the success screen.
                        decodedNickName = new String(Base64.decode(nickName.getBytes(),Base64.DEFAULT));
                        FileLogger.logInfo("AAA","解码后" + decodedNickName);
                        // The label update is posted to the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!TextUtils.isEmpty(decodedNickName)){
                                    bindingStatusText.setText("到账微信号（" + decodedNickName + "）");
                                }else if (!TextUtils.isEmpty(nickName)){
                                    bindingStatusText.setText("到账微信号（" + nickName + "）");
                                }else {
                                    bindingStatusText.setText("到账微信号");
                                }
                            }
                        });
                    } else if (errorCode == 40002) {
                        isWxBound = false;
                        // An unbound account still gets the mini program path, which
                        // launchMiniProgram needs for binding.
                        miniProgramPath = jsonObject.optString("wechatMiniUrl");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            // Network failures leave isWxBound unchanged and show nothing.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    // 申请提现
    private void submitWithdrawal() {

        HashMap<String, String> map = new HashMap<>();
        map.put("sessionid", App.getAccount(context).getSessionid());
        map.put("uid", App.getAccount(context).getUid());
        map.put("trueName", nameEdit.getText().toString());
        map.put("idCardNo", cardEdit.getText().toString());
        map.put("market", App.channelName);
        // The amount sent is the displayed text, for example "2.0" for a balance of 2.
        map.put("amount", withdrawalAmountText.getText().toString());
        // openId and nickName are null unless checkWechatBind has succeeded; initBaseState
        // requires that.
        map.put("openId", openId);
        map.put("nickName", nickName);
        map.put("mch_appid", getString(R.string.gzh_app_id));
        // Request code 2064 routes the answer to that case in onJsonResponse and postErrorMessage.
        requestWithCode(App.apiBaseUrl + "/fanli/withdrawals", "【推荐有礼】申请提现", map, 2064);
    }

    @Override
    protected void onJsonResponse(JSONObject jsonObject, int requestCode) {
        super.onJsonResponse(jsonObject, requestCode);
        switch (requestCode) {
            case 2057: //获取可提现金额和实名认证信息
                if (jsonObject != null) {
                    accountUserMessage = new Gson().fromJson(jsonObject.toString(), AccountUserMessage.class);
                    // An empty amount keeps the previous balance, 0.0 at first.
                    if (!accountUserMessage.getWithdrawalsamount().isEmpty()) {
                        withdrawalBalance = Double.valueOf(jsonObject.optString("withdrawalsamount"));
                    }
                    // isBind "0" means not bound; any other value counts as bound.
                    if (accountUserMessage.getIsBind().equals("0")) {
                        isBound = false;
                    } else {
                        isBound = true;
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!accountUserMessage.getIdCardNo().isEmpty()){
                                hasIdCard = true;
                            }else {
                                hasIdCard = false;
                            }
                            // String.valueOf on a Double always shows a decimal, so 12 appears as
                            // "12.0".
                            String withdralbalance = "" + (String.valueOf(withdrawalBalance));
                            withdrawalAmountText.setText(withdralbalance);
                        }
                    });

                }
                break;

            case 2064: //申请提现

                if (jsonObject != null) {
                    int errorCode = jsonObject.optInt("errcode");
                    String errorMessage = jsonObject.optString("errmsg");
                    if (errorCode == 0) {
                        // Success opens the result screen with state "0" and the server's addTime;
                        // this screen stays open.
                        Intent intent = new Intent(this, WithdrawalSuccessActivity.class);
                        intent.putExtra("wxTitle", decodedNickName);
                        intent.putExtra("state", "0");
                        intent.putExtra("time", jsonObject.optString("addTime"));
                        intent.putExtra("money", withdrawalAmountText.getText().toString());
                        startActivity(intent);
                    } else {
                        CustomToast toast = CustomToast.createToast(MyAccountActivity.this,errorMessage, Toast.LENGTH_SHORT);
                        toast.show();
                        VdsAgent.showToast(toast);
                    }
                }
                break;
        }
    }

    @Override
    protected void postErrorMessage(int requestCode, int errorCode, String errorMessage) {
        switch (requestCode) {
            case 2064:
                // Withdrawal errors show the server's message directly.
                CustomToast toast = CustomToast.createToast(MyAccountActivity.this,errorMessage, Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);
                break;
            // Errors for request code 4630 are ignored.
            case 4630:
                break;
            default:
                // Any other code falls back to the base class handling.
                super.postErrorMessage(requestCode, errorCode, errorMessage);
                break;
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()){
            case R.id.id_image_commit://提交申请
                // The enabled check also refreshes the button image before the remaining checks
                // run.
                if (isCommitEnabled()){
                    initBaseState();
                }
                break;
            // The whole row toggles the checkbox, and the submit state is then recomputed.
            case R.id.id_ll_four:
                if (agreeCheckBox.isChecked()){
                    agreeCheckBox.setChecked(false);
                }else {
                    agreeCheckBox.setChecked(true);
                }
                isCommitEnabled();
                break;
            case R.id.id_tv_look_account://提现明细
                Intent intent = new Intent(this, AccountDetailActivity.class);
                startActivity(intent);
                break;
            case R.id.id_binding: //到账微信
                // Already bound accounts only get a toast; no new auth is started.
                if (!isWxBound){
                    requestWechatLogin();
                }else {
                    CustomToast toast = CustomToast.createToast(context, "已绑定微信公众号", Toast.LENGTH_LONG);
                    toast.show();
                    VdsAgent.showToast(toast);
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // App.isUpgrading closes this screen once and is cleared so the next screen isn't closed
        // as well.
        if (App.isUpgrading) {
            finish();
            App.isUpgrading = false;
        }
        // Re-querying on resume picks up changes made in the mini program or on the details
        // screen.
        requestAccountInfo();
        if (savedUnionId != null)
            checkWechatBind(savedUnionId);
    }

    private void fetchAccessToken() {
        // Trades the auth code for openid and unionid using the standard WeChat OAuth access_token
        // endpoint.
        String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + wxAppId
                + "&secret=" + wxAppSecret + "&code=" + wxAuthCode + "&grant_type=authorization_code";
        HttpUtil.sendStringRequest(context, pageName, url, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // If access_token, openid or unionid is missing, getString throws and the
                        // chain stops here, leaving savedUnionId unchanged.
                        jsonObject.getString("access_token");
                        accessOpenId = jsonObject.getString("openid");
                        unionId = jsonObject.getString("unionid");
                        savedUnionId = unionId;
                        // Opening the mini program needs the unionid, which onResume also relies
                        // on to re-check binding.
                        if (savedUnionId != null)
                            launchMiniProgram();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // 地址中含有 secret 和 code，不写入日志
                    FileLogger.logInfo("返回字符串为空", "sns/oauth2/access_token");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    //打开小程序绑定帮考学习中心
    private void launchMiniProgram() {
        // With no WeChat API instance the user is told the launch failed.
        if (wxApi != null) {
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = ConfigConstants.miniProgramId;
            req.path = miniProgramPath;
            // Always opens the release build of the mini program.
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
            wxApi.sendReq(req);
        } else {
            CustomToast toast = CustomToast.createToast(this, "初始化失败,微信唤起失败", Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
        }
    }


    private Runnable checkBindRunnable = new Runnable() {
        @Override
        public void run() {
            // Checks every 500 ms until a non-empty auth code is present, then fetches the token
            // once and stops polling.
            if (TextUtils.isEmpty(wxAuthCode)) {
                handler.postDelayed(this, 500);
            } else {
                fetchAccessToken();
            }
        }
    };


    @Override
    public void applyStatusBarStyle() {
        super.applyStatusBarStyle();
    }

}

/*
 * Drives the first step of changing or binding a phone number: it shows the current number in
 * 3-4-4 groups, formats the new number as it is typed, and then runs two requests in a fixed
 * order. The getRandom request must come first, because its sendsms_token is needed by the sendsms
 * request. Only when sendsms returns errcode 0 does the screen pass phone, token, code and action
 * type to GetSettingCodeActivity and close itself. The text watcher and onClick share
 * inputPhoneNum, which the watcher fills with spaced text and onClick rewrites without spaces.
 */
package com.prisavan.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prisavan.App;
import com.prisavan.utils.HttpUtil;
import com.prisavan.utils.NetworkUtil;
import com.prisavan.view.CustomToast;
import com.cloudquestionbank_erjian.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取手机号第一个界面
 */
public class ModifyTelPhoneNumActivity extends BaseActivity implements View.OnClickListener {
    //携带过来的手机号
    private String telPhone;
    //输入的手机号
    private String inputPhoneNum;
    private ImageView clearImage;
    private EditText telPhoneEditText;
    private TextView modifyTelPhoneTextView;
    private TextView getCodeButton;
    private TextView getShortTokenButton;
    /**
     * Filled from the getRandom response; nothing else in this class reads it.
     */
    private String randomCode;
    //code
    private String smsCode;
    /**
     * Token from getRandom, needed by the sendsms request and forwarded to the next screen.
     */
    private String sendSmsToken;
    /**
     * Last errmsg from sendsms, shown as a toast when errcode is non-zero.
     */
    private String errorMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_telphone_num_activity_layout);
        // Current number handed in by the caller under the "telphone" key; may be absent, in which
        // case no number is displayed.
        telPhone = getIntent().getStringExtra("telphone");
        initViews();
    }

    private void initViews() {
        // 手机输入EditText
        telPhoneEditText = findViewById(R.id.telphone_num_et);
        clearImage = findViewById(R.id.clear_iv);
        getCodeButton = findViewById(R.id.getcode_btn);
        getShortTokenButton = findViewById(R.id.getshortokenter_btn);
        modifyTelPhoneTextView = findViewById(R.id.modify_telphone_num_tv);

        // The watcher both reformats the text and switches which button and clear icon are
        // visible.
        telPhoneEditText.addTextChangedListener(textWatcher);

        clearImage.setOnClickListener(this);
        getShortTokenButton.setOnClickListener(this);
        if(!TextUtils.isEmpty(telPhone)){
            // Expects at least 11 characters, since the three substrings reach index 11;
            // "13812345678" shows as "138 1234 5678".
            String teltext = telPhone.substring(0,3) + " " + telPhone.substring(3,7) + " " + telPhone.substring(7,11);
            modifyTelPhoneTextView.setText(teltext);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Analytics hook that must run before the click is handled.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.clear_iv:
                // Setting empty text also re-enters the watcher, which hides the clear icon for
                // empty input.
                telPhoneEditText.setText("");
                clearImage.setVisibility(View.GONE);
                break;
            case R.id.getshortokenter_btn:
                // Spaces added by the watcher are removed so the server gets bare digits.
                inputPhoneNum = telPhoneEditText.getText().toString().replace(" ", "");

                // Counts digits only, so "138 1234 5678" passes as 11; longer input is also let
                // through.
                if (inputPhoneNum.length() >= 11) {
                    //获取random
                    handleViewIntent();
                } else {
                    CustomToast toast = CustomToast.createToast(context, "请输入11位有效手机号", Toast.LENGTH_LONG);
                    toast.show();
                    VdsAgent.showToast(toast);
                }
                break;
            default:
                break;
        }
    }


    /**
     * 处理界面跳转
     */
    private void handleViewIntent() {
        // The getRandom call needs only the device IP and the logged-in account's session id and
        // uid.
        HashMap<String,String> map = new HashMap<>();
        map.put("ip", NetworkUtil.getIpAddress());
        map.put("sessionid", App.getAccount(context).getSessionid());
        map.put("uid",App.getAccount(context).getUid());
        HttpUtil.sendApiRequest(context,pageName,App.apiBaseUrl + "/setting/getRandom","【设置】修改或绑定手机号验证_第一步_获取random", map, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }


            public void handleResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int errorCode = jsonObject.getInt("errcode");
                    // errcode 0 is the only branch that can lead on to sending the SMS.
                    if (errorCode == 0) {
                        randomCode = jsonObject.optString("random");
                        sendSmsToken = jsonObject.optString("sendsms_token");
                        // An empty token ends the flow silently, with no toast.
                        if (!TextUtils.isEmpty(sendSmsToken)){
                            //发送验证码
                            sendSmsCode(inputPhoneNum);
                        }
                    }else {
                        // Any non-zero errcode gets this already-bound message, whatever the
                        // server's own errmsg says.
                        CustomToast toast = CustomToast.createToast(context, "该账号已经绑定其他账号，请先解绑", Toast.LENGTH_LONG);
                        toast.show();
                        VdsAgent.showToast(toast);
                    }
                } catch (JSONException e) {
                    // A malformed response is only logged; the user sees nothing.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToastResource(R.string.network_error);
            }
        });


    }

    /**
     * 发送短信验证码
     * @param telphone
     */
    private void sendSmsCode(String telphone){
        HashMap<String,String> map = new HashMap<>();
        map.put("sessionid", App.getAccount(context).getSessionid());
        map.put("uid",App.getAccount(context).getUid());
        map.put("sendsms_token",sendSmsToken);
        map.put("mobile", telphone);
        map.put("market",App.channelName);
        // The spinner is dismissed in both the success and error callbacks below.
        showLoading(false);
        HttpUtil.sendApiRequest(context,pageName,App.apiBaseUrl + "/setting/sendsms","【设置】修改或绑定手机号验证_第三步_发送短信验证码", map, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }
            public void handleResponse(String response) {
                // Dismissed before parsing so the spinner goes away even if the JSON is malformed.
                dismissLoading();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int errorCode = jsonObject.getInt("errcode");
                    // Read before the errcode test but only shown on failure.
                    errorMessage = jsonObject.optString("errmsg");
                    if (errorCode == 0) {
                        smsCode = jsonObject.optString("code");
                        Intent intent = new Intent(ModifyTelPhoneNumActivity.this, GetSettingCodeActivity.class);
                        intent.putExtra("telphone",telphone);
                        intent.putExtra("sendsms_token",sendSmsToken);
                        intent.putExtra("code",smsCode);
                        // "checksms" tells the next screen which verification action to carry out.
                        intent.putExtra("actionType","checksms");
                        startActivity(intent);
                        CustomToast toast = CustomToast.createToast(context, "验证码已发送，请注意查收~", Toast.LENGTH_LONG);
                        toast.show();
                        VdsAgent.showToast(toast);
                        // Closing this screen means Back from the code screen skips past it.
                        finish();
                    }else {
                        // A line break is put after each full-width comma so long server messages
                        // wrap in the toast.
                        CustomToast toast = CustomToast.createToast(context, errorMessage.replace("，", "，\n"), Toast.LENGTH_LONG);
                        toast.show();
                        VdsAgent.showToast(toast);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoading();
                showToastResource(R.string.network_error);
            }
        });
    }


    /**
     * 输入框监听器
     */
    TextWatcher textWatcher = new TextWatcher() {
        // Last text seen by onTextChanged; afterTextChanged reads its length, so onTextChanged
        // must run first.
        private CharSequence temp;//当前输入的文本

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            temp = s;
            if (s == null || s.length() == 0) {
                // Empty input only hides the clear icon and never reformats.
                clearImage.setVisibility(View.GONE);
            } else {
                // 已经输入时才做的事：按 3-4-4 格式插入空格
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < s.length(); i++) {
                    // Any space is dropped except one already sitting at index 3 or 8, where the
                    // grouping puts them.
                    if (i != 3 && i != 8 && s.charAt(i) == ' ') {
                        continue;
                    } else {
                        stringBuilder.append(s.charAt(i));
                        // When the builder reaches length 4 or 9 ending in a digit, a space goes
                        // in before that digit; typing "1381" becomes "138 1".
                        if ((stringBuilder.length() == 4 || stringBuilder.length() == 9) && stringBuilder.charAt(stringBuilder.length() - 1) != ' ') {
                            stringBuilder.insert(stringBuilder.length() - 1, ' ');
                        }
                    }
                }
                // Only differing text is written back; the setText below re-enters this method,
                // and the equal text on that pass stops the recursion.
                if (!stringBuilder.toString().equals(s.toString())) {
                    // Cursor is set one past the edit point, then moved past an inserted space;
                    // for "1381" start is 3, builder[3] is a space and before is 0, so the cursor
                    // lands at 5, after "138 1".
                    int index = start + 1;
                    if (stringBuilder.charAt(start) == ' ') {
                        if (before == 0) {
                            index++;
                        } else {
                            index--;
                        }
                    } else {
                        // A single deleted character that did not hit a space steps the cursor
                        // back one.
                        if (before == 1) {
                            index--;
                        }
                    }
                    telPhoneEditText.setText(stringBuilder.toString());
                    telPhoneEditText.setSelection(index);
                }
            }


        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }


        @Override
        public void afterTextChanged(Editable s) {
            // Length 13 is 11 digits plus two spaces, the only length that shows the button
            // leading to the SMS request.
            if (temp.length() == 13) {
                getCodeButton.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(getCodeButton, View.GONE);
                getShortTokenButton.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(getShortTokenButton, View.VISIBLE);
            } else {
                getCodeButton.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(getCodeButton, View.VISIBLE);
                getShortTokenButton.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(getShortTokenButton, View.GONE);
            }
            // Empty text is left to onTextChanged, which hides the icon.
            if (temp.length() > 0) {
                clearImage.setVisibility(View.VISIBLE);
            }
            // Stored with spaces here; onClick strips them before use.
            inputPhoneNum = telPhoneEditText.getText().toString();
        }
    };

    @Override
    public void applyStatusBarStyle() {
        super.applyStatusBarStyle();
    }
}

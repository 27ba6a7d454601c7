package com.cloudquestionbank_erjian.wxapi;

import android.os.Bundle;

import com.prisavan.activities.BaseActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * WeChat opens <package>.wxapi.WXEntryActivity with the reply to a request sent through
 * BaseActivity.wxApi; an authorization reply goes to onWechatResponse, which hands its code on.
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base class may already have finished the activity; the intent is not handled then.
        if (isFinishing())
            return;
        wxApi.handleIntent(getIntent(), this);
        // Finishes right away; this activity shows no screen of its own.
        finish();
    }

    /**
     * Requests coming from WeChat are ignored.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only authorization replies are handled; other reply types are dropped.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH)
            onWechatResponse(resp);
    }
}

// Stand-in for Aliyun number auth's token callback (com.mobile.auth.gatewayauth.TokenResultListener); both get a TokenRet as JSON.
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}

// Stand-in for Aliyun number auth's click hook for views added to the auth page (com.mobile.auth.gatewayauth.CustomInterface).
package com.mobile.auth.gatewayauth;

import android.content.Context;

public interface CustomInterface {
    void onClick(Context context);
}

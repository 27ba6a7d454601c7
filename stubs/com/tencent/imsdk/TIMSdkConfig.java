// Stand-in for Tencent IM's SDK settings (com.tencent.imsdk.TIMSdkConfig).
package com.tencent.imsdk;

public class TIMSdkConfig {

    final int sdkAppId;

    public TIMSdkConfig(int sdkAppId) {
        this.sdkAppId = sdkAppId;
    }
}

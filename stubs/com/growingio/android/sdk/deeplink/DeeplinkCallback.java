// Stand-in for GrowingIO's deep-link callback (com.growingio.android.sdk.deeplink.DeeplinkCallback).
package com.growingio.android.sdk.deeplink;

import java.util.Map;

public interface DeeplinkCallback {
    void onReceive(Map<String, String> params, int error, long appAwakePassedTime);
}

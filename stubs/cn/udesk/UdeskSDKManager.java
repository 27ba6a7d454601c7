// Stand-in for Udesk customer service (cn.udesk.UdeskSDKManager): keeps the account it is set up with, and entryChat opens the web chat of that account for the given customer.
package cn.udesk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Map;

import cn.udesk.activity.UdeskWebViewUrlAcivity;
import cn.udesk.config.UdeskConfig;

public class UdeskSDKManager {

    private static final UdeskSDKManager instance = new UdeskSDKManager();

    private String domain;
    private String appKey;
    private String appId;
    private UdeskConfig config;
    private String sdkToken;

    public static UdeskSDKManager getInstance() {
        return instance;
    }

    public void initApiKey(Context context, String domain, String appKey, String appId) {
        this.domain = domain;
        this.appKey = appKey;
        this.appId = appId;
    }

    /**
     * This stub opens a web page in UdeskWebViewUrlAcivity, built from the stored domain and app
     * id, where the real SDK opens its own native chat screen.
     */
    public void entryChat(Context context, UdeskConfig config, String sdkToken) {
        this.config = config;
        this.sdkToken = sdkToken;
        Uri.Builder url = Uri.parse("https://" + domain + "/im_client/").buildUpon()
                .appendQueryParameter("app_id", appId)
                .appendQueryParameter("sdk_token", sdkToken);
        for (Map.Entry<String, String> entry : config.defaultUserInfo.entrySet()) {
            if (!"sdk_token".equals(entry.getKey())) {
                url.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        Intent intent = new Intent(context, UdeskWebViewUrlAcivity.class);
        intent.putExtra("welcome_url", url.build().toString());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}

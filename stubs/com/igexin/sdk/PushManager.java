// Stand-in for Getui push (com.igexin.sdk.PushManager): initialize registers the device and gives it a client id made from the app and device.
package com.igexin.sdk;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.Charset;
import java.util.UUID;

public class PushManager {

    private static final PushManager instance = new PushManager();

    private String clientId;
    private IUserLoggerInterface logger;

    public static PushManager getInstance() {
        return instance;
    }

    public void initialize(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String seed = context.getPackageName() + ":" + androidId;
        clientId = UUID.nameUUIDFromBytes(seed.getBytes(Charset.forName("UTF-8"))).toString().replace("-", "");
    }

    /**
     * Kept but never called here; Getui writes its debug lines to it.
     */
    public void setDebugLogger(Context context, IUserLoggerInterface logger) {
        this.logger = logger;
    }

    /** Null until initialize has registered the device. */
    public String getClientid(Context context) {
        return clientId;
    }
}

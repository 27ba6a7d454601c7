// Stand-in for org.dalsano.webrtc.sdk.VloudClient (the renamed Vloud/Boom WebRTC SDK client): init, log level and the client-wide beauty switch.
package org.dalsano.webrtc.sdk;

import android.content.Context;

import com.baijiayun.Logging;

public class VloudClient {
    private static VloudClient instance;
    private static Logging.Severity severity = Logging.Severity.LS_INFO;

    private Context context;
    boolean beautyEnabled;

    private VloudClient() {
    }

    public static synchronized VloudClient getInstance() {
        if (instance == null) {
            instance = new VloudClient();
        }
        return instance;
    }

    /** Sets the lowest severity the SDK logs. */
    public static void a(Logging.Severity logSeverity) {
        severity = logSeverity;
    }

    /** Initialises the client; data channels open only after this. */
    public static void b(Context context) {
        getInstance().context = context.getApplicationContext();
    }

    public boolean isBeautyEnabled() {
        return beautyEnabled;
    }

    boolean isInitialized() {
        return context != null;
    }

    static boolean logs(Logging.Severity level) {
        return severity != Logging.Severity.LS_NONE && level.ordinal() >= severity.ordinal();
    }
}

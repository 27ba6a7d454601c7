// Stand-in for the MSA OAID SDK (com.bun.miitmdid.core.MdidSdkHelper): ids are made from the device and app, and come back later on the main thread.
package com.bun.miitmdid.core;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.nio.charset.Charset;
import java.util.UUID;

public class MdidSdkHelper {

    /** MSA's "the result comes through the listener" code. */
    private static final int INIT_ERROR_RESULT_DELAY = 1008614;

    /**
     * OAID is per device, VAID per developer (here: the package's first two name parts), AAID per
     * app; all are UUIDs of the device's ANDROID_ID (or the build fingerprint without one).
     */
    public static int InitSdk(Context context, boolean isLogOn, final IIdentifierListener listener) {
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (device == null) {
            device = Build.FINGERPRINT;
        }
        String packageName = context.getPackageName();
        String[] parts = packageName.split("\\.");
        String developer = parts.length > 1 ? parts[0] + "." + parts[1] : packageName;
        final String oaid = uuid("oaid:" + device);
        final String vaid = uuid("vaid:" + device + ":" + developer);
        final String aaid = uuid("aaid:" + device + ":" + packageName);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.OnSupport(true, new IdSupplier() {
                    @Override
                    public String getOAID() {
                        return oaid;
                    }

                    @Override
                    public String getVAID() {
                        return vaid;
                    }

                    @Override
                    public String getAAID() {
                        return aaid;
                    }
                });
            }
        });
        return INIT_ERROR_RESULT_DELAY;
    }

    private static String uuid(String seed) {
        return UUID.nameUUIDFromBytes(seed.getBytes(Charset.forName("UTF-8"))).toString();
    }
}

package com.prisavan.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.prisavan.App;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Device and client facts sent with the login and register requests.
 */
public class ClientParamsUtils {

    private static final String CLIENT_ID_KEY = "client_uuid";

    /**
     * The Android id, or else a random id kept in the default store, so it stays the same across
     * calls.
     */
    public static String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        EncryptedSharedPreferences sp = new EncryptedSharedPreferences(context, null, Context.MODE_PRIVATE);
        String id = sp.getString(CLIENT_ID_KEY, "");
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            sp.createEditor().putString(CLIENT_ID_KEY, id).apply();
        }
        return id;
    }

    /**
     * "width*height" in pixels.
     */
    public static String getResolution(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }

    /**
     * "wifi", "4g", ... as NetworkUtil sees the connection, "none" when offline.
     */
    public static String getNetworkMode(Context context) {
        NetworkUtil.NetworkType type = NetworkUtil.getNetworkType();
        if (type == NetworkUtil.NetworkType.NETWORK_NO) {
            return "none";
        }
        return type.name().substring("NETWORK_".length()).toLowerCase(Locale.ROOT);
    }

    public static Map<String, String> getDeviceParams(Context context) {
        Map<String, String> params = new HashMap<>();
        params.put("platform", "android");
        params.put("market", App.channelName);
        params.put("ip", NetworkUtil.getIpAddress());
        params.put("uuid", App.getDeviceId(context));
        params.put("mobiletype", String.format("%s %s", Build.BRAND, Build.MODEL));
        params.put("mobileos", String.format("Android %s", Build.VERSION.RELEASE));
        params.put("resolution", getResolution(context));
        params.put("networkmode", getNetworkMode(context));
        params.put("app_name", context.getApplicationInfo().loadLabel(context.getPackageManager()).toString());
        String version = "1.0.0";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (info.versionName != null) {
                version = info.versionName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("app_version", version);
        params.put("app_build", version.substring(version.lastIndexOf(".") + 1));
        return params;
    }

    public static Map<String, String> getParams(Context context) {
        return getDeviceParams(context);
    }
}

/*
 * Reports whether the process has a connected network, sorts that connection into the NetworkType
 * buckets, and reads two identity values: the first non-loopback IPv4 address and an MD5 hex
 * digest of the first signing certificate. All the connectivity checks go through activeNetwork,
 * so isNetworkAvailable, isConnected and getNetworkType agree on what counts as connected.
 * getNetworkType and getSignature take no Context and read App.getInstance(), so the App must
 * exist first. getIpAddress and getSignature return an empty string instead of throwing.
 */
package com.prisavan.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.prisavan.App;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Collections;

/**
 * Network state and the device's network identity.
 */
public class NetworkUtil {

    /**
     * NETWORK_UNKNOWN covers a connected network whose type or mobile subtype is not mapped, while
     * NETWORK_NO means there is no connected active network.
     */
    public enum NetworkType {
        NETWORK_ETHERNET,
        NETWORK_WIFI,
        NETWORK_5G,
        NETWORK_4G,
        NETWORK_3G,
        NETWORK_2G,
        NETWORK_UNKNOWN,
        NETWORK_NO
    }

    /**
     * Null when there is no ConnectivityManager or no active network; any Context works because
     * the application context is used for the lookup.
     */
    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /**
     * True only for a non-null active network that reports isConnected, so a network that is still
     * connecting gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    /**
     * Type of the current connection of the app's process.
     */
    @SuppressLint("MissingPermission")
    public static NetworkType getNetworkType() {
        NetworkInfo info = activeNetwork(App.getInstance());
        if (info == null || !info.isConnected()) {
            return NetworkType.NETWORK_NO;
        }
        // The transport decides first: ethernet and Wi-Fi answer at once, mobile falls through to
        // the subtype switch, and any other type gives NETWORK_UNKNOWN.
        switch (info.getType()) {
            case ConnectivityManager.TYPE_ETHERNET:
                return NetworkType.NETWORK_ETHERNET;
            case ConnectivityManager.TYPE_WIFI:
                return NetworkType.NETWORK_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                break;
            default:
                return NetworkType.NETWORK_UNKNOWN;
        }
        // Maps the mobile subtype to a generation, e.g. HSPAP gives NETWORK_3G and LTE gives
        // NETWORK_4G; IWLAN is grouped with LTE, and an unlisted subtype gives NETWORK_UNKNOWN.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GSM:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NetworkType.NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NetworkType.NETWORK_3G;
            case TelephonyManager.NETWORK_TYPE_IWLAN:
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NetworkType.NETWORK_4G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return NetworkType.NETWORK_5G;
            default:
                return NetworkType.NETWORK_UNKNOWN;
        }
    }

    /**
     * First IPv4 address of an interface other than loopback, or "" when there is none.
     */
    public static String getIpAddress() {
        try {
            // Returns the first match in enumeration order, so which interface wins depends on
            // that order; IPv6 and loopback addresses are skipped.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // Any exception here, such as a null interface enumeration passed to Collections.list,
            // ends the search and gives "".
            e.printStackTrace();
        }
        return "";
    }

    /**
     * MD5 (upper-case hex) of the app's signing certificate, or "" when it cannot be read.
     */
    @SuppressWarnings("deprecation")
    public static String getSignature() {
        try {
            Context context = App.getInstance();
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            // Only the first certificate is hashed; MD5 gives 16 bytes, so a result has 32 hex
            // characters.
            byte[] digest = MessageDigest.getInstance("MD5").digest(signatures[0].toByteArray());
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02X pads each byte to two upper-case digits and prints a negative byte
                // unsigned, e.g. 0x0A becomes "0A" and -1 becomes "FF".
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}

/*
 * Broadcast receiver that classifies connectivity as mobile (0), Wi-Fi (1) or none (-1), stores
 * the result in networkState and passes it to an optional callback. The two-argument constructor
 * registers itself with the given context, and unregister must later undo that on the same
 * context.
 */
package com.prisavan.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cloudquestionbank_erjian.BuildConfig;
import com.growingio.android.sdk.autoburry.VdsAgent;

/**
 * 监听网络状态的广播
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
	public interface NetworkCallback {
		void onNetworkChanged(int netWork);
	}

	private Context context;

	public NetworkCallback callback;
	public int networkState;

	public NetworkChangeReceiver() {
	}

	public NetworkChangeReceiver(Context context, NetworkCallback callback) {
		this.context = context;
		this.callback = callback;
		IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
		// It also listens for an action equal to the application id, so the app can send that
		// broadcast to force a fresh check.
		filter.addAction(BuildConfig.APPLICATION_ID);
		this.context.registerReceiver(this, filter);
	}

	public void unregister() {
		try {
			if (context != null) {
				context.unregisterReceiver(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		VdsAgent.onBroadcastReceiver(this, context, intent);
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return;
		}
		NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
		// If either the mobile or the Wi-Fi info is missing, the method returns without updating
		// networkState or notifying the callback.
		if (mobileInfo == null || wifiInfo == null) {
			return;
		}
		if (mobileInfo != null && wifiInfo != null) {
			// Mobile wins when both are connected. If the active network is connected but neither
			// of these is, networkState keeps its previous value and that value is reported again.
			if (activeNetwork != null && activeNetwork.isConnected()) {
				if (mobileInfo.isConnected()) {
					networkState = 0;
				} else if (wifiInfo.isConnected()) {
					networkState = 1;
				}
			} else {
				networkState = -1;
			}
		}
		if (callback != null) {
			callback.onNetworkChanged(networkState);
		}
	}
}

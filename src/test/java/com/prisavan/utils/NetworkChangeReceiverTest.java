/*
 * Checks that NetworkChangeReceiver, registered on construction, passes each connectivity
 * broadcast to its callback. It reports 0 for mobile, 1 for wifi and -1 for none, and nothing
 * after unregister. connect puts Robolectric's ConnectivityManager shadow into the wanted state,
 * sends CONNECTIVITY_ACTION and idles the main looper, so the receiver runs before the next
 * change.
 */
package com.prisavan.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetworkChangeReceiverTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ShadowConnectivityManager connectivity =
            shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));

    @Test
    public void reportsMobileThenWifiThenNoneUntilUnregistered() {
        List<Integer> states = new ArrayList<>();
        // states::add collects the reported values in order.
        NetworkChangeReceiver receiver = new NetworkChangeReceiver(context, states::add);

        connect(true, false);
        connect(false, true);
        // With both networks up, connect makes mobile the active network, so the report is 0, not
        // 1.
        connect(true, true);
        connect(false, false);
        receiver.unregister();
        // This change comes after unregister and must add nothing, leaving [0, 1, 0, -1].
        connect(true, false);

        assertEquals("[0, 1, 0, -1]", states.toString());
    }

    private void connect(boolean mobile, boolean wifi) {
        NetworkInfo mobileInfo = info(ConnectivityManager.TYPE_MOBILE, mobile);
        NetworkInfo wifiInfo = info(ConnectivityManager.TYPE_WIFI, wifi);
        // The active network prefers mobile, then wifi, then none; the per-type infos are set too,
        // so both ways of reading the state agree.
        connectivity.setActiveNetworkInfo(mobile ? mobileInfo : wifi ? wifiInfo : null);
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobileInfo);
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifiInfo);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static NetworkInfo info(int type, boolean connected) {
        // Builds a NetworkInfo of the given type that is CONNECTED or DISCONNECTED in both its
        // detailed and its coarse state, available, with subtype 0.
        return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }
}

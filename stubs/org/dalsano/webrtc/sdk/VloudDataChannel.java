// Stand-in for org.dalsano.webrtc.sdk.VloudDataChannel (the renamed Vloud/Boom WebRTC SDK): the report channel of a room user.
package org.dalsano.webrtc.sdk;

import android.content.Context;

import com.baijiayun.Logging;
import com.baijiayun.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Messages sent before the channel opens wait and go out on open; after close they are dropped.
 * No report server is reached: what goes out is kept in order and written to the log.
 */
public class VloudDataChannel {
    private static final String TAG = "VloudDataChannel";

    private enum State {NEW, OPEN, CLOSED}

    private final String appId;
    private final String userId;
    private final List<String> pending = new ArrayList<>();
    private final List<String> delivered = new ArrayList<>();
    private static VloudDataChannel latest;
    private State state = State.NEW;

    private VloudDataChannel(String appId, String userId) {
        this.appId = appId;
        this.userId = userId;
    }

    /** Creates the channel of userId in application appId. */
    public static synchronized VloudDataChannel a(String appId, String userId, Context context) {
        latest = new VloudDataChannel(appId, userId);
        return latest;
    }

    /** The channel created last in this process (the report side of the current room). */
    public static synchronized VloudDataChannel latest() {
        return latest;
    }

    /** What went out on this channel so far, in order. */
    public synchronized List<String> delivered() {
        return new ArrayList<>(delivered);
    }

    /** Opens the channel (needs an initialised VloudClient) and flushes what waited. */
    public synchronized void a() {
        if (state != State.NEW) {
            return;
        }
        if (!VloudClient.getInstance().isInitialized()) {
            if (VloudClient.logs(Logging.Severity.LS_ERROR)) {
                LogUtil.e(TAG, "open before VloudClient init, channel of " + userId + " stays closed");
            }
            state = State.CLOSED;
            pending.clear();
            return;
        }
        state = State.OPEN;
        for (String message : pending) {
            deliver(message);
        }
        pending.clear();
    }

    /** Sends one message. */
    public synchronized void a(String message) {
        if (state == State.NEW) {
            pending.add(message);
        } else if (state == State.OPEN) {
            deliver(message);
        }
    }

    /** Closes the channel. */
    public synchronized void b() {
        state = State.CLOSED;
        pending.clear();
    }

    /** Releases the channel. */
    public static void a(VloudDataChannel channel) {
        if (channel != null) {
            channel.b();
        }
    }

    private void deliver(String message) {
        delivered.add(message);
        if (VloudClient.logs(Logging.Severity.LS_INFO)) {
            LogUtil.i(TAG, appId + "/" + userId + " #" + delivered.size() + " " + message);
        }
    }
}

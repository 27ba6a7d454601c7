package app.config;

import android.content.Context;

/**
 * What the app gives to join a room ("BRTCConfig" in the logs).
 */
public class RoomConfig {
    /** Application id; a join without one fails with 3001. */
    public String appId;
    /** Used for the "brtc" preferences and the token request. */
    public Context context;
    /** Sign exchanged for the user token (sent as "sig"). */
    public String sign;
    /**
     * May carry the user app id after RtcParams.separator, e.g. "r1@a9".
     */
    public String roomId;
    /** Own user id, used when the token does not carry one ("sub"). */
    public int userId;
}

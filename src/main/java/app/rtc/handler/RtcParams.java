package app.rtc.handler;

import app.config.RoomConfig;
import app.id.IdValue;

import java.util.UUID;

/**
 * Room config completed with what the token server returned; handed to the engine that joins.
 */
public class RtcParams extends RoomConfig {
    /** Separator between room id and user app id in roomId ("r1@a9"). */
    public String separator = "@";
    public int mode = 2;
    /** Id of this call, sent with every statistics report. */
    public String callId = UUID.randomUUID().toString();

    public String token;
    public int tAppId;
    public String tRoomId;
    public IdValue selfUid;
    public String userSign;
    public String uri;
    public String userAppId = "";
    public String servicesJson;
    public String userData;
    public String serverUrl;

    /** Report thresholds; the token reply may override them. */
    public int videoLossThreshold = 30;
    public int audioLossThreshold = 30;
    public int sendFrameRateThreshold = 2;
    /**
     * These stay 0 unless something sets them.
     */
    public int videoFrameRenderInterval;
    public int audioFrameRenderInterval;
    public int qualityUploadInterval;

    /** Encoder bitrates in kbps; 0 leaves the engine default. */
    public int maxBitrate;
    public int minBitrate;
    public int targetBitrate;

    /**
     * Copies the RoomConfig fields one by one, so any field added to RoomConfig must also be
     * copied here.
     */
    public RtcParams(RoomConfig config) {
        appId = config.appId;
        context = config.context;
        sign = config.sign;
        roomId = config.roomId;
        userId = config.userId;
        // Built once from userId; a later change to userId does not update selfUid.
        selfUid = new IdValue(config.userId);
    }
}

/*
 * Picks the RTC engine implementation by enum type and hands the same RtcParams to that engine's
 * factory, returning it as a BaseRtcEngine.
 */
package app.engine;

import app.rtc.handler.BaseRtcEngine;
import app.rtc.handler.RtcParams;

import org.brtc.sdk.adapter.boomcore.c_2;
import trtc.bridge.TrtcBridge;

public class EngineSelector {

    /**
     * A null type throws NullPointerException at the switch.
     */
    public static BaseRtcEngine createAdapter(RtcParams rtcParams, EngineType type) {
        switch (type) {
            case BRTC:
                return c_2.a(rtcParams);
            case TRTC:
                return TrtcBridge.create(rtcParams);
        }
        // Any other type falls back to the BRTC adapter
        return c_2.a(rtcParams);
    }

    public enum EngineType {BRTC, TRTC}

}

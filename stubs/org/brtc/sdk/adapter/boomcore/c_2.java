// Stand-in for org.brtc.sdk.adapter.boomcore.c_2 (obfuscated BRTC engine factory of Baijiayun's RTC SDK).
package org.brtc.sdk.adapter.boomcore;

import app.rtc.handler.BaseRtcEngine;
import app.rtc.handler.RtcParams;

public class c_2 {
    /** Creates the BRTC ("Boom") engine for the given room parameters. */
    public static BaseRtcEngine a(RtcParams params) {
        return new BoomcoreEngine(params);
    }
}

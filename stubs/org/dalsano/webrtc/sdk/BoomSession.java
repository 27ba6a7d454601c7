// Stand-in for org.dalsano.webrtc.sdk.BoomSession (the renamed Vloud/Boom WebRTC SDK): a BRTC session's beauty settings.
package org.dalsano.webrtc.sdk;

public class BoomSession {
    private float beautyLevel;
    private float whitenessLevel;

    public BoomSession() {
    }

    /** The switch is client-wide: capture-side beauty processors read it from VloudClient. */
    public void setBeautyEnabled(boolean enabled) {
        VloudClient.getInstance().beautyEnabled = enabled;
    }

    /** 0 (off) to 1. */
    public void setBeautyLevel(float level) {
        beautyLevel = Math.max(0f, Math.min(1f, level));
    }

    /** 0 (off) to 1. */
    public void setWhitenessLevel(float level) {
        whitenessLevel = Math.max(0f, Math.min(1f, level));
    }
}

package org.dalsano.webrtc.sdk.video;

/**
 * Controls beauty filtering of captured video.
 */
public interface BeautyControl {

    /**
     * Enable or disable beauty
     *
     * @param enabled beauty is enabled
     */
    void setEnabled(boolean enabled);

    /**
     * Set the beauty level
     */
    void setBeautyLevel(float level);

    /**
     * Set the brighten level
     */
    void setBrightLevel(float level);

}

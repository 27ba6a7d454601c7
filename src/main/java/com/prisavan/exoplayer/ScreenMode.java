package com.prisavan.exoplayer;

/**
 * Screen modes of the video player.
 */
public class ScreenMode {

    /**
     * Orientation reported to listeners whenever fullscreen is turned on or off.
     */
    public enum Orientation {
        PORTRAIT,
        LANDSCAPE
    }
}

// Stand-in for com.baijiayun.videoplayer.listeners.OnPlayingTimeChangeListener (Baijiayun player SDK).
package com.baijiayun.videoplayer.listeners;

public interface OnPlayingTimeChangeListener {
    /** Both values are in seconds. */
    void onPlayingTimeChange(int currentTime, int duration);
}

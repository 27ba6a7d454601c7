// Stand-in for com.baijiayun.videoplayer.IBJYVideoPlayer (Baijiayun player SDK).
package com.baijiayun.videoplayer;

import com.baijiayun.videoplayer.listeners.OnPlayerStatusChangeListener;
import com.baijiayun.videoplayer.listeners.OnPlayingTimeChangeListener;
import com.baijiayun.videoplayer.widget.BJYPlayerView;

public interface IBJYVideoPlayer {
    void bindPlayerView(BJYPlayerView playerView);

    void supportLooping(boolean looping);

    void addOnPlayingTimeChangeListener(OnPlayingTimeChangeListener listener);

    void addOnPlayerStatusChangeListener(OnPlayerStatusChangeListener listener);

    void setupOnlineVideoWithId(long videoId, String token);

    void play();

    void pause();

    void stop();

    /** Jumps to the given second of the video. */
    void seek(int timeSec);

    boolean isPlaying();

    /** Milliseconds. */
    int getCurrentPosition();

    void release();
}

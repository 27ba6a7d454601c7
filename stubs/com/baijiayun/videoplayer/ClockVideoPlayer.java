// Part of the Baijiayun player stand-in: the IBJYVideoPlayer behind VideoPlayerFactory, a clock in place of a decoder.
package com.baijiayun.videoplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.baijiayun.videoplayer.listeners.OnPlayerStatusChangeListener;
import com.baijiayun.videoplayer.listeners.OnPlayingTimeChangeListener;
import com.baijiayun.videoplayer.player.PlayerStatus;
import com.baijiayun.videoplayer.widget.BJYPlayerView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays on the main looper: setup goes INITIALIZED, then PREPARED after a short load, then STARTED
 * (auto-play unless a status listener paused it). While started the position follows the uptime
 * clock and the time listeners hear it every second; at the end comes PLAYBACK_COMPLETED. No media
 * is fetched, so a video's length is derived from its id (between 1 minute and about an hour).
 */
class ClockVideoPlayer implements IBJYVideoPlayer, LifecycleEventObserver {
    private static final int TICK_MS = 1000;
    private static final int LOAD_MS = 300;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OnPlayingTimeChangeListener> timeListeners = new CopyOnWriteArrayList<>();
    private final List<OnPlayerStatusChangeListener> statusListeners = new CopyOnWriteArrayList<>();
    private final boolean backgroundAudio;
    private final SharedPreferences breakPoints;
    private Lifecycle lifecycle;
    private BJYPlayerView playerView;
    private boolean looping;

    private PlayerStatus status = PlayerStatus.STATE_IDLE;
    private long videoId;
    private int durationMs;
    private int positionMs;
    private long startedAt;
    private boolean released;
    private boolean pausedByLifecycle;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            onTick();
        }
    };

    private final Runnable load = new Runnable() {
        @Override
        public void run() {
            // No media exists, so the length comes from the id; a real player takes it from the
            // stream. For example, id 10000 gives 10000 % 3541 = 2918, plus 60, so 2978 s
            // (2,978,000 ms).
            durationMs = (int) (60 + Math.abs(videoId % 3541)) * 1000;
            int saved = breakPoints != null ? breakPoints.getInt(String.valueOf(videoId), 0) : 0;
            positionMs = saved < durationMs ? saved : 0;
            setStatus(PlayerStatus.STATE_PREPARED);
            // A status listener may have paused or stopped the player on PREPARED.
            if (status == PlayerStatus.STATE_PREPARED) {
                start();
            }
        }
    };

    ClockVideoPlayer(boolean looping, boolean backgroundAudio, Context breakPointContext,
                     Lifecycle lifecycle) {
        this.looping = looping;
        this.backgroundAudio = backgroundAudio;
        this.breakPoints = breakPointContext == null ? null
                : breakPointContext.getSharedPreferences("bjy_break_points", Context.MODE_PRIVATE);
        this.lifecycle = lifecycle;
        if (lifecycle != null) {
            lifecycle.addObserver(this);
        }
    }

    @Override
    public void bindPlayerView(BJYPlayerView playerView) {
        // The view is only kept; nothing is ever drawn into it, whereas a real player renders its
        // frames there.
        this.playerView = playerView;
    }

    @Override
    public void supportLooping(boolean looping) {
        this.looping = looping;
    }

    @Override
    public void addOnPlayingTimeChangeListener(OnPlayingTimeChangeListener listener) {
        timeListeners.add(listener);
    }

    @Override
    public void addOnPlayerStatusChangeListener(OnPlayerStatusChangeListener listener) {
        statusListeners.add(listener);
    }

    @Override
    public void setupOnlineVideoWithId(long videoId, String token) {
        if (released) {
            return;
        }
        saveBreakPoint();
        handler.removeCallbacks(tick);
        handler.removeCallbacks(load);
        this.videoId = videoId;
        durationMs = 0;
        positionMs = 0;
        // Any non-empty token is accepted; a real player only learns from the server whether the
        // id and token are valid.
        if (videoId <= 0 || TextUtils.isEmpty(token)) {
            setStatus(PlayerStatus.STATE_ERROR);
            return;
        }
        setStatus(PlayerStatus.STATE_INITIALIZED);
        // A fixed 300 ms wait replaces loading; a real player becomes prepared only once the
        // stream's data arrives.
        handler.postDelayed(load, LOAD_MS);
    }

    @Override
    public void play() {
        if (released || durationMs == 0 || status == PlayerStatus.STATE_STARTED) {
            return;
        }
        if (status == PlayerStatus.STATE_PLAYBACK_COMPLETED) {
            positionMs = 0;
        }
        start();
    }

    @Override
    public void pause() {
        if (status == PlayerStatus.STATE_STARTED) {
            positionMs = getCurrentPosition();
            handler.removeCallbacks(tick);
            saveBreakPoint();
            setStatus(PlayerStatus.STATE_PAUSED);
        } else if (status == PlayerStatus.STATE_PREPARED || status == PlayerStatus.STATE_PLAYBACK_COMPLETED) {
            setStatus(PlayerStatus.STATE_PAUSED);
        }
    }

    @Override
    public void stop() {
        if (released || status == PlayerStatus.STATE_IDLE || status == PlayerStatus.STATE_STOPPED
                || status == PlayerStatus.STATE_ERROR) {
            return;
        }
        positionMs = getCurrentPosition();
        saveBreakPoint();
        handler.removeCallbacks(tick);
        handler.removeCallbacks(load);
        positionMs = 0;
        setStatus(PlayerStatus.STATE_STOPPED);
    }

    @Override
    public void seek(int timeSec) {
        if (durationMs == 0) {
            return;
        }
        positionMs = Math.max(0, Math.min(timeSec * 1000, durationMs));
        startedAt = SystemClock.uptimeMillis();
        notifyTime(positionMs);
    }

    @Override
    public boolean isPlaying() {
        return status == PlayerStatus.STATE_STARTED;
    }

    @Override
    public int getCurrentPosition() {
        if (status != PlayerStatus.STATE_STARTED) {
            return positionMs;
        }
        long now = SystemClock.uptimeMillis();
        return (int) Math.min(durationMs, positionMs + (now - startedAt));
    }

    @Override
    public void release() {
        if (released) {
            return;
        }
        if (status == PlayerStatus.STATE_STARTED) {
            positionMs = getCurrentPosition();
        }
        saveBreakPoint();
        handler.removeCallbacksAndMessages(null);
        timeListeners.clear();
        statusListeners.clear();
        if (lifecycle != null) {
            lifecycle.removeObserver(this);
            lifecycle = null;
        }
        playerView = null;
        status = PlayerStatus.STATE_IDLE;
        released = true;
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_PAUSE && !backgroundAudio && status == PlayerStatus.STATE_STARTED) {
            pause();
            pausedByLifecycle = true;
        } else if (event == Lifecycle.Event.ON_RESUME && pausedByLifecycle) {
            pausedByLifecycle = false;
            if (status == PlayerStatus.STATE_PAUSED) {
                play();
            }
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            release();
        }
    }

    private void start() {
        startedAt = SystemClock.uptimeMillis();
        setStatus(PlayerStatus.STATE_STARTED);
        notifyTime(positionMs);
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, TICK_MS);
    }

    private void onTick() {
        if (status != PlayerStatus.STATE_STARTED) {
            return;
        }
        int position = getCurrentPosition();
        if (position < durationMs) {
            notifyTime(position);
            handler.postDelayed(tick, TICK_MS);
        } else if (looping) {
            positionMs = 0;
            startedAt = SystemClock.uptimeMillis();
            notifyTime(0);
            handler.postDelayed(tick, TICK_MS);
        } else {
            positionMs = durationMs;
            notifyTime(durationMs);
            if (breakPoints != null) {
                breakPoints.edit().remove(String.valueOf(videoId)).apply();
            }
            setStatus(PlayerStatus.STATE_PLAYBACK_COMPLETED);
        }
    }

    private void saveBreakPoint() {
        if (breakPoints != null && videoId > 0 && positionMs > 0 && positionMs < durationMs) {
            breakPoints.edit().putInt(String.valueOf(videoId), positionMs).apply();
        }
    }

    private void setStatus(PlayerStatus newStatus) {
        status = newStatus;
        for (OnPlayerStatusChangeListener listener : statusListeners) {
            listener.onStatusChange(newStatus);
        }
    }

    private void notifyTime(int position) {
        for (OnPlayingTimeChangeListener listener : timeListeners) {
            listener.onPlayingTimeChange(position / 1000, durationMs / 1000);
        }
    }
}

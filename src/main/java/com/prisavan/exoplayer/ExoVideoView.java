/*
 * Plays one video source through a MediaPlayer and draws its own controls over it; the constructor
 * builds every child view in code and wires each tap to play, pause, seek, speed, definition,
 * download, lock and fullscreen actions. A source always goes through openSource, which creates a
 * fresh MediaPlayer and prepares it asynchronously. Its onPrepared seeks to startPositionMs and
 * starts playback only if playWhenReady is set. Every state change runs through setState, which
 * refreshes the spinner and play buttons and reports to the listener. Progress and auto-hide
 * runnables are posted on the view's own message queue, and the Surface comes and goes with the
 * TextureView callbacks, which hand it to whatever player exists at that moment.
 */
package com.prisavan.exoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.Locale;

/**
 * Video player view: a MediaPlayer drawing into a TextureView, with a cover image, a centre play
 * button, top and bottom control bars (title, speed, definition, download; play/pause, progress,
 * fullscreen), a lock in fullscreen and an end screen. Keeps 16:9 in portrait and fills the screen
 * in fullscreen (landscape).
 * Screens listen through VideoPlayerListener; its callbacks come in two spellings (one per screen
 * family) and the view calls both.
 */
public class ExoVideoView extends FrameLayout implements TextureView.SurfaceTextureListener {
    /**
     * Refresh period of the seek bar and position text while playing, so they update twice a
     * second.
     */
    private static final long PROGRESS_INTERVAL_MS = 500L;
    /**
     * The bars hide this long after the last showController or seek, and only if playback is still
     * PLAYING by then.
     */
    private static final long CONTROLLER_TIMEOUT_MS = 4000L;
    /**
     * Indexed by definitionIndex and previousDefinitionIndex, so it must keep the same length and
     * order as DEFINITION_LABELS.
     */
    private static final String[] DEFINITIONS = {"ld", "sd", "hd"};
    private static final String[] DEFINITION_LABELS = {"流畅", "标清", "高清"};
    /**
     * The speed label cycles through these in order and wraps from 2.0 back to 1.0.
     */
    private static final float[] SPEEDS = {1.0f, 1.25f, 1.5f, 2.0f};

    /**
     * IDLE covers both "no source" and "prepared but waiting for play()"; PAUSE is reached only by
     * pause() while PLAYING.
     */
    public enum PlayerState {
        IDLE,
        BUFFERING,
        PLAYING,
        PAUSE,
        ENDED,
        ERROR
    }

    /**
     * Every callback has an empty default, so a screen overrides only what it needs; the paired
     * callbacks below are always fired together by this view, one right after the other.
     */
    public interface VideoPlayerListener {
        /** The play button or the end screen was tapped; the screen decides whether to play. */
        default void onPlayRequested() {
        }

        /**
         * Fired on every setState call, even when the state does not change, immediately before
         * onPlayStateChanged with the same value.
         */
        default void onPlayerStateChanged(PlayerState state) {
        }

        default void onPlayStateChanged(PlayerState state) {
        }

        /**
         * Fired after onFullscreenToggle on each setFullScreen call, with LANDSCAPE when entering
         * fullscreen and PORTRAIT when leaving it.
         */
        default void onOrientationChanged(ScreenMode.Orientation orientation) {
        }

        default void onScreenOrientationChanged(ScreenMode.Orientation orientation) {
        }

        default void onFullscreenToggle() {
        }

        /**
         * A tap on the download label fires this and then onDownloadRequested(true); the view
         * itself starts no download.
         */
        default void showCacheDialog(boolean show) {
        }

        default void onDownloadRequested(boolean shouldDownload) {
        }

        /**
         * Receives the new index into the definition lists and comes just before
         * onSwitchDefinition; the view does not reload the source itself.
         */
        default void showSwitchingToast(int definitionPosition) {
        }

        default void onSwitchDefinition(int definitionPosition) {
        }

        /** true: the user acted on the end screen, so the automatic next video is cancelled. */
        default void setVideoEnded(boolean ended) {
        }

        /**
         * Fired right after setVideoEnded(true) when the end or error overlay is tapped.
         */
        default void setNextBlocked(boolean blocked) {
        }
    }

    /**
     * May stay null: requestPlay then plays directly and all other callbacks are skipped.
     */
    private VideoPlayerListener listener;
    private MediaPlayer player;
    private Surface surface;
    /**
     * True only between onPrepared and the next releasePlayer; it guards every MediaPlayer call
     * that needs a prepared player.
     */
    private boolean prepared;
    /**
     * Tells onPrepared whether to start; set by play(), cleared by pause(), stop() and completion,
     * and copied from isFirst when a new source is set.
     */
    private boolean playWhenReady;
    private PlayerState state = PlayerState.IDLE;

    private String url;
    private String title;
    private String channelNumber;
    /**
     * Position to seek to on the next prepare, and what getCurrentPosition returns while no
     * prepared player exists.
     */
    private long startPositionMs;
    private boolean isFirst;
    /**
     * While true, showController does nothing and taps on the video only toggle the lock label.
     */
    private boolean locked;
    private boolean fullScreen;
    /**
     * Layout height saved on entering fullscreen and put back on leaving it.
     */
    private int portraitHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int definitionIndex;
    /**
     * Index in force before the last switchDefinition, read by getDefinitionLabel(false).
     */
    private int previousDefinitionIndex;
    private int speedIndex;
    /**
     * True while the user drags the seek bar, so updateProgress does not move the thumb under the
     * finger.
     */
    private boolean trackingTouch;

    private final ImageView coverView;
    private final ProgressBar loadingView;
    private final TextView centerPlayButton;
    private final TextView endView;
    private final LinearLayout topBar;
    private final TextView titleView;
    private final TextView speedView;
    private final TextView definitionView;
    private final TextView downloadView;
    private final LinearLayout bottomBar;
    private final TextView playPauseView;
    private final TextView positionView;
    private final SeekBar seekBar;
    private final TextView durationView;
    private final TextView fullscreenView;
    private final TextView lockView;
    /**
     * Copied into the end overlay only at completion, so a change takes effect at the next end.
     */
    private String endText = "";

    /**
     * Reposts itself only while PLAYING, so the chain stops by itself on pause, end or error;
     * startPlayback removes any pending copy before posting, so at most one chain runs.
     */
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            if (state == PlayerState.PLAYING) {
                postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    /**
     * Hides the bars only if still playing, so a paused or ended video keeps its controls on
     * screen.
     */
    private final Runnable hideControllerRunnable = new Runnable() {
        @Override
        public void run() {
            if (state == PlayerState.PLAYING) {
                hideController();
            }
        }
    };

    public ExoVideoView(Context context) {
        this(context, null);
    }

    public ExoVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);

        TextureView textureView = new TextureView(context);
        // The surface arrives asynchronously in onSurfaceTextureAvailable; a player opened earlier
        // gets no surface until then.
        textureView.setSurfaceTextureListener(this);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        // Added above the texture so it hides the video until startPlayback sets it GONE.
        coverView = new ImageView(context);
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(coverView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        loadingView = new ProgressBar(context);
        loadingView.setVisibility(View.GONE);
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        centerPlayButton = label(context, "▶", 36);
        centerPlayButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // From PAUSE the media is already prepared, so it resumes at once; from any other
                // state the listener decides, through requestPlay.
                if (state == PlayerState.PAUSE) {
                    play();
                } else {
                    requestPlay();
                }
            }
        });
        addView(centerPlayButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        topBar = new LinearLayout(context);
        topBar.setOrientation(LinearLayout.HORIZONTAL);
        topBar.setGravity(Gravity.CENTER_VERTICAL);
        topBar.setBackgroundColor(0x66000000);
        topBar.setPadding(dp(12), dp(8), dp(12), dp(8));
        titleView = label(context, "", 14);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        topBar.addView(titleView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        speedView = label(context, "1.0X", 13);
        speedView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wraps round: from index 3 (2.0), 3 + 1 mod 4 gives 0 (1.0).
                speedIndex = (speedIndex + 1) % SPEEDS.length;
                setPlaybackSpeed(SPEEDS[speedIndex]);
            }
        });
        topBar.addView(speedView);
        definitionView = label(context, DEFINITION_LABELS[0], 13);
        definitionView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cycles index 0 → 1 → 2 → 0; only the index, label and listener are touched, and
                // the source is not reloaded here.
                switchDefinition((definitionIndex + 1) % DEFINITIONS.length);
            }
        });
        topBar.addView(definitionView);
        downloadView = label(context, "下载", 13);
        downloadView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the download tap does nothing.
                if (listener != null) {
                    listener.showCacheDialog(true);
                    listener.onDownloadRequested(true);
                }
            }
        });
        topBar.addView(downloadView);
        addView(topBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        bottomBar = new LinearLayout(context);
        bottomBar.setOrientation(LinearLayout.HORIZONTAL);
        bottomBar.setGravity(Gravity.CENTER_VERTICAL);
        bottomBar.setBackgroundColor(0x66000000);
        bottomBar.setPadding(dp(8), dp(4), dp(8), dp(4));
        playPauseView = label(context, "▶", 16);
        playPauseView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (state == PlayerState.PLAYING) {
                    pause();
                } else if (state == PlayerState.PAUSE) {
                    play();
                } else {
                    requestPlay();
                }
            }
        });
        bottomBar.addView(playPauseView);
        positionView = label(context, formatTime(0), 12);
        bottomBar.addView(positionView);
        seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only user drags write the time text here; programmatic moves get their text from
                // updateProgress.
                if (fromUser) {
                    positionView.setText(formatTime(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                trackingTouch = true;
                // Keeps the bars visible for the whole drag; onStopTrackingTouch restarts the
                // timer.
                removeCallbacks(hideControllerRunnable);
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                trackingTouch = false;
                // The seek bar max is the duration in ms, so the progress is a position in ms;
                // before preparation seekTo only stores it for onPrepared.
                seekTo(bar.getProgress());
                scheduleHideController();
            }
        });
        bottomBar.addView(seekBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        durationView = label(context, formatTime(0), 12);
        bottomBar.addView(durationView);
        fullscreenView = label(context, "全屏", 13);
        fullscreenView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setFullScreen(!fullScreen);
            }
        });
        bottomBar.addView(fullscreenView);
        addView(bottomBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        lockView = label(context, "锁定", 13);
        lockView.setBackgroundColor(0x66000000);
        lockView.setVisibility(View.GONE);
        lockView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Locking hides both bars and leaves only the lock label; unlocking shows the bars
                // again and restarts the hide timer.
                locked = !locked;
                lockView.setText(locked ? "解锁" : "锁定");
                if (locked) {
                    topBar.setVisibility(View.GONE);
                    bottomBar.setVisibility(View.GONE);
                } else {
                    showController();
                }
            }
        });
        LayoutParams lockParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.START | Gravity.CENTER_VERTICAL);
        lockParams.leftMargin = dp(16);
        addView(lockView, lockParams);

        endView = label(context, "", 15);
        endView.setGravity(Gravity.CENTER);
        endView.setBackgroundColor(0xCC000000);
        endView.setVisibility(View.GONE);
        // A tap on the end or error overlay tells the listener the user acted, then asks to play;
        // after an error the player is already released, so play() reopens the source.
        endView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.setVideoEnded(true);
                    listener.setNextBlocked(true);
                }
                requestPlay();
            }
        });
        addView(endView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // While locked, taps only toggle the lock label, so the bars cannot return without
                // unlocking first.
                if (locked) {
                    lockView.setVisibility(lockView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                } else if (bottomBar.getVisibility() == View.VISIBLE) {
                    hideController();
                } else {
                    showController();
                }
            }
        });
        // Sets the icons for the initial IDLE state, which leaves the centre button visible.
        updatePlayButtons();
    }

    /**
     * Shared style of every text control: white text at the given sp size with small dp padding.
     */
    private TextView label(Context context, String text, int sp) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setTextSize(sp);
        view.setPadding(dp(6), dp(4), dp(6), dp(4));
        return view;
    }

    /**
     * Rounds to whole pixels: 12 dp at density 2.75 gives 33 px.
     */
    private int dp(float value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    // ---- listener and source ----

    public ExoVideoView setVideoListener(VideoPlayerListener listener) {
        // Returns this so calls can be chained with setCoverImage.
        this.listener = listener;
        return this;
    }

    public void setPlayerListener(VideoPlayerListener listener) {
        setVideoListener(listener);
    }

    public ExoVideoView setCoverImage(String coverUrl) {
        // A null or empty URL leaves the current cover in place.
        if (!TextUtils.isEmpty(coverUrl)) {
            Glide.with(getContext()).load(coverUrl).into(coverView);
        }
        return this;
    }

    public ExoVideoView setCoverUrl(String coverUrl) {
        return setCoverImage(coverUrl);
    }

    /**
     * Loads a video; it starts by itself once the user has asked to play (setIsFirst(true)),
     * otherwise the cover and play button wait for a tap.
     */
    public void setVideoData(String videoUrl, String name, long positionMs) {
        url = videoUrl;
        title = name;
        startPositionMs = positionMs;
        titleView.setText(name);
        // Clears an earlier end screen and brings the cover back before the new source loads.
        endView.setVisibility(View.GONE);
        coverView.setVisibility(View.VISIBLE);
        playWhenReady = isFirst;
        // openSource releases any previous player first, so repeated calls never hold two players.
        openSource();
    }

    /**
     * Same as the method above with the name and position in the other order.
     */
    public void setVideoData(String videoUrl, long positionMs, String name) {
        setVideoData(videoUrl, name, positionMs);
    }

    public void setVideoSource(String videoUrl, String name, long positionMs) {
        setVideoData(videoUrl, name, positionMs);
    }

    /**
     * Id of the video on show (kpid / video source id).
     */
    public void setChannelNumber(String channelNumber) {
        this.channelNumber = channelNumber;
    }

    /**
     * Returns the source URL as given to setVideoData, or null before any source is set.
     */
    public String getDownloadUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    /**
     * true once the user has asked to play: later sources start playing as soon as they are ready.
     */
    public void setIsFirst(boolean first) {
        isFirst = first;
    }

    /**
     * Bought courses play in full and may be downloaded; trial viewing hides the download button.
     */
    public void setFullPlay(boolean fullPlay) {
        downloadView.setVisibility(fullPlay ? View.VISIBLE : View.GONE);
    }

    public void setBought(boolean bought) {
        setFullPlay(bought);
    }

    public void setEndTip(String text) {
        endText = text;
    }

    public void setEndText(String text) {
        setEndTip(text);
    }

    // ---- playback ----

    private void requestPlay() {
        // With a listener the view does not play by itself; the screen has to call play().
        if (listener != null) {
            listener.onPlayRequested();
        } else {
            play();
        }
    }

    /**
     * Hides the end overlay and sets playWhenReady: with no player it reopens the source, whose
     * onPrepared then starts; with a player still preparing, onPrepared picks up the flag.
     */
    public void play() {
        endView.setVisibility(View.GONE);
        playWhenReady = true;
        if (player == null) {
            openSource();
        } else if (prepared) {
            startPlayback();
        }
    }

    public void pause() {
        playWhenReady = false;
        // Acts only while actually playing, but the cleared flag still keeps a pending prepare
        // from starting on its own.
        if (player != null && prepared && state == PlayerState.PLAYING) {
            player.pause();
            setState(PlayerState.PAUSE);
            showController();
        }
    }

    /**
     * Stops and drops the loaded media; the next play() loads the source again from the position
     * given to seekTo (or where it stopped).
     */
    public void stop() {
        playWhenReady = false;
        if (player != null && prepared) {
            // Saves the position so the next play() resumes there; an unprepared player keeps the
            // start position already stored.
            startPositionMs = player.getCurrentPosition();
        }
        releasePlayer();
        coverView.setVisibility(View.VISIBLE);
        setState(PlayerState.IDLE);
    }

    public void seekTo(long positionMs) {
        if (player != null && prepared) {
            // MediaPlayer takes int milliseconds; a long above Integer.MAX_VALUE wraps in this
            // cast.
            player.seekTo((int) positionMs);
            updateProgress();
        } else {
            // Stored for onPrepared, so a seek made while loading still applies once the media is
            // ready.
            startPositionMs = positionMs;
        }
    }

    /**
     * Position in milliseconds.
     */
    public long getCurrentPosition() {
        if (player != null && prepared) {
            return player.getCurrentPosition();
        }
        return startPositionMs;
    }

    /**
     * Picks the index of an exactly equal entry; the label shows the value as given, e.g. 1.25f
     * gives "1.25X".
     */
    public void setPlaybackSpeed(float speed) {
        for (int i = 0; i < SPEEDS.length; i++) {
            if (SPEEDS[i] == speed) {
                speedIndex = i;
            }
        }
        speedView.setText(speed + "X");
        applySpeed();
    }

    public void setSpeed(float speed) {
        setPlaybackSpeed(speed);
    }

    /**
     * Applied only while playing, since setting a speed starts a MediaPlayer; startPlayback applies
     * it again.
     */
    private void applySpeed() {
        if (player != null && prepared && state == PlayerState.PLAYING) {
            try {
                player.setPlaybackParams(new PlaybackParams().setSpeed(SPEEDS[speedIndex]));
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Cancels both posted runnables and frees the player; a later play() finds no player and opens
     * the source again.
     */
    public void release() {
        removeCallbacks(progressUpdater);
        removeCallbacks(hideControllerRunnable);
        releasePlayer();
    }

    /**
     * Always starts from a new MediaPlayer; with an empty URL it ends in IDLE and no player
     * exists.
     */
    private void openSource() {
        releasePlayer();
        if (TextUtils.isEmpty(url)) {
            setState(PlayerState.IDLE);
            return;
        }
        player = new MediaPlayer();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                // The seek bar counts milliseconds, so a 90 s clip gives max 90000 and a duration
                // text of 01:30.
                seekBar.setMax(mp.getDuration());
                durationView.setText(formatTime(mp.getDuration()));
                // Applies a resume point from stop() or a seek made before preparation.
                if (startPositionMs > 0) {
                    mp.seekTo((int) startPositionMs);
                }
                updateProgress();
                if (playWhenReady) {
                    startPlayback();
                } else {
                    // Prepared but waiting for play(); the cover and centre button stay up.
                    setState(PlayerState.IDLE);
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playWhenReady = false;
                // Clears the resume point, so a replay starts from 0.
                startPositionMs = 0;
                updateProgress();
                endView.setText(endText);
                endView.setVisibility(View.VISIBLE);
                hideController();
                setState(PlayerState.ENDED);
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                showError();
                return true;
            }
        });
        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    loadingView.setVisibility(View.VISIBLE);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    loadingView.setVisibility(View.GONE);
                }
                return false;
            }
        });
        try {
            player.setDataSource(getContext(), Uri.parse(url));
            // If the texture is not ready yet, onSurfaceTextureAvailable attaches the surface
            // later.
            if (surface != null) {
                player.setSurface(surface);
            }
            // BUFFERING shows the spinner and hides the centre button until onPrepared changes the
            // state.
            setState(PlayerState.BUFFERING);
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            showError();
        }
    }

    /**
     * Needs a prepared player; the speed is applied after the state becomes PLAYING because
     * applySpeed acts only then.
     */
    private void startPlayback() {
        player.start();
        coverView.setVisibility(View.GONE);
        endView.setVisibility(View.GONE);
        setState(PlayerState.PLAYING);
        applySpeed();
        removeCallbacks(progressUpdater);
        post(progressUpdater);
        showController();
    }

    private void showError() {
        // Releasing here means a retry from the overlay goes through play() and opens the source
        // from scratch.
        releasePlayer();
        endView.setText("视频加载失败，点击重试");
        endView.setVisibility(View.VISIBLE);
        setState(PlayerState.ERROR);
    }

    /**
     * With no player it only clears prepared; a failing release is logged and the reference is
     * still dropped.
     */
    private void releasePlayer() {
        if (player != null) {
            try {
                player.release();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            player = null;
        }
        prepared = false;
    }

    private void setState(PlayerState newState) {
        state = newState;
        // The spinner is shown only in BUFFERING; onInfo can also toggle it during playback.
        loadingView.setVisibility(newState == PlayerState.BUFFERING ? View.VISIBLE : View.GONE);
        updatePlayButtons();
        if (listener != null) {
            listener.onPlayerStateChanged(newState);
            listener.onPlayStateChanged(newState);
        }
    }

    private void updatePlayButtons() {
        boolean playing = state == PlayerState.PLAYING;
        playPauseView.setText(playing ? "❚❚" : "▶");
        // The centre button hides while playing, buffering or under the end overlay; completion
        // and showError make endView visible before calling setState so this check sees it.
        centerPlayButton.setVisibility(playing || state == PlayerState.BUFFERING
                || endView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    private void updateProgress() {
        // Skipped during a drag and before preparation, when the position would be meaningless.
        if (player != null && prepared && !trackingTouch) {
            int position = player.getCurrentPosition();
            seekBar.setProgress(position);
            positionView.setText(formatTime(position));
        }
    }

    /**
     * Minutes are not folded into hours: 3725000 ms gives 3725 s, shown as 62:05.
     */
    private static String formatTime(long ms) {
        long seconds = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    // ---- definition ----

    private void switchDefinition(int index) {
        // Keeps the old index so the screen can name both definitions, e.g. switching from 0 to 1
        // leaves previous at 0.
        previousDefinitionIndex = definitionIndex;
        definitionIndex = index;
        definitionView.setText(DEFINITION_LABELS[index]);
        if (listener != null) {
            listener.showSwitchingToast(index);
            listener.onSwitchDefinition(index);
        }
    }

    /**
     * Definition code sent with video address requests ("ld", "sd" or "hd").
     */
    public String getDefinition() {
        return DEFINITIONS[definitionIndex];
    }

    /**
     * @param current true for the definition now chosen, false for the one before the last switch
     */
    public String getDefinitionLabel(boolean current) {
        return DEFINITION_LABELS[current ? definitionIndex : previousDefinitionIndex];
    }

    public String getQualityLabel(boolean current) {
        return getDefinitionLabel(current);
    }

    // ---- controller, lock, fullscreen ----

    private void showController() {
        // Blocked while locked; otherwise the lock label is offered only in fullscreen and the
        // hide timer restarts on each call.
        if (locked) {
            return;
        }
        topBar.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.VISIBLE);
        lockView.setVisibility(fullScreen ? View.VISIBLE : View.GONE);
        scheduleHideController();
    }

    private void scheduleHideController() {
        removeCallbacks(hideControllerRunnable);
        postDelayed(hideControllerRunnable, CONTROLLER_TIMEOUT_MS);
    }

    public void hideController() {
        removeCallbacks(hideControllerRunnable);
        topBar.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);
        // A locked view keeps its lock label, so the user can still unlock.
        if (!locked) {
            lockView.setVisibility(View.GONE);
        }
    }

    public boolean getIsLock() {
        return locked;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public boolean isFullscreen() {
        return fullScreen;
    }

    /**
     * Turns the screen to landscape and fills it, or back to portrait at 16:9.
     */
    public void setFullScreen(boolean full) {
        fullScreen = full;
        if (!full) {
            // Leaving fullscreen always unlocks, since showController hides the lock label in
            // portrait.
            locked = false;
            lockView.setText("锁定");
        }
        Activity activity = findActivity();
        if (activity != null) {
            activity.setRequestedOrientation(full ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            if (full) {
                // The portrait height is saved before MATCH_PARENT replaces it, and restored when
                // full is false.
                portraitHeight = params.height;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                params.height = portraitHeight;
            }
            setLayoutParams(params);
        }
        fullscreenView.setText(full ? "退出" : "全屏");
        // Shows the bars so the lock label appears or disappears at once for the new mode.
        showController();
        if (listener != null) {
            ScreenMode.Orientation orientation = full ? ScreenMode.Orientation.LANDSCAPE : ScreenMode.Orientation.PORTRAIT;
            listener.onFullscreenToggle();
            listener.onOrientationChanged(orientation);
            listener.onScreenOrientationChanged(orientation);
        }
    }

    public void setFullscreen(boolean full) {
        setFullScreen(full);
    }

    public void refreshLayout() {
        requestLayout();
    }

    /**
     * Unwraps ContextWrapper layers until an Activity is found; for any other context it returns
     * null and the orientation is left unchanged.
     */
    private Activity findActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Outside fullscreen the height is forced to 9/16 of the width, e.g. 1080 px wide gives
        // 1080 × 9 / 16 = 607 px; UNSPECIFIED widths use the default measure.
        if (!fullScreen && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(width * 9 / 16, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    // ---- surface ----

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        // Also hands the surface to a player opened before the texture was ready.
        surface = new Surface(texture);
        if (player != null) {
            player.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        // Detaches the player before freeing the Surface; returning true lets the TextureView
        // release the SurfaceTexture itself.
        if (player != null) {
            player.setSurface(null);
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}

/*
 * Builds a player overlay in code as a stack of layers (cover image, centre play button, hidden
 * spinner, and top and bottom bars) and drives a Baijiayun player through it. Taps on play, seek,
 * lock, fullscreen, share and download go to private handlers that call the player given by
 * setPlayer and notify the optional listeners. The host must hand over the player, and for
 * fullscreen its containing layout, before these controls can act; with no player set the play
 * buttons do nothing. The public view and time fields are shared with the players, which update
 * them from playback callbacks.
 */
package com.prisavan.baijiayun.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baijiayun.videoplayer.IBJYVideoPlayer;
import com.bumptech.glide.Glide;
import com.cloudquestionbank_erjian.R;
import com.prisavan.view.CustomToast;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import app.choice.ShareHelper;

/**
 * Controls laid over the Baijiayun player view (id fragment_video_alivc_controller): cover, centre
 * play button, buffering spinner, title bar (title, share, lock) and control bar (play/pause, time,
 * seek bar, download, fullscreen). A tap shows or hides the bars. The players update the time and
 * state fields from the player's callbacks.
 * Several members have two names because the two players use different ones: seekBar/progressBar,
 * loadingLayout/bufferingLayout, coverView/loadingView, centerPlayButton/centerPlayView,
 * pauseOnPrepared/pauseOnPrepare.
 */
public class BJYVideoMediaController extends FrameLayout {

    /**
     * These listener interfaces give each method an empty default, except OnLockChangeListener and
     * ShareListener, so hosts override only what they use.
     */
    public interface OnScaleChangeListener {
        default void setControlsVisible(boolean isFullscreen) {
        }

        default void setBarsHidden(boolean hidden) {
        }
    }

    /**
     * share reads index 0 as the title, 1 as the link and 2 as the description, and needs a
     * non-empty link.
     */
    public interface ShareListener {
        /**
         * @return title, link and description to share
         */
        String[] initBaseState();
    }

    public interface NetWorkChangeListener {
        default void onNetWorkChanged(boolean use4G) {
        }

        default void onFullscreenChanged(boolean fullscreen) {
        }
    }

    public interface OnDownloadListener {
        default void onDownloadClick(boolean isWifi) {
        }

        default void showDownloadDialog(boolean isWifi) {
        }
    }

    public interface OnLockChangeListener {
        void onScreenLockChanged(boolean isLocked);
    }

    /**
     * seekTo keeps currentPositionMs in milliseconds: a jump to second 90 stores 90000.
     */
    public int currentPositionMs, durationMs;
    /**
     * 1 while paused by the controls, 0 otherwise.
     */
    public int playState;
    public boolean pauseOnPrepared, pauseOnPrepare;
    /**
     * Each pair of view fields here is given the same view in the constructor, so both names reach
     * one widget.
     */
    public SeekBar seekBar, progressBar;
    public TextView currentTimeText, totalTimeText;
    public View loadingLayout, bufferingLayout;
    public ImageView playButton;
    public View controlLayout;
    public View coverView, loadingView;
    public View centerPlayButton, centerPlayView;

    private IBJYVideoPlayer player;
    private View parentLayout;
    /**
     * Height of the parent layout, saved on entering fullscreen and put back on leaving it.
     */
    private int parentHeight;
    private String title, vodId;
    private boolean fullscreen, locked;
    private final TextView titleText, lockText, downloadText, fullscreenText;

    private OnScaleChangeListener scaleListener;
    private ShareListener shareListener;
    private NetWorkChangeListener netWorkListener;
    private OnDownloadListener downloadListener;
    private OnLockChangeListener lockListener;

    public BJYVideoMediaController(Context context) {
        this(context, null);
    }

    public BJYVideoMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        ImageView cover = new ImageView(context);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Children are added bottom to top, so the cover lies lowest and the bars are drawn over
        // everything.
        addView(cover, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        coverView = loadingView = cover;

        ImageView centerPlay = new ImageView(context);
        centerPlay.setImageResource(R.mipmap.zhanshi_icon_play);
        centerPlay.setOnClickListener(v -> togglePlay());
        addView(centerPlay, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        centerPlayButton = centerPlayView = centerPlay;

        ProgressBar spinner = new ProgressBar(context);
        // Starts hidden; this class never changes it.
        spinner.setVisibility(GONE);
        addView(spinner, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        loadingLayout = bufferingLayout = spinner;

        FrameLayout bars = new FrameLayout(context);
        LinearLayout topBar = bar(context);
        titleText = text(context, "");
        topBar.addView(titleText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView shareText = text(context, "分享");
        shareText.setOnClickListener(v -> share());
        topBar.addView(shareText);
        lockText = text(context, "锁屏");
        lockText.setOnClickListener(v -> setLocked(!locked));
        topBar.addView(lockText);
        bars.addView(topBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));

        LinearLayout bottomBar = bar(context);
        playButton = new ImageView(context);
        playButton.setImageResource(R.mipmap.zhanshi_icon_play);
        playButton.setOnClickListener(v -> togglePlay());
        bottomBar.addView(playButton);
        currentTimeText = text(context, "00:00:00");
        bottomBar.addView(currentTimeText);
        SeekBar seek = new SeekBar(context);
        seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // Seeks only when the finger lifts, not on every progress step; the progress is
                // passed as seconds, so the bar must be scaled in seconds.
                seekTo(bar.getProgress());
            }
        });
        bottomBar.addView(seek, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        seekBar = progressBar = seek;
        totalTimeText = text(context, "00:00:00");
        bottomBar.addView(totalTimeText);
        downloadText = text(context, "下载");
        downloadText.setOnClickListener(v -> onDownload());
        bottomBar.addView(downloadText);
        fullscreenText = text(context, "全屏");
        fullscreenText.setOnClickListener(v -> setFullscreen(!fullscreen));
        bottomBar.addView(fullscreenText);
        bars.addView(bottomBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        addView(bars, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        controlLayout = bars;

        // A tap outside the buttons flips the bars between shown and gone; while locked, taps do
        // nothing.
        setOnClickListener(v -> {
            if (!locked)
                controlLayout.setVisibility(controlLayout.getVisibility() == VISIBLE ? GONE : VISIBLE);
        });
    }

    private static LinearLayout bar(Context context) {
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        // Semi-transparent black (alpha 0x66), so the video shows through the bars.
        bar.setBackgroundColor(0x66000000);
        return bar;
    }

    private static TextView text(Context context, String content) {
        TextView view = new TextView(context);
        view.setText(content);
        view.setTextColor(Color.WHITE);
        // Padding is in raw pixels, not dp.
        view.setPadding(16, 16, 16, 16);
        return view;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reports the network once on attach; any state that is not Wi-Fi, including no
        // connection, counts as use4G true. The listener must be set before attach to get this
        // call.
        if (netWorkListener != null)
            netWorkListener.onNetWorkChanged(!isWifi());
    }

    public void setOnScaleChangeListener(OnScaleChangeListener listener) {
        scaleListener = listener;
    }

    public void setShareListener(ShareListener listener) {
        shareListener = listener;
    }

    public void setNetWorkChangeListener(NetWorkChangeListener listener) {
        netWorkListener = listener;
    }

    public void setOnDownloadListener(OnDownloadListener listener) {
        downloadListener = listener;
    }

    public void setOnLockChangeListener(OnLockChangeListener listener) {
        lockListener = listener;
    }

    /**
     * The layout holding player and controls; it fills the screen in fullscreen.
     */
    public void setParentLayout(View parentLayout) {
        this.parentLayout = parentLayout;
    }

    public void setPlayer(IBJYVideoPlayer player) {
        this.player = player;
    }

    public void setTitle(String title) {
        this.title = title;
        titleText.setText(title);
    }

    public String getmTitle() {
        return title;
    }

    public void setVodId(String vodId) {
        this.vodId = vodId;
    }

    public void setVideocover(String url) {
        coverView.setVisibility(VISIBLE);
        // Glide loads the image asynchronously into the cover, which togglePlay hides again when
        // playback starts.
        Glide.with(getContext()).load(url).into((ImageView) coverView);
    }

    public void setDownbtnvisibility(int visibility) {
        downloadText.setVisibility(visibility);
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    public void setFullscreen(boolean fullscreen) {
        // getContext must be an Activity, because the orientation is requested from it: landscape
        // for fullscreen, portrait otherwise.
        this.fullscreen = fullscreen;
        ((Activity) getContext()).setRequestedOrientation(fullscreen
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (parentLayout != null) {
            ViewGroup.LayoutParams params = parentLayout.getLayoutParams();
            // Entering stores the current height, say 600 px, and switches to MATCH_PARENT;
            // leaving puts the stored 600 back.
            if (fullscreen) {
                parentHeight = params.height;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                params.height = parentHeight;
            }
            parentLayout.setLayoutParams(params);
        }
        fullscreenText.setText(fullscreen ? "退出全屏" : "全屏");
        // Both scale callbacks receive the fullscreen flag itself.
        if (scaleListener != null) {
            scaleListener.setControlsVisible(fullscreen);
            scaleListener.setBarsHidden(fullscreen);
        }
        if (netWorkListener != null)
            netWorkListener.onFullscreenChanged(fullscreen);
    }

    /**
     * Jumps to the given second.
     */
    public void seekTo(int timeSec) {
        if (player != null)
            player.seek(timeSec);
        // The bar and stored position are updated even when no player is set.
        seekBar.setProgress(timeSec);
        currentPositionMs = timeSec * 1000;
    }

    /**
     * playState 1 marks the paused look: the icon shows play and the centre button comes back.
     */
    public void showPausedState() {
        playState = 1;
        playButton.setImageResource(R.mipmap.zhanshi_icon_play);
        centerPlayButton.setVisibility(VISIBLE);
    }

    /**
     * Shows the buttons for the player's current state.
     */
    public void updatePlayState() {
        // Reads the player's own state instead of playState, so it also fixes the buttons after
        // changes made outside these controls.
        if (player != null && player.isPlaying()) {
            playState = 0;
            playButton.setImageResource(R.drawable.zhanshi_icon_pause);
            centerPlayButton.setVisibility(GONE);
        } else {
            showPausedState();
        }
    }

    private void togglePlay() {
        if (player == null)
            return;
        if (player.isPlaying()) {
            player.pause();
        } else {
            // Starting playback removes the cover so the video is visible.
            coverView.setVisibility(GONE);
            player.play();
        }
        // Called right after pause or play so the buttons match the state the player reports.
        updatePlayState();
    }

    private void setLocked(boolean locked) {
        this.locked = locked;
        lockText.setText(locked ? "解锁" : "锁屏");
        // The bars are forced visible on both lock and unlock, so the lock button stays within
        // reach.
        controlLayout.setVisibility(VISIBLE);
        if (lockListener != null)
            lockListener.onScreenLockChanged(locked);
    }

    private void onDownload() {
        if (downloadListener != null) {
            // Both callbacks run on each click, each with the Wi-Fi state checked at that moment.
            downloadListener.onDownloadClick(isWifi());
            downloadListener.showDownloadDialog(isWifi());
        }
    }

    private void share() {
        String[] content = shareListener == null ? null : shareListener.initBaseState();
        // A missing listener, null content or an empty link ends in a toast instead of sharing.
        if (content == null || TextUtils.isEmpty(content[1])) {
            CustomToast.createToast(getContext(), "暂无分享内容", Toast.LENGTH_SHORT).show();
            return;
        }
        // WXSceneSession sends the page to a WeChat chat; the arguments go in the order link,
        // title, description.
        new ShareHelper(getContext(), null).shareWebpage(SendMessageToWX.Req.WXSceneSession, content[1], content[0], content[2]);
    }

    private boolean isWifi() {
        ConnectivityManager manager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service or no active network counts as not Wi-Fi.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}

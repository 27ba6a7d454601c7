package com.prisavan.exoplayer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Player of a micro-class feed row: an ExoVideoView with a like mark showing whether the user has
 * liked the video.
 */
public class ExoVideoPlayer extends ExoVideoView {
    private static final int COLOR_LIKED = 0xFFFF4D4F;
    private final TextView likeView;

    public ExoVideoPlayer(Context context) {
        this(context, null);
    }

    public ExoVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        likeView = new TextView(context);
        likeView.setText("♥");
        likeView.setTextSize(24);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.END | Gravity.CENTER_VERTICAL);
        // 16 dp in pixels at the screen density, e.g. 32 px at density 2.0.
        params.rightMargin = (int) (16 * context.getResources().getDisplayMetrics().density);
        addView(likeView, params);
        // Starts unliked, with a white mark.
        setLikeState(0);
    }

    /**
     * @param isLike 1 when the user has liked the video
     */
    public void setLikeState(int isLike) {
        likeView.setTextColor(isLike == 1 ? COLOR_LIKED : Color.WHITE);
    }
}

// Stand-in for com.baijiayun.videoplayer.widget.BJYPlayerView (Baijiayun player SDK): the surface holder the player draws into.
package com.baijiayun.videoplayer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baijiayun.videoplayer.render.AspectRatio;

public class BJYPlayerView extends FrameLayout {
    private AspectRatio aspectRatio = AspectRatio.AspectRatio_MATCH_PARENT;
    private int renderType;

    public BJYPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAspectRatio(AspectRatio aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    /** 0 fills the view with the video, 1 keeps the video's proportions. */
    public void setRenderType(int renderType) {
        // Only stored; this stub draws no video into the view.
        this.renderType = renderType;
        requestLayout();
    }
}

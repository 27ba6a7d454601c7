// Stand-in for com.tencent.rtmp.ui.TXCloudVideoView (Tencent LiteAV SDK): the view TRTC renders a stream into.
package com.tencent.rtmp.ui;

import android.view.SurfaceView;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {
    private final SurfaceView surfaceView;
    private boolean mirror;
    private int renderMode;

    /** Renders into the given surface, which its owner places in the layout. */
    public TXCloudVideoView(SurfaceView surfaceView) {
        super(surfaceView.getContext());
        this.surfaceView = surfaceView;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
        surfaceView.setScaleX(mirror ? -1f : 1f);
    }

    /** TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL or _FIT. */
    public void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
        surfaceView.requestLayout();
    }
}

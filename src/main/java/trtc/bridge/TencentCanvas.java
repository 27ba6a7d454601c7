/*
 * Renders video into a SurfaceView wrapped by a TXCloudVideoView and places that surface inside a
 * host FrameLayout. attachToView adds the surface and relays it out whenever the host's bounds
 * change. setVideoSize and setRenderMode also trigger a relayout. Every view change runs as a
 * Runnable on the base class's handler. In Fit mode updateLayout scales the surface to the video's
 * aspect ratio; in any other mode it stretches the surface over the whole host.
 */
package trtc.bridge;

import android.content.Context;
import android.util.Pair;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.baijiayun.utils.LogUtil;
import com.tencent.rtmp.ui.TXCloudVideoView;

import rtc.api.BaseCanvas;
import rtc.api.RtcApi;

class TencentCanvas extends BaseCanvas {
    private FrameLayout frameLayout;
    private int videoWidth;
    private int videoHeight;
    private SurfaceView surfaceView;

    TencentCanvas(Context context) {
        super(context);
    }

    @Override
    public void setMirror(boolean mirror, boolean rotate180) {
        TXCloudVideoView view = (TXCloudVideoView) this.view;
        LogUtil.i("BRTCTXCanvas", "setMirror: " + mirror);
        view.setMirror(mirror);
    }

    @Override
    public void setRenderMode(RtcApi.RenderMode renderMode) {
        this.renderMode = renderMode;
        TXCloudVideoView view = (TXCloudVideoView) this.view;
        // Fill maps to render mode 0; every other mode, Fit included, maps to 1.
        switch (renderMode) {
            case BRTCVideoRenderModeFill:
                view.setRenderMode(0);
                break;
            default:
                view.setRenderMode(1);
                break;
        }
        // Called from initView as well, so the layout is queued even before a frame layout is
        // attached.
        updateLayout();
    }

    @Override
    public void setOverlayOnTop(final boolean overlayOnTop) {
        // setZOrderMediaOverlay takes effect only before the surface is attached to a window, so
        // the surface is removed and re-added with its existing params. removeAllViews also drops
        // any other child of the host. frameLayout must have been set by attachToView before this
        // Runnable runs.
        handler.post(new Runnable() {
            @Override
            public void run() {
                surfaceView.setZOrderMediaOverlay(overlayOnTop);
                frameLayout.removeAllViews();
                frameLayout.addView(surfaceView, surfaceView.getLayoutParams());
            }
        });
    }

    @Override
    protected void initView() {
        surfaceView = new SurfaceView(context);
        view = new TXCloudVideoView(surfaceView);
        // Applies the mirror flag and render mode already held by the base class to the freshly
        // created view.
        setMirror(mirrorHorizontal, mirrorVertical);
        setRenderMode(renderMode);
    }

    void attachToView(View view) {
        this.frameLayout = (FrameLayout) view;
        handler.post(new Runnable() {
            @Override
            public void run() {
                frameLayout.addView(surfaceView);
            }
        });
        // Each call registers one more listener. Only a real change of bounds triggers a relayout,
        // so layout passes with unchanged bounds are ignored.
        this.frameLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (left != oldLeft ||
                        top != oldTop ||
                        right != oldRight ||
                        bottom != oldBottom) {
                    updateLayout();
                }
            }
        });
    }

    void setVideoSize(int width, int height) {
        int oldW = videoWidth;
        int oldH = videoHeight;
        this.videoWidth = width;
        this.videoHeight = height;
        // Relays out only when the size actually changes, so repeated calls with the same size
        // post no work.
        if (oldW != videoWidth || oldH != videoHeight) {
            updateLayout();
        }
    }

    private void updateLayout() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
                // The surface has no params until it is added to the host, so calls made before
                // that change nothing.
                if (params == null) {
                    return;
                }
                if (renderMode == RtcApi.RenderMode.BRTCVideoRenderModeFit) {
                    Pair<Integer, Integer> size = calcFitSize();
                    params.width = size.first;
                    params.height = size.second;
                    params.gravity = Gravity.CENTER;
                } else {
                    // The surface is stretched over the whole host. Any gravity left over from Fit
                    // stays set but has no effect at full size.
                    params.width = FrameLayout.LayoutParams.MATCH_PARENT;
                    params.height = FrameLayout.LayoutParams.MATCH_PARENT;
                }
                surfaceView.setLayoutParams(params);
            }
        });
    }

    private Pair<Integer, Integer> calcFitSize() {
        if (videoWidth == 0 || videoHeight == 0) {
            // With no known video size, the surface takes the full host size.
            return new Pair<>(frameLayout.getWidth(), frameLayout.getHeight());
        }
        int width = frameLayout.getWidth();
        int height = frameLayout.getHeight();
        float sx = width * 1.0f / videoWidth;
        float sy = height * 1.0f / videoHeight;
        // Scales by the smaller ratio so the whole video fits. For example, a 1080x1920 host and a
        // 640x360 video give sx 1.6875 and sy 5.33, so the surface becomes 1080x607, centred.
        float ratio = Math.min(sx, sy);
        return new Pair<>((int) (videoWidth * ratio), (int) (videoHeight * ratio));
    }
}

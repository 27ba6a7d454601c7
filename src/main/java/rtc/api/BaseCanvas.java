/*
 * Base for video render targets. The constructor sets defaults (no mirroring, fit mode, audio and
 * video on) and a main-thread Handler, then calls the subclass's initView to build the View.
 * Subclasses carry out mirroring and render mode; the media and mute setters here only store
 * flags.
 */
package rtc.api;

import android.content.Context;
import android.os.Handler;
import android.view.View;

public abstract class BaseCanvas {
    protected Context context;
    protected View view;
    protected boolean mirrorHorizontal;
    protected boolean mirrorVertical;
    protected RtcApi.RenderMode renderMode;
    protected Handler handler;
    protected boolean audioEnabled;
    protected boolean videoEnabled;
    protected boolean muted;

    public BaseCanvas(Context context) {
        this.context = context;
        // Bound to the main looper so subclasses can post view work onto the UI thread.
        handler = new Handler(context.getMainLooper());
        mirrorHorizontal = false;
        mirrorVertical = false;
        renderMode = RtcApi.RenderMode.BRTCVideoRenderModeFit;
        audioEnabled = true;
        videoEnabled = true;
        // Runs before any subclass constructor body or field initializer, so initView must not
        // depend on subclass fields.
        initView();
    }

    protected abstract void initView();

    public void setMirror(boolean mirror) {
        // Changes only horizontal mirroring and keeps the current vertical flag.
        setMirror(mirror, mirrorVertical);
    }
    public abstract void setMirror(boolean mirrorHorizontal, boolean mirrorVertical);
    public abstract void setRenderMode(RtcApi.RenderMode mode);

    public void setMediaState(boolean audio, boolean video) {
        audioEnabled = audio;
        videoEnabled = video;
    }

    public void setMuted(boolean mute) {
        muted = mute;
    }

    /** Canvases without a surface of their own have nothing to reorder. */
    public void setOverlayOnTop(boolean overlayOnTop) {
    }

    public View getView() {
        return view;
    }

    @Override
    public String toString() {
        return "BRTCCanvas{ mirror(horiz:"+mirrorHorizontal +",vert:"+mirrorVertical+"), mode:"+renderMode.getValue()+"}";
    }
}

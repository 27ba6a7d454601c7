package rtc.api;

import android.content.Context;
import android.os.Handler;
import android.view.View;

/**
 * Defaults to no mirroring and Fit mode. The handler posts to the main looper.
 */
public abstract class BaseCanvas {
    protected Context context;
    protected View view;
    protected boolean mirrorHorizontal;
    protected boolean mirrorVertical;
    protected RtcApi.RenderMode renderMode;
    protected Handler handler;

    public BaseCanvas(Context context) {
        this.context = context;
        handler = new Handler(context.getMainLooper());
        mirrorHorizontal = false;
        mirrorVertical = false;
        renderMode = RtcApi.RenderMode.BRTCVideoRenderModeFit;
        // Runs before subclass field initializers, so initView must not rely on subclass fields
        // being set.
        initView();
    }

    protected abstract void initView();

    public abstract void setMirror(boolean mirror);
    public abstract void setMirror(boolean mirrorHorizontal, boolean mirrorVertical);
    public abstract void setRenderMode(RtcApi.RenderMode mode);

    public View getView() {
        return view;
    }

    @Override
    public String toString() {
        return "BRTCCanvas{ mirror(horiz:"+mirrorHorizontal +",vert:"+mirrorVertical+"), mode:"+renderMode.getValue()+"}";
    }
}

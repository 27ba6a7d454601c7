/*
 * Keeps canvas settings (media state, render mode, mirroring and mute) on a placeholder
 * FrameLayout canvas and forwards each setter to a delegate canvas when one is attached.
 * setDelegate replays the stored settings onto a newly attached delegate, so settings made before
 * any delegate exists are not lost.
 */
package app.rtc.handler;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import rtc.api.BaseCanvas;
import rtc.api.RtcApi;

/**
 * A BaseCanvas that forwards its state to a delegate BaseCanvas, keeping the state until one is set.
 */
public class DelegatingRtcView extends BaseCanvas {
    private BaseCanvas delegate = null;
    /**
     * Only holds a mute value set while no delegate was attached; setMuted with a delegate goes
     * straight through without updating this field.
     */
    private boolean pendingMuted = false;

    DelegatingRtcView(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        // The placeholder fills its parent and is centered on both axes.
        view = new FrameLayout(context);
        view.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL)
        );
    }

    @Override
    public void setMediaState(boolean audio, boolean video) {
        audioEnabled = audio;
        videoEnabled = video;
        if(delegate != null){
            delegate.setMediaState(audio, video);
        }
    }

    @Override
    public void setRenderMode(RtcApi.RenderMode options) {
        renderMode = options;
        if(delegate != null){
            delegate.setRenderMode(options);
        }
    }

    @Override
    public void setMirror(boolean mirrorHorizontal, boolean mirrorVertical) {
        this.mirrorHorizontal = mirrorHorizontal;
        this.mirrorVertical = mirrorVertical;
        if(delegate != null){
            delegate.setMirror(mirrorHorizontal, mirrorVertical);
        }
    }

    @Override
    public void setMuted(boolean mute) {
        if(delegate != null){
            delegate.setMuted(mute);
        } else {
            pendingMuted = mute;
        }
    }

    /**
     * Get the context of this delegated view.
     * @return The context.
     */
    public Context getContext() {
        return this.context;
    }

    /**
     * Set the delegate view.
     * @param view The delegate view.
     */
    public void setDelegate(BaseCanvas view) {
        delegate = view;
        // Passing null detaches the delegate, and later setters then only store their values.
        if(delegate == null){
            return;
        }
        // Replays the stored state in a fixed order, ending with the mute value kept in
        // pendingMuted.
        delegate.setMediaState(audioEnabled, videoEnabled);
        delegate.setRenderMode(renderMode);
        delegate.setMirror(mirrorHorizontal, mirrorVertical);
        delegate.setMuted(pendingMuted);
    }

    /**
     * Get the delegate view.
     * @return The delegate view.
     */
    public BaseCanvas getDelegate() {
        return delegate;
    }
}

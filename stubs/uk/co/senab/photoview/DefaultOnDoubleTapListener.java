// Stand-in for PhotoView's default tap handling (uk.co.senab.photoview.DefaultOnDoubleTapListener).
package uk.co.senab.photoview;

import android.view.MotionEvent;

public class DefaultOnDoubleTapListener {

    private PhotoViewAttacher photoViewAttacher;

    public DefaultOnDoubleTapListener(PhotoViewAttacher photoViewAttacher) {
        this.photoViewAttacher = photoViewAttacher;
    }

    /** No photo-tap listener is set on the stand-in attacher, so the tap stays unhandled. */
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // PhotoView's version calls any photo or view tap listener before returning false; this
        // stub returns at once.
        return false;
    }
}

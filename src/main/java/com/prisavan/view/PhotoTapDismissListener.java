/*
 * Single-tap handler for a PhotoView that closes the popup holding the photo. It keeps the
 * double-tap zoom of DefaultOnDoubleTapListener. On a confirmed single tap it first hands the
 * popup's content view to FullScreenHelper.setStableLayout, then dismisses the popup about 10 ms
 * later on the UI thread.
 */
package com.prisavan.view;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.PopupWindow;

import com.prisavan.utils.FullScreenHelper;

import uk.co.senab.photoview.DefaultOnDoubleTapListener;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoTapDismissListener extends DefaultOnDoubleTapListener {
    private Context context;
    private PopupWindow popup;

    public PhotoTapDismissListener(PhotoViewAttacher attacher, Context context, PopupWindow popup) {
        super(attacher);
        this.context = context;
        this.popup = popup;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        Log.d("test", "onSingleTapConfirmed: ");
        FullScreenHelper.getInstance().setStableLayout(popup.getContentView());
        // The short wait runs on a new background thread so the UI thread is not blocked; the
        // dismiss is posted back with runOnUiThread, which needs the context to be an Activity.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        popup.dismiss();
                    }
                });
            }
        }).start();
        // The return value is the superclass's, so this override adds the dismissal without
        // changing how the tap is reported.
        return super.onSingleTapConfirmed(e);
    }
}

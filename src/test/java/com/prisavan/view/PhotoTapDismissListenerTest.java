/*
 * Checks that a confirmed single tap on a photo shown in a PopupWindow sets the layout-stable and
 * layout-fullscreen system UI flags on the photo at once. The popup itself closes only later.
 */
package com.prisavan.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import uk.co.senab.photoview.PhotoViewAttacher;

@RunWith(RobolectricTestRunner.class)
public class PhotoTapDismissListenerTest {

    @Test
    public void tappingThePhotoLeavesFullScreenAndClosesItsPopup() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView photo = new ImageView(activity);
        PopupWindow popup = new PopupWindow(photo, 300, 300);
        popup.showAtLocation(activity.getWindow().getDecorView(), 0, 0, 0);
        PhotoTapDismissListener listener = new PhotoTapDismissListener(new PhotoViewAttacher(), activity, popup);

        long now = SystemClock.uptimeMillis();
        // An ACTION_UP at (10, 10) stamped with the current uptime as both down and event time.
        listener.onSingleTapConfirmed(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN, photo.getSystemUiVisibility());
        // The tap changes the flags but leaves the popup open.
        assertTrue(popup.isShowing());

        // After a 200 ms real wait and running the main looper's queued work, the popup must be
        // closed.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(popup.isShowing());
    }
}

/*
 * Walks the app's first screens on a 360 x 740 dp phone by dispatching real touch events and
 * checks that every view with a click listener can be reached by a finger. The test launches
 * through AppRunner and taps the boot ad's skip, the trial login, the gift screen's button, the ad
 * dialog's cancel and every tab of the bar. Each tap first passes checkReachable, sends a down and
 * up at the view's centre, drains the main looper and takes the activity runner.settle returns.
 * checkReachable redoes ViewGroup's hit search in touched() to find which view a touch at that
 * centre would land on.
 */
package com.prisavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cloudquestionbank_erjian.R;
import com.prisavan.activities.MainActivity;
import com.prisavan.activities.MainScreen;
import com.prisavan.activities.NewUserGetDataActivity;
import com.prisavan.loginandregister.AdvertisementOneActivity;
import com.prisavan.loginandregister.ChooseLoginModeActivity;
import com.prisavan.loginandregister.LoginFlow;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import server.LocalServer;

/**
 * The way in on a 360 x 740 dp phone, by touch alone: the boot ad's skip, the login screen's trial
 * login, the new user's gift screen, the main screen's ad dialog and each tab of the main screen. On each screen every control that the code listens to must
 * have a size, lie on the screen (or in a scrolling list) and take a touch at its centre.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class ScreenWalkTest {

    private final AppRunner runner = new AppRunner();

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    @Test
    public void everyControlOnTheWayInCanBeTouched() {
        // LoginFlow is reset and then marked consented before launch; the test then expects the
        // first screen to be the boot ad.
        LoginFlow.reset();
        LoginFlow.consented();
        Activity boot = runner.launch();
        assertEquals(AdvertisementOneActivity.class, boot.getClass());
        checkControls(boot.getWindow().getDecorView());
        Activity login = tap(boot.findViewById(R.id.id_jump));
        assertEquals(ChooseLoginModeActivity.class, login.getClass());
        checkControls(login.getWindow().getDecorView());
        Activity gift = tap(login.findViewById(R.id.have_try));
        assertEquals(NewUserGetDataActivity.class, gift.getClass());
        checkControls(gift.getWindow().getDecorView());
        Activity main = tap(gift.findViewById(R.id.gobcak_iv));
        assertEquals(MainActivity.class, main.getClass());
        // The newest dialog once MainActivity is up is taken as the ad dialog; it is checked,
        // cancelled and must then be closed.
        Dialog ad = ShadowDialog.getLatestDialog();
        checkControls(ad.getWindow().getDecorView());
        tap(ad.findViewById(R.id.id_dialog_cancel));
        assertFalse(ad.isShowing());
        RecyclerView bar = MainScreen.bar(main);
        // Each tab item is found by its adapter position, and tapping it must leave MainActivity
        // in front.
        for (int tab = 0; tab < bar.getAdapter().getItemCount(); tab++) {
            assertEquals(main, tap(bar.getLayoutManager().findViewByPosition(tab)));
            checkControls(main.getWindow().getDecorView());
        }
    }

    /** Touches the view's centre as a finger would and lets the app settle. */
    private Activity tap(View view) {
        // Checking first makes a tap on a hidden or covered view fail outright instead of silently
        // missing.
        checkReachable(view);
        View root = view.getRootView();
        int[] at = centre(view);
        long now = SystemClock.uptimeMillis();
        // Down and up share one point and one down time; the up comes 50 ms later, well within a
        // tap.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0], at[1], 0));
        // Click handlers run from the main looper's queue, so it is drained before the front
        // activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        return runner.settle();
    }

    private static void checkControls(View window) {
        List<View> controls = new ArrayList<>();
        collectControls(window, controls);
        for (View control : controls) {
            checkReachable(control);
        }
    }

    private static void collectControls(View view, List<View> out) {
        // An invisible or gone view is skipped with its whole subtree, so hidden controls need not
        // be reachable.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.hasOnClickListeners()) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectControls(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Fails on a control of 0 px, off the screen outside a scrolling list, or under another view. */
    private static void checkReachable(View view) {
        // A view with no id is reported under the entry name of main_content_fl, so
        // getResourceEntryName always receives a real id.
        String name = view.getResources().getResourceEntryName(view.getId() == View.NO_ID ? R.id.main_content_fl : view.getId());
        assertTrue(name + " has no size", view.getWidth() > 0 && view.getHeight() > 0);
        // A control inside a scrolling container only needs a size; it may lie scrolled out of
        // view.
        if (inScroller(view)) {
            return;
        }
        View root = view.getRootView();
        int[] at = centre(view);
        assertTrue(name + " is off the screen", at[0] < root.getWidth() && at[1] < root.getHeight() && at[0] >= 0 && at[1] >= 0);
        View hit = touched(root, at[0], at[1]);
        boolean reached = false;
        // Walks up from the hit view toward the root. The control counts as reached if it is the
        // hit view or any ancestor of it, so a clickable child inside a button still passes.
        for (View v = hit; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            reached |= v == view;
        }
        assertTrue(name + " is covered by " + hit, reached);
    }

    private static int[] centre(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Integer halves: a 41 x 30 view at (20, 100) in the window has its centre at (40, 115).
        return new int[] {at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2};
    }

    private static boolean inScroller(View view) {
        // The loop stops once a parent is not a View, which is where the view hierarchy ends.
        for (Object p = view.getParent(); p instanceof View; p = ((View) p).getParent()) {
            if (p instanceof ScrollView || p instanceof HorizontalScrollView || p instanceof RecyclerView
                    || p instanceof AbsListView || p instanceof ViewPager) {
                return true;
            }
        }
        return false;
    }

    /** The view a touch at (x, y) goes to: the top-most clickable one, as ViewGroup dispatch picks it. */
    private static View touched(View view, float x, float y) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are tried last to first because later children are drawn on top and get the
            // touch first.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                // Moves the point into the child's coordinates, adding the group's scroll and
                // subtracting the child's left and top.
                float cx = x + group.getScrollX() - child.getLeft();
                float cy = y + group.getScrollY() - child.getTop();
                if (child.getVisibility() == View.VISIBLE && cx >= 0 && cy >= 0 && cx < child.getWidth() && cy < child.getHeight()) {
                    View hit = touched(child, cx, cy);
                    if (hit != null) {
                        return hit;
                    }
                }
            }
        }
        // Returning null when neither a child nor this view is clickable makes the caller go on to
        // the earlier siblings.
        return view.isClickable() ? view : null;
    }
}

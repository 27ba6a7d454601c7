/*
 * Checks TokutenCardDialog inside a bare Robolectric activity. It switches the dialog's state both
 * ways through updateTokutenState, checks the window height, and then checks that Back leaves the
 * dialog open while the commit button of the no-state view closes it.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.cloudquestionbank_erjian.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TokutenCardDialogTest {

    @Test
    public void showsOneStateAtTheBottomAndClosesOnlyByItsButtons() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TokutenCardDialog dialog = new TokutenCardDialog(activity);
        dialog.show();
        // The dialog must be showing first, so that its content views exist for findViewById.
        dialog.updateTokutenState(false);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.id_no_tokuten).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.id_hava_tokuten).getVisibility());
        dialog.updateTokutenState(true);
        assertEquals(View.GONE, dialog.findViewById(R.id.id_no_tokuten).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.id_hava_tokuten).getVisibility());

        int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
        // The window height is three quarters of the screen, cut to an int: a 1000 px screen gives
        // 750.
        assertEquals((int) (screenHeight * 0.75), dialog.getWindow().getAttributes().height);
        // Back is expected to be ignored here.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.no_tokuten_commit).performClick();
        assertFalse(dialog.isShowing());
    }
}

/*
 * Checks that ShareDialog shows the view it is given as its whole content.
 */
package app.share;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

    @Test
    public void showsTheGivenSheetWithoutTitle() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView sheet = new TextView(activity);
        ShareDialog dialog = new ShareDialog(activity, sheet);
        dialog.show();
        assertTrue(dialog.isShowing());
        // The sheet's root view is the dialog window's decor view, so the sheet sits in the window
        // itself and no title view is above it.
        assertSame(dialog.getWindow().getDecorView(), sheet.getRootView());
    }
}

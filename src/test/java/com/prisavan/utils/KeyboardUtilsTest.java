/*
 * Checks that KeyboardUtils.showKeyboard makes the soft keyboard visible for a field and that
 * hideKeyboard, given only the activity, hides it again. Both states are read from Robolectric's
 * InputMethodManager shadow.
 */
package com.prisavan.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeyboardUtilsTest {

    @Test
    public void showsTheKeyboardForAFieldAndHidesItForTheScreen() {
        // setup() takes a plain Activity through create, start and resume, so it has a window in
        // which the field can be shown.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText field = new EditText(activity);
        // The field becomes the whole content view, so it is attached when the keyboard is
        // requested.
        activity.setContentView(field);
        InputMethodManager ime = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        KeyboardUtils.showKeyboard(activity, field);
        assertTrue(shadowOf(ime).isSoftInputVisible());
        KeyboardUtils.hideKeyboard(activity);
        assertFalse(shadowOf(ime).isSoftInputVisible());
    }
}

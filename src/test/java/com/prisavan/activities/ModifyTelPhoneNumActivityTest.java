/*
 * Tests the phone-change screen, which is started for a signed-in user with the current number as
 * an extra. The tests type into the number field and check its grouped display and the visibility
 * of the send button. A valid free number gets an SMS code from the server and opens the code step
 * with the number, action, code and token. A short number, or a number that another account
 * already holds, gets only a toast.
 */
package com.prisavan.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cloudquestionbank_erjian.R;
import com.prisavan.AppRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class ModifyTelPhoneNumActivityTest {

    private final AppRunner runner = new AppRunner();
    private Activity screen;
    private EditText phone;

    @Before
    public void setUp() throws Exception {
        // Signs a user in on a freshly started local server before the screen is opened.
        SignedInUser.signIn();
        // The current number comes in the "telphone" extra and is shown grouped 3-4-4, as in "138
        // 0000 0001".
        screen = runner.start(new Intent(RuntimeEnvironment.getApplication(), ModifyTelPhoneNumActivity.class)
                .putExtra("telphone", "13800000001"));
        phone = screen.findViewById(R.id.telphone_num_et);
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    @Test
    public void sendsTheSmsCodeForTheNewNumberAndOpensTheCodeStep() {
        assertEquals("138 0000 0001", ((TextView) screen.findViewById(R.id.modify_telphone_num_tv)).getText().toString());
        // The field regroups the typed digits to 3-4-4, and the button is shown once eleven digits
        // are present.
        phone.setText("13912345678");
        assertEquals("139 1234 5678", phone.getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.getshortokenter_btn).getVisibility());

        screen.findViewById(R.id.getshortokenter_btn).performClick();
        Activity next = runner.settle();

        assertEquals(GetSettingCodeActivity.class, next.getClass());
        Intent extras = next.getIntent();
        assertEquals("13912345678", extras.getStringExtra("telphone"));
        assertEquals("checksms", extras.getStringExtra("actionType"));
        // The code step gets a six-digit code and a non-empty send token, and this screen
        // finishes.
        assertTrue(extras.getStringExtra("code").matches("\\d{6}"));
        assertFalse(extras.getStringExtra("sendsms_token").isEmpty());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void numberMustHaveElevenDigitsAndBeFree() throws Exception {
        // Seven digits hide the button, but a click still reaches it and shows the eleven-digit
        // toast.
        phone.setText("1391234");
        assertEquals(View.GONE, screen.findViewById(R.id.getshortokenter_btn).getVisibility());
        screen.findViewById(R.id.getshortokenter_btn).performClick();
        assertEquals("请输入11位有效手机号", toastText());

        // Another account signs up with the number.
        SignedInUser.post("/userInfo/getLocalMobileAndRegister", "AccessToken=13912345678");
        phone.setText("13912345678");
        screen.findViewById(R.id.getshortokenter_btn).performClick();
        runner.settle();
        assertEquals("该手机号已绑定其他账号，\n请更换手机号", toastText());
        assertFalse(screen.isFinishing());
    }

    private static String toastText() {
        // The app's toasts use a custom view; their text is in my_toast_text.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.my_toast_text)).getText().toString();
    }
}

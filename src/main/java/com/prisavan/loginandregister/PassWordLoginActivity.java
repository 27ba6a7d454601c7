package com.prisavan.loginandregister;

import com.prisavan.activities.SimpleScreenActivity;

/**
 * Password login; opened by BaseActivity when the session is refused and by the other-login view.
 */
public class PassWordLoginActivity extends SimpleScreenActivity {
}

package com.prisavan.loginandregister;

import com.prisavan.activities.SimpleScreenActivity;

/**
 * WeChat login; opened by the other-login view of OneKeyLoginHelper.
 */
public class WxLoginActivity extends SimpleScreenActivity {
}

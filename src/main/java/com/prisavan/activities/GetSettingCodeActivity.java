package com.prisavan.activities;

/**
 * SMS code step of the phone change; opened by ModifyTelPhoneNumActivity with telphone, sendsms_token, code, actionType.
 */
public class GetSettingCodeActivity extends SimpleScreenActivity {
}

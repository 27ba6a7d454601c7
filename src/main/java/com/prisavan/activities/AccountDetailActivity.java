package com.prisavan.activities;

/**
 * Withdrawal history; opened by MyAccountActivity.
 */
public class AccountDetailActivity extends SimpleScreenActivity {
}

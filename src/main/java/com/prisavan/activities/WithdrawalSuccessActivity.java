package com.prisavan.activities;

/**
 * Withdrawal result; opened by MyAccountActivity with wxTitle, state, time, money.
 */
public class WithdrawalSuccessActivity extends SimpleScreenActivity {
}
